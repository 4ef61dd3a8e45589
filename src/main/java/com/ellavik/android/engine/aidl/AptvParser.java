/*
 * Declares guide parsing: whole gzip bundles into fragment lists, either returned or delivered to
 * a GzListener, and single XML fragments into typed fragment objects, plus recommendation, genre,
 * content-count and account-enquiry documents.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvRecommendationData;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Turns the guide's gzip bundles and XML fragments into fragment objects. */
public interface AptvParser {
	/**
	 * Both gzip forms return the list directly; parseGzipAsync returns nothing and delivers its
	 * result through the listener instead.
	 */
	List<BaseFragment> parseGzipFragments(InputStream in);

	List<BaseFragment> parseGzipFragmentsSync(InputStream in);

	void parseGzipAsync(InputStream in, AptvParserListener.GzListener listener);

	String getAttribute(XmlPullParser parser, String attributeName);

	/**
	 * parseServices declares no checked exceptions, while the parsers after it declare IOException
	 * and XmlPullParserException, which their callers must handle.
	 */
	ServiceFragment parseServices(InputStream xmlFragment);

	ContentFragment parseContent(InputStream xmlFragment) throws IOException, XmlPullParserException;

	ScheduleFragment parseSchedule(InputStream xmlFragment) throws IOException, XmlPullParserException;

	AccessFragment parseAccess(InputStream xmlFragment) throws IOException, XmlPullParserException;

	PurchaseItemFragment parsePurchaseItem(InputStream xmlFragment) throws IOException, XmlPullParserException;

	PurchaseDataFragment parsePurchaseData(InputStream xmlFragment) throws IOException, XmlPullParserException;

	PreviewFragment parsePreview(InputStream xmlFragment) throws IOException, XmlPullParserException;

	ConfigFragment parseConfig(InputStream xmlFragment) throws IOException, XmlPullParserException;

	AptvRecommendationData parseRecommendation(InputStream xmlFragment);

	List<AptvMovieGenreData> parseMovieGenres(InputStream xmlFragment);

	/**
	 * These two return void, so any result they produce never reaches the caller as a return
	 * value.
	 */
	void parseGenreOrder(InputStream in);

	void parseContentCount(InputStream xmlFragment);

	/**
	 * Yields the same result type that the subscription and download listeners receive.
	 */
	AptvAccountEnquiryResult parseAccountEnquiry(InputStream in);
}
