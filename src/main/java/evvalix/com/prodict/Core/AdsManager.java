/*
 * Keeps one process-wide interstitial ad, loads it on demand and passes its load, close and
 * leave-app events to a single registered listener. Callers register a listener with setAdListener
 * and call InitiliazeFullScreenAdviewAdmob to create or refresh the ad, which is then read from
 * the static interstitial field. After each close the same instance requests a new ad, so one can
 * be ready for the next show.
 */
package evvalix.com.prodict.Core;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import evvalix.com.prodict.Interfaces.AdListener2;

public class AdsManager {

    /**
     * Ad unit for every interstitial this class creates; it is read at creation, so changing it
     * only affects ads built afterwards.
     */
    public static String InterstitelId="YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static InterstitialAd interstitial;
    /**
     * Single listener slot: a new call replaces the old one, and null is allowed because each
     * callback checks for it.
     */
    private static AdListener2 adListener;
    public static void setAdListener(AdListener2 listener){
        adListener=listener;
    }

    public static void InitiliazeFullScreenAdviewAdmob(Context activity){

        // An existing ad that has not finished loading is replaced by a fresh instance with a new
        // request; a loaded ad is kept as it is.
        if (interstitial != null && !interstitial.isLoaded()) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(InterstitelId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
        if (interstitial == null) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(InterstitelId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }

        // The callbacks are attached on every call, replacing any listener already set on the
        // current instance.
        interstitial.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                if(adListener!=null)
                    adListener.adLoaded();
            }

            public void onAdClosed() {

                // Preload the next ad once the current one has been shown
                if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }

                if(adListener!=null)
                    adListener.adCLosed();
            }

            public void onAdLeftApplication() {
                if(adListener!=null)
                    adListener.adLeftApp();
            }


        });
    }
}
