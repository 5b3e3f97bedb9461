package com.pelsarel.autopls;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
