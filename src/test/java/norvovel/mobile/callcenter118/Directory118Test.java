/*
 * Drives the 118 directory screen, Ac118, under Robolectric against the shared stub server. Most
 * tests pick a tab with tab(), fill fields with type(), then tap search in search(), which waits
 * until either the result list or the no-result panel is visible and returns the first row to act
 * on. The screen field is built by the first tab() call and reused for the rest of that test, so
 * next(), refused() and answerPermission() all read intents, messages and permission requests from
 * that same activity. Before each test the stub server is reset and a phone number is written into
 * the app's preferences.
 */
package norvovel.mobile.callcenter118;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import norvovel.mobile.callcenter118.Ac.Ac118;
import norvovel.mobile.callcenter118.Ac.AcHelpSearch;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Ac.MainActivity;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Fr.Fr118CodeKeshvar;
import norvovel.mobile.callcenter118.Fr.Fr118CodeOstan;
import norvovel.mobile.callcenter118.Fr.Fr118Haqiqi;
import norvovel.mobile.callcenter118.Fr.Fr118Hquqi;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.find;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 118 directory: the four search tabs, the actions on a result row and the bottom banner. */
@RunWith(RobolectricTestRunner.class)
public class Directory118Test {
    /**
     * The app's preferences file, opened by package name; tests write keys here before building a
     * screen so the screen finds them when it starts.
     */
    private SharedPreferences prefs;
    /**
     * Null until tab() builds it or the banner test assigns a screen started from home; JUnit
     * makes a new test instance for each test, so it never carries over between tests.
     */
    private Ac118 screen;

    @Before
    public void signedIn() {
        // Reset first so that assertions such as reports().get(0) and reports().size() see only
        // what this test sent.
        server.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("norvovel.mobile.callcenter118", 0);
        // commit() writes synchronously, so the number is stored before any screen reads it; the
        // report test later expects this same number as the sender's mobile.
        prefs.edit().putString("KEY_PHONE", "09122222222").commit();
    }

    @Test
    public void personIsFoundWithTheLinkedBusinessWhichOpens() {
        // Tab index 3 holds the person page, found by its fragment class.
        View page = tab(3, Fr118Haqiqi.class);
        type(page, R.id.edtSearch118_1, "رضا");
        type(page, R.id.edtSearch118_2, "احمدی");
        View row = search(page);
        assertNotNull(find(row, "رضا"));
        assertNotNull(find(row, "01132225566"));
        assertNotNull(find(row, "رستوران احمدی"));
        // After a successful search the search box is hidden and only the results remain.
        assertFalse(page.findViewById(R.id.linBoxSearch).isShown());
        row.findViewById(R.id.btnKasbokarShow).performClick();
        // started() checks that the row's business button launched AcSignalKasbOkar, then builds
        // that screen from the intent.
        AcSignalKasbOkar business = started(screen, AcSignalKasbOkar.class);
        // 2 is the business id the stub server links to this person; 0 is the default, so a
        // missing extra fails here.
        assertEquals(2, business.getIntent().getIntExtra("KEY_KASBOKAR_ID", 0));
        // The business screen fetches its own details over the network, so the test waits until
        // their text is shown.
        until(() -> shows(business, "غذاهای ایرانی"));
    }

    @Test
    public void organisationIsFoundByAJobFromTheListAlone() {
        View page = tab(2, Fr118Hquqi.class);
        Spinner jobs = page.findViewById(R.id.spinSearchTypeAction);
        // The job is chosen by its label rather than by its position; no text field is filled,
        // which shows the job alone is enough to search this tab.
        for (int i = 0; i < jobs.getCount(); i++) if (jobs.getItemAtPosition(i).equals("بانک")) jobs.setSelection(i);
        View row = search(page);
        assertNotNull(find(row, "بانک ملی شعبه مرکزی"));
        assertNotNull(find(row, "01132190000"));
        assertNotNull(find(row, "بابل، میدان شهدا"));
    }

    @Test
    public void provinceCodeIsFound() {
        // The province tab is searched with only its second field filled.
        View page = tab(1, Fr118CodeOstan.class);
        type(page, R.id.edtSearch118_2, "گیلان");
        View row = search(page);
        assertNotNull(find(row, "013"));
        assertNotNull(find(row, "رشت"));
    }

    @Test
    public void countryCodeIsFoundByTheSecondFieldAlone() {
        View page = tab(0, Fr118CodeKeshvar.class);
        type(page, R.id.edtSearch118_2, "0090");
        View row = search(page);
        assertNotNull(find(row, "ترکیه"));
        // Calling from a country row dials the code itself, here "tel:0090".
        row.findViewById(R.id.txtCalling).performClick();
        assertEquals("tel:0090", next().getDataString());
    }

    @Test
    public void eachTabRefusesToSearchWithoutItsRequiredFields() {
        View person = tab(3, Fr118Haqiqi.class);
        // The person tab gets only its first name, proving one field is not enough; the other
        // three tabs get no input at all.
        type(person, R.id.edtSearch118_1, "علی");
        refused(person);
        refused(tab(2, Fr118Hquqi.class));
        refused(tab(1, Fr118CodeOstan.class));
        refused(tab(0, Fr118CodeKeshvar.class));
    }

