/*
 * Abstract frame layout for a download control tied to one package name. setup checks the URL,
 * package and title and registers this view with MtcpDownloadUIManager under the package,
 * unregistering the old package first when it changes. It then stores the fields and calls the
 * subclass hook onSetup. bind hangs a lifecycle callback on a view-less fragment in the activity,
 * so the view registers again on the activity's onCreate and unregisters through release on
 * onDestroy.
 */
package com.renvozo.mtcpdownload.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.ui.MtcpDownloadUIManager;
import com.renvozo.mtcpdownload.ui.callback.IProgressObserver;
import com.renvozo.mtcpdownload.ui.callback.LifecycleCallback;

import java.util.HashMap;

public abstract class BaseDownloadView extends FrameLayout implements IProgressObserver {
    public static final String TAG = "BaseDownloadView";

    /**
     * The public fields below are written only by setup, and only after its argument check passes.
     */
    public String mDownloadUrl;

    public String mPkgName;

    public int mVersionCode;

    public String mTitle;

    /**
     * Assigned at the top of setup, before the argument check, so it is set even when the
     * arguments are rejected.
     */
    public DownloadManager mDownloadManager;

    public HashMap<String, String> mExtraMap;

    public boolean mIsSilent;

    /**
     * lifecycle Callback
     */
    private LifecycleCallback mLifecycleCallback = new LifecycleCallback() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Registers under whatever package is stored at that moment, so it depends on setup
            // having run first.
            MtcpDownloadUIManager.getInstance().register(mPkgName, BaseDownloadView.this);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
            // Unregisters the view when the host activity is destroyed.
            BaseDownloadView.this.release();
        }
    };

    public BaseDownloadView(@NonNull Context context) {
        super(context);
    }

    public BaseDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without binding when the fragment is null or has no activity, because the activity
     * overload ignores null.
     */
    public void bind(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        bind(fragment.getActivity());
    }

    /**
     * Unregisters under the current package name; setup calls this before switching to a new
     * package.
     */
    public void release() {
        MtcpDownloadUIManager.getInstance().unregister(mPkgName, this);
    }


    /**
     * Same as the full setup with no extras and silent mode off.
     */
    public void setup(String downloadUrl, String mPkgName, int versionCode, String title) {
        setup(downloadUrl, mPkgName, versionCode, title, null, false);
    }

    public void bind(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // All views bound in one activity share a single lifecycle fragment, found by its tag.
        MTCPLifecycleFragment mtcpLifecycleFragment = getLifecycleFragment(activity.getSupportFragmentManager());
        mtcpLifecycleFragment.addLifecycleCallback(mLifecycleCallback);
    }

    private MTCPLifecycleFragment getLifecycleFragment(FragmentManager fragmentManager) {
        String TAG_LIFECYCLE_FRAGMENT = "MTCPLifecycleFragment";
        MTCPLifecycleFragment fragment = (MTCPLifecycleFragment) fragmentManager.findFragmentByTag(TAG_LIFECYCLE_FRAGMENT);
        if (fragment == null) {
            fragment = new MTCPLifecycleFragment();
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state.
            fragmentManager.beginTransaction().add(fragment, TAG_LIFECYCLE_FRAGMENT).commitAllowingStateLoss();
        }
        return fragment;
    }

    public void setup(String downloadUrl, String mPkgName, int versionCode, String title, HashMap<String, String> extraMap, boolean isSilent) {
        mDownloadManager = DownloadManager.getInstance(getContext().getApplicationContext());
        // Any empty argument logs a warning and returns, leaving the earlier registration and
        // stored fields as they were.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(mPkgName) || TextUtils.isEmpty(title)) {
            Log.w(TAG, "args not null!");
            return;
        }
        // Unregisters the old package first, so the manager stops sending this view updates meant
        // for it.
        if (this.mPkgName != null && !this.mPkgName.equals(mPkgName)) {
            release();
        }
        MtcpDownloadUIManager.getInstance().register(mPkgName, this);
        mDownloadUrl = downloadUrl;
        this.mPkgName = mPkgName;
        this.mVersionCode = versionCode;
        this.mTitle = title;
        this.mExtraMap = extraMap;
        this.mIsSilent = isSilent; //是否静默下载

        // Called last, so subclasses see every field already set.
        onSetup(downloadUrl, mPkgName, versionCode, title);
    }

    public abstract void onSetup(String downloadUrl, String mPkgName, int versionCode, String title);
}
