/*
 * Application-wide holder for an interstitial ad and for the location-request listener that
 * MainActivity reads. The ad is loaded in onCreate and loaded again after each close. A dismiss
 * listener given to showInterstitial(listener) runs when the ad closes or fails to load.
 */
package com.jalmeza.ideas.weather.forecast.free;

import android.app.Application;

import com.jalmeza.ideas.weather.forecast.free.listener.OnAddDismissListener;
import com.jalmeza.ideas.weather.forecast.free.listener.OnForceRetrieveLocation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {
    private InterstitialAd interstitial;
    private OnForceRetrieveLocation onForceRetrieveLocation;
    private OnAddDismissListener onAddDismissListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading starts when the application starts, so isLoaded() stays false until this request
        // completes.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interId));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads right away so a later showInterstitial can find a loaded ad; the
                // listener is cleared after it runs, so a later close does not call it again.
                reLoadInterstitial();
                if (onAddDismissListener != null)
                    onAddDismissListener.onDismiss();
                onAddDismissListener = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load also calls any waiting listener, so a caller gated on dismissal
                // still goes on.
                super.onAdFailedToLoad(i);
                if (onAddDismissListener != null)
                    onAddDismissListener.onDismiss();
            }
        });
    }

    public void showInterstitial() {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * The listener runs once: at once when no ad is loaded, else when the ad closes.
     */
    public void showInterstitial(OnAddDismissListener listener) {
        // Storing null when nothing is loaded also drops an earlier caller's listener, so it
        // cannot fire on a later close or load failure.
        onAddDismissListener = interstitial.isLoaded() ? listener : null;
        if (interstitial.isLoaded())
            interstitial.show();
        else
            listener.onDismiss();

    }

    private void reLoadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    /**
     * Returns null until setLocationRequestListener has been called; MainActivity checks for null
     * before each use.
     */
    public OnForceRetrieveLocation getLocationRequestListener() {
        return onForceRetrieveLocation;
    }

    public void setLocationRequestListener(OnForceRetrieveLocation listener) {
        onForceRetrieveLocation = listener;
    }
}
