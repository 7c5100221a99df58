package com.albeza.albeza_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_v2.activity.LoginActivity;
import com.albeza.albeza_v2.activity.MainActivity;
import com.albeza.albeza_v2.activity.PopupNoticeInfoDialogAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Plays the part of Android's activity manager for the app under Robolectric: starts the
 * activities the app asks for, keeps the back stack, hands results back, lets time pass, and
 * finds, types into and taps views the way a user would. Used by the start command (AppStart)
 * and by the tests.
 */
public class Host {

    /** Thrown in place of System.exit, which the app calls to restart itself. */
    public static class Exit extends SecurityException {
    }

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    /** Process-wide caches of the app, each a class and its static fields. */
    private static final String[][] CACHES = {
            {"com.albeza.albeza_v2.util.SharedPrefsHelper", "prefs", "editor", "allEntries"},
            {"com.albeza.albeza_v2.model.UserInfo", "instance"},
            {"com.albeza.albeza_v2.util.NewsReadStore", "instance"},
            {"com.albeza.albeza_v2.util.StepStatusHolder", "instance"},
            {"com.albeza.albeza_v2.LockPattern.core.LockPatternManager", "instance"},
            {"com.albeza.albeza_v2.fragment.LimitFragment", "instance"},
            {"com.albeza.albeza_v2.fragment.RateFragment", "instance"},
            {"com.albeza.albeza_v2.fragment.OtherInfoFragment", "instance"},
    };

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsShown;

    /**
     * Each test runs the app as a new process would, but the JVM keeps the app's static caches
     * from the test before (holding that test's Context): they are dropped here.
     */
    public Host() {
        for (String[] cache : CACHES) {
            for (int i = 1; i < cache.length; i++) {
                try {
                    java.lang.reflect.Field f = Class.forName(cache[0]).getDeclaredField(cache[i]);
                    f.setAccessible(true);
                    if (f.get(null) instanceof AutoCloseable) { // the database of the test before
                        ((AutoCloseable) f.get(null)).close();
                    }
                    f.set(null, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public Activity start(Intent intent) {
        push(intent, -1);
        settle();
        return current();
    }

    public Activity start(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private void push(Intent intent, int requestCode) {
        started.add(intent);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allowPermissions();
            return;
        }
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("   (the app hands on to another app: " + intent + ")");
            handedOn = intent;
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.pop());
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // as a device that is touched
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        stack.push(new Entry(c, requestCode, intent));
        c.setup();
    }

    /** The user signs in: the app at its login screen, the phone and password typed, 登录 tapped. */
    public void logIn(String phone, String password) {
        start(LoginActivity.class);
        type("et_login_phone", phone);
        type("et_login_password", password);
        tap("btn_login_confirm");
    }

    /** After log-in the main screen shows its notices and offers a gesture lock: the user puts both aside. */
    public void putAsideGestureOfferAndNotices() {
        waitFor(3);
        for (int i = 0; i < 6 && !(current() instanceof MainActivity); i++) {
            if (current() instanceof PopupNoticeInfoDialogAct) {
                back();
            } else {
                tap("tv_laterSetting");
            }
            waitFor(1);
        }
    }

    /** The intent the app last handed on to another app. */
    private Intent handedOn;

    /** The gallery app answers the app's pick with the picture at path, as its media store names it. */
    public void pick(String path) {
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "media");
        System.out.println("   (the user picks " + path + " in the gallery)");
        answer(Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
    }

    /** The other app the app handed on to comes back with this result. */
    public void answer(int resultCode, Intent data) {
        shadowOf(current()).receiveResult(handedOn, resultCode, data);
        settle();
    }

    /** The user allows what the app asks for. */
    private void allowPermissions() {
        Activity top = current();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        System.out.println("   (the user allows " + String.join(", ", asked.requestedPermissions) + ")");
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void destroy(Entry e) {
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // an activity already past onDestroy
        }
    }

    /** Runs what is due on the main thread and starts or finishes activities until nothing changes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = current();
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null && !started.contains(next.intent)) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    push(next.intent, next.requestCode);
                    changed = true;
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // an intent is started once, whichever of the two records it is taken from first
            if (fromApp != null && !started.contains(fromApp)) {
                push(fromApp, -1);
                changed = true;
            }
            changed |= popFinished() | loadPages();
            if (!changed) {
                return;
            }
        }
    }

    /** The address each WebView shows. */
    private final java.util.Map<WebView, String> pages = new java.util.WeakHashMap<>();

    /** A WebView that was given an address tells its client the page started and finished, as it loads it. */
    private boolean loadPages() {
        boolean changed = false;
        for (View root : roots()) {
            for (WebView web : webViews(root, new ArrayList<>())) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && shadowOf(web).getWebViewClient() != null && !url.equals(pages.put(web, url))) {
                    shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                    changed = true;
                }
            }
        }
        return changed;
    }

    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private boolean popFinished() {
        boolean changed = false;
        List<Entry> finished = new ArrayList<>();
        for (Entry e : stack) {
            if (e.controller.get().isFinishing()) {
                finished.add(e);
            }
        }
        for (Entry e : finished) {
            boolean wasTop = stack.peek() == e;
            stack.remove(e);
            destroy(e);
            Activity parent = current();
            if (wasTop && parent != null) {
                if (e.requestCode >= 0) {
                    ShadowActivity done = shadowOf(e.controller.get());
                    shadowOf(parent).receiveResult(e.intent, done.getResultCode(), done.getResultIntent());
                }
                stack.peek().controller.resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Lets the given time pass, for the app's timers and for replies from the server. */
    public void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : roots()) {
                computeScroll(root);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        settle();
    }

    /** Waits up to the given time until the condition holds; says whether it does. */
    public boolean until(java.util.function.BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(0.2);
        }
        return condition.getAsBoolean();
    }

    /** What drawing does for moving views (a ViewPager turning its page), which Robolectric never draws. */
    private static void computeScroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                computeScroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Waits up to the given time until a view with this id name or text shows. */
    public View await(String idOrText, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        View v;
        while ((v = find(idOrText)) == null && System.currentTimeMillis() < end) {
            waitFor(0.2);
        }
        return v;
    }

    /** The back key: its press and its release each go to the window on top then (a dialog shown on the press takes the release). */
    public void back() {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            Dialog dialog = dialog();
            if (!popups().isEmpty()) {
                popups().get(0).dispatchKeyEvent(key);
            } else if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else if (current() != null) {
                current().dispatchKeyEvent(key);
            }
        }
        settle();
    }

    public void type(String idName, String text) {
        View v = input(find(idName));
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("no input " + idName + " on " + describe());
        }
        v.requestFocus(); // the user touches the input to type into it
        ((EditText) v).setText(text);
        settle();
    }

    /** A labelled input (a layout holding an EditText) stands for its EditText. */
    private static View input(View v) {
        if (v instanceof ViewGroup && !(v instanceof EditText)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View in = input(((ViewGroup) v).getChildAt(i));
                if (in instanceof EditText) {
                    return in;
                }
            }
        }
        return v;
    }

