package com.solrovia.moboplay.plugin.floatwindow;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
