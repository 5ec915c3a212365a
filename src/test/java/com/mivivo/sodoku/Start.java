/*
 * Launch resolves the package's launcher activity from the manifest, builds it with Robolectric up
 * to resumed and returns it as GDT. GDTTest reuses it before every test. The start test feeds the
 * IDs in, then runs each call and idles the main looper so that posted work finishes before the
 * next call. Unset properties arrive as null, so both ads report a missing app ID.
 */
package com.mivivo.sodoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the host: launches the activity that the manifest names, then
 * calls it as the game's script does, with the IDs from -Dgdt.appId, -Dgdt.bannerId and
 * -Dgdt.interstitialId. The log shows every message that the game's "AD" object receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * getLaunchIntentForPackage gives null when no launcher activity is declared, and getComponent
     * would then throw. The cast throws if the launched activity is not a GDT.
     */
    static GDT launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivivo.sodoku");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return (GDT) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Sending ShadowLog to System.out prints every log line, the game's messages included, to
        // the console during the run.
        ShadowLog.stream = System.out;
        GDT gdt = launch();
        gdt.Init(System.getProperty("gdt.appId"), System.getProperty("gdt.bannerId"),
                System.getProperty("gdt.interstitialId"));
        // The banner is shown with its close button first and closed last, after the interstitial
        // and Test.
        for (Runnable call : new Runnable[] {() -> gdt.ShowBannerAd(true), gdt::ShowInterstitialAd,
                gdt::Test, gdt::CloseBannerAd}) {
            call.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
