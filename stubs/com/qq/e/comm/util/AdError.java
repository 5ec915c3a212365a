// Stand-in for the ad SDK's error: the ad service is not rebuilt.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error of a load that lacks the app ID or the placement ID; null when both are given. */
    public static AdError missingId(String appId, String posId) {
        if (appId == null || appId.isEmpty()) return new AdError(101, "app ID missing");
        if (posId == null || posId.isEmpty()) return new AdError(102, "placement ID missing");
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
