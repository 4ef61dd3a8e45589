/*
 * Background thread that sorts the recommendation fragments, put in session data by
 * SplashTimeStampListener, into promo data, content and preview lists in the objectHolder. It
 * records a session analytics event, then posts SplashMainScreenLauncher to the main looper.
 */
package com.ellavik.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.Analytics;

import java.util.ArrayList;
import java.util.List;

class SplashPromoDataLoader extends Thread
{
  final SplashActivty activity;

  SplashPromoDataLoader(SplashActivty activity) {
    this.activity = activity;
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void run()
  {
    // Filled by SplashTimeStampListener just before this thread runs. The list is raw and each
    // element is cast as it is used.
    List recommendationList = (List)sessionData.getInstance().objectHolder.get("recommendationData");
    List<ContentFragment> content = new ArrayList<ContentFragment>();
    List<PreviewFragment> previews = new ArrayList<PreviewFragment>();
    for (BaseFragment fragment : (List<BaseFragment>) recommendationList)
    {
      // Table names match ignoring case. Fragments from any other table are dropped.
      if (fragment.tableName.equalsIgnoreCase("Recommendation"))
      {
        AptvRecommendationData recommendationData = (AptvRecommendationData)fragment;
        // With several Recommendation fragments, each put replaces the previous one, so the last
        // one is kept.
        sessionData.getInstance().objectHolder.put("promoData", recommendationData);
      }
      else if (fragment.tableName.equalsIgnoreCase("CONTENT"))
      {
        content.add((ContentFragment)fragment);
      }
      else if (fragment.tableName.equalsIgnoreCase("PREVIEW_DATA"))
      {
        previews.add((PreviewFragment)fragment);
      }
    }
    // New lists replace the previous ones in objectHolder, so repeated starts do not add to stale
    // content.
    sessionData.getInstance().objectHolder.put("promoContent", content);
    sessionData.getInstance().objectHolder.put("promoPreview", previews);
    Handler handler = new Handler(Looper.getMainLooper());
    Analytics analytics = Analytics.getInstance();
    // Counts one session per completed start, with the value 1, only when analytics is enabled.
    if (analytics.isEnabled())
    {
      analytics.trackEvent(Analytics.SESSION_CATEGORY, Analytics.SESSION_ACTION, Analytics.SESSION_LABEL, Long.valueOf(1L));
    }
    // The handler is bound to the main looper, so the launch runs on the UI thread after this
    // thread's work is complete.
    handler.post(new SplashMainScreenLauncher(this));
  }
}
