/*
 * Wraps one preferences file. Every put, remove and clear share a single lazily opened editor
 * until commit writes them synchronously and drops it, so the next change starts a fresh editor.
 */
package account.session;

import android.content.Context;
import android.content.SharedPreferences;

/** A private preferences file with batched writes: put/remove/clear, then commit. */
public class AccountPreferences {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AccountPreferences(Context context, String name, boolean isPrivate) {
        // A non-private instance opens the file in multi-process mode.
        prefs = context.getSharedPreferences(name, isPrivate ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) editor = prefs.edit();
        return editor;
    }

    /**
     * Reads go straight to the file, so they don't see changes not yet committed.
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    public void clear() {
        edit().clear();
    }

    public void commit() {
        // With nothing pending, commit does nothing.
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
