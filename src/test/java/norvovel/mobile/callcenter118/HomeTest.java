/*
 * Drives MainActivity, the home screen, under Robolectric against the shared stub server. It
 * covers the start-up calls (login, going online, reporting the installed version and loading the
 * banner lists), the first-entry profile dialog, the tiles, the drawer menu, banner taps, sharing
 * and the update check. Before each test the static banner lists and download link on MainActivity
 * are cleared, because statics outlive a screen and would carry one test's data into the next.
 * Preferences are then set for a returning user whose name is already stored. Tests change
 * preferences or package info where needed, build a new screen with home(), wait with until() for
 * network replies and read started intents through next().
 */
package norvovel.mobile.callcenter118;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import norvovel.mobile.callcenter118.Ac.Ac118;
import norvovel.mobile.callcenter118.Ac.AcAboutMe;
import norvovel.mobile.callcenter118.Ac.AcAds;
import norvovel.mobile.callcenter118.Ac.AcComment;
import norvovel.mobile.callcenter118.Ac.AcContact;
import norvovel.mobile.callcenter118.Ac.AcHelpServer;
import norvovel.mobile.callcenter118.Ac.AcKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcNews;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.AcQabz;
import norvovel.mobile.callcenter118.Ac.AcQustion;
import norvovel.mobile.callcenter118.Ac.AcSefareshAdsList;
import norvovel.mobile.callcenter118.Ac.AcSetting;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcTavafogh;
import norvovel.mobile.callcenter118.Ac.AcWeb;
import norvovel.mobile.callcenter118.Ac.MainActivity;
import norvovel.mobile.callcenter118.Bg.ServiceNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.find;
import static norvovel.mobile.callcenter118.Backend.post;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: start-up tasks, first-entry profile dialog, tiles, drawer, banners and updates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used for preferences, system services and package info.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void signedIn() {
        server.reset();
        // The lists and link are statics on MainActivity, so they are emptied here or a test would
        // see banners that an earlier test loaded.
        MainActivity.mdlSlideImages.clear();
        MainActivity.mdlSlideImagesMarket.clear();
        MainActivity.mdlSlideImages118Down.clear();
        MainActivity.linkDownloadApp = "";
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // KEY_ONE_ENTER_APP is false and a name is stored, so the profile dialog is only expected
        // in tests that set the flag to true.
        prefs.edit().putBoolean("KEY_VERIFI_SPLASH", false).putBoolean("KEY_PISH_SPLASH", false)
                .putString("KEY_PHONE", "09111111111").putBoolean("KEY_ONE_ENTER_APP", false)
                .putString("KEY_U_NAME", "علی").putString("KEY_U_FAMILI", "رضایی").commit();
    }

    private MainActivity home() {
        // setup() runs the full create, start and resume sequence, so the start-up requests go out
        // at once.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstEntryAsksANewUserForTheProfileAndSavesIt() throws Exception {
        // Registers and then activates a new number on the stub server through the app's User
        // endpoint, so that number can log in.
        for (String act : new String[]{"insert", "active"}) post("User", "act", act, "mobile", "09124444444");
        prefs.edit().putString("KEY_PHONE", "09124444444").putBoolean("KEY_ONE_ENTER_APP", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The dialog opens after a server reply, so the test waits for the profile layout itself,
        // not merely for any dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && dialog().findViewById(R.id.edtName) != null);
        Dialog d = dialog();
        // The first-entry flag is already cleared while the dialog is showing, so a later start
        // does not ask again.
        assertFalse(prefs.getBoolean("KEY_ONE_ENTER_APP", true));
        ((EditText) d.findViewById(R.id.edtName)).setText("سارا");
        ((EditText) d.findViewById(R.id.edtFamili)).setText("کاظمی");
        ((RadioButton) d.findViewById(R.id.radWoman)).setChecked(true);
        pickCity(d, "آمل");
        d.findViewById(R.id.btnSave).performClick();
        until(() -> shows(home, home.getString(R.string.okResult)));
        Map<String, Object> user = server.user("09124444444");
        // The server stores the checked radio button's label as the gender, next to the names and
        // the picked city.
        assertEquals(Arrays.asList("سارا", "کاظمی", "آمل", "زن"),
                Arrays.asList(user.get("Name"), user.get("Family"), user.get("City"), user.get("Gender")));
        assertEquals("سارا کاظمی", prefs.getString("KEY_NICK_NAME", ""));
        // The picked city's position in the list, 3 here, is also kept locally.
        assertEquals(3, prefs.getInt("KEY_POSITION_CITY", 0));
        // Pausing and resuming the finished first entry must not open any other screen.
        controller.pause().resume();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cityKeptFromTheFirstEntryDialogBringsItsNotifications() {
        prefs.edit().putBoolean("KEY_ONE_ENTER_APP", true).commit();
        MainActivity home = home();
        until(() -> ShadowDialog.getLatestDialog() != null && find(dialog().getWindow().getDecorView(), "رضایی") != null);
        // Saves the prefilled values unchanged, which stores the user's city on the server.
        dialog().findViewById(R.id.btnSave).performClick();
        until(() -> shows(home, home.getString(R.string.okResult)));
        // Starts the notification service with flags 0 and start id 1; the test then waits for
        // notification id 2 to be posted.
        Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).getNotification(2) != null);
    }

    @Test
    public void profileDialogIsPrefilledAndAsksForTheNamesAndACity() {
        // The stub user behind this number already has a name, a gender and a city, which the
        // dialog must show.
        prefs.edit().putString("KEY_PHONE", "09122222222").putBoolean("KEY_ONE_ENTER_APP", true).commit();
        home();
        until(() -> ShadowDialog.getLatestDialog() != null && find(dialog().getWindow().getDecorView(), "احمدی") != null);
        Dialog d = dialog();
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("مریم", ((EditText) d.findViewById(R.id.edtName)).getText().toString());
        assertTrue(((RadioButton) d.findViewById(R.id.radWoman)).isChecked());
        assertEquals("ساری", ((Spinner) d.findViewById(R.id.listCitySelect)).getSelectedItem());
        ((EditText) d.findViewById(R.id.edtName)).setText("");
        d.findViewById(R.id.btnSave).performClick();
        assertEquals("نام و نام خانوادگی را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edtName)).setText("مریم");
        ((Spinner) d.findViewById(R.id.listCitySelect)).setSelection(0);
        d.findViewById(R.id.btnSave).performClick();
        assertEquals("شهر را انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Neither refused save changed the city on the server.
        assertEquals("ساری", server.user("09122222222").get("City"));
    }

    @Test
    public void laterEntryLogsInGoesOnlineReportsTheInstallAndLoadsBanners() {
        // The stored version code starts at 0; the test then waits until it becomes 1 after
        // start-up.
        prefs.edit().putInt("KEY_VERSION_COD", 0).commit();
        MainActivity home = home();
        until(() -> prefs.getInt("KEY_VERSION_COD", 0) == 1 && MainActivity.mdlSlideImagesMarket.size() == 2);
        until(() -> Boolean.TRUE.equals(server.user("09111111111").get("Online")));
        assertEquals(2, MainActivity.mdlSlideImages.size());
        assertEquals(1, MainActivity.mdlSlideImages118Down.size());
        assertTrue(shows(home, "تخفیف ویژه رستوران احمدی"));
        until(() -> MainActivity.linkDownloadApp.equals(server.url() + "download"));
        // No dialog at all appeared, which means no update was offered.
        assertNull(ShadowDialog.getLatestDialog());
        // A second home screen must not add to the static lists again: there are still 2 slides
        // and 1 lower banner.
        MainActivity again = home();
        until(() -> shows(again, "تخفیف ویژه رستوران احمدی"));
        assertEquals(2, MainActivity.mdlSlideImages.size());
        assertEquals(1, MainActivity.mdlSlideImages118Down.size());
    }

    @Test
    public void refusedLoginShowsADialogThatClosesHome() {
        // The stub server refuses this number's login.
        prefs.edit().putString("KEY_PHONE", "09133333333").commit();
        MainActivity home = home();
        until(() -> find(dialog().getWindow().getDecorView(), "حساب کاربری شما مسدود شده است") != null);
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().findViewById(R.id.btnOk).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirScreensAndBackTwiceExits() {
        MainActivity home = home();
        // tiles and tileScreens are parallel arrays: tile i must start screen i.
        int[] tiles = {R.id.relHome118, R.id.relHomeKasboKar, R.id.relHomeQabz, R.id.relHomeTabliq,
                R.id.relHomeSefareshAds, R.id.relHomeChart, R.id.relHomeQustion};
        Class<?>[] tileScreens = {Ac118.class, AcKasbOkar.class, AcQabz.class, AcAds.class,
                AcSefareshAdsList.class, AcSetting.class, AcHelpServer.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(tileScreens[i].getName(), next(home).getComponent().getClassName());
        }
        // These two tiles start nothing and show a toast instead.
        for (int soon : new int[]{R.id.relHomeTakhfif, R.id.relHomeVoiceSms}) {
            home.findViewById(soon).performClick();
            assertEquals("این سرویس به زودی راه اندازی خواهد شد.", ShadowToast.getTextOfLatestToast());
        }
        home.findViewById(R.id.imgShowMenu).performClick();
        // The drawer slides open frame by frame, so it is only open after frames have been drawn.
        frames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.bodyPage)).isDrawerOpen(Gravity.RIGHT));
        assertTrue(shows(home, "09111111111"));
        home.findViewById(R.id.imgSetProf).performClick();
        assertEquals(AcProfile.class.getName(), next(home).getComponent().getClassName());
        ListView menu = home.findViewById(R.id.listMenu);
        // One entry per menu row, matched to the adapter count; rows 7 and 8 (share and update
        // check) start no plain screen and are tested on their own.
        Class<?>[] items = {Ac118.class, AcKasbOkar.class, AcQabz.class, AcAds.class, AcKasbOkar.class,
                AcNews.class, AcSetting.class, null, null, AcComment.class, AcAboutMe.class, AcContact.class,
                AcTavafogh.class, AcQustion.class, AcHelpServer.class};
        assertEquals(items.length, menu.getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            menu.performItemClick(null, i, i);
            Intent intent = next(home);
            assertEquals(items[i].getName(), intent.getComponent().getClassName());
            // Only row 4 opens AcKasbOkar with KEY_SHOW_ME set to true; row 1 opens it without the
            // flag.
            assertEquals(i == 4, intent.getBooleanExtra("KEY_SHOW_ME", false));
        }
        // The first back press only warns with a toast; a second press closes home.
        home.onBackPressed();
        assertEquals("برای خروج دوباره دکمه ی بازگشت را فشار دهید", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerTapCountsAVisitAndOpensTheBusinessOrTheLink() {
        MainActivity home = home();
        until(() -> MainActivity.mdlSlideImages.size() == 2);
        tap(home, "تخفیف ویژه رستوران احمدی");
        // The first slide is a business banner, so its dialog button reads as a profile link.
        until(() -> find(dialog().getWindow().getDecorView(), "۲۰ درصد تخفیف تا پایان ماه") != null);
        assertEquals("نمایش پروفایل", ((TextView) dialog().findViewById(R.id.btnPmAdsLink)).getText());
        // The tap is also counted as one visit of banner 1 on the stub server.
        until(() -> server.visits("banner", 1) == 1);
        dialog().findViewById(R.id.btnPmAdsLink).performClick();
        Intent business = next(home);
        assertEquals(AcSignalKasbOkar.class.getName(), business.getComponent().getClassName());
        assertEquals(2, business.getIntExtra("KEY_KASBOKAR_ID", 0));
        assertFalse(dialog().isShowing());
        // Lets 4.5 s of main-looper time pass before the second tap, which hits a link banner that
        // opens AcWeb instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        tap(home, "ثبت رایگان کسب و کار");
        dialog().findViewById(R.id.btnPmAdsLink).performClick();
        Intent web = next(home);
        assertEquals(AcWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "news/2", web.getStringExtra("KEY_PATH_URL"));
    }

    /** Taps the slide whose caption is the given title. */
    private static void tap(MainActivity home, String title) {
        ((View) find(home.getWindow().getDecorView(), title).getParent()).performClick();
    }

    @Test
    public void drawerSharesTheAppPackage() {
        MainActivity home = home();
        ListView menu = home.findViewById(R.id.listMenu);
        // Row 7 shares the app: a chooser wraps a send intent whose stream is the installed
        // package file.
        menu.performItemClick(null, 7, 7);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's path must equal the application's sourceDir.
        assertEquals(app.getApplicationInfo().sourceDir, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        ListView menu = home().findViewById(R.id.listMenu);
        menu.performItemClick(null, 8, 8);
        // With the real version code the server reports nothing newer and a toast says so.
        until(() -> "شما در حال استفاده از آخرین نسخه ی برنامه ی شناسا هستید.".equals(ShadowToast.getTextOfLatestToast()));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Setting the version code to 0 makes the server's version newer, so the next home screen
        // offers the update in a dialog.
        info.versionCode = 0;
        MainActivity home = home();
        until(() -> find(dialog().getWindow().getDecorView(), "1403/01/15") != null);
        dialog().findViewById(R.id.btnOk).performClick();
        Intent view = next(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "download", view.getDataString());
        // Accepting opens the download link, which is also kept in the static linkDownloadApp.
        assertEquals(server.url() + "download", MainActivity.linkDownloadApp);
    }

    /** Picks the city in the dialog's searchable list, as the user does. */
    private static void pickCity(Dialog profile, String city) {
        // The city list opens its own searchable dialog, so the row is looked up in the latest
        // dialog's views.
        profile.findViewById(R.id.listCitySelect).performClick();
        until(() -> find(dialog().getWindow().getDecorView(), city) != null);
        View row = find(dialog().getWindow().getDecorView(), city);
        ListView list = (ListView) row.getParent();
        // Clicks the row at its adapter position, as a user's tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Draws the screen frame by frame for a second, as a device does, so the drawer can slide. */
    private static void frames(MainActivity home) {
        // Each of the 60 steps advances the looper 16 ms and draws, about one second at 60 frames
        // per second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Intent next(MainActivity home) {
        // Takes the intent off the shadow's queue, so each call returns the next started screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }
}
