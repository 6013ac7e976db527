/*
 * Tests the landline bill screen: entering a number in the popup field and looking up its bill,
 * refusing a seven-digit number, opening the selected bank's page, calling the 2000 line, and the
 * field's delete icon. openTheBillScreen resets the fake server, stores a phone, builds the
 * activity and idles the main looper so the delayed popup is up before each test. Lookups go
 * through lookUp, and touches on the field's icon through touchLeftIcon, which advances fake time
 * to control how long the touch is held.
 */
package norvovel.mobile.callcenter118;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import norvovel.mobile.callcenter118.Ac.AcQabz;
import norvovel.mobile.callcenter118.Ac.AcWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landline bill: the number popup, the lookup, the bank page and the 2000 line. */
@RunWith(RobolectricTestRunner.class)
public class QabzTest {
    private AcQabz screen;

    @Before
    public void openTheBillScreen() {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("KEY_PHONE", "09111111111").commit();
        screen = Robolectric.buildActivity(AcQabz.class).setup().get();
        // 200 ms of fake time lets the popup holding edtPhoneHome appear before tests look up that
        // field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theNumberShowsItsCurrentBill() {
        // An eight-digit number is accepted, and the details scroll view must become visible once
        // the reply arrives.
        lookUp("32223344");
        until(() -> screen.findViewById(R.id.scrolDetailsGhabz).isShown());
        // Pairs of view id name and expected text, resolved at runtime through getIdentifier; the
        // id name also serves as the assertion message.
        String[][] shown = {{"lblAzTarikh", "1403/03/01"}, {"lblTaTarikh", "1403/04/31"}, {"lblFieldCycle", "1403-2"},
                {"lblField01", "52000"}, {"lblField02", "9000"}, {"lblField03", "6000"}, {"lblField04", "0"},
                {"lblField05", "0"}, {"lblField06", "20000"}, {"lblField07", "0"}, {"lblField08", "7830"},
                {"lblField09", "94830"}, {"lblField10", "0"}, {"lblBillID", "1122334401210"},
                {"lblPayID", "94830232"}, {"lblBillValue", "94830"}, {"lblDeadLine", "1403/05/15"}};
        for (String[] s : shown)
            assertEquals(s[0], s[1], ((TextView) screen.findViewById(
                    screen.getResources().getIdentifier(s[0], "id", screen.getPackageName()))).getText().toString());
        // After another 500 ms the popup has closed, so its field is no longer in the activity's
        // views and findViewById returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull("the popup closes", screen.findViewById(R.id.edtPhoneHome));
    }

    @Test
    public void aNumberOfSevenDigitsIsRefused() {
        // Seven digits must be refused: the error shows, the popup field stays visible and the
        // details stay GONE.
        lookUp("3222334");
        until(() -> shows(screen, screen.getString(R.string.noNullNumber)));
        assertTrue(screen.findViewById(R.id.edtPhoneHome).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.scrolDetailsGhabz).getVisibility());
    }

    @Test
    public void theBankButtonOpensTheSelectedBanksPage() {
        Spinner banks = screen.findViewById(R.id.cmbBank);
        String[] names = screen.getResources().getStringArray(R.array.bank_names);
        String[] urls = screen.getResources().getStringArray(R.array.bank_list_url);
        // The spinner, the names array and the url array must be the same length, because the
        // selected position is used as an index into the url list.
        assertEquals(names.length, banks.getCount());
        assertEquals(urls.length, banks.getCount());
        banks.setSelection(2);
        screen.findViewById(R.id.btn_ghabz_bank).performClick();
        AcWeb web = started(screen, AcWeb.class);
        assertTrue(shows(web, urls[2]));
    }

    @Test
    public void the2000ButtonCalls2000() {
        screen.findViewById(R.id.btn_ghabz_2000).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL with tel:2000 places the call directly rather than opening the dialer.
        assertEquals("tel:2000", call.getDataString());
    }

    @Test
    public void theFieldsIconDeletesTheLastDigitAndALongPressClearsIt() {
        EditText field = screen.findViewById(R.id.edtPhoneHome);
        field.setText("3222");
        // A touch with no hold removes one character, so 3222 becomes 322; a 600 ms hold must
        // clear the whole field.
        touchLeftIcon(field, 0);
        assertEquals("322", field.getText().toString());
        touchLeftIcon(field, 600);
        assertEquals("", field.getText().toString());
    }

    /**
     * Types the number into the popup field and presses the search button.
     */
    private void lookUp(String number) {
        ((EditText) screen.findViewById(R.id.edtPhoneHome)).setText(number);
        screen.findViewById(R.id.btnSearchSound).performClick();
    }

    /** A finger on the field's left icon, held for the given time. */
    private static void touchLeftIcon(EditText field, long holdMs) {
        // The touch lands 2 pixels right of the left padding, at half the field's height.
        float x = field.getPaddingLeft() + 2, y = field.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing fake time between down and up lets a long-press callback posted on down run
        // when holdMs is long enough; the up event's time, t plus holdMs, matches that hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
    }
}
