/*
 * Drives the redeem-code dialog on a Robolectric activity. MTSub is initialised and given a user
 * token before the dialog is shown with a code. The positive button sends the code, the test waits
 * for the failure callback, and then it reads the dialog shown after it.
 */
package com.renvozo.library.mtsubxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import vendor.subscription.sdk.internal.data.ErrorResult;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeDialogTest {

    /** The clipboard's code is offered, sent for the signed-in user, refused and shown as refused. */
    @Test
    public void codeFromClipboardIsSentAndShownRefused() throws Exception {
        StandInServer.start();
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions.Builder().appId("7029803307023000000").build());
        MTSub.setUserIdAccessToken("token-of-user-1");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup because the AppCompat AlertDialog needs an AppCompat theme
        // on its activity. Setting the theme after the activity is created would come too late.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        // Filled by the failure callback and read by the polling loop, so an AtomicReference
        // carries the value between them.
        AtomicReference<ErrorResult> failed = new AtomicReference<>();

        MTSubXml.showRedeemCodeDialog(activity, 7029803307023000000L, 0, "SP-1234-5678", 0, 0,
                new MTSubXml.RedeemCodeCallback() {
                    public void onShowRedeemCodeDialog() { }
                    public void onRedeemPageUseRedeemCodeSuccess() { }
                    public void onRedeemPageUseRedeemCodeFailed(ErrorResult error) { failed.set(error); }
                    public void onMatchingPrefixFailed() { }
                });
        // The most recent dialog is the offer, and its message view shows the code passed to
        // showRedeemCodeDialog.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SP-1234-5678", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times, 50 ms apart, running queued main-looper work each time so
        // callbacks posted to the main thread are delivered. The loop stops as soon as an error is
        // stored.
        for (int i = 0; i < 100 && failed.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(failed.get());
        assertEquals("B2001", failed.get().code());
        // A new dialog is shown after the failure, so getLatestDialog now returns that dialog
        // rather than the offer.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This redeem code is invalid or has been used",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
    }
}
