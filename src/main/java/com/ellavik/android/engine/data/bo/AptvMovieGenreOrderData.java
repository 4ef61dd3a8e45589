/*
 * Wraps the genre list as a fragment so it can travel with other fragments; it is null until set.
 */
package com.ellavik.android.engine.data.bo;

import com.ellavik.android.engine.data.result.AptvMovieGenreData;

import java.util.List;

/** The movie genres with their sub-genres, in the guide's order. */
public class AptvMovieGenreOrderData extends BaseFragment {
	public List<AptvMovieGenreData> genres;
}
