/*
 * Binds the rights info dialog's layout to typed fields. inflate builds the view tree with no
 * parent, and the private constructor then finds each child by id once and keeps the reference.
 * Callers read the public fields or getRoot. The binding holds nothing beyond these references, so
 * one instance serves exactly one inflated view tree.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;

/** The views of mtsub_vip__dialog_vip_sub_rights_info_dialog_alert. */
public final class MtsubVipDialogVipSubRightsInfoDialogAlertBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final RecyclerView rvRights;
    @NonNull
    public final TextView tvFooter;
    @NonNull
    public final TextView tvFirstText;
    @NonNull
    public final TextView tvSecondText;
    @NonNull
    public final TextView btnClose;

    private MtsubVipDialogVipSubRightsInfoDialogAlertBinding(@NonNull View root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tv_title);
        tvEmpty = root.findViewById(R.id.tv_empty);
        rvRights = root.findViewById(R.id.rv_rights);
        tvFooter = root.findViewById(R.id.tv_footer);
        tvFirstText = root.findViewById(R.id.tv_first_text);
        tvSecondText = root.findViewById(R.id.tv_second_text);
        btnClose = root.findViewById(R.id.btn_close);
    }

    @NonNull
    public static MtsubVipDialogVipSubRightsInfoDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent with attachToRoot false returns the root unattached and without
        // parent-derived layout params, so the caller has to add getRoot() to a window or dialog
        // itself.
        return new MtsubVipDialogVipSubRightsInfoDialogAlertBinding(
                inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_rights_info_dialog_alert, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
