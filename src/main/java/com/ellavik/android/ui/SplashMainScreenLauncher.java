/*
 * Runnable that SplashPromoDataLoader posts to the main looper so the main screen is opened from
 * the UI thread.
 */
package com.ellavik.android.ui;

class SplashMainScreenLauncher
  implements Runnable
{
  final SplashPromoDataLoader loader;

  SplashMainScreenLauncher(SplashPromoDataLoader parent) {
    loader = parent;
  }
  
  @Override
  public void run()
  {
    SplashActivty.launchMainActivity(loader.activity);
  }
}
