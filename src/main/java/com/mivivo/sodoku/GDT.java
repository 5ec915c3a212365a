/*
 * Bridges a Unity game to the GDT ad library for a bottom-centred banner and for interstitials,
 * and reports ad events back to Unity as strings sent to the "Msg" method of the "AD" object. Init
 * stores the app and placement IDs that every later ad call reads, so it must run first. The show
 * and close calls only post work to the handler made in onCreate, so ad views and the overlay
 * window are built and removed on the activity's thread. The banner lives in the bannerAD field:
 * it is built once with its own window and reused until a close clears it. Each interstitial
 * request builds a fresh ad and shows it when it arrives.
 */
package com.mivivo.sodoku;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GDT extends UnityPlayerActivity {
    /**
     * Set by Init and passed as they are to the ad constructors; they stay null until Init runs.
     */
    String APPID;
    String BannerPosID;
    String InterteristalPosID;
    Activity act;
    /**
     * Made in onCreate, so tasks posted to it run on the activity's thread; a show or close call
     * made before onCreate would fail on null.
     */
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
        act=this;
    }
    public void Init(String appid,String BannerID,String InterteristalID){
        APPID=appid;
        BannerPosID=BannerID;
        InterteristalPosID=InterteristalID;
    }

    /**
     * The single shared banner; while it is non-null, its container window is attached. It is set
     * in LoadingBannerAD and cleared by the close listener and by CloseBannerAd.
     */
    private BannerView bannerAD;

    private void LoadingBannerAD(boolean showCloseBtn) {
        try {
            // Only the first call, or the first after a close, builds the banner, its window and
            // its listener. Later calls just reload, so a new showCloseBtn value is ignored while
            // a banner exists.
            if(bannerAD==null) {
                bannerAD = new BannerView(act, ADSize.BANNER, APPID, BannerPosID);
                bannerAD.setADListener(new AbstractBannerADListener()  {

                    @Override
                    public void onNoAD(AdError error) {
                        UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Banner_onNoAD，eCode="+error.getErrorCode());
                    }

                    @Override
                    public void onADReceiv() {
                        UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Banner_onADReceiv");
                    }

                    @Override
                    public void onADClicked() {
                        UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Banner_onADClicked");
                    }

                    @Override
                    public void onADClosed() {
                        // Removing the window and clearing the field after destroy makes the next
                        // ShowBannerAd build a fresh banner and window.
                        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).removeView((View) bannerAD.getParent());
                        bannerAD.destroy();
                        bannerAD=null;
                        UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Banner_onADClosed");
                    }
                });
                LinearLayout bannerContainer = new LinearLayout(act);
                bannerContainer.addView(bannerAD, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                WindowManager mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                final WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
                // Not focusable and not touch-modal, so touches outside the banner and key input
                // still reach the game window.
                mWmParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mWmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.alpha = 1.0f;
                mWmParams.format = PixelFormat.RGBA_8888;
                // With wrap-content size, this gravity pins the banner to the bottom centre of the
                // screen.
                mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mWindowManager.addView(bannerContainer, mWmParams);

                bannerAD.setShowClose(showCloseBtn);
            }
            bannerAD.loadAD();

        }
        catch(Exception e)
        {
            // Any failure here, including a missing Init, is only logged, and Unity gets no
            // message.
            Log.i("AD_DEMO",e.toString());
        }
    }
    private void LoadingInterstitialAD() {
        try {
            // A new ad is made for each request; the final local lets the listener call show on
            // this same instance.
            final InterstitialAD iad = new InterstitialAD(act, APPID, InterteristalPosID);
            iad.setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onNoAD(AdError error) {

                    UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Interstitial_onNoAD"+
                                    String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                            error.getErrorCode(), error.getErrorMsg())
                    );

                }

                @Override
                public void onADReceive() {
                    // Shown as soon as it loads, so one ShowInterstitialAd call both loads and
                    // displays the ad.
                    iad.show();
                }

                @Override
                public void onADClicked() {
                    UnityPlayer.UnitySendMessage("AD", "Msg", "GDT_Interstitial_onADClicked");
                }
            });

            iad.loadAD();
        }
        catch (Exception ex)
        {
            Log.i("AD_DEMO",ex.toString());
        }
    }
    public void ShowBannerAd(final boolean showCloseBtn){
        try {
            // This catch only covers the post itself; errors inside the task are caught by
            // LoadingBannerAD.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoadingBannerAD(showCloseBtn);
                }
            });
        }
        catch(Exception ex)
        {
            Log.i("AD_DEMO",ex.toString());
        }
    }

    public void CloseBannerAd(){
        // Posted like ShowBannerAd, so the banner and its window are only touched on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeat calls, or a close before any banner exists, do
                // nothing.
                if(bannerAD!=null) {
                    ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).removeView((View) bannerAD.getParent());
                    bannerAD.destroy();
                    bannerAD = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the banner's window before the activity goes, so it is not left attached; the
        // field is not cleared here.
        if(bannerAD!=null) {
            ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).removeView((View) bannerAD.getParent());
        }
        super.onDestroy();
    }

    public void ShowInterstitialAd(){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoadingInterstitialAD();
                }
            });
        }
        catch(Exception ex)
        {
            Log.i("AD_DEMO",ex.toString());
        }
    }

    //测试方法
    public void Test() {
        Log.i("AD_DEMO","Test Test ");
        // Sends the plain string "Test" so Unity can check that the bridge works.
        UnityPlayer.UnitySendMessage("AD", "Msg", "Test");
    }
}
