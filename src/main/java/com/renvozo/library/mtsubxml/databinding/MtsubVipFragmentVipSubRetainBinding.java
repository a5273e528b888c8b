/*
 * Binds the retain page's layout to typed fields. inflate builds the view tree without a parent,
 * and the private constructor looks up the title, subtitle, image, banner list and two buttons by
 * id once. Callers then use those fields and getRoot.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;

/** The views of mtsub_vip__fragment_vip_sub_retain. */
public final class MtsubVipFragmentVipSubRetainBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final RecyclerView rvBanners;
    @NonNull
    public final TextView btnBuy;
    @NonNull
    public final TextView btnCancel;

    private MtsubVipFragmentVipSubRetainBinding(@NonNull View root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubtitle = root.findViewById(R.id.tv_subtitle);
        ivImage = root.findViewById(R.id.iv_image);
        rvBanners = root.findViewById(R.id.rv_banners);
        btnBuy = root.findViewById(R.id.btn_buy);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    @NonNull
    public static MtsubVipFragmentVipSubRetainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root comes back detached and gets no layout
        // params from a parent, so the caller must add it to its container.
        return new MtsubVipFragmentVipSubRetainBinding(
                inflater.inflate(R.layout.mtsub_vip__fragment_vip_sub_retain, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
