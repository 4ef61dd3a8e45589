/*
 * Holds one channel or video as flat public fields: ids, weight and usage as ints, validity as
 * longs, and everything else, including flags such as recordable and epgEnabled, as strings.
 */
package com.ellavik.android.engine.data.bo;

/** A channel or video of the guide (SERVICES row). */
public class ServiceFragment extends BaseFragment {
	public int serviceId, weight, usage;
	public long validFrom, validTo;
	public String serviceIdName, globalServiceId, version, emergency, serviceTypeId, serviceTypeName, serviceTypeImage;
	public String serviceName, displayName, description, genre, genreType, secondaryGenre, secondaryGenreType;
	public String pdrId1, pdrId2, recordable, flag1, flag2, epgEnabled, nowPlaying, newArrivals, priceCategoryId, priceCategoryValue;
	public String movieDescription, movieParentalRating, movieCategory, movieLanguage, movieDirector, movieArtists;
	public String movieRatingValue, movieRatingName, movieLength, language, serviceDetails;
}
