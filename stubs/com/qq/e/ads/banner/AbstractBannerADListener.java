// Stand-in for the ad SDK's banner listener: the ad service is not rebuilt.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public abstract void onADClicked();

    public abstract void onADClosed();
}
