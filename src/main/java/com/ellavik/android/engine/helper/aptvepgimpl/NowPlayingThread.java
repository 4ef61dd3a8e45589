/*
 * Background fetch of the now-playing guide. run first checks the session's URL and enabled flag,
 * then builds a timestamp from network time and sends select, datetime and progCount to an
 * endpoint chosen by operator name. The gzip response is parsed into fragments, and each CONTENT
 * fragment takes its category from the stored service name. The fragments are grouped into a map
 * that replaces the session's now-playing data. Only then, and only while the owner is
 * initialized, does the listener get a null callback on the main looper. An exception before
 * setNowPlayingData leaves the session data untouched and posts nothing.
 */
package com.ellavik.android.engine.helper.aptvepgimpl;

import app.text.StringHelpers;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.utils.TimeStamp;
import com.ooredoo.aptv.R;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches now-playing data on a background thread, stores it in sessionData grouped by category,
 * then notifies the listener on the main thread.
 */
public class NowPlayingThread extends Thread
{
  /**
   * Supplies the context for resources, the HTTP engine and the parser, and the initialized flag
   * that gates the callback.
   */
  public final AptvEpgImpl owner;
  /**
   * Null is allowed; run checks it before posting.
   */
  public final AptvEngineListener.ResultListener listener;

