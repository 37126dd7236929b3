package com.android.common.inbuymodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
