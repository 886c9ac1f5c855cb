package com.selradex.games.breakball2016.activity;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
