/*
 * Exercises the profile screen (loading, editing and saving fields, and picking and cropping a
 * photo), logging out from home, the web viewer, and the notification service with its repeating
 * alarm, all under Robolectric against the shared fake server. signedIn resets the server and
 * seeds preferences: it clears both splash flags and stores a phone and a first and family name,
 * so the profile screen loads that user. Tests drive the UI and use until to wait for asynchronous
 * replies. They check both the server's stored user record and the preferences the app writes
 * back.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import norvovel.mobile.callcenter118.Ac.AcCrop;
import norvovel.mobile.callcenter118.Ac.AcPermission;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.AcShowNotifi;
import norvovel.mobile.callcenter118.Ac.AcSplash;
import norvovel.mobile.callcenter118.Ac.AcVerification;
import norvovel.mobile.callcenter118.Ac.AcWeb;
import norvovel.mobile.callcenter118.Ac.MainActivity;
import norvovel.mobile.callcenter118.Bg.RepeatingAlarm;
import norvovel.mobile.callcenter118.Bg.ServiceNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen with its photo and crop, logging out, the web viewer and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Phone of the seeded user, also used as the key for server.user lookups.
     */
    private static final String ALI = "09111111111";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void signedIn() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // Both splash flags are set to false, the values StartUpTest expects once verification and
        // the tour are done, so screens open as for a signed-in user.
        prefs.edit().putBoolean("KEY_VERIFI_SPLASH", false).putBoolean("KEY_PISH_SPLASH", false)
                .putString("KEY_PHONE", ALI).putBoolean("KEY_ONE_ENTER_APP", false)
                .putString("KEY_U_NAME", "علی").putString("KEY_U_FAMILI", "رضایی").commit();
    }

    /**
     * Builds the profile screen and returns it only once the name field holds the seeded first
     * name, so callers can read or edit fields after the load has finished.
     */
    private AcProfile profile() {
        AcProfile profile = Robolectric.buildActivity(AcProfile.class).setup().get();
        until(() -> ((EditText) profile.findViewById(R.id.edtName)).getText().toString().equals("علی"));
        return profile;
    }

    @Test
    public void profileLoadsAndSavesTheEditedFields() {
        AcProfile profile = profile();
        assertEquals("ali@mail.example", ((EditText) profile.findViewById(R.id.edtEmail)).getText().toString());
        // Email, city and gender must come from the server's user record, because signedIn stores
        // none of them.
        assertEquals("بابل", ((EditText) profile.findViewById(R.id.edtCity)).getText().toString());
        assertTrue(((RadioButton) profile.findViewById(R.id.radMan)).isChecked());
        ((EditText) profile.findViewById(R.id.edtFamili)).setText("رضوی");
        ((EditText) profile.findViewById(R.id.edtCity)).setText("ساری");
        ((RadioButton) profile.findViewById(R.id.radWoman)).setChecked(true);
        profile.findViewById(R.id.btnSave).performClick();
        // The server record must then hold the new family name and the female gender label.
        until(() -> shows(profile, profile.getString(R.string.okResult)));
        assertEquals("رضوی", server.user(ALI).get("Family"));
        assertEquals("زن", server.user(ALI).get("Gender"));
        // Preferences are written after the server replies, so they are waited for on their own;
        // the nick name must be the first name and the new family name joined by a space.
        until(() -> prefs.getString("KEY_CITY", "").equals("ساری"));
        assertEquals("علی رضوی", prefs.getString("KEY_NICK_NAME", ""));
    }

    @Test
    public void photoFromTheGalleryIsCroppedSquareAndUploadedWithTheProfile() throws Exception {
        AcProfile profile = profile();
        profile.findViewById(R.id.imgEditUser).performClick();
        // Item 1 of the source dialog must lead to a GET_CONTENT pick, which is checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 600 PNG is served for the picked Uri through the shadow content resolver, so
        // the screen decodes a real landscape image.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // 150 ms of fake time on the main looper lets work posted after the result run, so the
        // crop screen has been started before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        AcCrop crop = started(profile, AcCrop.class);
        crop.findViewById(R.id.btnCropok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(crop.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(profile.BasePath2 + "/userFace.jpg");
        // The saved face must be square at 1200 by 1200 even though the source is 800 by 600, and
        // the intermediate userFace1.jpg must be deleted after the crop.
        assertEquals(Arrays.asList(1200, 1200), Arrays.asList(cropped.getWidth(), cropped.getHeight()));
        assertFalse(new File(profile.BasePath2 + "/userFace1.jpg").exists());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the save must stop at the no-network message; the earlier
        // NetworkInfo is put back so the second save goes through.
        shadowOf(cm).setActiveNetworkInfo(null);
        profile.findViewById(R.id.btnSave).performClick();
        until(() -> shows(profile, profile.getString(R.string.noNet)));
        shadowOf(cm).setActiveNetworkInfo(net);
        profile.findViewById(R.id.btnSave).performClick();
        until(() -> shows(profile, profile.getString(R.string.okResult)));
        // The server must store a non-empty image value, and the same value must then appear under
        // KEY_IMAGE_USER.
        String image = (String) server.user(ALI).get("Image");
        assertNotEquals("", image);
        until(() -> prefs.getString("KEY_IMAGE_USER", "").equals(image));
    }

    @Test
    public void loggingOutRestartsTheAppIntoVerification() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The menu must be opened before its profile icon can be clicked.
        home.get().findViewById(R.id.imgShowMenu).performClick();
        home.get().findViewById(R.id.imgSetProf).performClick();
        AcProfile profile = started(home.get(), AcProfile.class);
        profile.findViewById(R.id.txtLogOut).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        assertTrue(profile.isFinishing());
        // The default x would come back if the key were removed, so logout must store the phone as
        // an empty string.
        assertEquals("", prefs.getString("KEY_PHONE", "x"));
        // Pausing and resuming home makes it react to the cleared phone: it must finish and start
        // the permission launcher.
        home.pause().resume();
        assertTrue(home.get().isFinishing());
        AcPermission launcher = started(home.get(), AcPermission.class);
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // new int[] sets each result to 0, which is PackageManager.PERMISSION_GRANTED; with the
        // phone cleared, the splash must then open verification.
        launcher.onRequestPermissionsResult(6000, asked, new int[asked.length]);
        started(started(launcher, AcSplash.class), AcVerification.class);
    }

    @Test
    public void webViewerShowsTheGivenAddress() {
        String url = server.url() + "news/1";
        // KEY_PATH_URL carries the address and KEY_COLOR_URL a color resource id; the address must
        // be shown as text and also be the WebView's last loaded url.
        AcWeb web = Robolectric.buildActivity(AcWeb.class, new Intent(app, AcWeb.class)
                .putExtra("KEY_PATH_URL", url).putExtra("KEY_COLOR_URL", R.color.color118)).setup().get();
        assertTrue(shows(web, url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webShow)).getLastLoadedUrl());
    }

    @Test
    public void unseenNotificationsArePostedWithTheCustomViewAndTheAlarmIsReArmed() {
        // Gender, city and the comma-separated list of seen ids are seeded. With ids 0 and 2
        // marked seen, exactly two notifications must be posted, with ids 1 and 4.
        prefs.edit().putString("KEY_SEX_USER", "مرد").putString("KEY_CITY", "بابل")
                .putString("KEY_ALL_ID_NITIFICATION", "0,2").commit();
        // Flags 0 and start id 1.
        Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).size() == 2);
        // The big content view is a RemoteViews, so it is inflated into a throwaway FrameLayout
        // before its texts can be read.
        View big = shadowOf(manager).getNotification(1).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("به ۱۱۸ خوش آمدید", ((TextView) big.findViewById(R.id.txtNotifiTitle)).getText().toString());
        assertEquals("جستجوی شماره ها و ثبت آگهی رایگان", ((TextView) big.findViewById(R.id.txtNotifiBody)).getText().toString());
        assertEquals("آگهی شما تایید شد", text(shadowOf(manager).getNotification(4), R.id.txtNotifiTitle));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must be scheduled, repeating every 200000 ms. Its PendingIntent must
        // target RepeatingAlarm, and running that receiver by hand must start ServiceNotification
        // again.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(200000, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RepeatingAlarm.class.getName(), fired.getComponent().getClassName());
        new RepeatingAlarm().onReceive(app, fired);
        assertEquals(ServiceNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void openingANotificationShowsItAndMarksItSeenAlsoWithoutThePhoneStatePermission() throws Exception {
        // No seen list is seeded here, so notification 4 is posted.
        Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).getNotification(4) != null);
        Intent[] tap = shadowOf(shadowOf(manager).getNotification(4).contentIntent).getSavedIntents();
        // The content PendingIntent can hold several intents; the last one must open AcShowNotifi.
        Intent open = tap[tap.length - 1];
        assertEquals(AcShowNotifi.class.getName(), open.getComponent().getClassName());
        // With READ_PHONE_STATE denied, the screen must still show the notification and record the
        // visit.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AcShowNotifi screen = Robolectric.buildActivity(AcShowNotifi.class, open).setup().get();
        assertTrue(shows(screen, "آگهی شما تایید شد"));
        assertTrue(shows(screen, "1403/05/08"));
        assertTrue(shows(screen, "آگهی فروش آپارتمان شما منتشر شد"));
        // Opening marks id 4 as seen: the stored list becomes 0,4 and the server must count
        // exactly one visit for it.
        assertEquals("0,4", prefs.getString("KEY_ALL_ID_NITIFICATION", ""));
        until(() -> server.visits("notification", 4) == 1);
    }

    /**
     * Inflates a notification's big content view and reads one TextView's text; it throws
     * NullPointerException if the notification has no big view or the id is missing.
     */
    private String text(Notification n, int id) {
        return ((TextView) n.bigContentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }
}
