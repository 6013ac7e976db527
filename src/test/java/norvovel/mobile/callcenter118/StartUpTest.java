/*
 * Walks a fresh install through start-up: the launcher's permission screen, the splash, SMS
 * verification of a mobile number against the fake server, and the onboarding tour that leads to
 * home. freshInstall only resets the server and opens the preferences without seeding them, so
 * each flow starts with no stored phone and default flags. Tests check which activity each step
 * starts next and the flags and phone that verification and the tour leave behind. sendCodeTo does
 * the shared first half of verification, up to the moment the server has sent the code.
 */
package norvovel.mobile.callcenter118;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import norvovel.mobile.callcenter118.Ac.AcPermission;
import norvovel.mobile.callcenter118.Ac.AcPishSplash;
import norvovel.mobile.callcenter118.Ac.AcSplash;
import norvovel.mobile.callcenter118.Ac.AcVerification;
import norvovel.mobile.callcenter118.Ac.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.find;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher through permissions, splash, SMS verification and the onboarding tour. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void freshInstall() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
    }

    @Test
    public void launcherGrantsPermissionsThenSplashOpensVerification() {
        // The manifest's launch entry must be the permission screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AcPermission.class.getName(), launch.getComponent().getClassName());
        AcPermission permission = Robolectric.buildActivity(AcPermission.class, launch).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        // Each result in new int[] is 0, PERMISSION_GRANTED; with everything granted and no phone
        // stored, the splash must go on to verification.
        permission.onRequestPermissionsResult(6000, asked, new int[asked.length]);
        AcSplash splash = started(permission, AcSplash.class);
        started(splash, AcVerification.class);
    }

    @Test
    public void mobileNotStartingWith09IsRefused() {
        AcVerification screen = Robolectric.buildActivity(AcVerification.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtMobile)).setText("08121234567");
        screen.findViewById(R.id.btnSendSms).performClick();
        // A number not starting with 09 is refused before any request, so the server must have no
        // SMS for it.
        until(() -> shows(screen, screen.getString(R.string._errorPhone)));
        assertNull(server.lastSms("08121234567"));
    }

    @Test
    public void codeFromTheSmsActivatesTheNumberAndOpensTheTourAlsoAfterALogOut() {
        // Two numbers in a row: verification must work again on the same install after one number
        // has already been activated.
        for (String mobile : new String[]{"09121234567", "09127654321"}) {
            AcVerification screen = sendCodeTo(mobile);
            // The code is the SMS text with its fixed prefix removed; typing it alone, with no
            // button press, must finish the screen.
            String code = server.lastSms(mobile).replace("کد تایید نمونه: ", "");
            ((EditText) screen.findViewById(R.id.edtCodeVerifi)).setText(code);
            until(screen::isFinishing);
            started(screen, AcPishSplash.class);
            // Verification turns KEY_VERIFI_SPLASH false and stores the verified number as
            // KEY_PHONE.
            assertFalse(prefs.getBoolean("KEY_VERIFI_SPLASH", true));
            assertEquals(mobile, prefs.getString("KEY_PHONE", ""));
        }
    }

    @Test
    public void codeSmsFillsTheFieldByItselfAndActivatesTheNumber() {
        AcVerification screen = sendCodeTo("09121234567");
        // Broadcasting the server's SMS must fill in the code and verify without any typing.
        app.sendBroadcast(Backend.sms(server.lastSms("09121234567")));
        until(screen::isFinishing);
        started(screen, AcPishSplash.class);
        assertEquals("09121234567", prefs.getString("KEY_PHONE", ""));
    }

    @Test
    public void refusedNumberBringsBackTheResendButtonWhichAsksAgain() {
        AcVerification screen = Robolectric.buildActivity(AcVerification.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtMobile)).setText("09133333333");
        screen.findViewById(R.id.btnSendSms).performClick();
        // The server refuses this number as a blocked account, after which the resend button must
        // appear.
        dialog().findViewById(R.id.btnOk).performClick();
        View resend = screen.findViewById(R.id.btnSendCode);
        until(() -> shows(screen, "حساب کاربری شما مسدود شده است") && resend.isShown());
        resend.performClick();
        // Resend hides itself at once while the new request runs, and must show again after the
        // next refusal.
        assertFalse(resend.isShown());
        until(resend::isShown);
    }

    @Test
    public void wrongCodeIsRefused() {
        AcVerification screen = sendCodeTo("09121234567");
        ((EditText) screen.findViewById(R.id.edtCodeVerifi)).setText("00000");
        until(() -> shows(screen, screen.getString(R.string._errorVerifi)));
        assertFalse(screen.isFinishing());
        assertTrue(prefs.getBoolean("KEY_VERIFI_SPLASH", true));
    }

    @Test
    public void skippingTheTourOpensHomeThroughTheSplash() {
        // Verification is marked done, so the splash reached by skipping the tour must go on to
        // home.
        prefs.edit().putBoolean("KEY_VERIFI_SPLASH", false).commit();
        AcPishSplash tour = Robolectric.buildActivity(AcPishSplash.class).setup().get();
        find(tour.getWindow().getDecorView(), "عبور کامل").performClick();
        assertFalse(prefs.getBoolean("KEY_PISH_SPLASH", true));
        AcSplash splash = started(tour, AcSplash.class);
        // 1500 ms of fake time must be enough for the splash to start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishingTheTourStoresTheFlagAndOpensTheSplash() {
        AcPishSplash tour = Robolectric.buildActivity(AcPishSplash.class).setup().get();
        // Three Next taps reach the last page, whose finish button is found by its text.
        for (int page = 0; page < 3; page++)
            find(tour.getWindow().getDecorView(), "بعدی").performClick();
        find(tour.getWindow().getDecorView(), "پایان").performClick();
        assertFalse(prefs.getBoolean("KEY_PISH_SPLASH", true));
        started(tour, AcSplash.class);
    }

    /** Types a good mobile, confirms it, and waits until the server has sent the code by SMS. */
    private AcVerification sendCodeTo(String mobile) {
        // The dialog must be confirmed before the server sends the code; the wait then ends once
        // an SMS for this number exists.
        AcVerification screen = Robolectric.buildActivity(AcVerification.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtMobile)).setText(mobile);
        screen.findViewById(R.id.btnSendSms).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> server.lastSms(mobile) != null);
        return screen;
    }
}
