package com.renvozo.mtcpdownload.ui.callback;

import android.os.Bundle;

/** The lifecycle of the screen a download view is bound to. */
public interface LifecycleCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
