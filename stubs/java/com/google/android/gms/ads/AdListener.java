package com.google.android.gms.ads;

/** Stand-in for the ad service's listener (not served on Maven Central): every event is a no-op. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
