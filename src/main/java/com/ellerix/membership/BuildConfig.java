package com.ellerix.membership;

public final class BuildConfig {
    public static final boolean ENABLE_LOG = false;
}
