package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener;

/**
 * Posts a null result to the listener. The engine argument is not kept.
 */
public class AptvEngineImpl$33
implements Runnable
{
  public final AptvEngineListener.ResultListener listener;

  public AptvEngineImpl$33(AptvEngineImpl engine, AptvEngineListener.ResultListener listener){
    this.listener = listener;
  }

  public void run()
  {
    this.listener.ResultSet(null);
  }
}
