/*
 * Gives the privacy screen typed access to the web view, title, back and close views of
 * activity_privacy, each found by id once at construction. No variables are bound, so the binding
 * hooks do nothing.
 */
package com.talralor.snappass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.webview.core.CommonWebView;
import com.talralor.snappass.R;

/** Binding of activity_privacy: the page, its title and the back and close buttons (no variables). */
public class ActivityPrivacyBinding extends ViewDataBinding {
    @NonNull
    public final CommonWebView webView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView close;

    public ActivityPrivacyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The web view field is typed as the app's CommonWebView, so a different view type at this
        // id fails the cast when assigned.
        this.webView = root.findViewById(R.id.privacy_web_view);
        this.title = root.findViewById(R.id.privacy_title);
        this.back = root.findViewById(R.id.privacy_back);
        this.close = root.findViewById(R.id.privacy_close);
        // Tags the root so the library can map the view back to this binding.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted: every id gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty because the layout has no expressions.
     */
    @Override
    protected void executeBindings() {
    }
}
