/*
 * Holds the product list of an entrance as Gson reads it from the server: a "data" array of
 * ListData products, each carrying price, period, platform and the texts pay windows show, plus
 * nested beans for gift lines, agreement, pay tip, pay channel, button texts, badge, promotion,
 * bean pack and retain popup. Nested beans with an initializer are present even when the response
 * omits their key, while explainInfo, payTip, payChannel, promotion and retainPopup stay null when
 * absent, so readers must check those. Accessors mix get-prefixed and bare names; both just return
 * the field.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Products of an entrance, as the subscription server lists them. */
public class ProductListData {
    /**
     * Empty by default, so a response lacking "data" gives an empty list rather than null; the
     * constructor and the getter keep and hand out the same List object, with no copy.
     */
    @SerializedName("data")
    private List<ListData> data = new ArrayList<>();

    /**
     * Gson uses this constructor, so the field initializer above runs before any key is read.
     */
    public ProductListData() {
    }

    public ProductListData(List<ListData> data) {
        this.data = data;
    }

    public List<ListData> getData() {
        return data;
    }

    public void setData(List<ListData> data) {
        this.data = data;
    }

    /** One product: id, name, price and the texts the windows show. */
    public static class ListData {
        /**
         * Defaults to "" when absent; thirdProductId is a separate string sent under its own key.
         */
        @SerializedName("product_id")
        private String productId = "";
        @SerializedName("product_name")
        private String productName = "";
        @SerializedName("product_type")
        private int productType;
        /**
         * price and originalPrice are kept as long integers exactly as sent; this bean does no
         * formatting and no pairing with currencySymbol.
         */
        @SerializedName("price")
        private long price;
        @SerializedName("original_price")
        private long originalPrice;
        @SerializedName("currency_symbol")
        private String currencySymbol = "";
        /**
         * periodCount and periodUnit arrive as two separate ints; this bean does not combine them
         * into a length.
         */
        @SerializedName("period_count")
        private int periodCount;
        @SerializedName("period_unit")
        private int periodUnit;
        /**
         * Defaults to 1 rather than 0, so a product whose JSON omits "platform_type" reads as
         * platform type 1, unlike the request beans whose platformType starts at 0.
         */
        @SerializedName("platform_type")
        private int platformType = 1;
        @SerializedName("third_product_id")
        private String thirdProductId = "";
        /**
         * No initializer, so this is null when the response lacks "explain_info".
         */
        @SerializedName("explain_info")
        private ExplainInfo explainInfo;
        /**
         * Starts as an empty AgreementInfo, so getAgreementInfo gives "" texts and zero flags when
         * the key is absent.
         */
        @SerializedName("agreement_info")
        private AgreementInfo agreementInfo = new AgreementInfo();
        /**
         * Null when the response has no "pay_tip".
         */
        @SerializedName("pay_tip")
        private PayTip payTip;
        /**
         * Null when the response has no "pay_channel".
         */
        @SerializedName("pay_channel")
        private PayChannelInfo payChannel;
        /**
         * explain and badge start as empty instances, so their text accessors return "" rather
         * than failing when the keys are absent.
         */
        @SerializedName("explain")
        private Explain explain = new Explain();
        @SerializedName("badge")
        private Badge badge = new Badge();
        /**
         * Null when the response has no "promotion"; check it before calling isActive.
         */
        @SerializedName("promotion")
        private Promotion promotion;
        /**
         * countdownMode and remainingMillis are stored as read; nothing in this bean counts
         * remainingMillis down.
         */
        @SerializedName("countdown_mode")
        private int countdownMode;
        @SerializedName("remaining_millis")
        private long remainingMillis;
        /**
         * displayMode and the three texts after it default to 0 and ""; this bean holds no rule
         * linking a mode to a text.
         */
        @SerializedName("display_mode")
        private int displayMode;
        @SerializedName("display_text")
        private String displayText = "";
        @SerializedName("main_text")
        private String mainText = "";
        @SerializedName("strike_text")
        private String strikeText = "";
        /**
         * An int flag, 0 when absent, not a boolean.
         */
        @SerializedName("selected")
        private int selected;
        /**
         * Starts as an empty MeidouInfo, so meidouInfo().id() yields "" instead of throwing when
         * the key is absent.
         */
        @SerializedName("meidou_info")
        private MeidouInfo meidouInfo = new MeidouInfo();
        @SerializedName("retain_popup")
        private RetainPopup retainPopup;

        /** The bean (meidou) pack this product recharges; an empty id marks a VIP product. */
        public MeidouInfo meidouInfo() {
            return meidouInfo;
        }

        /** The popup shown before paying, or null for none. */
        public RetainPopup retainPopup() {
            return retainPopup;
        }

        public ExplainInfo getExplainInfo() {
            return explainInfo;
        }

        public AgreementInfo getAgreementInfo() {
            return agreementInfo;
        }

        public PayTip getPayTip() {
            return payTip;
        }

        public PayChannelInfo getPayChannel() {
            return payChannel;
        }

        public Explain explain() {
            return explain;
        }

        public Badge badge() {
            return badge;
        }

        public Promotion promotion() {
            return promotion;
        }

        public int countdownMode() {
            return countdownMode;
        }

        public long remainingMillis() {
            return remainingMillis;
        }

        public int displayMode() {
            return displayMode;
        }

        public String displayText() {
            return displayText;
        }

        public String mainText() {
            return mainText;
        }

        public String strikeText() {
            return strikeText;
        }

