package com.dorrotec.inputmethod.inputdict;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
