package com.fenmetia.zhaoxiao;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
