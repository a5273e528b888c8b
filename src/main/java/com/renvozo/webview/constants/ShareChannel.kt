/*
 * Maps the channel names that pages send onto enum constants. Gson uses each constant's
 * SerializedName, and code holding plain strings uses the channelName lookups below.
 */
package com.renvozo.webview.constants

import com.google.gson.annotations.SerializedName

/** The channels a page may share to, by the names pages use. */
enum class ShareChannel(val channelName: String) {
    @SerializedName("facebook") Facebook("facebook"),
    @SerializedName("instagram") Instagram("instagram"),
    @SerializedName("whatsapp") WhatsApp("whatsapp"),
    @SerializedName("messenger") Messenger("messenger"),
    @SerializedName("line") Line("line"),
    @SerializedName("twitter") Twitter("twitter"),
    @SerializedName("xiaohongshu") Xiaohongshu("xiaohongshu"),
    @SerializedName("system") System("system"),
    @SerializedName("copyLink") CopyLink("copyLink");

    companion object {
        /**
         * Matches the exact, case-sensitive channelName. A null or unknown name gives null, so
         * "Copylink" gives null.
         */
        @JvmStatic
        fun fromName(name: String?): ShareChannel? = values().firstOrNull { it.channelName == name }

        /**
         * A null list gives an empty list, and unknown names are dropped: ["line", "x"] gives
         * [Line].
         */
        @JvmStatic
        fun fromNames(names: List<String>?): List<ShareChannel> = names.orEmpty().mapNotNull { fromName(it) }
    }
}
