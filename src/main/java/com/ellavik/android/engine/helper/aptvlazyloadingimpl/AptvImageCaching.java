/*
 * Holds one process-wide bitmap cache keyed by int. getInstance creates the singleton lazily, and
 * its cache field starts null until AptvLazyLoadingImpl's constructor assigns it.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.util.Log;

import com.ellavik.android.engine.data.sessiondata.sessionData;

public class AptvImageCaching
{
	 public ImageCachingMap<Integer, Bitmap> cache = null;
	    public static AptvImageCaching instance = null;
	    /*
	     * Single ton Instance
	     */
	    public synchronized static AptvImageCaching getInstance() {
	        // Because getInstance is synchronized, concurrent first calls create only one
	        // instance.
	        if (instance == null) {
	            if(sessionData.getInstance().debugEnabled) 
	                Log.w("AptvImageCaching","SingleTon Object Creation");
	            instance = new AptvImageCaching();
	        }
	        return instance;
	    }
	    /*
	     * Returning the cached Bitmap from the current Cache
	     */
	    public Bitmap getCachedBitmap(int hashCode) {

	        // An unset cache and a miss both return null, so callers cannot tell them apart.
	        if (cache == null) {
	            return null;
	        } else {
	            Bitmap bitmap = cache.get(hashCode);
	            if (sessionData.getInstance().debugEnabled && bitmap == null) {
	                Log.w("AptvImageCaching", "No cached bitmap available");
	            }
	            return bitmap;
	        }
	    }
	}
