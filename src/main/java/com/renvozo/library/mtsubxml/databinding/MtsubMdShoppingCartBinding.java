/*
 * Holds the views of the shopping cart layout so code can reach them through fields instead of
 * repeated lookups. The static inflate builds the view tree, adds it to a parent if asked, and
 * hands the root to the private constructor. The constructor resolves every id once with
 * findViewById, and getRoot returns that same root for the caller to show.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;

/** The views of mtsub_md_shopping_cart. */
public final class MtsubMdShoppingCartBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final View mtsubMdScartMask;
    @NonNull
    public final View mtsubMdScartMainContainer;
    @NonNull
    public final View mtsubMdScartClose;
    @NonNull
    public final RecyclerView mtsubMdScartRecyclerView;
    @NonNull
    public final View mtsubMdScartAllCheckboxContainer;
    @NonNull
    public final TextView mtsubMdScartAllCheckbox;
    @NonNull
    public final TextView mtsubMdScartAllCheckboxText;
    /**
     * The coin and cash price and lack views are marked nullable because findViewById returns null
     * when the inflated layout has no view with that id. Callers must check these six before use.
     */
    @Nullable
    public final TextView mtsubMdScartCoinPrice;
    @Nullable
    public final View mtsubMdScartCoinLackContainer;
    @Nullable
    public final TextView mtsubMdScartCoinLackPrice;
    @Nullable
    public final TextView mtsubMdScartCashPrice;
    @Nullable
    public final View mtsubMdScartCashLackContainer;
    @Nullable
    public final TextView mtsubMdScartCashLackPrice;
    @NonNull
    public final View mtsubMdScartPayOrRecharge;
    @NonNull
    public final TextView mtsubMdScartPayOrRechargeText;

    /**
     * This runs after inflation, so each lookup searches the finished tree under root, and the
     * final fields are never reassigned.
     */
    private MtsubMdShoppingCartBinding(@NonNull View root) {
        this.root = root;
        mtsubMdScartMask = root.findViewById(R.id.mtsub_md_scart_mask);
        mtsubMdScartMainContainer = root.findViewById(R.id.mtsub_md_scart_main_container);
        mtsubMdScartClose = root.findViewById(R.id.mtsub_md_scart_close);
        mtsubMdScartRecyclerView = root.findViewById(R.id.mtsub_md_scart_recycler_view);
        mtsubMdScartAllCheckboxContainer = root.findViewById(R.id.mtsub_md_scart_all_checkbox_container);
        mtsubMdScartAllCheckbox = root.findViewById(R.id.mtsub_md_scart_all_checkbox);
        mtsubMdScartAllCheckboxText = root.findViewById(R.id.mtsub_md_scart_all_checkbox_text);
        mtsubMdScartCoinPrice = root.findViewById(R.id.mtsub_md_scart_coin_price);
        mtsubMdScartCoinLackContainer = root.findViewById(R.id.mtsub_md_scart_coin_lack_container);
        mtsubMdScartCoinLackPrice = root.findViewById(R.id.mtsub_md_scart_coin_lack_price);
        mtsubMdScartCashPrice = root.findViewById(R.id.mtsub_md_scart_cash_price);
        mtsubMdScartCashLackContainer = root.findViewById(R.id.mtsub_md_scart_cash_lack_container);
        mtsubMdScartCashLackPrice = root.findViewById(R.id.mtsub_md_scart_cash_lack_price);
        mtsubMdScartPayOrRecharge = root.findViewById(R.id.mtsub_md_scart_pay_or_recharge);
        mtsubMdScartPayOrRechargeText = root.findViewById(R.id.mtsub_md_scart_pay_or_recharge_text);
    }

    @NonNull
    public static MtsubMdShoppingCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false still lets a given parent supply layout params for
        // root, and leaves the actual add to the step below.
        View root = inflater.inflate(R.layout.mtsub_md_shopping_cart, parent, false);
        // The view is added only when asked and a parent exists. With a null parent the flag is
        // ignored and root stays detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MtsubMdShoppingCartBinding(root);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
