/*
 * Exercises the public ads screens under Robolectric against the stub server: the latest list,
 * categories, search, favourites and the single ad page. It also holds the shared helpers that
 * AdsFormTest imports statically: signing in, bulk-posting approved ads, reaching the list,
 * advancing the main looper and swapping the Volley queue for a failing one. Every test resets the
 * server and signs ALI in, so counts such as the four latest rows come from the seeded ads plus
 * whatever the test adds with postAds. Tests act through clicks and spinner selections, wait with
 * until for asynchronous replies, then check the screen and, through post, the server's state.
 */
package norvovel.mobile.callcenter118;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import norvovel.mobile.callcenter118.Ac.AcAds;
import norvovel.mobile.callcenter118.Ac.AcMoreAds;
import norvovel.mobile.callcenter118.Ac.AcSignalAds;
import norvovel.mobile.callcenter118.Ac.TouchMoveActivity;
import norvovel.mobile.callcenter118.Base.AppController;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.post;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classified ads: the latest list, categories, search, favourites and the ad page, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The mobile that signIn stores for the user; the server matches own ads and favourites
     * against it.
     */
    static final String ALI = "09111111111";

    @Before
    public void signedIn() {
        server.reset();
        signIn(ALI, "علی رضایی");
    }

    /** A user who granted the launcher's permissions and signed in with the mobile. */
    static void signIn(String mobile, String nick) {
        // Permissions are granted on the shadow application so screens that check them proceed
        // without prompting.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // clear() drops the previous user's keys, so a second call in the same test fully switches
        // user; an empty nick is how tests model an unfinished profile.
        prefs.edit().clear().putString("KEY_PHONE", mobile).putString("KEY_NICK_NAME", nick)
                .putString("KEY_SEX_USER", "مرد").commit();
    }

    /** Posts and approves n ads "title 1".."title n" in the group, sub-group; returns the last id. */
    static int postAds(int n, String title, String guild, String sub, String... more) throws Exception {
        // With n = 0 the loop never runs and 0 is returned; postAds(11, ...) returns the eleventh
        // id, so last - 10 through last covers every ad it posted.
        int id = 0;
        for (int i = 1; i <= n; i++) {
            // Each ad gets the same poster mobile, city, phone, price 1500 and sale type; the
            // pairs in more are appended after these defaults, as the ad-page test does with Email
            // and Telegram.
            String[] kv = {"act", "insert", "mobile", "09155555555", "title", title + " " + i, "guild", guild, "GuildSub", sub,
                    "city", "ساری", "Phone", "01133445566", "Price", "1500", "Type", "فروشی"};
            String[] all = new String[kv.length + more.length];
            System.arraycopy(kv, 0, all, 0, kv.length);
            System.arraycopy(more, 0, all, kv.length, more.length);
            id = new JSONObject(post("Agahi", all)).getInt("ID");
            // Approving makes the ad visible in the public lists the tests then load.
            server.approve("agahi", id);
        }
        return id;
    }

    static RecyclerView list(Activity a) {
        // Every ads screen here keeps its rows in listMyStore, so rows() counts adapter items, not
        // laid-out views.
        return a.findViewById(R.id.listMyStore);
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** Scrolls the list to its last row, as a user does to see more. */
    static void scrollDown(Activity a) {
        // Reaching the last row is what asks for the next page; the following until then waits for
        // it to arrive.
        list(a).scrollToPosition(rows(a) - 1);
        until(() -> true);
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, which the long-press
        // and crop steps need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the rows' pictures arrive; each lays the list out again, as any later change would. */
    static void picturesLand() {
        // Twenty rounds of 100 ms give picture loads two seconds of looper time, with pending
        // layout run after each round.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            until(() -> true);
        }
    }

    /** Scrolls the list up and down to its end again, as a user does to see more once more. */
    static void scrollAgain(Activity a) {
        // Going to the top first makes the next scroll to the end a fresh move, so the list asks
        // again for the page that failed.
        list(a).scrollToPosition(0);
        until(() -> true);
        scrollDown(a);
    }

    /** Gives the app a queue, not yet started, whose requests fail as on a lost connection, or (false) a working one again. */
    static RequestQueue failing(boolean fail) throws Exception {
        // Reflection replaces AppController's private mRequestQueue with a NoCache queue whose
        // network throws NoConnectionError for every request.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        // The failing queue is not started, so requests wait until a test adds a finished-listener
        // and calls start; false sets the field to null, and favouritesPageOnAfterAFailedPage
        // relies on getRequestQueue handing out a working queue again.
        queue.set(AppController.getInstance(), fail ? new RequestQueue(new NoCache(), r -> {
            throw new NoConnectionError();
        }) : null);
        return AppController.getInstance().getRequestQueue();
    }

    static void tap(Activity a, int id) {
        // After the click, until runs with a true condition so the work the click posted happens
        // before the test checks anything.
        a.findViewById(id).performClick();
        until(() -> true);
    }

    private AcSignalAds openAd(int id) {
        AcSignalAds page = Robolectric.buildActivity(AcSignalAds.class,
                new Intent().putExtra("KEY_ADS_ID", id)).setup().get();
        // A non-empty title is taken as the sign that the ad has loaded.
        until(() -> ((TextView) page.findViewById(R.id.txtTitleKasbokar)).length() > 0);
        return page;
    }

    @Test
    public void latestAdsComeTenAtATime() throws Exception {
        // Eight new ads plus the four seeded ones make twelve: the first page holds ten, including
        // the newest, and scrolling fetches the last two.
        postAds(8, "دوچرخه", "ورزشی، تفریحی", "دوچرخه");
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        until(() -> rows(screen) >= 10 && shows(screen, "دوچرخه 8"));
        scrollDown(screen);
        until(() -> rows(screen) == 12);
    }

    @Test
    public void latestAdsFailingAfterTheScreenIsGoneAreDropped() throws Exception {
        // The screen is destroyed before the failing queue starts, so the error arrives with no
        // live screen; the test passes once that request finishes without its failure throwing.
        RequestQueue queue = failing(true);
        Robolectric.buildActivity(AcAds.class).setup().pause().stop().destroy();
        boolean[] failed = {false};
        queue.addRequestFinishedListener(r -> failed[0] = true);
        queue.start();
        until(() -> failed[0]);
    }

    @Test
    public void filterKeepsTheChosenTypeWithPicturesInTheCity() {
        // Of the four seeded latest ads, radGet leaves the one request-type ad; radSet with
        // swichAx and spinner position 3 then leaves one sale ad with pictures.
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        until(() -> rows(screen) == 4);
        tap(screen, R.id.imgFilter);
        Dialog filter = dialog();
        filter.findViewById(R.id.radGet).performClick();
        filter.findViewById(R.id.btnOk).performClick();
        until(() -> rows(screen) == 1 && shows(screen, "استخدام فروشنده خانم"));

        tap(screen, R.id.imgFilter);
        filter = dialog();
        filter.findViewById(R.id.radSet).performClick();
        filter.findViewById(R.id.swichAx).performClick();
        ((Spinner) filter.findViewById(R.id.spinSearch)).setSelection(3);
        filter.findViewById(R.id.btnOk).performClick();
        until(() -> rows(screen) == 1 && shows(screen, "گوشی موبایل در حد نو"));
    }

    @Test
    public void filterWithNoMatchLeavesNoRowsOfTheLastList() {
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        until(() -> rows(screen) == 4 && shows(screen, "پراید"));
        // Letting late picture loads of the old rows finish, both before filtering and after the
        // empty result, checks that no old title comes back through a later layout.
        picturesLand();
        tap(screen, R.id.imgFilter);
        Dialog filter = dialog();
        ((Spinner) filter.findViewById(R.id.spinSearch)).setSelection(5);
        filter.findViewById(R.id.btnOk).performClick();
        until(() -> rows(screen) == 0);
        picturesLand();
        assertFalse(shows(screen, "پراید") || shows(screen, "گوشی"));
    }

    @Test
    public void subGroupOpensItsGuildListPaged() throws Exception {
        // The category menu lists 11 groups; clicking position 2 opens its sub-groups in place, so
        // position 3 is then a sub-group that starts AcMoreAds.
        postAds(10, "ویلا", "املاک", "فروش مسکونی");
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(screen, R.id.imgMenuCategory);
        RecyclerView groups = list(screen);
        assertEquals(11, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();
        until(() -> true);
        assertTrue(shows(screen, "رهن و اجاره مسکونی"));
        groups.findViewHolderForAdapterPosition(3).itemView.performClick();
        AcMoreAds more = started(screen, AcMoreAds.class);
        assertTrue(shows(more, "املاک | فروش مسکونی"));
        // Ten posted ads plus the seeded ad 1 share that sub-group, so the list pages as ten and
        // then one.
        until(() -> rows(more) >= 10);
        scrollDown(more);
        until(() -> rows(more) == 11);
    }

    @Test
    public void searchNeedsTextThenPagesItsResults() throws Exception {
        postAds(11, "ویلا", "املاک", "فروش مسکونی");
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(screen, R.id.imgMenuSearch);
        idleFor(200);
        // Searching with an empty box shows noNullFild and runs no search.
        tap(screen, R.id.btnSearchSound);
        assertTrue(shows(screen, screen.getString(R.string.noNullFild)));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("ویلا");
        ((Spinner) screen.findViewById(R.id.spinSearch)).setSelection(2);
        // Waiting between the two selections lets the group choice act before the sub-group is
        // set, since choosing a group resets the sub-group, as the last check shows with position
        // 10.
        until(() -> true);
        ((Spinner) screen.findViewById(R.id.spinSearch1)).setSelection(1);
        tap(screen, R.id.btnSearchSound);
        // Eleven posted villas match the text, so the results page as ten and then one, and the
        // search box leaves the layout once results show.
        until(() -> rows(screen) >= 10);
        idleFor(500);
        assertNull(screen.findViewById(R.id.edtSearch));
        scrollDown(screen);
        until(() -> rows(screen) == 11);
        tap(screen, R.id.btnSearchKasbokar);
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinSearch1)).getSelectedItemPosition());
        ((Spinner) screen.findViewById(R.id.spinSearch)).setSelection(10);
        until(() -> true);
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spinSearch1)).getSelectedItemPosition());
    }

    @Test
    public void favouritesAreListedAfreshOnEachReturn() throws Exception {
        // Favourites are changed directly on the server between visits, so only a fresh load after
        // pause and resume can show ad 1 in place of ad 3.
        post("AgahiFav", "act", "insert", "mobile", ALI, "id", "3");
        ActivityController<AcAds> host = Robolectric.buildActivity(AcAds.class).setup();
        AcAds screen = host.get();
        tap(screen, R.id.imgMenuFav);
        until(() -> rows(screen) == 1 && shows(screen, "گوشی موبایل در حد نو"));
        post("AgahiFav", "act", "insert", "mobile", ALI, "id", "1");
        post("AgahiFav", "act", "delete", "mobile", ALI, "id", "3");
        host.pause().resume();
        until(() -> rows(screen) == 1 && shows(screen, "فروش آپارتمان ۸۵ متری"));
        assertFalse(shows(screen, "گوشی موبایل در حد نو"));
    }

    @Test
    public void favouritesPageOnAfterAFailedPage() throws Exception {
        int last = postAds(11, "ویلا", "املاک", "فروش مسکونی");
        // All eleven posted ads become favourites: ten arrive on the first page and the eleventh
        // needs a second page.
        for (int id = last - 10; id <= last; id++) post("AgahiFav", "act", "insert", "mobile", ALI, "id", "" + id);
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(screen, R.id.imgMenuFav);
        until(() -> rows(screen) == 10);
        // The queue is swapped only after the first page, so only the next page's request fails;
        // after restoring a working queue, scrolling again must still fetch the eleventh row.
        RequestQueue queue = failing(true);
        boolean[] failed = {false};
        queue.addRequestFinishedListener(r -> failed[0] = true);
        queue.start();
        scrollDown(screen);
        until(() -> failed[0]);
        failing(false);
        scrollAgain(screen);
        until(() -> rows(screen) == 11);
    }

    @Test
    public void adPageShowsTheAdItsMapAndGallery() {
        AcSignalAds page = openAd(1);
        assertTrue(shows(page, "فروش آپارتمان ۸۵ متری"));
        assertTrue(shows(page, "3,500,000,000 تومان"));
        assertTrue(shows(page, "املاک | فروش مسکونی"));
        assertTrue(shows(page, "آپارتمان دو خوابه"));
        assertTrue(page.findViewById(R.id.cardMap).isShown());
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.frmMap))
                .getMapAsync(map -> assertEquals(52.665, map.getMarkers().get(0).getPosition().longitude, 1e-9));
        ViewGroup slider = page.findViewById(R.id.slider);
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        started(page, TouchMoveActivity.class);
        assertEquals(2, TouchMoveActivity.imageStrList.size());
    }

    @Test
    public void adPageDialsMailsOpensTelegramAndShares() throws Exception {
        // An ad with an empty sub-group and with Email and Telegram set, so that every contact row
        // has something to act on.
        int id = postAds(1, "کلاس خصوصی", "خدمات", "", "Email", "teacher@mail.example", "Telegram", "teacher");
        AcSignalAds page = openAd(id);
        tap(page, R.id.linPhone1);
        assertEquals("tel:01133445566", shadowOf(page).getNextStartedActivity().getDataString());
        tap(page, R.id.linEmail);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("teacher@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(page, R.id.linTelegram);
        // The started intent carries the real one in EXTRA_INTENT, as a chooser does, so the
        // Telegram link and the shared text are read from inside it.
        Intent telegram = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://telegram.me/teacher", telegram.getDataString());
        tap(page, R.id.imgShare);
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("کلاس خصوصی 1"));
    }

    @Test
    public void adPageOfAnAdItsOwnerHidOpensEmpty() throws Exception {
        // Ad 2 is hidden through the show action with 0, so its page loads with no phone row and
        // without its title.
        post("Agahi", "act", "show", "id", "2", "show", "0");
        AcSignalAds page = Robolectric.buildActivity(AcSignalAds.class, new Intent().putExtra("KEY_ADS_ID", 2)).setup().get();
        until(() -> !page.findViewById(R.id.linPhone1).isShown());
        assertFalse(shows(page, "استخدام فروشنده خانم"));
    }

    @Test
    public void adPageLeadsToItsNeighboursAndCategory() {
        // From ad 2 the category link lists one ad, the previous button leads to ad 3 and ad 3's
        // next button leads back to ad 2, and moving on finishes the page being left.
        AcSignalAds page = openAd(2);
        assertTrue(shows(page, "توافقی"));
        tap(page, R.id.txtCategory);
        AcMoreAds more = started(page, AcMoreAds.class);
        until(() -> rows(more) == 1);
        tap(page, R.id.favPrave);
        AcSignalAds prev = started(page, AcSignalAds.class);
        until(() -> shows(prev, "گوشی موبایل در حد نو"));
        tap(prev, R.id.favNext);
        AcSignalAds next = started(prev, AcSignalAds.class);
        until(() -> shows(next, "استخدام فروشنده خانم"));
        assertTrue(prev.isFinishing());
    }

    @Test
    public void favouriteThenUnfavouriteAnAd() throws Exception {
        // Each tap on the heart is checked through AgahiList's fav listing for ALI: one ad after
        // favouriting and none after unfavouriting.
        AcSignalAds page = openAd(3);
        MaterialFavoriteButton heart = page.findViewById(R.id.favPicFaverit);
        tap(page, R.id.favPicFaverit);
        until(heart::isFavorite);
        assertTrue(shows(page, page.getString(R.string.okResult)));
        assertEquals(1, new JSONArray(post("AgahiList", "act", "fav", "page", "1", "mobile", ALI)).length());
        tap(page, R.id.favPicFaverit);
        until(() -> !heart.isFavorite());
        assertEquals(0, new JSONArray(post("AgahiList", "act", "fav", "page", "1", "mobile", ALI)).length());
    }

    @Test
    public void reportGoesToTheServerAsAnAdReport() {
        // Ticking the first reason and confirming must record on the server a report of type agahi
        // whose id is the ad's and whose title names the ad's id.
        AcSignalAds page = openAd(1);
        tap(page, R.id.imgReportError);
        Dialog report = dialog();
        report.findViewById(R.id.checkReport1).performClick();
        report.findViewById(R.id.btnOk).performClick();
        until(() -> !server.reports().isEmpty());
        Map<String, String> r = server.reports().get(0);
        assertEquals("agahi", r.get("type"));
        assertEquals("1", r.get("id"));
        assertTrue(r.get("title").contains("اشکال در آگهی با آی دی: 1"));
    }
}
