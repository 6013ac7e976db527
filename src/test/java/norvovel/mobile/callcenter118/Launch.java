package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): starts the stub server, launches the manifest's launcher
 * screen under Robolectric with the app's own Application, and prints the texts of the screen that
 * shows. Each line read from standard input then acts on it as a user would:
 * "type <id> <text>", "tap <id or text>" (a view of the screen or of its dialog), "grant" (the
 * permissions asked for), "back"; the texts shown are printed again after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private Activity screen;
    private final Deque<Activity> below = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + Backend.server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; settle()) {
            String[] w = line.trim().split(" ", 3);
            if (w[0].equals("grant")) {
                String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
                screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                        asked, new int[asked.length]);
            } else if (w[0].equals("back")) {
                screen.onBackPressed();
            } else if (w.length > 1) {
                View v = view(w[1]);
                if (v == null) System.out.println("no view " + w[1]);
                else if (w[0].equals("type")) ((TextView) v).setText(w.length > 2 ? w[2] : "");
                else v.performClick();
            }
        }
    }

    /** Lets the app's replies arrive, follows the screens it opens, and prints what shows. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            // The app's clock runs as it would on a phone: delayed steps (the splash's pause) happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (screen.isFinishing() && next == null && !below.isEmpty()) {
                screen = below.pop();
                i = 0;
            } else if (next != null && next.getComponent() != null) {
                if (!screen.isFinishing()) below.push(screen);
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName(), true, getClass().getClassLoader())
                                .asSubclass(Activity.class), next).setup().get();
                i = 0;
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("-- dialog");
            print(d.getWindow().getDecorView());
        }
    }

    /** The view of that id, or else the one showing that text, in the dialog or else the screen. */
    private View view(String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        for (View root : d != null && d.isShowing() ? new View[]{d.getWindow().getDecorView(), screen.getWindow().getDecorView()}
                : new View[]{screen.getWindow().getDecorView()}) {
            View v = id != 0 ? onScreen(root, id) : Backend.find(root, name);
            if (v != null) return v;
        }
        return null;
    }

    /** The view of that id that is on the screen (a pager keeps pages with the same ids beside it). */
    private static View onScreen(View v, int id) {
        if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    private static void print(View v) {
        if (!v.isShown()) return;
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
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
