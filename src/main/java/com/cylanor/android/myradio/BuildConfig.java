package com.cylanor.android.myradio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
