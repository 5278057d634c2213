package com.drarovo.fdas.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