  public NowPlayingThread(AptvEpgImpl owner, AptvEngineListener.ResultListener listener)
  {
    super();
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    // No now playing URL configured
    if(sessionData.getInstance().nowPlayingUrl == null)
    { 
      return;
    }
    
    // Now playing requests are switched off
    else if(sessionData.getInstance().getEnabledFlag() != null && sessionData.getInstance().getEnabledFlag().equalsIgnoreCase("0"))
    {
      return;
    }
    
    try
    {
      // GregorianCalendar uses the device's default time zone, so the fields read below are local
      // clock time of the network instant, not UTC.
      GregorianCalendar c = new GregorianCalendar();
      // Seconds since 1900 converted to milliseconds since 1970
      c.setTimeInMillis((TimeStamp.getNtpTimeSeconds() - 2208988800L)*1000L);

      // Calendar months are 0-based, hence +1. Fields are not zero-padded, and the space between
      // date and time goes into the URL as is.
      String queryTimeStamp = ""+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND);
      // Fixed request values; they are not taken from the thread's fields or the session.
      String selectValue = "false";
      String progCount   = "4";
      // The same three values are sent both in the query string and as body parameters.
      String queryString = "?select="+selectValue+"&datetime="+queryTimeStamp+"&progCount="+progCount;
      
      HashMap<String, String> params = new HashMap<String, String>();
    
      params.put("select", selectValue);
      params.put("datetime", queryTimeStamp);
      params.put("progCount", progCount);
      
      // A new HTTP engine is made on every run. Any map its constructor created is emptied and
      // then replaced by this request's params.
      AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(this.owner.context);
      
      if(httpEngine.bodyParams != null)
        httpEngine.bodyParams.clear();
      
      httpEngine.bodyParams = params;

      // Default endpoint built from the nowplaying_ip string resource. Only the first operator
      // check swaps in the session's nowPlayingUrl; the later checks rebuild this same default.
      String nowPlayingURL = "http://" + this.owner.context.getString(R.string.nowplaying_ip) + "/recording/epg/nowplaying.action";
      
      // A null operatorName throws here and ends in the catch block, so no now-playing data is
      // stored. When several checks match, the later one wins.
      if(sessionData.getInstance().operatorName.equalsIgnoreCase("ooredoo") || sessionData.getInstance().operatorName.equalsIgnoreCase("du") || sessionData.getInstance().operatorName.equalsIgnoreCase("mobitel")) 
        nowPlayingURL = sessionData.getInstance().nowPlayingUrl;
      
      // Rebuilds the default URL, so for these operator names the session URL is never used, even
      // if an earlier check set it.
      if(sessionData.getInstance().operatorName.equalsIgnoreCase("myplexmalaysia"))
        nowPlayingURL = "http://" + this.owner.context.getString(R.string.nowplaying_ip) + "/recording/epg/nowplaying.action";
      
      if(sessionData.getInstance().operatorName.equalsIgnoreCase("EtisalatUAE"))
        nowPlayingURL = "http://" + this.owner.context.getString(R.string.nowplaying_ip) + "/recording/epg/nowplaying.action";
      
      if(sessionData.getInstance().operatorName.equalsIgnoreCase("vodafoneqatar"))
        nowPlayingURL = "http://" + this.owner.context.getString(R.string.nowplaying_ip) + "/recording/epg/nowplaying.action";

      if(sessionData.getInstance().operatorName.equalsIgnoreCase("Ooredoo_Oman"))
        nowPlayingURL = "http://" + this.owner.context.getString(R.string.nowplaying_ip) + "/recording/epg/nowplaying.action";
      
      // The full URL with the query string appended is requested, and the returned stream goes
      // straight to the gzip fragment parser.
      InputStream is = httpEngine.doRequest(1, nowPlayingURL+queryString);

      AptvParserImpl parser = new AptvParserImpl(this.owner.context);
      // A null list leaves fragmentData empty, and that empty map is still stored below.
      List basefragmentList = parser.parseGzipFragments(is);

      HashMap fragmentData = new HashMap();
      if(basefragmentList != null)
      {
        // The group being filled. It is put into the map on every add, so the map holds live
        // references to these lists.
        ArrayList fragmentList = new ArrayList();

        String FragmentCategory = "";
        // Built on the same context and used only to look up each fragment's service row.
        AptvEngineImpl engine = new AptvEngineImpl(this.owner.context);
        // Groups consecutive CONTENT fragments by category under upper-cased keys. A later run of
        // a category seen earlier replaces the earlier list for that key.
        for(int i = 0; i < basefragmentList.size(); ++i)
        {
          // Other tables are skipped without closing the current group, so a category that is
          // interrupted only by non-CONTENT fragments stays one run.
          if(((BaseFragment)basefragmentList.get(i)).tableName.equalsIgnoreCase("CONTENT"))
          {
            ContentFragment contentFragment = (ContentFragment)basefragmentList.get(i);
            // the channel's name in the stored guide, by which cards look their programmes up
            List<HashMap<String, String>> service = engine.getService(contentFragment.serviceIdRef);
            // When the lookup finds no row, serviceIdRef itself becomes the category, so unknown
            // services still group by their id.
            contentFragment.category = service == null || service.isEmpty() ? contentFragment.serviceIdRef : service.get(0).get("SERVICE_NAME");

            // This seeds the category only when the first element is CONTENT. Otherwise the first
            // CONTENT fragment triggers a put of an empty list under the "" key.
            if(i == 0){
              FragmentCategory = contentFragment.category;
            }

            // The comparison ignores case, matching the upper-cased keys. For example, categories
            // a, A, B, a leave key A holding only the fourth fragment and key B the third.
            if(!FragmentCategory.equalsIgnoreCase(contentFragment.category))
            {
              fragmentData.put(FragmentCategory.toUpperCase(), fragmentList);
              fragmentList = new ArrayList();
              FragmentCategory = contentFragment.category;
            }

            fragmentList.add(contentFragment);
            // the current group is kept under its key as it grows, so the last one is kept too
            fragmentData.put(FragmentCategory.toUpperCase(), fragmentList);

          }
        }
      }
      
      // Replaces the session's now-playing data wholesale, with an empty map when parsing yielded
      // nothing.
      sessionData.getInstance().setNowPlayingData(fragmentData);

      // The data is stored even when no listener is notified.
      if((this.listener == null) || (!this.owner.initialized)) return;
      
      // Bound to the main looper, so the callback runs on the UI thread whatever thread ran this
      // worker.
      Handler handler = new Handler(Looper.getMainLooper());
      // ResultSet receives null, so callers read the result from sessionData.
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          NowPlayingThread.this.listener.ResultSet(null);
        }
      });
    }
    catch(Exception e)
    {
      // The error is appended to a builder only when debug is enabled; the stack trace is always
      // printed.
      if(sessionData.getInstance().debugEnabled) StringHelpers.appendError(e, StringHelpers.startBuilder("startNowPlayingRequest Exception in fetching the data"));
      e.printStackTrace();
    }
  }
}
