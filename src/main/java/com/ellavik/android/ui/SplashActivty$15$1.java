package com.ellavik.android.ui;

class SplashActivty$15$1
  implements Runnable
{
  final SplashActivty$15 loader;

  SplashActivty$15$1(SplashActivty$15 parent) {
    loader = parent;
  }
  
  @Override
  public void run()
  {
    SplashActivty.launchMainActivity(loader.activity);
  }
}
