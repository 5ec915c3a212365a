// Stand-in for the ad SDK's banner: the ad service is not rebuilt. A received ad is a plain
// placeholder, a solid blue view with a word and the placement ID, and a red close button.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends LinearLayout {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;
    private boolean showClose;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Unlike the SDK, which requests the ad over the network and reports the result later, this
     * loadAD calls the listener before it returns.
     */
    public void loadAD() {
        AdError error = AdError.missingId(appId, posId);
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("AD " + posId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(20, 80, 160));
        ad.setOnClickListener(v -> listener.onADClicked());
        addView(ad);
        if (showClose) {
            Button close = new Button(getContext());
            close.setText("Close");
            close.setBackgroundColor(Color.rgb(200, 50, 50));
            close.setOnClickListener(v -> listener.onADClosed());
            addView(close);
        }
        listener.onADReceiv();
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
