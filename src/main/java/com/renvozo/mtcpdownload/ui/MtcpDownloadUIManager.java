/*
 * Keeps, for each package name, the observers showing that package's download. The map is guarded
 * by the instance lock, and register and unregister are the only methods that change it.
 */
package com.renvozo.mtcpdownload.ui;

import com.renvozo.mtcpdownload.ui.callback.IProgressObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The views that show each app package's download, by package name. */
public final class MtcpDownloadUIManager {
    private static final MtcpDownloadUIManager INSTANCE = new MtcpDownloadUIManager();
    /**
     * A plain HashMap with no locking of its own; each access goes through the synchronized
     * methods.
     */
    private final Map<String, List<IProgressObserver>> observers = new HashMap<>();

    public static MtcpDownloadUIManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String pkgName, IProgressObserver observer) {
        List<IProgressObserver> list = observers.get(pkgName);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(pkgName, list);
        }
        // Registering the same observer twice for a package keeps one entry, so a single
        // unregister removes it.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregister(String pkgName, IProgressObserver observer) {
        List<IProgressObserver> list = observers.get(pkgName);
        if (list != null) {
            list.remove(observer);
            // Drops a package's list once it is empty, so the map keeps no keys without observers.
            if (list.isEmpty()) {
                observers.remove(pkgName);
            }
        }
    }
}
