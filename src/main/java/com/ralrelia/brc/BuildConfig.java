package com.ralrelia.brc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
