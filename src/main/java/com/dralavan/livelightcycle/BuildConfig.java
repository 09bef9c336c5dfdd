package com.dralavan.livelightcycle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
