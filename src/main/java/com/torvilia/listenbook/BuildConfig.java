package com.torvilia.listenbook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
