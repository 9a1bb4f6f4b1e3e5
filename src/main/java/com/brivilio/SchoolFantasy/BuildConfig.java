package com.brivilio.SchoolFantasy;

public final class BuildConfig {
  /**Whether we are in debug build type.*/
  public static final boolean DEBUG = false;
}
