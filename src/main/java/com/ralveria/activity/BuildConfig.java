package com.ralveria.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