    public void tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalArgumentException("nothing to tap: " + idOrText + " on " + describe());
        }
        click(v);
        settle();
    }

    /**
     * Draws a pattern on a 3 x 3 dot grid (the gesture lock): a finger goes down on the first
     * cell, moves through the others and lifts on the last. Cells are digits 0 to 8, row by row,
     * e.g. "01258".
     */
    public void draw(String idName, String cells) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalArgumentException("nothing to draw on: " + idName + " on " + describe());
        }
        float size = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(),
                v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = v.getPaddingLeft() + size * (cell % 3 + 0.5f), y = v.getPaddingTop() + size * (cell / 3 + 0.5f);
            MotionEvent e = MotionEvent.obtain(down, down + i * 50, action, x, y, 0);
            v.dispatchTouchEvent(e);
            if (i == cells.length() - 1) {
                e.setAction(MotionEvent.ACTION_UP);
                v.dispatchTouchEvent(e);
            }
            e.recycle();
        }
        settle();
    }

    /**
     * A finger put on the middle of the view and drawn slowly by dx, dy (dp), then lifted: a wheel
     * turns, a list scrolls (dy < 0 shows what is below).
     */
    public void swipe(String idName, float dx, float dy) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalArgumentException("nothing to swipe: " + idName + " on " + describe());
        }
        float density = v.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + i * 200, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    v.getWidth() / 2f + dx * density * i / 10, v.getHeight() / 2f + dy * density * i / 10, 0);
            v.dispatchTouchEvent(e);
            if (i == 10) {
                e.setAction(MotionEvent.ACTION_UP);
                v.dispatchTouchEvent(e);
            }
            e.recycle();
        }
        waitFor(1);
    }

    /**
     * A touch: pressed while it clicks, as a finger leaves it; a disabled view takes it and does nothing.
     * A view that takes focus on a touch (an input) takes it first, and that touch clicks nothing.
     */
    private static void click(View v) {
        if (v.isClickable()) {
            if (!v.isEnabled() || v.isFocusableInTouchMode() && !v.isFocused() && v.requestFocus()) {
                return;
            }
            v.setPressed(true);
            v.performClick();
            v.setPressed(false);
            return;
        }
        View child = v;
        for (View p = parentOf(v); p != null; child = p, p = parentOf(p)) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (p.isClickable()) {
                if (p.isEnabled()) {
                    p.performClick();
                }
                return;
            }
        }
        v.performClick();
    }

    private static View parentOf(View v) {
        return v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    /**
     * A shown view, in the showing dialog first, by its id name or its text; where several share it,
     * "A/B" names the B inside the view A, and "B#2" the second B.
     */
    public View find(String idOrText) {
        for (View root : roots()) {
            View v = nth(root, idOrText);
            if (v == null && idOrText.contains("/")) {
                v = root;
                for (String part : idOrText.split("/")) {
                    v = v == null ? null : nth(v, part);
                }
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View nth(View v, String idOrText) {
        List<View> found = new ArrayList<>();
        find(v, idOrText, found);
        if (found.isEmpty() && idOrText.matches(".+#\\d+")) {
            find(v, idOrText.substring(0, idOrText.lastIndexOf('#')), found);
            int n = Integer.parseInt(idOrText.substring(idOrText.lastIndexOf('#') + 1));
            return found.size() >= n ? found.get(n - 1) : null;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** Shown, and not beside the screen (as a ViewPager's other pages are); below it a user scrolls. */
    private static boolean visible(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return v.isShown() && at[0] < v.getResources().getDisplayMetrics().widthPixels && at[0] + v.getWidth() > 0;
    }

    private static void find(View v, String idOrText, List<View> found) {
        if (!visible(v)) {
            return;
        }
        if (v.getId() != View.NO_ID && idOrText.equals(idName(v))) {
            found.add(v);
        } else if (v instanceof TextView && !(v instanceof EditText)
                && idOrText.replaceAll("\\s", "").equals(((TextView) v).getText().toString().replaceAll("\\s", ""))) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), idOrText, found);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<View> roots() {
        List<View> roots = popups();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The latest showing dialog of the shown screen. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null && owner(d.getContext()) == current()) {
                return d;
            }
        }
        return null;
    }

    /** The activity a window's context belongs to. */
    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Showing popup windows of the shown screen (their decor views), the latest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object v : (List<?>) views.get(global)) {
                Activity owner = owner(((View) v).getContext());
                if (v.getClass().getName().startsWith(PopupWindow.class.getName()) && (owner == null || owner == current())) {
                    popups.add(0, (View) v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return popups;
    }

    /** The screen shown: the activity's class, a showing dialog, new toasts, and the visible texts. */
    public String describe() {
        StringBuilder b = new StringBuilder();
        Activity top = current();
        b.append("== ").append(top == null ? "(no activity)" : top.getClass().getSimpleName()).append('\n');
        if (ShadowToast.shownToastCount() > toastsShown) { // each showing, the same text again too
            b.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsShown = ShadowToast.shownToastCount();
        }
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            StringBuilder texts = new StringBuilder();
            texts(roots.get(i), texts);
            String kind = i < popups().size() ? "   popup:" : i < roots.size() - 1 ? "   dialog:" : "   screen:";
            b.append(kind).append(texts).append('\n');
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (!visible(v)) {
            return;
        }
        if (v instanceof NumberPicker) { // a wheel, drawn: the row it stands on
            NumberPicker wheel = (NumberPicker) v;
            String[] rows = wheel.getDisplayedValues();
            b.append(" {").append(idName(v)).append('=').append(rows == null ? wheel.getValue() : rows[wheel.getValue() - wheel.getMinValue()]).append('}');
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (v instanceof EditText) {
                b.append(" [").append(idName(v)).append('=').append(t).append(']');
            } else if (t != null && t.toString().trim().length() > 0) {
                b.append(" | ").append(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), b);
            }
        }
    }

    /**
     * The user leaves the app (home) for the given time, by the device's clock (SystemClock), and
     * comes back to the screen left: every activity stops, and the top one starts again.
     */
    public void away(double seconds) {
        stack.peek().controller.pause();
        for (Entry e : stack) {
            e.controller.stop();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        stack.peek().controller.restart().resume();
        settle();
    }
}
