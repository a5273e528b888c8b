/*
 * Routes the data binding library's requests to this app's binding classes by layout resource id.
 * The single-view lookup compares the id with each supported layout in turn and builds the
 * matching binding on the given root; the multi-view lookup reuses it on the first view. Tag
 * lookups, BR names and dependent mappers return 0, null and an empty list.
 */
package com.talralor.snappass;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.databinding.ActivityAppConfigBinding;
import com.talralor.snappass.databinding.ActivityPrivacyBinding;
import com.talralor.snappass.databinding.DialogAppConfigBinding;
import com.talralor.snappass.databinding.FragmentCertificateClassifyBinding;
import com.talralor.snappass.databinding.FragmentGoogleMeBindingImpl;
import com.talralor.snappass.databinding.FragmentHomeBindingImpl;
import com.talralor.snappass.databinding.FragmentToolBindingImpl;
import com.talralor.snappass.databinding.ItemIdentificationPhotoEquityBindingImpl;
import com.talralor.snappass.databinding.ItemLoadStateFooterViewBindingImpl;
import com.talralor.snappass.databinding.ItemMember88EquityBindingImpl;
import com.talralor.snappass.databinding.ItemMemberEquityBindingImpl;
import com.talralor.snappass.databinding.ListItemCertificateBindingImpl;

import java.util.ArrayList;
import java.util.List;

/** The app's data binding mapper: which binding class binds each of its layouts. */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Checks the ids in order; the first match builds its binding and passes the component
     * through. An id that is not listed yields null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_app_config) return new ActivityAppConfigBinding(component, view);
        if (layoutId == R.layout.dialog_app_config) return new DialogAppConfigBinding(component, view);
        if (layoutId == R.layout.activity_privacy) return new ActivityPrivacyBinding(component, view);
        if (layoutId == R.layout.fragment_home) return new FragmentHomeBindingImpl(component, view);
        if (layoutId == R.layout.fragment_certificate_classify) return new FragmentCertificateClassifyBinding(component, view);
        if (layoutId == R.layout.fragment_tool) return new FragmentToolBindingImpl(component, view);
        if (layoutId == R.layout.fragment_google_me) return new FragmentGoogleMeBindingImpl(component, view);
        if (layoutId == R.layout.list_item_certificate) return new ListItemCertificateBindingImpl(component, view);
        if (layoutId == R.layout.item_load_state_footer_view) return new ItemLoadStateFooterViewBindingImpl(component, view);
        if (layoutId == R.layout.item_member_equity) return new ItemMemberEquityBindingImpl(component, view);
        if (layoutId == R.layout.item_member88_equity) return new ItemMember88EquityBindingImpl(component, view);
        if (layoutId == R.layout.item_identification_photo_equity) return new ItemIdentificationPhotoEquityBindingImpl(component, view);
        return null;
    }

    /**
     * For layouts with several root views, only the first view is bound. A null or empty array
     * gives null instead of throwing.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so this mapper never resolves a layout from a view's tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR id is named here: every lookup gives null.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a new empty list on each call, because this mapper names no other mappers to
        // consult.
        return new ArrayList<>();
    }
}
