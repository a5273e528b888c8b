/*
 * Connects the account module's 27 data-binding layouts to their binding classes, in both
 * directions. A request for a binding arrives with an Android layout resource id.
 * INTERNAL_LAYOUT_ID_LOOKUP turns that id into a local index from 1 to 27, a switch on the index
 * selects one binding class, and the root view's tag string is checked before the binding is
 * built. getLayoutId runs the reverse path, from a tag string to a resource id, through
 * LayoutTagIds. BrIdNames turns binding property ids into names, and collectDependencies adds the
 * base-adapters mapper from the data binding library. All shared state is in static tables that
 * are filled once, when the class loads.
 */
package com.renvozo.library.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.databinding.AccountItemThirdPartyBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutLogoBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutQuickLoginBindingImpl;
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBindingImpl;
import com.renvozo.library.account.databinding.AccountViewVerifyCodeBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkHalfScreenTitileBarBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginForgetPwdLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkNewTopLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBindingImpl;
import com.renvozo.library.account.databinding.CommonCloudDiskBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the androidx DataBinderMapper contract for this package. Every lookup method returns
 * null or 0 for a layout, tag or id it does not hold, so callers can treat those values as "not
 * mine". A layout it does hold but whose root tag is missing or wrong throws an exception instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each LAYOUT_ constant is a case label in the getDataBinder switches. The put calls in the
   * static block below store matching integer literals rather than these names, so a value changed
   * in one place must be changed in the other or dispatch goes to the wrong binding. Numbering
   * starts at 1 because SparseIntArray.get returns 0 for a missing key, and 0 therefore means
   * "unknown layout".
   */
  private static final int LAYOUT_ACCOUNTITEMTHIRDPARTY = 1;

  /**
   * Index 2 is one of three layouts whose binding constructor takes a View array. Both
   * getDataBinder overloads handle it.
   */
  private static final int LAYOUT_ACCOUNTLAYOUTLOGO = 2;

  private static final int LAYOUT_ACCOUNTLAYOUTQUICKLOGIN = 3;

  private static final int LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT = 4;

  private static final int LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT = 5;

  private static final int LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG = 6;

  private static final int LAYOUT_ACCOUNTVIEWVERIFYCODE = 7;

  /**
   * Index 8 takes the View array constructor. It is handled in both overloads.
   */
  private static final int LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR = 8;

  private static final int LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT = 9;

  private static final int LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY = 10;

  private static final int LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT = 11;

  private static final int LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY = 12;

  private static final int LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY = 13;

  private static final int LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY = 14;

  private static final int LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT = 15;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY = 16;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT = 17;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT = 18;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT = 19;

  private static final int LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY = 20;

  /**
   * Index 21 is the third and last layout handled by the array overload.
   */
  private static final int LAYOUT_ACCOUNTSDKNEWTOPLAYOUT = 21;

  private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY = 22;

  private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT = 23;

  private static final int LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY = 24;

  private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN = 25;

  private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN = 26;

  /**
   * Index 27 is the highest, and 27 is also the count of layouts, the capacity of both lookup
   * tables and the number of cases in the single-view switch.
   */
  private static final int LAYOUT_COMMONCLOUDDISK = 27;

  /**
   * Keys are R.layout resource ids and values are the local indexes 1 to 27. The initial capacity
   * of 27 matches the number of put calls below. The table is public and static, so other code in
   * the process reads the same instance.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Example: R.layout.account_item_third_party maps to 1, which selects the
    // LAYOUT_ACCOUNTITEMTHIRDPARTY case and builds AccountItemThirdPartyBindingImpl. Each later
    // line follows the same pattern with the next literal.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item_third_party, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_logo, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_quick_login, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_platform_expandable_fragment, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_login_screen_recent_fragment, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_quick_login_dialog, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_view_verify_code, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_half_screen_titile_bar, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_agree_layout, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_email_activity, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_forget_pwd_layout, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_phone_activity, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_quick_activity, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_recent_activity, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_screen_sso_fragment, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_activity, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_fragment, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_input_fragment, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_verify_fragment, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sso_activity, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_new_top_layout, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_activity, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_dialog_fragment, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_register_email_activity, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_login, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_sms_login, 26);
    // After this entry every index from 1 to 27 has exactly one resource id. Each index has a case
    // in the single-view switch, so no known layout reaches the final return null there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_cloud_disk, 27);
  }

  /**
   * Builds a binding for a layout whose root is one view. There are three outcomes: null for a
   * resource id not in the table, a new binding when the tag matches, and an exception when the
   * tag is absent or wrong.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id from outside this module is not a key, so get yields 0. The method then skips
    // the tag check entirely and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the root view must be the string "layout/<layout name>_0". The tag check runs
      // only for layouts this mapper knows, so an untagged view from another layout never throws
      // here.
      final Object tag = view.getTag();
      // A missing tag on a known layout fails with a RuntimeException rather than returning null.
      // Returning null would let the caller take the view for some other mapper's layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case checks the tag and either returns or throws, so no case falls through into the
      // next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTITEMTHIRDPARTY: {
          // The constant string is on the left of equals, so a tag that is not a String simply
          // compares false. That case ends in the IllegalArgumentException below, whose message
          // includes the tag that was actually received.
          if ("layout/account_item_third_party_0".equals(tag)) {
            return new AccountItemThirdPartyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_item_third_party is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTLOGO: {
          if ("layout/account_layout_logo_0".equals(tag)) {
            // The logo binding's constructor accepts only a View array, so the single root is
            // wrapped in a one-element array. The array overload then receives the same layout
            // with the caller's own array.
            return new AccountLayoutLogoBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTQUICKLOGIN: {
          if ("layout/account_layout_quick_login_0".equals(tag)) {
            return new AccountLayoutQuickLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_quick_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT: {
          if ("layout/account_platform_expandable_fragment_0".equals(tag)) {
            return new AccountPlatformExpandableFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_platform_expandable_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT: {
          if ("layout/account_sdk_login_screen_recent_fragment_0".equals(tag)) {
            return new AccountSdkLoginScreenRecentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_sdk_login_screen_recent_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG: {
          if ("layout/account_sdk_quick_login_dialog_0".equals(tag)) {
            return new AccountSdkQuickLoginDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_sdk_quick_login_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTVIEWVERIFYCODE: {
          if ("layout/account_view_verify_code_0".equals(tag)) {
            return new AccountViewVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_view_verify_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
          if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
            // Like the logo case, this binding takes a View array, so the one view is wrapped
            // before the constructor is called.
            return new AccountsdkHalfScreenTitileBarBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT: {
          if ("layout/accountsdk_login_agree_layout_0".equals(tag)) {
            return new AccountsdkLoginAgreeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_agree_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY: {
          if ("layout/accountsdk_login_email_activity_0".equals(tag)) {
            return new AccountsdkLoginEmailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_email_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT: {
          if ("layout/accountsdk_login_forget_pwd_layout_0".equals(tag)) {
            return new AccountsdkLoginForgetPwdLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_forget_pwd_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY: {
          if ("layout/accountsdk_login_phone_activity_0".equals(tag)) {
            return new AccountsdkLoginPhoneActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_phone_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY: {
          if ("layout/accountsdk_login_quick_activity_0".equals(tag)) {
            return new AccountsdkLoginQuickActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_quick_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY: {
          if ("layout/accountsdk_login_recent_activity_0".equals(tag)) {
            return new AccountsdkLoginRecentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_recent_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT: {
          if ("layout/accountsdk_login_screen_sso_fragment_0".equals(tag)) {
            return new AccountsdkLoginScreenSsoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_screen_sso_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY: {
          if ("layout/accountsdk_login_sms_activity_0".equals(tag)) {
            return new AccountsdkLoginSmsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT: {
          if ("layout/accountsdk_login_sms_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT: {
          if ("layout/accountsdk_login_sms_input_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsInputFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_input_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT: {
          if ("layout/accountsdk_login_sms_verify_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsVerifyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_verify_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY: {
          if ("layout/accountsdk_login_sso_activity_0".equals(tag)) {
            return new AccountsdkLoginSsoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sso_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
          if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
            // Third of the array-constructor layouts; the single view is wrapped in a one-element
            // array here as well.
            return new AccountsdkNewTopLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY: {
          if ("layout/accountsdk_platform_login_activity_0".equals(tag)) {
            return new AccountsdkPlatformLoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_platform_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT: {
          if ("layout/accountsdk_platform_login_dialog_fragment_0".equals(tag)) {
            return new AccountsdkPlatformLoginDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_platform_login_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY: {
          if ("layout/accountsdk_register_email_activity_0".equals(tag)) {
            return new AccountsdkRegisterEmailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_register_email_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN: {
          if ("layout/activity_account_cloud_disk_login_0".equals(tag)) {
            return new ActivityAccountCloudDiskLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_cloud_disk_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN: {
          if ("layout/activity_account_cloud_disk_sms_login_0".equals(tag)) {
            return new ActivityAccountCloudDiskSmsLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_cloud_disk_sms_login is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONCLOUDDISK: {
          if ("layout/common_cloud_disk_0".equals(tag)) {
            return new CommonCloudDiskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_cloud_disk is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is unknown, because every known index returns or throws
    // inside its case.
    return null;
  }

  /**
   * Builds a binding for a layout made of several root views. Only the three layouts whose
   * bindings take a View array are handled here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. Because of this check, views[0] below
    // always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // As in the single-view overload, an unknown resource id gives 0 and leads straight to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked. Tags on views[1] and later play no part in
      // choosing or validating the binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // A known layout whose first view has no tag throws, just as in the single-view overload.
        throw new RuntimeException("view must have a tag");
      }
      // Only indexes 2, 8 and 21 have cases here. Example: R.layout.account_item_third_party maps
      // to 1, finds no case, and falls through to return null, even when its tag is correct.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTLAYOUTLOGO: {
          if ("layout/account_layout_logo_0".equals(tag)) {
            // The caller's array is passed to the constructor unchanged, including any views after
            // the first.
            return new AccountLayoutLogoBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
          if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
            return new AccountsdkHalfScreenTitileBarBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
          if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
            return new AccountsdkNewTopLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an unknown resource id, or for a known one that has no multi-view case.
    return null;
  }

  /**
   * Turns a root-view tag string back into a layout resource id. 0 means "not found", the same
   * convention used by the index table.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is consulted.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/common_cloud_disk_0" gives R.layout.common_cloud_disk. A string without the
    // "_0" suffix, or any other unknown tag, gives null here.
    Integer tmpVal = LayoutTagIds.layoutTagToId.get(tag);
    // Checking for null before the Integer is unboxed is what lets an unknown tag produce 0.
    // Without the check, unboxing a null would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name stored in BrIdNames for an id from 0 to 11. SparseArray.get returns
   * null for any other id, and that null is passed straight back to the caller.
   */
  @Override
  public String convertBrIdToString(int id) {
    return BrIdNames.brIdToName.get(id);
  }

  /**
   * Names the other mappers this one relies on. Here the list holds one entry: the base-adapters
   * mapper from the data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for exactly one entry. A new list and a new mapper instance are created on
    // every call.
    final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Inverse of the tag checks in getDataBinder. Each key is one of the exact strings those checks
   * compare against, and each value is the resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to the
   * matching index. A layout added or renamed must change this table, the index table and the
   * switch together, or a tag lookup will point at a layout the switch rejects.
   */
  public static class LayoutTagIds {
    /**
     * Holds 27 tag-to-id entries, one for each layout. The map is public, static and mutable, and
     * it is filled once in the static block below.
     */
    public static final HashMap<String, Integer> layoutTagToId = new HashMap<String, Integer>(27);

    static {
      // Key and value name the same layout. For example, the tag
      // "layout/account_item_third_party_0" maps to R.layout.account_item_third_party, which the
      // index table maps to 1.
      layoutTagToId.put("layout/account_item_third_party_0", R.layout.account_item_third_party);
      layoutTagToId.put("layout/account_layout_logo_0", R.layout.account_layout_logo);
      layoutTagToId.put("layout/account_layout_quick_login_0", R.layout.account_layout_quick_login);
      layoutTagToId.put("layout/account_platform_expandable_fragment_0", R.layout.account_platform_expandable_fragment);
      layoutTagToId.put("layout/account_sdk_login_screen_recent_fragment_0", R.layout.account_sdk_login_screen_recent_fragment);
      layoutTagToId.put("layout/account_sdk_quick_login_dialog_0", R.layout.account_sdk_quick_login_dialog);
      layoutTagToId.put("layout/account_view_verify_code_0", R.layout.account_view_verify_code);
      layoutTagToId.put("layout/accountsdk_half_screen_titile_bar_0", R.layout.accountsdk_half_screen_titile_bar);
      layoutTagToId.put("layout/accountsdk_login_agree_layout_0", R.layout.accountsdk_login_agree_layout);
      layoutTagToId.put("layout/accountsdk_login_email_activity_0", R.layout.accountsdk_login_email_activity);
      layoutTagToId.put("layout/accountsdk_login_forget_pwd_layout_0", R.layout.accountsdk_login_forget_pwd_layout);
      layoutTagToId.put("layout/accountsdk_login_phone_activity_0", R.layout.accountsdk_login_phone_activity);
      layoutTagToId.put("layout/accountsdk_login_quick_activity_0", R.layout.accountsdk_login_quick_activity);
      layoutTagToId.put("layout/accountsdk_login_recent_activity_0", R.layout.accountsdk_login_recent_activity);
      layoutTagToId.put("layout/accountsdk_login_screen_sso_fragment_0", R.layout.accountsdk_login_screen_sso_fragment);
      layoutTagToId.put("layout/accountsdk_login_sms_activity_0", R.layout.accountsdk_login_sms_activity);
      layoutTagToId.put("layout/accountsdk_login_sms_fragment_0", R.layout.accountsdk_login_sms_fragment);
      layoutTagToId.put("layout/accountsdk_login_sms_input_fragment_0", R.layout.accountsdk_login_sms_input_fragment);
      layoutTagToId.put("layout/accountsdk_login_sms_verify_fragment_0", R.layout.accountsdk_login_sms_verify_fragment);
      layoutTagToId.put("layout/accountsdk_login_sso_activity_0", R.layout.accountsdk_login_sso_activity);
      layoutTagToId.put("layout/accountsdk_new_top_layout_0", R.layout.accountsdk_new_top_layout);
      layoutTagToId.put("layout/accountsdk_platform_login_activity_0", R.layout.accountsdk_platform_login_activity);
      layoutTagToId.put("layout/accountsdk_platform_login_dialog_fragment_0", R.layout.accountsdk_platform_login_dialog_fragment);
      layoutTagToId.put("layout/accountsdk_register_email_activity_0", R.layout.accountsdk_register_email_activity);
      layoutTagToId.put("layout/activity_account_cloud_disk_login_0", R.layout.activity_account_cloud_disk_login);
      layoutTagToId.put("layout/activity_account_cloud_disk_sms_login_0", R.layout.activity_account_cloud_disk_sms_login);
      // Last of the 27 entries, which matches the count of entries in INTERNAL_LAYOUT_ID_LOOKUP.
      layoutTagToId.put("layout/common_cloud_disk_0", R.layout.common_cloud_disk);
    }
  }

  /**
   * Maps binding property ids to their names and is read only by convertBrIdToString. The ids run
   * without gaps from 0 to 11, twelve entries in all, which matches the capacity given to the
   * SparseArray.
   */
  public static class BrIdNames {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(12);

    static {
      // Id 0 is the entry named "_all". Every other id names one bindable property.
      brIdToName.put(0, "_all");
      brIdToName.put(1, "areaCode");
      brIdToName.put(2, "login");
      brIdToName.put(3, "loginViewModel");
      brIdToName.put(4, "passwordLoginEnable");
      brIdToName.put(5, "phoneNumber");
      brIdToName.put(6, "platformMarginBottom");
      brIdToName.put(7, "quicklogin");
      brIdToName.put(8, "sceneType");
      brIdToName.put(9, "showThirdPartyLogin");
      brIdToName.put(10, "smallScreen");
      // Highest id in the table. convertBrIdToString returns null for 12 and above and for any
      // negative id.
      brIdToName.put(11, "smsLoginMarginBottom");
    }
  }
}
