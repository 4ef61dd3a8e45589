/*
 * Implements AptvEpg: keeps the Context it was built with, and initialize sets initialized, then
 * starts a NowPlayingThread given this object and the listener.
 */
package com.ellavik.android.engine.helper.aptvepgimpl;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvEpg;
import com.ellavik.android.engine.aidl.AptvEngineListener;

public class AptvEpgImpl implements AptvEpg
{
	public Context context 								  = null;
	public boolean initialized							  = false;
	
	public AptvEpgImpl(Context context)
	{
		this.context = context;
	}

	@Override
	public void initialize(AptvEngineListener.ResultListener listener)
	{
		initialized = true;
		// The listener is passed to the thread; initialize itself never calls it.
		new NowPlayingThread(this, listener).start();
	}
}
