package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import az.plainpie.PieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): starts the stub server, launches the manifest's launcher
 * screen under Robolectric with the app's own Application, and prints the texts of the screen that
 * shows. Each line read from standard input then acts on it as a user would (the README lists the
 * commands); the texts shown are printed again after each. It does the phone's part: screens are
 * paused, stopped, restarted and resumed as Android does, the views' scrolling runs as frames would
 * run it, and Toasts, Snackbars and the intents that leave the app are printed as they appear.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The shown screen, or null once the app has closed. */
    private ActivityController<? extends Activity> screen;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private final Set<View> snackbars = Collections.newSetFromMap(new WeakHashMap<>());
    private int toasts;
    /** The gallery or camera that the screen asked for a picture, if it waits for one. */
    private Intent picker;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int starts;
    /** The last SMS delivered to each number. */
    private final Map<String, String> delivered = new HashMap<>();
    /** The posted notifications, as the notification shade shows them. */
    private final Map<Notification, View> notes = new WeakHashMap<>();

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + Backend.server.url());
        // A spinner's entry is chosen once, as on a phone, and alarms go off on the app's clock.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowAlarmManager.setAutoSchedule(true);
        open();
        settle(false);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            if (w[0].equals("open")) {
                if (screen == null) open();
                else System.out.println("the app is open");
            } else if (w[0].equals("gps")) {
                String[] at = rest.split(" ");
                Location here = new Location(LocationManager.GPS_PROVIDER);
                here.setLatitude(Double.parseDouble(at[0]));
                here.setLongitude(Double.parseDouble(at[1]));
                here.setTime(System.currentTimeMillis());
                here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            } else if (w[0].equals("tap") && (screen == null || view(rest) == null) && note(rest)) {
                // A notification's text was tapped in the notification shade.
            } else if (screen == null) {
                System.out.println("the app is closed");
            } else {
                act(w[0], rest);
            }
            settle(w[0].equals("back"));
        }
    }

    /** Launches the manifest's launcher screen, as the phone's launcher does. */
    private void open() throws Exception {
        screen = build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the screen that the intent names. */
    private ActivityController<? extends Activity> build(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName(), true,
                getClass().getClassLoader()).asSubclass(Activity.class), intent).setup();
    }

    private void act(String command, String rest) throws Exception {
        Activity a = screen.get();
        if (command.equals("grant")) {
            if (shadowOf(a).getLastRequestedPermission() == null) {
                System.out.println("no permission was asked for");
                return;
            }
            String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                    asked, new int[asked.length]);
        } else if (command.equals("back")) {
            // The top window takes the back button: a dialog or drop-down before the screen.
            View top = top();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                top.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        } else if (command.equals("pick")) {
            pick(a);
        } else if (command.equals("web")) {
            web();
        } else if (command.equals("type")) {
            String[] t = rest.split(" ", 2);
            View v = view(t[0]);
            String text = t.length > 1 ? t[1] : "";
            if (v instanceof SeekBar) drag((SeekBar) v, Integer.parseInt(text.trim()));
            else if (v instanceof TextView) ((TextView) v).setText(text);
            else System.out.println("no field " + t[0]);
        } else if (command.equals("scroll")) {
            View v = view(rest);
            while (v != null && !(v instanceof RecyclerView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v == null) System.out.println("no list " + rest);
            else ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (command.equals("tap") || command.equals("hold")) {
            boolean hold = command.equals("hold");
            View v = view(rest);
            // A list's entry of just that text, though out of sight, comes before a text that holds it.
            if ((v == null || label(v) != null && !label(v).trim().equals(rest)) && entry(rest, hold, true)) return;
            if (v != null) touch(v, hold);
            else if (!entry(rest, hold, false)) System.out.println("no view " + rest);
        } else if (!command.isEmpty()) {
            System.out.println("no command " + command);
        }
    }

    /**
     * Lets the app's replies arrive, follows the screens it opens and leaves, and prints what shows.
     * A back press that leaves the screen as it is returns at once, so that a second press can come
     * within the two seconds (of real time, which the app reads) that home gives for leaving.
     */
    private void settle(boolean quick) throws Exception {
        boolean moved = false;
        for (int i = 0; i < 100 && !(quick && i == 10 && !moved); i++) {
            // The app's clock runs as it would on a phone: delayed steps (the splash's pause) happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            phone();
            // The screens started in this step, the first first.
            Deque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.push(next);
            for (Intent next : started) {
                if (next.getComponent() == null) {
                    outside(next);
                    continue;
                }
                // A new task (a notification's screens) replaces the screens of the old one.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && screen != null) {
                    screen.pause().stop().destroy();
                    while (!below.isEmpty()) below.pop().destroy();
                    screen = null;
                }
                ActivityController<? extends Activity> left = screen == null ? null : screen.pause();
                screen = build(next);
                if (left != null && left.get().isFinishing()) left.stop().destroy();
                else if (left != null) below.push(left.stop());
                i = 0;
                moved = true;
            }
            if (screen == null) continue;
            List<View> shown = windows();
            for (View w : shown) scroll(w);
            news(shown);
            if (started.isEmpty() && screen.get().isFinishing()) {
                ActivityController<? extends Activity> left = screen.pause();
                screen = below.isEmpty() ? null : below.pop().restart().resume();
                left.stop().destroy();
                if (screen == null) System.out.println("the app has closed");
                i = 0;
                moved = true;
            }
        }
        if (screen == null) return;
        System.out.println("== " + screen.get().getClass().getSimpleName());
        for (View w : windows()) {
            if (w != screen.get().getWindow().getDecorView()) System.out.println("-- dialog");
            print(w, false);
        }
    }

    /**
     * The phone's own part: runs the services that the app starts, delivers the SMS that the
     * server sends, and prints each notification that the app posts, as it appears.
     */
    private void phone() throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            final Intent intent = started;
            Class<? extends Service> kind = Class.forName(intent.getComponent().getClassName(), true,
                    getClass().getClassLoader()).asSubclass(Service.class);
            services.computeIfAbsent(kind, k -> Robolectric.buildService(kind, intent).create())
                    .withIntent(intent).startCommand(0, ++starts);
        }
        for (Map.Entry<String, String> sms : Backend.server.smsSent().entrySet())
            if (!sms.getValue().equals(delivered.put(sms.getKey(), sms.getValue())))
                app.sendBroadcast(Backend.sms(sms.getValue()));
        NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shade.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (notes.containsKey(n)) continue;
            View shown = n.bigContentView != null ? n.bigContentView.apply(app, null) : new View(app);
            notes.put(n, shown);
            System.out.println("-- notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            print(shown, true);
        }
    }

    /** Opens the posted notification that shows the text, as a tap in the notification shade does. */
    private boolean note(String text) throws Exception {
        NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shade.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (notes.get(n) == null || !says(notes.get(n), text, false)) continue;
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) shade.cancel(posted.getTag(), posted.getId());
            n.contentIntent.send();
            return true;
        }
        return false;
    }

    /** The windows of the shown screen (its own, then its dialogs and drop-downs, the top last). */
    private List<View> windows() {
        List<View> mine = new ArrayList<>();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews())
            if (w.isShown() && (w == screen.get().getWindow().getDecorView() || owner(w.getContext()) == screen.get()))
                mine.add(w);
        return mine;
    }

    /** The top window, which takes the input. */
    private View top() {
        List<View> shown = windows();
        return shown.isEmpty() ? screen.get().getWindow().getDecorView() : shown.get(shown.size() - 1);
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** Runs the views' scroll steps as each frame would: drawers slide, pages move. */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    /** Prints the Toasts, and the Snackbars in the given windows, that appeared since the last step. */
    private void news(List<View> windows) {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++)
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        for (View w : windows) snackbars(w);
    }

    private void snackbars(View v) {
        if (v instanceof Snackbar.SnackbarLayout && snackbars.add(v)) {
            System.out.println("-- snackbar");
            print(v, false);
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) snackbars(((ViewGroup) v).getChildAt(i));
    }

    /** An intent that leaves the app (dial, share, browser, e-mail, settings, gallery): what it asks for. */
    private void outside(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_GET_CONTENT.equals(i.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()))
            picker = i;
        Object data = i.getData() != null ? i.getData() : i.hasExtra(Intent.EXTRA_STREAM)
                ? i.getParcelableExtra(Intent.EXTRA_STREAM) : i.hasExtra(Intent.EXTRA_EMAIL)
                ? String.join(",", i.getStringArrayExtra(Intent.EXTRA_EMAIL)) : null;
        String text = i.getStringExtra(Intent.EXTRA_TEXT);
        System.out.println("leaves the app: " + i.getAction() + (data == null ? "" : " " + data)
                + (text == null || text.isEmpty() ? "" : " \"" + text + "\""));
    }

    /** Hands a picture back to the screen that asked the gallery or camera for one. */
    private void pick(Activity a) throws Exception {
        if (picker == null) {
            System.out.println("no screen asks for a picture");
            return;
        }
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("data", picture));
        picker = null;
    }

    /** Does the browser's part for the page the screen loaded: fetches it and hands on where it ends. */
    private void web() throws Exception {
        WebView page = null;
        for (View w : windows()) if (page == null) page = (WebView) find(w, x -> x instanceof WebView);
        if (page == null || shadowOf(page).getLastLoadedUrl() == null) {
            System.out.println("no page");
            return;
        }
        // A browser sends the address percent-encoded.
        StringBuilder url = new StringBuilder();
        for (byte b : shadowOf(page).getLastLoadedUrl().getBytes(StandardCharsets.UTF_8))
            url.append(b > 0x20 && b < 0x7f ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        String html;
        try (InputStream body = c.getInputStream()) {
            html = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.out.println("web: cannot load " + url + " (" + e + ")");
            return;
        }
        String end = c.getURL().toString();
        // A page whose script moves on goes to its link.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (html.contains("location.href") && link.find()) end = link.group(1).replace("&amp;", "&");
        if (shadowOf(page).getWebChromeClient() != null) shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        System.out.println("web: " + end);
        if (!end.equals(url.toString())) shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end);
    }

    /**
     * The view of that id, or else the one showing that text (or with that content description),
     * in the top window. A view in sight that shows just that text comes first (a pager keeps pages
     * with the same ids and texts beside it), then one scrolled out, then one whose text holds it.
     */
    private View view(String name) {
        int id = screen.get().getResources().getIdentifier(name, "id", screen.get().getPackageName());
        for (int pass = 0; pass < 3; pass++) {
            boolean exact = pass < 2, inSight = pass == 0;
            View v = find(top(), x -> (id != 0 ? x.getId() == id : label(x) != null && (exact
                    ? label(x).trim().equals(name) : label(x).contains(name)))
                    && (!inSight || x.getGlobalVisibleRect(new Rect())));
            if (v != null) return v;
        }
        return null;
    }

    private static String label(View v) {
        CharSequence label = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        return label == null ? null : label.toString();
    }

    private static View find(View v, Predicate<View> wanted) {
        if (!v.isShown()) return null;
        if (wanted.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * A finger on the middle of the view (scrolled into sight): what it reaches there takes the tap
     * or long press. A view that cannot come into sight (a closed drawer's) passes it to the nearest
     * view around it that takes it, or to its list's item.
     */
    private static void touch(View v, boolean hold) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect seen = new Rect();
        if (v.getGlobalVisibleRect(seen)) {
            View root = v.getRootView();
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
            if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
            return;
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                item(list, c, list.getPositionForView(c), hold);
                return;
            }
            if (hold ? c.isLongClickable() : c.isClickable()) {
                if (hold) c.performLongClick();
                else c.performClick();
                return;
            }
        }
    }

    /** Moves the bar to the value as a finger's drag does. */
    private static void drag(SeekBar bar, int value) {
        ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
    }

    /**
     * Chooses the entry of that text in a list or spinner of the top window, even one scrolled out:
     * a RecyclerView is scrolled to it, as a finger does, and the entry is then tapped in sight.
     */
    private boolean entry(String text, boolean hold, boolean exact) throws Exception {
        List<AdapterView<?>> lists = new ArrayList<>();
        lists(top(), lists);
        for (AdapterView<?> list : lists)
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (!says(row, text, exact)) continue;
                if (list instanceof AbsSpinner) list.setSelection(i);
                else item(list, row, i, hold);
                return true;
            }
        for (int round = 0; round < 3; round++) {
            RecyclerView list = (RecyclerView) find(top(), x -> x instanceof RecyclerView && rowOf((RecyclerView) x, text, exact) >= 0);
            if (list == null) return false;
            list.scrollToPosition(rowOf(list, text, exact));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View v = view(text);
            if (v != null) {
                touch(v, hold);
                return true;
            }
        }
        return false;
    }

    /** The position of the list's first entry out of sight that shows the text (or just it), or -1. */
    private static int rowOf(RecyclerView list, String text, boolean exact) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            if (list.findViewHolderForAdapterPosition(i) == null && says(row(list, i), text, exact)) return i;
        return -1;
    }

    /** The row that the list makes for its entry at that position. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void item(AdapterView<?> list, View row, int position, boolean hold) {
        if (!hold) list.performItemClick(row, position, list.getItemIdAtPosition(position));
        else if (list.getOnItemLongClickListener() != null)
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    private static void lists(View v, List<AdapterView<?>> found) {
        if (v instanceof AdapterView && v.isShown()) found.add((AdapterView<?>) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
    }

    private static boolean says(View v, String text, boolean exact) {
        if (label(v) != null && (exact ? label(v).trim().equals(text) : label(v).contains(text))) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (says(((ViewGroup) v).getChildAt(i), text, exact)) return true;
        return v instanceof RecyclerView && rowOf((RecyclerView) v, text, exact) >= 0;
    }

    /**
     * Prints the texts of the view, a bar's value and a pie's percentage; a row made for a list's
     * entry out of sight is not attached, so only its own visibility counts.
     */
    private static void print(View v, boolean row) {
        if (row ? v.getVisibility() != View.VISIBLE : !v.isShown()) return;
        // Of a pager's pages, only the one it has moved to is in sight.
        if (v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return;
        String name = "";
        try {
            if (v.getId() != View.NO_ID) name = v.getResources().getResourceEntryName(v.getId()) + ": ";
        } catch (Exception generatedId) {
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            String hint = ((TextView) v).getHint() == null ? "" : ((TextView) v).getHint().toString();
            if (!t.isEmpty() || !hint.isEmpty()) System.out.println(name + (t.isEmpty() ? "(" + hint + ")" : t));
        } else if (v.isClickable() && v.getContentDescription() != null && !(v instanceof ViewGroup))
            System.out.println(name + "[" + v.getContentDescription() + "]");
        if (v instanceof SeekBar) System.out.println(name + ((SeekBar) v).getProgress() + " of " + ((SeekBar) v).getMax());
        if (v instanceof PieView) System.out.println(name + Math.round(((PieView) v).getPercentage()) + "%");
        // A user scrolls a list to its entries out of sight.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder inSight = list.findViewHolderForAdapterPosition(i);
                print(inSight != null ? inSight.itemView : row(list, i), inSight == null || row);
            }
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), row);
        if (v instanceof ListView)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                if (i < ((ListView) v).getFirstVisiblePosition() || i > ((ListView) v).getLastVisiblePosition())
                    print(((ListView) v).getAdapter().getView(i, null, (ListView) v), true);
    }
}
