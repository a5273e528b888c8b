/*
 * Drives two of the subscription widget dialogs in a Robolectric activity, with no server behind
 * them. The rights test builds a ContractInfoResult by hand, shows RightInfoDialog, reads its
 * title, rights list and footer back from the views, then closes it with its button. The agreement
 * test shows ServiceAgreementDialog with a callback that counts calls, clicks its submit view and
 * pumps the main looper until the dialog is gone, then checks that agree and dismiss were each
 * reported once.
 */
package com.renvozo.library.mtsubxml.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import vendor.subscription.sdk.internal.data.ContractInfoResult;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogsTest {

    /**
     * Each test gets a fresh activity taken through setup(), so a dialog has a running window to
     * attach to.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The rights dialog lists the product's rights with its footer and texts, and closes. */
    @Test
    public void rightsDialogListsRightsAndCloses() {
        FragmentActivity activity = activity();
        ContractInfoResult info = new ContractInfoResult();
        info.setTitle("VIP rights");
        info.setRights(Arrays.asList("No watermark", "All photo specs"));
        info.setFooter("Renews automatically");
        info.setTexts(Arrays.asList("Terms apply", "Prices include tax"));

        RightInfoDialog dialog = new RightInfoDialog(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog, info);
        dialog.show();
        // Idling the main looper runs whatever show() posted, so the views exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("VIP rights", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rights = dialog.findViewById(R.id.rv_rights);
        // The assertion expects one row per right: two rights set, two items counted.
        assertEquals(2, rights.getAdapter().getItemCount());
        assertEquals("Renews automatically", ((TextView) dialog.findViewById(R.id.tv_footer)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The agreement page tells the window the user agreed, then closes. */
    @Test
    public void agreementPageReportsAgreeThenCloses() throws Exception {
        FragmentActivity activity = activity();
        AtomicInteger agreed = new AtomicInteger();
        AtomicInteger dismissed = new AtomicInteger();
        ServiceAgreementDialog dialog = new ServiceAgreementDialog(activity,
                androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog, "https://example.invalid/agreement",
                Collections.emptyMap(), new ServiceAgreementDialog.ServiceAgreementCallback() {
                    @Override public void onDismiss() { dismissed.incrementAndGet(); }
                    @Override public void onAgree() { agreed.incrementAndGet(); }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        View agree = dialog.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit);
        agree.performClick();
        // The dialog may close only after posted work runs, so the loop sleeps and idles up to 40
        // times, about one second in all, and stops as soon as the dialog is no longer showing.
        for (int i = 0; i < 40 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, agreed.get());
        assertFalse(dialog.isShowing());
        // Closing after agree must also report onDismiss, and only once.
        assertEquals(1, dismissed.get());
        // The web view is looked up after dismissal and must still be found on the dialog.
        assertTrue(dialog.findViewById(R.id.mtsub_vip__ll_vip_sub_product_webview) != null);
    }
}
