/*
 * A Runnable that calls ResultSet(null) on whichever thread runs it; posting it through a Handler
 * decides that thread.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener;

/**
 * Posts a null result to the listener. The engine argument is not kept.
 */
public class NullResultPoster
implements Runnable
{
 public final AptvEngineListener.ResultListener listener;

 public NullResultPoster(AptvEngineImpl engine, AptvEngineListener.ResultListener listener){
   this.listener = listener;
 }

 public void run()
 {
   listener.ResultSet(null);
 }
}
