/*
 * Declares integer identifiers for boolean resources; each field names a resource rather than
 * holding its true or false value.
 */
package com.renvozo.library.account;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_config_actionMenuItemAllCaps = 2130968577;
    public static final int mtAccountForceDarkAllow = 2130968580;
    public static final int mtrl_btn_textappearance_all_caps = 2130968581;

    private R$bool() {
    }
}