    @Test
    public void emptyReplyShowsTheNoResultPanelWhoseHelpOpens() {
        View page = tab(3, Fr118Haqiqi.class);
        type(page, R.id.edtSearch118_1, "ناشناس");
        type(page, R.id.edtSearch118_2, "نیست");
        // search() returns null because the list has no child rows when nothing was found.
        assertNull(search(page));
        assertTrue(page.findViewById(R.id.linNullItem).isShown());
        assertNotNull(find(page, "موردی یافت نشد"));
        page.findViewById(R.id.btnShowHelp).performClick();
        started(screen, AcHelpSearch.class);
    }

    @Test
    public void rowDialsAndSharesTheNumber() {
        View row = person("علی", "رضایی");
        row.findViewById(R.id.txtCalling).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01132223344", dial.getDataString());
        row.findViewById(R.id.txtShare).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, the way a chooser
        // wraps it.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the name, the family name, a space and newline, then the number after
        // its label.
        assertEquals("علی رضایی \nشماره: 01132223344", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowWithAMobileOffersBothNumbersToDial() {
        View row = person("رضا", "احمدی");
        row.findViewById(R.id.txtCalling).performClick();
        // This person also has a mobile, so calling asks in a dialog first; btnNo picks the
        // mobile, 09122222222, over the landline.
        dialog().findViewById(R.id.btnNo).performClick();
        assertEquals("tel:09122222222", next().getDataString());
    }

    @Test
    public void addingToContactsAsksForThePermissionThenSavesTheNumber() {
        View row = person("علی", "رضایی");
        row.findViewById(R.id.txtAddNumber).performClick();
        // Grants WRITE_CONTACTS and hands the result to the screen, which then asks for
        // confirmation in a dialog.
        answerPermission(true);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> shows(screen, screen.getString(R.string.pmSaveToContact)));
        // Robolectric's content resolver shadow records the batch operations sent to the contacts
        // authority, and their string form is searched for the name and the number.
        String ops = shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(ops, ops.contains("علی رضایی") && ops.contains("01132223344"));
    }

    @Test
    public void refusedContactsPermissionIsExplainedAndAskedAgain() {
        View row = person("علی", "رضایی");
        row.findViewById(R.id.txtAddNumber).performClick();
        answerPermission(false);
        // Denying the request makes the screen show the runtime-permissions explanation.
        until(() -> shows(screen, screen.getString(R.string.runtime_permissions_txt)));
        ShadowActivity.PermissionsRequest refused = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true);
        row.findViewById(R.id.txtAddNumber).performClick();
        // With the rationale flag set, a second tap must not request again: the last request is
        // still the refused one.
        assertEquals(refused, shadowOf(screen).getLastRequestedPermission());
        until(() -> find(screen.getWindow().getDecorView(), "GRANT") != null);
        // Only the explanation's GRANT action issues the new request, checked below to be for
        // WRITE_CONTACTS.
        find(screen.getWindow().getDecorView(), "GRANT").performClick();
        assertNotEquals(refused, shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void reportGoesToTheServerAsAPhoneReport() {
        View row = person("علی", "رضایی");
        row.findViewById(R.id.imgReportError).performClick();
        dialog().findViewById(R.id.checkReport1).performClick();
        ((EditText) dialog().findViewById(R.id.edtReportNote)).setText("شماره عوض شده");
        dialog().findViewById(R.id.btnOk).performClick();
        // The report reaches the server over the network, so the test waits until the stub server
        // has recorded it.
        until(() -> !server.reports().isEmpty());
        Map<String, String> report = server.reports().get(0);
        assertEquals("phone", report.get("type"));
        assertEquals("01132223344", report.get("id"));
        assertEquals("09122222222", report.get("mobile"));
        assertEquals("شماره عوض شده", report.get("body"));
        // Only the part from the first " - " onward is checked: the person's full name, then the
        // category of the person tab.
        assertTrue(report.get("title").contains(" - علی رضایی - \nاشکال در شخص حقیقی"));
        until(() -> screen.getString(R.string.okResult).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportAnsweredAfterTheScreenIsRebuiltIsDropped() {
        View row = person("علی", "رضایی");
        row.findViewById(R.id.imgReportError).performClick();
        // Stopping Volley's queue holds the report request back, so its reply cannot arrive until
        // after recreate().
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.stop();
        dialog().findViewById(R.id.btnOk).performClick();
        screen.recreate();
        // A condition that is already true idles the main looper once, which lets the recreation
        // finish.
        until(() -> true);
        boolean[] answered = {false};
        // The listener is added before start() so the finished report request is seen; it is
        // recognised by a URL ending in ErrorReport.
        queue.addRequestFinishedListener(r -> answered[0] |= r.getUrl().endsWith("ErrorReport"));
        queue.start();
        until(() -> answered[0]);
        // The report was sent exactly once, even though the screen that sent it was rebuilt before
        // the reply came.
        assertEquals(1, server.reports().size());
    }

    @Test
    public void micAsksForPersianSpeechAndFillsTheField() {
        View page = tab(3, Fr118Haqiqi.class);
        EditText family = page.findViewById(R.id.edtSearch118_2);
        tapLeftIcon(family);
        // The tap on the microphone icon must start speech recognition for a result, asking for
        // the fa_IR language.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("fa_IR", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>(List.of("کریمی"));
        // receiveResult hands the heard words back to the screen as if the recognizer had finished
        // with RESULT_OK.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("کریمی", family.getText().toString());
    }

    @Test
    public void bannerTapDoesNothingBeforeTheBannersLoadThenOpensTheBusinessOfItsProfileId() {
        // The lower banner list is static on MainActivity and so outlives screens; it is cleared
        // so Ac118 starts with no banners at all.
        MainActivity.mdlSlideImages118Down.clear();
        Ac118 empty = Robolectric.buildActivity(Ac118.class).setup().get();
        empty.findViewById(R.id.imgAds).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        // MainActivity is built with a stored name and these flags off, and the test waits for it
        // to fill the static banner list.
        prefs.edit().putBoolean("KEY_VERIFI_SPLASH", false).putBoolean("KEY_PISH_SPLASH", false)
                .putBoolean("KEY_ONE_ENTER_APP", false).putString("KEY_U_NAME", "مریم").putString("KEY_U_FAMILI", "احمدی").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> !MainActivity.mdlSlideImages118Down.isEmpty());
        home.findViewById(R.id.relHome118).performClick();
        // Ac118 is opened from the home tile so that it is built with the banners already loaded.
        screen = started(home, Ac118.class);
        screen.findViewById(R.id.imgAds).performClick();
        // peekNextStartedActivity does not consume the intent, so started() can still take it once
        // it appears.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        AcSignalKasbOkar business = started(screen, AcSignalKasbOkar.class);
        assertEquals(2, business.getIntent().getIntExtra("KEY_KASBOKAR_ID", 0));
    }

    // ---- helpers ----

    /** Opens the 118 screen (once) on the given tab and returns that tab's page. */
    private View tab(int index, Class<? extends Fragment> kind) {
        // Built only on the first call, so every tab used in one test lives on the same screen.
        if (screen == null) screen = Robolectric.buildActivity(Ac118.class).setup().get();
        ((TabLayout) screen.findViewById(R.id.tblDetails118)).getTabAt(index).select();
        // The page is found by its fragment class among the attached fragments, not by the tab
        // index.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps search and waits for the reply; the first result row, or null when nothing was found. */
    private static View search(View page) {
        // Every page's search button has the id btnSearchSound.
        page.findViewById(R.id.btnSearchSound).performClick();
        // Waits for either outcome, a visible result list or the no-result panel.
        until(() -> page.findViewById(R.id.recycleList).isShown() || page.findViewById(R.id.linNullItem).isShown());
        // getChildAt(0) is the first laid-out row, or null when the list has no children.
        return ((RecyclerView) page.findViewById(R.id.recycleList)).getChildAt(0);
    }

    /**
     * Searches the person tab by first and last name and returns the first row.
     */
    private View person(String name, String family) {
        View page = tab(3, Fr118Haqiqi.class);
        type(page, R.id.edtSearch118_1, name);
        type(page, R.id.edtSearch118_2, family);
        return search(page);
    }

    /** Taps search on a page missing its required fields: the message shows and no search is made. */
    private void refused(View page) {
        page.findViewById(R.id.btnSearchSound).performClick();
        until(() -> shows(screen, screen.getString(R.string.noNullFild)));
        // The search box is still showing and neither outcome appeared, so no search was made.
        assertTrue(page.findViewById(R.id.linBoxSearch).isShown());
        assertFalse(page.findViewById(R.id.recycleList).isShown() || page.findViewById(R.id.linNullItem).isShown());
        // Advances the clock 5 s so that a message timing out within that span is gone before the
        // next call looks for its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private Intent next() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Answers the permission request the screen made last, as the user would in the system dialog. */
    private void answerPermission(boolean grant) {
        // The screen is expected to have asked only for WRITE_CONTACTS, and the first requested
        // permission is checked.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CONTACTS, asked.requestedPermissions[0]);
        // Granting in the shadow application first makes later permission checks by the screen
        // agree with the answer.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result goes straight to the activity; 0 and -1 are the values of PERMISSION_GRANTED
        // and PERMISSION_DENIED.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant ? 0 : -1});
    }

    /** A tap on the field's left icon (the microphone). */
    private static void tapLeftIcon(EditText field) {
        // x is the middle of the left compound drawable: left padding plus half the icon width,
        // e.g. 8 + 48/2 = 32 px.
        float x = field.getPaddingLeft() + field.getCompoundDrawables()[0].getBounds().width() / 2f;
        float y = field.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point, 50 ms apart, makes a tap for the field's touch
        // handling.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