        public int getSelected() {
            return selected;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductType() {
            return productType;
        }

        public long getPrice() {
            return price;
        }

        public long getOriginalPrice() {
            return originalPrice;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public int getPeriodCount() {
            return periodCount;
        }

        public int getPeriodUnit() {
            return periodUnit;
        }

        public int getPlatformType() {
            return platformType;
        }

        public String getThirdProductId() {
            return thirdProductId;
        }
    }

    /** The gift lines under the products (and whether each shows its gift image). */
    public static class ExplainInfo {
        /**
         * explain1 and explain2 have no initializer, so unlike most strings here they are null,
         * not "", when absent.
         */
        @SerializedName("explain1")
        private String explain1;
        @SerializedName("explain2")
        private String explain2;
        /**
         * showImage1 and showImage2 are int flags paired with explain1 and explain2, 0 when the
         * keys are missing.
         */
        @SerializedName("show_image1")
        private int showImage1;
        @SerializedName("show_image2")
        private int showImage2;

        public String getExplain1() {
            return explain1;
        }

        public String getExplain2() {
            return explain2;
        }

        public int getShowImage1() {
            return showImage1;
        }

        public int getShowImage2() {
            return showImage2;
        }
    }

    /** The agreement a buyer accepts: its text, its type, the tip shown when unchecked. */
    public static class AgreementInfo {
        @SerializedName("protocol_text")
        private String protocolText = "";
        @SerializedName("protocol_type")
        private int protocolType;
        @SerializedName("tips_text")
        private String tipsText = "";
        /**
         * An int flag, 0 when absent; the bean keeps it raw and enforces nothing.
         */
        @SerializedName("must_check")
        private int mustCheck;

        public String getProtocolText() {
            return protocolText;
        }

        public int getProtocolType() {
            return protocolType;
        }

        public String getTipsText() {
            return tipsText;
        }

        public int getMustCheck() {
            return mustCheck;
        }
    }

    /** A confirmation shown before paying. */
    public static class PayTip {
        /**
         * The three texts default to "", but the PayTip itself is null when ListData has no
         * "pay_tip".
         */
        @SerializedName("title")
        private String title = "";
        @SerializedName("content")
        private String content = "";
        @SerializedName("button_text")
        private String buttonText = "";

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getButtonText() {
            return buttonText;
        }
    }

    /** The pay channel offered with a product ("alipay", "weixin"). */
    public static class PayChannelInfo {
        @SerializedName("pay_channel")
        private String payChannel = "";
        @SerializedName("channel_name")
        private String channelName = "";
        @SerializedName("marketing_tip")
        private String marketingTip = "";

        public String getPayChannel() {
            return payChannel;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getMarketingTip() {
            return marketingTip;
        }
    }

    /** The pay button's texts and the agreement tip. */
    public static class Explain {
        @SerializedName("button_text")
        private String buttonText = "";
        @SerializedName("button_sub_text")
        private String buttonSubText = "";
        @SerializedName("meidou_button_text")
        private String meidouButtonText = "";
        @SerializedName("agreement_tip")
        private String agreementTip = "";
        @SerializedName("agreement_id")
        private int agreementId;

        public String buttonText() {
            return buttonText;
        }

        public String buttonSubText() {
            return buttonSubText;
        }

        public String meidouButtonText() {
            return meidouButtonText;
        }

        public String agreementTip() {
            return agreementTip;
        }

        public int agreementId() {
            return agreementId;
        }
    }

    /** A badge over a product card. */
    public static class Badge {
        @SerializedName("text")
        private String text = "";

        public String text() {
            return text;
        }
    }

    /** A price promotion: active or not, its label, tag and tip texts. */
    public static class Promotion {
        /**
         * A primitive boolean, so a response without "active" reads as inactive.
         */
        @SerializedName("active")
        private boolean active;
        @SerializedName("label")
        private String label = "";
        @SerializedName("tag_text")
        private String tagText = "";
        @SerializedName("tips_text")
        private String tipsText = "";
        /**
         * promotionGiftType and rebateGiftType are int codes kept raw, each with its own text
         * field, 0 and "" when absent.
         */
        @SerializedName("promotion_gift_type")
        private int promotionGiftType;
        @SerializedName("promotion_text")
        private String promotionText = "";
        @SerializedName("rebate_gift_type")
        private int rebateGiftType;
        @SerializedName("rebate_text")
        private String rebateText = "";

        public int promotionGiftType() {
            return promotionGiftType;
        }

        public String promotionText() {
            return promotionText;
        }

        public int rebateGiftType() {
            return rebateGiftType;
        }

        public String rebateText() {
            return rebateText;
        }

        public boolean isActive() {
            return active;
        }

        public String label() {
            return label;
        }

        public String tagText() {
            return tagText;
        }

        public String tipsText() {
            return tipsText;
        }
    }

    /** The bean (meidou) pack of a recharge product. */
    public static class MeidouInfo {
        @SerializedName("id")
        private String id = "";

        public String id() {
            return id;
        }
    }

    /** The popup that asks once more before paying. */
    public static class RetainPopup {
        /**
         * The texts default to "", but the popup itself stays null when ListData has no
         * "retain_popup".
         */
        @SerializedName("title")
        private String title = "";
        @SerializedName("content")
        private String content = "";
        @SerializedName("button_text")
        private String buttonText = "";

        public String title() {
            return title;
        }

        public String content() {
            return content;
        }

        public String buttonText() {
            return buttonText;
        }
    }
}
