/*
 * Holds the views of the two-tab subscription window layout: the header and banner with its
 * indicator, the avatar and warning marks, VIP info, rights, the product list, the protocol and
 * agreement area, two submit buttons and the footer links. Its inflate builds the tree, adds it to
 * a parent when asked, and passes the root, cast to FrameLayout, to the private constructor. The
 * constructor looks up each view once by id. getRoot returns that FrameLayout, so callers get the
 * concrete type without a cast.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator;
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/** The views of mtsub_vip__dialog_fragment_vip_sub_md2 (the two-tab window). */
public final class MtsubVipDialogFragmentVipSubMd2Binding implements ViewBinding {
    /**
     * This field is typed as FrameLayout because inflate casts the layout's root element to it,
     * and getRoot exposes this narrower type in place of View.
     */
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final View mtsubVipVSubBackground;
    @NonNull
    public final ConstraintLayout mtsubVipClVipSubDialogCard;
    /**
     * The constructor finds headerImage by the banner id, not by a header id.
     */
    @NonNull
    public final ImageView headerImage;
    @NonNull
    public final RecyclerView mtsubVipRvVipSubBannerRv;
    /**
     * BannerIndicator and the other custom widget types come from the library's own ui and widget
     * packages. Those classes must stay at the imported paths for the assignments in the
     * constructor to compile.
     */
    @NonNull
    public final BannerIndicator bannerIndicator;
    @NonNull
    public final ImageView mtsubVipRvVipSubBannerLogo;
    /**
     * Here the close control is a FontIconView, while the member page binding uses a TextView for
     * its close view.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipSubClose;
    @NonNull
    public final TextView mtsubVipTvOption1;
    @NonNull
    public final TextView mtsubVipTvOption2;
    @NonNull
    public final FontIconView mtsubVipIvVipSubAvatar;
    @NonNull
    public final ImageView mtsubVipIvVipSubUserAvatar;
    /**
     * userAvatarWarningMask and the mark below are found by the exception2 background and
     * exception2 ids, and avatarWarningMark by the plain exception id, so the names do not mirror
     * the ids.
     */
    @NonNull
    public final View userAvatarWarningMask;
    @NonNull
    public final FontIconView userAvatarWarningMark;
    @NonNull
    public final FontIconView avatarWarningMark;
    @NonNull
    public final TextView mtsubVipTvVipSubUserName;
    @NonNull
    public final MarqueeTextView mtsubVipTvVipSubVipInfo;
    @NonNull
    public final LinearLayout mtsubVipIvVipSubMeidouLl;
    @NonNull
    public final FlexBoxLayout vipRightsLayout;
    @NonNull
    public final TextView renewalTips;
    @NonNull
    public final RecyclerView mtsubVipRvVipSubVipProducts;
    @NonNull
    public final FrameLayout protocolContainer;
    @NonNull
    public final View protocolBackground;
    @NonNull
    public final Space protocolTopSpace;
    @NonNull
    public final LinearLayout promotionLayout;
    @NonNull
    public final View protocolDivider;
    @NonNull
    public final LinearLayout rebateLayout;
    @NonNull
    public final Space protocolBottomSpace;
    @NonNull
    public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap;
    /**
     * agreementCheckbox is a FontIconView found by the protocol agreement id, and its label text
     * is found by the matching tv id.
     */
    @NonNull
    public final FontIconView agreementCheckbox;
    @NonNull
    public final TextView mtsubVipTvVipProtocolAgreement;
    /**
     * agreementTipsLayout and agreementTipsText are found by the protocol agreement tips ids,
     * which are separate from the agreement checkbox and its text above.
     */
    @NonNull
    public final LinearLayout agreementTipsLayout;
    @NonNull
    public final TextView agreementTipsText;
    @NonNull
    public final FrameLayout submitOffsetView;
    /**
     * There are two submit layouts, each with its own title and subtitle text views. The second
     * set carries the meidou suffix in its ids.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;
    @NonNull
    public final TextView submitText;
    @NonNull
    public final TextView submitSubText;
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou;
    @NonNull
    public final TextView meidouSubmitText;
    @NonNull
    public final TextView meidouSubmitSubText;
    @NonNull
    public final TextView mtsubVipTvFooterContactUs;
    @NonNull
    public final TextView mtsubVipTvFooterVipAgreement;
    @NonNull
    public final TextView mtsubVipTvFooterPrivacyPolicy;
    /**
     * faqLayout is found by question_layout, while its text view uses the faq id.
     */
    @NonNull
    public final LinearLayout faqLayout;
    @NonNull
    public final TextView mtsubVipTvFooterFaq;
    @NonNull
    public final LinearLayout redeemCodeLayout;
    @NonNull
    public final TextView mtsubVipTvFooterRedeemCode;
    @NonNull
    public final TextView mtsubVipTvFooterSubRenewalManagement;

