package com.google.android.gms.ads;

/** Stand-in for the ad service's banner sizes (not served on Maven Central). */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
