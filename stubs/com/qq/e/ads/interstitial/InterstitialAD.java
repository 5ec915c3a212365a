// Stand-in for the ad SDK's interstitial: the ad service is not rebuilt. The ad is a plain
// placeholder, a dialog holding a solid green view with a word and the placement ID.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * This calls the listener at once, before returning, rather than after a network request as
     * the SDK does.
     */
    public void loadAD() {
        AdError error = AdError.missingId(appId, posId);
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADReceive();
        }
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("INTERSTITIAL AD " + posId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(20, 130, 60));
        ad.setPadding(60, 200, 60, 200);
        ad.setOnClickListener(v -> {
            listener.onADClicked();
            dialog.dismiss();
        });
        dialog.setContentView(ad);
        dialog.show();
    }
}
