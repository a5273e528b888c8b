/*
 * Forwards each lifecycle event of this fragment to the registered LifecycleCallbacks, always
 * after the fragment's own super call. Callbacks keep their insertion order without duplicates and
 * are all dropped after onDestroy has been passed on.
 */
package com.renvozo.mtcpdownload.ui.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpdownload.ui.callback.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

/** A view-less fragment that passes its screen's lifecycle to the download views bound to it. */
public class MTCPLifecycleFragment extends Fragment {
    private final List<LifecycleCallback> callbacks = new ArrayList<>();

    /**
     * A callback added after an event has passed sees only later events; for example, one added
     * during onResume never gets onCreate or onStart.
     */
    public void addLifecycleCallback(LifecycleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Iterates a copy, so a callback that registers another during the event causes no
        // ConcurrentModificationException; the new callback is first called on the next event.
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifecycleCallback c : new ArrayList<>(callbacks)) {
            c.onDestroy();
        }
        // Clearing after the last event releases the callbacks together with the destroyed
        // fragment.
        callbacks.clear();
    }
}
