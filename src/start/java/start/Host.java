package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.open.AccountSdk;
import com.talralor.snappass.ui.member.MemberCenterActivity;
import com.talralor.snappass.utilities.DataStoreUtil;

import app.local.proto.prefs.UserPreferences;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AccountApi;

/**
 * The host's part of running the app under Robolectric: it launches the launcher activity, brings
 * up the activities that the app starts (and hands results back), lets the main looper and the
 * app's background work run, finds views in every window (activities, dialogs, sheets), taps,
 * types, goes back, prints the screen and saves screenshots. It is not part of the app.
 */
public class Host {
    /** One launched activity, with the request code its parent used (-1 without result). */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry parent, Intent intent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Entry> external = new ArrayList<>();
    private final File shots;
    private int shotCount;

    public Host(File shots) {
        this.shots = shots;
        resetClickThrottle();
        firstRun();
    }

    /**
     * The app's settings store keeps what it read in memory for the whole test JVM, while each test
     * begins with empty files: as a new process reads them, it holds the defaults (a first run).
     */
    private void firstRun() {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> DataStoreUtil.INSTANCE
                    .getUserDataStore(app()).updateData((prefs, then) -> UserPreferences.getDefaultInstance(), done));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A host is a fresh start of the app's process, but the test JVM keeps static fields across
     * tests while Robolectric's clock starts again: a click time left by an earlier test (the app's
     * click throttle, the account pages' click guards) would throttle this one's first taps.
     */
    public static void resetClickThrottle() {
        resetStatic("shared.app.core.util.ClickThrottle", "last", -500L);
        resetStatic("com.renvozo.library.account.activity.BaseAccountSdkActivity", "lastStaticClick", 0L);
        resetStatic("com.renvozo.library.mtsubxml.util.ClickUtils", "lastClickTime", -500L);
    }

