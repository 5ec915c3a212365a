/*
 * Robolectric tests drive the launched activity the way the game would, by calling Init,
 * ShowBannerAd, ShowInterstitialAd, CloseBannerAd and Test. After each call they check the outcome
 * through Robolectric's shadow window manager, its latest dialog and the log. Each test gets a
 * fresh activity from Start.launch in the @Before method. Calls whose effect appears only after
 * running the main looper are followed by idle() before anything is checked.
 */
package com.mivivo.sodoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qq.e.ads.banner.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDTTest {
    /**
     * A new instance is set before every test, so windows and log entries from one test never
     * reach another.
     */
    private GDT gdt;

    @Before
    public void launch() throws Exception {
        gdt = Start.launch();
    }

    /**
     * Messages come back in log order, taken from the "Unity" tag that the UnityPlayer stub writes
     * to. For example "AD.Msg: Test" becomes "Test", and a message without that prefix is kept
     * whole, because replaceFirst leaves the string unchanged when nothing matches.
     */
    private List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.replaceFirst("^AD\\.Msg: ", ""));
        }
        return messages;
    }

    /**
     * These are the root views added through the activity's window manager, as the shadow records
     * them, so a banner placed in its own window adds one entry here.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(gdt.getWindowManager())).getViews();
    }

    /**
     * On an empty list this asks for index -1 and throws, so it may only be called once some
     * window exists.
     */
    private View lastWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /**
     * Idling runs whatever ShowBannerAd posted to the main looper. The banner is then read as the
     * first child of the newest window, which assumes the banner window was the last one added.
     */
    private BannerView showBanner(boolean showCloseBtn) {
        gdt.ShowBannerAd(showCloseBtn);
        shadowOf(Looper.getMainLooper()).idle();
        return (BannerView) ((ViewGroup) lastWindow()).getChildAt(0);
    }

    /**
     * After a close, showing again must build a new BannerView rather than reuse the one that was
     * removed.
     */
    private void assertFreshBannerReplaces(BannerView old) {
        BannerView fresh = showBanner(false);
        assertNotNull(fresh);
        assertNotSame(old, fresh);
    }

    @Test
    public void launchIntentStartsGdtUpToResumed() {
        // The setup() call in Start.launch takes the activity through create, start and resume
        // before this check.
        assertTrue(gdt.isResumed());
    }

    @Test
    public void bannerIsBuiltOnceInItsOwnBottomWindow() {
        // With non-empty IDs, AdError.missingId returns null, so the stub builds the placeholder
        // ad instead of reporting onNoAD.
        gdt.Init("app", "banner", "interstitial");
        int before = windows().size();
        BannerView banner = showBanner(false);
        assertEquals(before + 1, windows().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lastWindow().getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        // Masking checks only that these two flags are set, so any other flags on the window do
        // not affect the result.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        assertEquals(flags, params.flags & flags);
        assertEquals(List.of("GDT_Banner_onADReceiv"), received());

        // A second show hands back the same BannerView and adds no window, but the ad still loads
        // again. That yields a second onADReceiv, two messages in all.
        assertSame(banner, showBanner(false));
        assertEquals(before + 1, windows().size());
        assertEquals(List.of("GDT_Banner_onADReceiv", "GDT_Banner_onADReceiv"), received());
    }

    @Test
    public void bannerClickAndCloseButtonReachTheGame() {
        gdt.Init("app", "banner", "interstitial");
        int before = windows().size();
        // With the close button requested, the stub puts the ad at child 0 and the close button at
        // child 1, which the two clicks rely on.
        BannerView banner = showBanner(true);
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        // Closing must both detach the banner and drop its window, bringing the count back to what
        // it was before the show.
        assertNull(banner.getParent());
        assertEquals(before, windows().size());
        assertEquals(List.of("GDT_Banner_onADReceiv", "GDT_Banner_onADClicked", "GDT_Banner_onADClosed"),
                received());
        assertFreshBannerReplaces(banner);
    }

    @Test
    public void closeBannerAdFromTheGameThreadDestroysTheBanner() throws Exception {
        gdt.Init("app", "banner", "interstitial");
        int before = windows().size();
        BannerView banner = showBanner(false);
        List<Throwable> failures = new ArrayList<>();
        // CloseBannerAd runs on a thread other than the main one, as a game script would call it.
        // Any exception it throws there is collected and must be none.
        Thread game = new Thread(gdt::CloseBannerAd);
        game.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        game.start();
        // Joining before idling ensures that whatever the call posted is already queued when the
        // main looper runs.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), failures);
        assertNull(banner.getParent());
        assertEquals(before, windows().size());
        assertFreshBannerReplaces(banner);
    }

    @Test
    public void interstitialShowsAndItsClickReachesTheGame() {
        gdt.Init("app", "banner", "interstitial");
        gdt.ShowInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the stub's content view calls onADClicked and then dismisses the dialog, so the
        // dialog is closed and exactly one message is sent.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("GDT_Interstitial_onADClicked"), received());
    }

    @Test
    public void withoutIdsBothAdsSendNoAd() {
        // Init is never called, so the IDs reach the stubs unset, and missingId gives code 101
        // because the app ID is checked before the placement ID.
        gdt.ShowBannerAd(true);
        gdt.ShowInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner message carries only the code, while the interstitial message carries both
        // the code and the error text.
        assertEquals(List.of("GDT_Banner_onNoAD，eCode=101",
                "GDT_Interstitial_onNoADLoadInterstitialAd Fail, error code: 101, error msg: app ID missing"),
                received());
    }

    @Test
    public void testSendsTest() {
        // No idle is needed here, since the expected message is already in the log when Test
        // returns.
        gdt.Test();
        assertEquals(List.of("Test"), received());
    }
}
