/*
 * A Runnable that hands a prepared list to ResultSet on the thread that runs it. The list is
 * stored by reference, so any later change to it is seen by the listener.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener;

import java.util.List;

/**
 * Posts a given result list to the listener. The engine argument is not kept, and the list is
 * passed on unchanged.
 */
public class ResultPoster
implements Runnable
{
  public final AptvEngineListener.ResultListener listener;
  public final List results;

  public ResultPoster(AptvEngineImpl engine, AptvEngineListener.ResultListener listener, List results)
  {
    this.listener = listener;
    this.results = results;
  }

  public void run()
  {
   listener.ResultSet(results);
  }
}
