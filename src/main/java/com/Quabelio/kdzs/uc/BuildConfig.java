package com.Quabelio.kdzs.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
