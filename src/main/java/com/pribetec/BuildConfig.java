package com.pribetec;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
