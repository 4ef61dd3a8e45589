package com.ellavik.android.config;

/**
 * Application level configuration, created once by AppApplication.getApplicationConfig.
 */
public class ApplicationConfig {
}