    private static void resetStatic(String cls, String field, long value) {
        try {
            Field f = Class.forName(cls).getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(null, value);
        } catch (ReflectiveOperationException ignored) {
            // not in this build
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        intent.setClassName(app(), found.get(0).activityInfo.name);
        device();
        start(intent, null, -1);
        settle();
        return top();
    }

    /**
     * The device's SIM and accounts from settings: standin.sim = "MCCMNC,number" (e.g.
     * "46000,13700000001"), standin.accounts = "type:name,..." (e.g. "com.google:ann@example.com").
     */
    private void device() {
        String sim = System.getProperty("standin.sim", "");
        if (!sim.isEmpty()) {
            String[] p = sim.split(",", 2);
            org.robolectric.shadows.ShadowTelephonyManager tm = shadowOf((android.telephony.TelephonyManager)
                    app().getSystemService(android.content.Context.TELEPHONY_SERVICE));
            tm.setSimOperator(p[0]);
            if (p.length > 1) tm.setLine1Number(p[1]);
        }
        for (String a : System.getProperty("standin.accounts", "").split(",")) {
            int colon = a.indexOf(':');
            if (colon > 0) shadowOf(android.accounts.AccountManager.get(app()))
                    .addAccount(new android.accounts.Account(a.substring(colon + 1), a.substring(0, colon)));
        }
    }

    /** Opens a link the way the system would: an ACTION_VIEW intent to the activity that takes it. */
    public boolean open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) return pageLoads(url);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent, null, -1);
        settle();
        return true;
    }

    /**
     * A link that no activity takes goes to the shown web view, as its page's script would load it
     * (a page's call to the app); prints the script the view then runs (the reply).
     */
    private boolean pageLoads(String url) {
        List<View> w = windows();
        android.webkit.WebView view = null;
        for (int i = w.size() - 1; i >= 0 && view == null; i--) view = webView(w.get(i));
        if (view == null || view.getWebViewClient() == null) return false;
        String script = shadowOf(view).getLastEvaluatedJavascript();
        String loaded = shadowOf(view).getLastLoadedUrl();
        view.getWebViewClient().shouldOverrideUrlLoading(view, url);
        settle();
        String nowScript = shadowOf(view).getLastEvaluatedJavascript();
        String nowLoaded = shadowOf(view).getLastLoadedUrl();
        if (nowScript != null && !nowScript.equals(script)) System.out.println("page got: " + nowScript);
        if (nowLoaded != null && !nowLoaded.equals(loaded)) System.out.println("page got: " + nowLoaded);
        return true;
    }

    private static android.webkit.WebView webView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView r = webView(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Recreates the top activity, as the system does when the device turns. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Entry parent, int requestCode) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("(no activity here takes " + intent + ")");
                return;
            }
            name = found.get(0).activityInfo.name;
            intent.setClassName(app(), name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println("(activity " + name + " is not in the build)");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.get(i));
            stack.clear();
            parent = null;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.controller.get().isFinishing()) below.controller.pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(c, parent, intent, requestCode));
        c.setup();
    }

    private void destroy(Entry e) {
        try {
            Activity a = e.controller.get();
            if (!a.isDestroyed()) e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already torn down by the app itself
        }
    }

    /** Runs the main looper and lets background work land, until the app is quiet (at most maxMs). */
    public void settle(long maxMs) {
        long end = SystemClock.uptimeMillis() + maxMs;
        long realEnd = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(maxMs);
        int quiet = 0;
        while (quiet < 6 && System.nanoTime() < realEnd) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            busy |= followStartedActivities();
            busy |= popFinished();
            if (!shadowOf(Looper.getMainLooper()).isIdle()) busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void settle() {
        settle(8000);
    }

    /** Lets the app's clock run on (delays, countdowns), running what falls due. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    private boolean followStartedActivities() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            any = true;
            Entry parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            int requestCode = -1;
            if (parent != null) {
                ShadowActivity s = shadowOf(parent.controller.get());
                ShadowActivity.IntentForResult r = s.peekNextStartedActivityForResult();
                if (r != null && r.intent == next) {
                    s.getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                }
            }
            if (!isOurs(next)) {
                external.add(new Entry(null, parent, next, requestCode));
                System.out.println("(waiting for an outside app: " + next + ")");
                continue;
            }
            start(next, parent, requestCode);
        }
        return any;
    }

    private boolean isOurs(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getPackageName().equals(app().getPackageName());
        Intent probe = new Intent(intent).setPackage(app().getPackageName());
        return !app().getPackageManager().queryIntentActivities(probe, 0).isEmpty();
    }

    /** Answers the last intent sent to an outside app (picker, camera, share) as that app would. */
    public boolean answerOutside(int resultCode, Intent data) {
        if (external.isEmpty()) return false;
        Entry e = external.remove(external.size() - 1);
        if (e.parent != null && e.requestCode >= 0 && stack.contains(e.parent)) {
            shadowOf(e.parent.controller.get()).receiveResult(e.intent, resultCode, data);
        }
        settle();
        return true;
    }

    /** Answers the system's permission question the app is waiting for: allow or deny them all. */
    public boolean answerPermissions(boolean allow) {
        Entry asked = null;
        for (int i = external.size() - 1; i >= 0; i--) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(external.get(i).intent.getAction())) {
                asked = external.remove(i);
                break;
            }
        }
        if (asked == null || asked.parent == null) return false;
        Activity a = asked.parent.controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null) return false;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app()).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        return true;
    }

    /** The intents the app sent to outside apps, oldest first. */
    public List<Intent> outside() {
        List<Intent> out = new ArrayList<>();
        for (Entry e : external) out.add(e.intent);
        return out;
    }

    private boolean popFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity s = shadowOf(a);
            destroy(e);
            if (e.parent != null && e.requestCode >= 0 && stack.contains(e.parent)) {
                shadowOf(e.parent.controller.get()).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Entry under = stack.get(stack.size() - 1);
                if (!under.controller.get().isFinishing()) under.controller.restart().resume().visible();
            }
        }
        return any;
    }

    // ---- windows and views ----

    /** The root views of every window, bottom first (activities, dialogs, sheets, popups). */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) f.get(global)) {
                if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) out.add(v);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Finds a shown view by id name or by its text (exact first, then contained), top window first. */
    public View find(String key) {
        List<View> w = windows();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = w.size() - 1; i >= 0; i--) {
                View v = find(w.get(i), key, pass);
                if (v != null) return v;
            }
        }
        return null;
    }

    private View find(View v, String key, int pass) {
        if (!v.isShown()) return null;
        if (pass == 0 && key.equals(idName(v))) return v;
        if (pass > 0) {
            CharSequence t = text(v);
            if (t != null && (pass == 1 ? t.toString().equals(key) : t.toString().contains(key))) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = find(g.getChildAt(i), key, pass);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static CharSequence text(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) return t;
            if (v instanceof EditText) return ((EditText) v).getHint();
        }
        return v.getContentDescription();
    }

    public boolean tap(String key) {
        View v = find(key);
        if (v == null) return false;
        ClickableSpan link = link(v, key);
        if (link != null) {
            link.onClick(v);
            settle();
            return true;
        }
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (c == null || !c.isClickable()) c = v;
        c.performClick();
        settle();
        return true;
    }

    /** The link (a clickable span) over the words [key] in a text view, which a touch on them hits. */
    private static ClickableSpan link(View v, String key) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) return null;
        Spanned t = (Spanned) ((TextView) v).getText();
        int at = t.toString().indexOf(key);
        ClickableSpan[] spans = at < 0 ? new ClickableSpan[0] : t.getSpans(at, at + key.length(), ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    public boolean type(String key, String text) {
        View v = find(key);
        if (!(v instanceof EditText)) return false;
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
        return true;
    }

    public void back() {
        List<View> w = windows();
        Activity a = top();
        View topWindow = w.isEmpty() ? null : w.get(w.size() - 1);
        if (a != null && (topWindow == null || topWindow == a.getWindow().getDecorView())) {
            a.onBackPressed();
        } else if (topWindow != null) {
            topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    // ---- steps that jobs share ----

    /** Whether the condition holds once the app has settled, waiting up to 20 s (pages answer the server in the background). */
    public boolean waitFor(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 20_000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) settle(500);
        return until.getAsBoolean();
    }

    /** Taps a view once it shows. */
    public boolean press(String key) {
        return waitFor(() -> find(key) != null) && tap(key);
    }

    /** Launches the app and agrees to the policy that a first run asks for: the home screen. */
    public Host home() {
        launch();
        check(press("Agree"), "the first run's policy");
        settle(5000);
        return this;
    }

    /** From the home screen, the Me tab's member center (its row takes taps once the Me tab's orders have come). */
    public void memberCenter() {
        check(tap("Me"), "the Me tab");
        check(waitFor(() -> top() instanceof MemberCenterActivity || tap("Member center") && top() instanceof MemberCenterActivity), "the member center");
    }

    /**
     * From the home screen, logs in by SMS with a phone of the default area: the home's account
     * click (another way than the recent accounts, when they show), the number, the policy when the
     * page asks, the code the stand-in server sent; returns once the login page has closed.
     */
    public void loginBySms(String phone) {
        advance(1000); // the home's click throttle
        check(tap("SnapPass"), "the home's account click");
        waitFor(() -> top() instanceof AccountSdkLoginSmsActivity || find("login_other_text") != null);
        if (!(top() instanceof AccountSdkLoginSmsActivity)) check(tap("login_other_text"), "another way to log in");
        check(top() instanceof AccountSdkLoginSmsActivity, "the SMS login page");
        check(type("et_login_phone", phone), "the phone number");
        check(tap("btn_login_get_sms"), "get the code");
        if (find("button1") != null) check(tap("button1"), "the policy");
        check(waitFor(() -> AccountApi.lastCode("86", phone) != null && find("et_input_code") != null), "the code sent");
        check(type("et_input_code", AccountApi.lastCode("86", phone)), "the code");
        check(waitFor(() -> AccountSdk.isLogin() && !(top() instanceof AccountSdkLoginSmsActivity)), "the login");
    }

    private void check(boolean done, String step) {
        if (!done) throw new AssertionError(step + " failed on:\n" + screen());
    }

    // ---- output ----

    /** The shown texts and ids of every window, top window last. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
        for (View root : windows()) {
            sb.append("window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, sb);
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        String id = idName(v);
        CharSequence t = text(v);
        if (id != null || t != null) {
            sb.append("  ");
            if (id != null) sb.append('#').append(id).append(' ');
            sb.append(v.getClass().getSimpleName());
            if (t != null) sb.append(" \"").append(t.toString().replace('\n', ' ')).append('"');
            if (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked()) sb.append(" [checked]");
            if (v.isSelected()) sb.append(" [selected]");
            if (!v.isEnabled()) sb.append(" [disabled]");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
        }
    }

    /** Draws every window at its place on one screen-sized image and saves it as PNG. */
    public File screenshot(String name) {
        List<View> w = windows();
        if (w.isEmpty()) return null;
        android.util.DisplayMetrics dm = app().getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        for (View root : w) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int save = canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        shots.mkdirs();
        File f = new File(shots, String.format("%02d-%s.png", ++shotCount, name.replaceAll("[^A-Za-z0-9_.-]", "_")));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
