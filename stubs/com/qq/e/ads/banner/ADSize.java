// Stand-in for the ad SDK's banner sizes: the ad service is not rebuilt.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
