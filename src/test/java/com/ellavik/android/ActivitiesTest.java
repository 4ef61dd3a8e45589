/*
 * Opens every activity that the manifest declares, one after another, with Robolectric in a single
 * test. Any exception thrown while an activity is set up fails the test.
 */
package com.ellavik.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity of the manifest opens from its intent (with the extras its callers pass) without
 * a missing resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// One intent carries every extra that any screen reads, so each activity finds its own
			// keys; the others are simply not read.
			Intent intent = new Intent().setClassName(app, info.name).putExtra("url", "http://127.0.0.1/")
					.putExtra("SERVICE_ID_NAME", "http://127.0.0.1/").putExtra("title", "Privacy Policy")
					.putExtra("SUBSCRIPTION_TYPE", "1");
			// setup drives create, start, resume and the first layout, so errors in any of those
			// steps surface here.
			Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
		}
	}
}
