/*
 * Holds the views of the member page layout as final fields filled in once. Its inflate takes no
 * parent: it builds the tree and passes its root to the private constructor, which finds each view
 * by id. getRoot returns that root for the caller to place.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;

/** The views of mtsub_vip__activity_vip_sub_merber (the member page). */
public final class MtsubVipActivityVipSubMerberBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final ImageView mtsubVipIvVipSubTopBg;
    @NonNull
    public final TextView mtsubVipIvVipSubClose;
    @NonNull
    public final RecyclerView mtsubActivityTopBannerRv;
    @NonNull
    public final ImageView mtsubVipIvVipSubMerberTop;
    @NonNull
    public final ScrollView mtsubActivityScrollView;
    @NonNull
    public final TextView mtsubVipTvVipSubPeriod;
    @NonNull
    public final TextView mtsubVipTvVipSubHint;
    @NonNull
    public final LinearLayout mtsubVipLlVipSubProductSubmit;
    @NonNull
    public final LinearLayout mtsubActivityUsLl;
    @NonNull
    public final LinearLayout mtsubActivityPpLl;
    @NonNull
    public final LinearLayout mtsubActivityArmLl;
    @NonNull
    public final LinearLayout mtsubActivityArmContent;
    @NonNull
    public final TextView mtsubActivityArmOk;

    /**
     * Each field is looked up under root after inflation. Every field is marked non-null, so the
     * layout is expected to contain all thirteen ids.
     */
    private MtsubVipActivityVipSubMerberBinding(@NonNull View root) {
        this.root = root;
        mtsubVipIvVipSubTopBg = root.findViewById(R.id.mtsub_vip__iv_vip_sub_top_bg);
        mtsubVipIvVipSubClose = root.findViewById(R.id.mtsub_vip__iv_vip_sub_close);
        mtsubActivityTopBannerRv = root.findViewById(R.id.mtsub_activity_top_banner_rv);
        mtsubVipIvVipSubMerberTop = root.findViewById(R.id.mtsub_vip__iv_vip_sub_merber_top);
        mtsubActivityScrollView = root.findViewById(R.id.mtsub_activity_scroll_view);
        mtsubVipTvVipSubPeriod = root.findViewById(R.id.mtsub_vip__tv_vip_sub_period);
        mtsubVipTvVipSubHint = root.findViewById(R.id.mtsub_vip__tv_vip_sub_hint);
        mtsubVipLlVipSubProductSubmit = root.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit);
        mtsubActivityUsLl = root.findViewById(R.id.mtsub_activity_us_ll);
        mtsubActivityPpLl = root.findViewById(R.id.mtsub_activity_pp_ll);
        mtsubActivityArmLl = root.findViewById(R.id.mtsub_activity_arm_ll);
        mtsubActivityArmContent = root.findViewById(R.id.mtsub_activity_arm_content);
        mtsubActivityArmOk = root.findViewById(R.id.mtsub_activity_arm_ok);
    }

    @NonNull
    public static MtsubVipActivityVipSubMerberBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params for, so the layout
        // attributes on the root element are not turned into params here. Whoever later adds root
        // decides its size.
        return new MtsubVipActivityVipSubMerberBinding(
                inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_merber, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