    /**
     * All fields are marked non-null and are filled here by findViewById on the root FrameLayout,
     * which returns null for an id the layout lacks. These forty-seven lookups therefore rely on
     * the layout file containing every id listed.
     */
    private MtsubVipDialogFragmentVipSubMd2Binding(@NonNull FrameLayout root) {
        this.root = root;
        mtsubVipVSubBackground = root.findViewById(R.id.mtsub_vip__v_sub_background);
        mtsubVipClVipSubDialogCard = root.findViewById(R.id.mtsub_vip__cl_vip_sub_dialog_card);
        headerImage = root.findViewById(R.id.mtsub_vip__rv_vip_sub_banner);
        mtsubVipRvVipSubBannerRv = root.findViewById(R.id.mtsub_vip__rv_vip_sub_banner_rv);
        bannerIndicator = root.findViewById(R.id.mtsub_vip__banner_indicator);
        mtsubVipRvVipSubBannerLogo = root.findViewById(R.id.mtsub_vip__rv_vip_sub_banner_logo);
        mtsubVipIvVipSubClose = root.findViewById(R.id.mtsub_vip__iv_vip_sub_close);
        mtsubVipTvOption1 = root.findViewById(R.id.mtsub_vip__tv_option1);
        mtsubVipTvOption2 = root.findViewById(R.id.mtsub_vip__tv_option2);
        mtsubVipIvVipSubAvatar = root.findViewById(R.id.mtsub_vip__iv_vip_sub_avatar);
        mtsubVipIvVipSubUserAvatar = root.findViewById(R.id.mtsub_vip__iv_vip_sub_user_avatar);
        userAvatarWarningMask = root.findViewById(R.id.mtsub_vip__iv_vip_sub_exception2_bg);
        userAvatarWarningMark = root.findViewById(R.id.mtsub_vip__iv_vip_sub_exception2);
        avatarWarningMark = root.findViewById(R.id.mtsub_vip__iv_vip_sub_exception);
        mtsubVipTvVipSubUserName = root.findViewById(R.id.mtsub_vip__tv_vip_sub_user_name);
        mtsubVipTvVipSubVipInfo = root.findViewById(R.id.mtsub_vip__tv_vip_sub_vip_info);
        mtsubVipIvVipSubMeidouLl = root.findViewById(R.id.mtsub_vip__iv_vip_sub_meidou_ll);
        vipRightsLayout = root.findViewById(R.id.mtsub_vip__vip_rights_layout);
        renewalTips = root.findViewById(R.id.mtsub_vip__tv_renewal_tips);
        mtsubVipRvVipSubVipProducts = root.findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        protocolContainer = root.findViewById(R.id.mtsub_vip__protocol_container);
        protocolBackground = root.findViewById(R.id.mtsub_vip__protocol_background);
        protocolTopSpace = root.findViewById(R.id.mtsub_vip__protocol_top_space);
        promotionLayout = root.findViewById(R.id.mtsub_vip__promotion_layout);
        protocolDivider = root.findViewById(R.id.mtsub_vip__protocol_divider);
        rebateLayout = root.findViewById(R.id.mtsub_vip__rebate_layout);
        protocolBottomSpace = root.findViewById(R.id.mtsub_vip__protocol_bottom_space);
        mtsubVipIvVipProtocolAgreementWrap = root.findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap);
        agreementCheckbox = root.findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement);
        mtsubVipTvVipProtocolAgreement = root.findViewById(R.id.mtsub_vip__tv_vip_protocol_agreement);
        agreementTipsLayout = root.findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        agreementTipsText = root.findViewById(R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text);
        submitOffsetView = root.findViewById(R.id.mtsub_vip__submit_offset_view);
        mtsubVipLlVipSubProductSubmit = root.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit);
        submitText = root.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_title);
        submitSubText = root.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle);
        mtsubVipLlVipSubProductSubmitMeidou = root.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit_meidou);
        meidouSubmitText = root.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_title_meidou);
        meidouSubmitSubText = root.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle_meidou);
        mtsubVipTvFooterContactUs = root.findViewById(R.id.mtsub_vip__tv_footer_contact_us);
        mtsubVipTvFooterVipAgreement = root.findViewById(R.id.mtsub_vip__tv_footer_vip_agreement);
        mtsubVipTvFooterPrivacyPolicy = root.findViewById(R.id.mtsub_vip__tv_footer_privacy_policy);
        faqLayout = root.findViewById(R.id.question_layout);
        mtsubVipTvFooterFaq = root.findViewById(R.id.mtsub_vip__tv_footer_faq);
        redeemCodeLayout = root.findViewById(R.id.redeem_code_layout);
        mtsubVipTvFooterRedeemCode = root.findViewById(R.id.mtsub_vip__tv_footer_redeem_code);
        mtsubVipTvFooterSubRenewalManagement = root.findViewById(R.id.mtsub_vip__tv_footer_sub_renewal_management);
    }

    @NonNull
    public static MtsubVipDialogFragmentVipSubMd2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The tree is inflated detached, so a given parent only supplies layout params, and the
        // add happens below.
        View root = inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_md2, parent, false);
        // Only the flag is tested, so callers passing attachToParent true must also pass a
        // non-null parent. With false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root element to be a FrameLayout or a subclass of it. Any
        // other root type makes it throw ClassCastException.
        return new MtsubVipDialogFragmentVipSubMd2Binding((FrameLayout) root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
