package org.cyvaza.viziyoo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
