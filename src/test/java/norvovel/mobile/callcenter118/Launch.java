package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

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
import java.util.List;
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
    private ActivityController<? extends Activity> screen;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private final Set<View> snackbars = Collections.newSetFromMap(new WeakHashMap<>());
    private int toasts;
    /** The gallery or camera that the screen asked for a picture, if it waits for one. */
    private Intent picker;

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + Backend.server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; settle()) {
            String[] w = line.trim().split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            Activity a = screen.get();
            if (w[0].equals("grant")) {
                String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
                shadowOf(app).grantPermissions(asked);
                a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                        asked, new int[asked.length]);
            } else if (w[0].equals("back")) {
                a.onBackPressed();
            } else if (w[0].equals("pick")) {
                pick(a);
            } else if (w[0].equals("web")) {
                web();
            } else if (w[0].equals("type")) {
                String[] t = rest.split(" ", 2);
                View v = view(t[0]);
                if (v == null) System.out.println("no view " + t[0]);
                else ((TextView) v).setText(t.length > 1 ? t[1] : "");
            } else if (w[0].equals("tap") || w[0].equals("hold")) {
                View v = view(rest);
                if (v != null) touch(v, w[0].equals("hold"));
                else if (!entry(rest, w[0].equals("hold"))) System.out.println("no view " + rest);
            }
        }
    }

    /** Lets the app's replies arrive, follows the screens it opens and leaves, and prints what shows. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            // The app's clock runs as it would on a phone: delayed steps (the splash's pause) happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            List<View> shown = windows();
            for (View w : shown) scroll(w);
            news(shown);
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                outside(next);
            } else if (next != null) {
                ActivityController<? extends Activity> left = screen.pause();
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName(), true, getClass().getClassLoader())
                                .asSubclass(Activity.class), next).setup();
                if (left.get().isFinishing()) left.stop().destroy();
                else below.push(left.stop());
                i = 0;
            } else if (screen.get().isFinishing() && !below.isEmpty()) {
                ActivityController<? extends Activity> left = screen.pause();
                screen = below.pop().restart().resume();
                left.stop().destroy();
                i = 0;
            }
        }
        System.out.println("== " + screen.get().getClass().getSimpleName());
        for (View w : windows()) {
            if (w != screen.get().getWindow().getDecorView()) System.out.println("-- dialog");
            print(w, false);
        }
    }

    /** The windows of the shown screen (its own, then its dialogs and drop-downs, the top last). */
    private List<View> windows() {
        List<View> mine = new ArrayList<>();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews())
            if (w.isShown() && (w == screen.get().getWindow().getDecorView() || owner(w.getContext()) == screen.get()))
                mine.add(w);
        return mine;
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
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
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
     * The view of that id, or else the one showing that text, in the top window first. A view in
     * sight that shows just that text comes first (a pager keeps pages with the same ids and texts
     * beside it); else one scrolled out, or one whose text holds that text.
     */
    private View view(String name) {
        int id = screen.get().getResources().getIdentifier(name, "id", screen.get().getPackageName());
        List<View> top = windows();
        Collections.reverse(top);
        for (boolean first : new boolean[]{true, false})
            for (View w : top) {
                View v = find(w, x -> (id != 0 ? x.getId() == id : x instanceof TextView && (first
                        ? ((TextView) x).getText().toString().trim().equals(name)
                        : ((TextView) x).getText().toString().contains(name)))
                        && (!first || x.getGlobalVisibleRect(new Rect())));
                if (v != null) return v;
            }
        return null;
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

    /** A tap (or a long press) reaches the nearest view around this one that takes it, or a list's item. */
    private static void touch(View v, boolean hold) {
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

    /** Chooses the entry of that text in a list or spinner of the top window, even one scrolled out. */
    private boolean entry(String text, boolean hold) {
        List<View> top = windows();
        Collections.reverse(top);
        for (View w : top) {
            List<AdapterView<?>> lists = new ArrayList<>();
            lists(w, lists);
            for (AdapterView<?> list : lists)
                for (int i = 0; i < list.getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (!says(row, text)) continue;
                    if (list instanceof AbsSpinner) list.setSelection(i);
                    else item(list, row, i, hold);
                    return true;
                }
        }
        return false;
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

    private static boolean says(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (says(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Prints the texts of the view; a row made for a list's entry out of sight is not attached, so only its own visibility counts. */
    private static void print(View v, boolean row) {
        if (row ? v.getVisibility() != View.VISIBLE : !v.isShown()) return;
        // Of a pager's pages, only the one it has moved to is in sight.
        if (v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            String hint = ((TextView) v).getHint() == null ? "" : ((TextView) v).getHint().toString();
            String name = "";
            try {
                if (v.getId() != View.NO_ID) name = v.getResources().getResourceEntryName(v.getId()) + ": ";
            } catch (Exception generatedId) {
            }
            if (!t.isEmpty() || !hint.isEmpty()) System.out.println(name + (t.isEmpty() ? "(" + hint + ")" : t));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), row);
        // A user scrolls a list to its entries out of sight.
        if (v instanceof ListView)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                if (i < ((ListView) v).getFirstVisiblePosition() || i > ((ListView) v).getLastVisiblePosition())
                    print(((ListView) v).getAdapter().getView(i, null, (ListView) v), true);
    }
}
