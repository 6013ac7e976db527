/*
 * Robolectric tests for the browsing side: the business home and its banner dialog, the paged
 * more-lists with their filter, categories, search, favourites, a business page, and rating and
 * reporting. The stub server is reset and a user is signed in through shared preferences before
 * each test. `business` registers and approves extra businesses, so tests can fill pages beyond
 * the seeded ones. Network failure is produced two ways: a null active network on the shadow
 * ConnectivityManager, or JVM proxy properties that make connections fail (`scrollWhileRefused`).
 * Holding the server's monitor in `synchronized (server)` delays its replies until a step has run.
 * `pick` and `tap` are package-visible and also serve other test classes.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import norvovel.mobile.callcenter118.Ac.AcKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcMoreKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcSplash;
import norvovel.mobile.callcenter118.Ac.AcWeb;
import norvovel.mobile.callcenter118.Ac.MainActivity;
import norvovel.mobile.callcenter118.Ac.TouchMoveActivity;
import norvovel.mobile.callcenter118.Base.AppController;

import az.plainpie.PieView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.find;
import static norvovel.mobile.callcenter118.Backend.post;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing businesses: the business home, more-lists, categories, search, favourites and a business page. */
@RunWith(RobolectricTestRunner.class)
public class KasbOkarTest {
    /**
     * Set in signedIn and used for intents and system services.
     */
    private Application app;

    @Before
    public void signedIn() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // clear() removes anything an earlier test stored. The three flags are set to false
        // alongside the user's phone, names and sex, and commit() writes them synchronously before
        // any activity starts.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().putBoolean("KEY_ONE_ENTER_APP", false)
                .putBoolean("KEY_VERIFI_SPLASH", false).putBoolean("KEY_PISH_SPLASH", false)
                .putString("KEY_PHONE", "09122222222").putString("KEY_NICK_NAME", "مریم احمدی")
                .putString("KEY_SEX_USER", "زن").putString("KEY_U_NAME", "مریم").putString("KEY_U_FAMILI", "احمدی").commit();
    }

    @Test
    public void homeShowsTheSliderAndSectionsAndOpensThem() {
        AcSplash splash = Robolectric.buildActivity(AcSplash.class).setup().get();
        // After 1.5 s of main-looper time the splash must have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = started(splash, MainActivity.class);
        // The two static lists of MainActivity fill once the home data has arrived.
        until(() -> !MainActivity.mdlSlideImagesMarket.isEmpty() && !MainActivity.Market_new_left.isEmpty());
        // Each call to pictured taps the slide again and inspects the bitmap in the dialog it
        // opens.
        until(() -> pictured(main));
        main.findViewById(R.id.relHomeKasboKar).performClick();
        AcKasbOkar home = started(main, AcKasbOkar.class);
        // A loaded business home has three rows.
        until(() -> ((RecyclerView) home.findViewById(R.id.recListHome)).getAdapter().getItemCount() == 3);
        assertTrue(shows(home, "جدیدترین ها") && shows(home, "آرایشگاه گلها"));
        until(() -> pictured(home));
        // The banner dialog opened by pictured is still up and shows the profile button.
        assertNotNull(find(dialog().getWindow().getDecorView(), "نمایش پروفایل"));
        dialog().findViewById(R.id.btnPmAdsLink).performClick();
        // The shown slide can belong to business 1 or 3, so both ids are accepted.
        assertTrue(Arrays.asList(1, 3).contains(started(home, AcSignalKasbOkar.class).getIntent().getIntExtra("KEY_KASBOKAR_ID", 0)));
        // The banner dialog is cancelled before the row is tapped.
        dialog().cancel();
        tap(home, "فروشگاه کامپیوتر پارس");
        assertEquals(4, started(home, AcSignalKasbOkar.class).getIntent().getIntExtra("KEY_KASBOKAR_ID", 0));
        home.findViewById(R.id.imgADSgroup1).performClick();
        // This ad starts its page only after a later step, so the condition only peeks; started
        // then takes the intent.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(4, started(home, AcSignalKasbOkar.class).getIntent().getIntExtra("KEY_KASBOKAR_ID", 0));
        home.findViewById(R.id.btnMore).performClick();
        AcMoreKasbOkar more = started(home, AcMoreKasbOkar.class);
        until(() -> shows(more, "آموزشگاه زبان نوین"));
    }

    @Test
    public void homeWaitEndsWhenThePhoneGoesOfflineMidway() {
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        AcKasbOkar host;
        // The activity is built and the network is dropped while the server's monitor is held, so
        // the home request is already under way when the phone goes offline.
        synchronized (server) { // the server answers once the phone is offline
            host = Robolectric.buildActivity(AcKasbOkar.class).setup().get();
            shadowOf(net).setActiveNetworkInfo(null);
        }
        until(() -> shows(host, host.getString(R.string.noNet)));
        // One item instead of the three of a loaded home.
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.recListHome)).getAdapter().getItemCount());
        // Every dialog shown during the test must be closed, including the wait dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a wait dialog stays", d.isShowing());
    }

    @Test
    public void homeLeftBeforeItsListArrives() {
        synchronized (server) { // the server answers once the screen is left
            // The screen runs through pause, stop and destroy while the server still holds back
            // its reply.
            Robolectric.buildActivity(AcKasbOkar.class).setup().pause().stop().destroy();
        }
        AtomicBoolean answered = new AtomicBoolean();
        // The test ends once the request queue reports a finished request, that is, once the reply
        // reaches a screen that is gone.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered.set(true));
        until(answered::get);
    }

    @Test
    public void moreListPagesByTenAndFiltersByImageAndCity() throws Exception {
        // Eight more approved businesses in one city. The "new" list then holds 12 rows: a first
        // page of 10 and a second of 2.
        for (int i = 0; i < 8; i++) business("mobile", "0930000000" + i, "title", "فروشگاه شماره " + i, "city", "ساری");
        AcMoreKasbOkar more = Robolectric.buildActivity(AcMoreKasbOkar.class, new Intent(app, AcMoreKasbOkar.class)
                .putExtra("KEY_MORE_TITLE", "جدیدترین ها").putExtra("KEY_MORE_ACT", "new")).setup().get();
        RecyclerView list = more.findViewById(R.id.listMyStore);
        until(() -> list.getAdapter().getItemCount() == 10);
        // The next page fails while connections are refused. The nullResult message shows and the
        // 10 rows stay.
        scrollWhileRefused(list);
        assertTrue(shows(more, more.getString(R.string.nullResult)));
        assertEquals("a failed next page keeps the rows", 10, list.getAdapter().getItemCount());
        // With connections back, scrolling to row 9 loads the second page: 10 + 2 = 12.
        list.scrollToPosition(9);
        until(() -> list.getAdapter().getItemCount() == 12);
        more.findViewById(R.id.imgFilter).performClick();
        Dialog filter = dialog();
        // The image switch and the city filter together leave two rows.
        filter.findViewById(R.id.swichAx).performClick();
        pick(filter.findViewById(R.id.spinSearch), "بابل");
        filter.findViewById(R.id.btnOk).performClick();
        until(() -> list.getAdapter().getItemCount() == 2 && shows(more, "رستوران احمدی"));
        assertTrue(shows(more, "آرایشگاه گلها"));
    }

    @Test
    public void filterWithNoMatchLeavesNoRowsOfTheLastList() {
        AcMoreKasbOkar more = Robolectric.buildActivity(AcMoreKasbOkar.class, new Intent(app, AcMoreKasbOkar.class)
                .putExtra("KEY_MORE_TITLE", "جدیدترین ها").putExtra("KEY_MORE_ACT", "new")).setup().get();
        until(() -> shows(more, "رستوران احمدی"));
        AdsTest.picturesLand();
        more.findViewById(R.id.imgFilter).performClick();
        Dialog filter = dialog();
        pick(filter.findViewById(R.id.spinSearch), "تهران");
        filter.findViewById(R.id.btnOk).performClick();
        // A filter with no match shows nullResult and removes the earlier rows.
        until(() -> shows(more, more.getString(R.string.nullResult)));
        AdsTest.picturesLand();
        assertFalse(shows(more, "رستوران احمدی"));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a wait dialog stays", d.isShowing());
    }

    @Test
    public void categoryGroupExpandsAndItsSubGroupOpensItsList() {
        AcKasbOkar host = kasbOkar();
        host.findViewById(R.id.imgMenuCategory).performClick();
        // The looper idles after each tap, so the expanded group's rows exist before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(host, "آرایشی بهداشتی");
        shadowOf(Looper.getMainLooper()).idle();
        tap(host, "آرایشگاه زنانه");
        AcMoreKasbOkar list = started(host, AcMoreKasbOkar.class);
        until(() -> shows(list, "آرایشگاه گلها"));
        // The list header joins the group and the sub-group with " | ".
        assertTrue(shows(list, "آرایشی بهداشتی | آرایشگاه زنانه"));
    }

    @Test
    public void searchNeedsTextThenListsAndPagesWithItsFilters() throws Exception {
        // Eleven businesses get business()'s default guild, the one picked in the search spinner.
        // That gives a first page of 10 and a second of 1.
        for (int i = 0; i < 11; i++) business("mobile", "093000000" + (10 + i), "title", "فروشگاه شماره " + i);
        AcKasbOkar host = kasbOkar();
        host.findViewById(R.id.imgMenuSearch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Searching with empty text is refused with noNullFild.
        host.findViewById(R.id.btnSearchSound).performClick();
        until(() -> shows(host, host.getString(R.string.noNullFild)));
        ((EditText) host.findViewById(R.id.edtSearch)).setText("فروشگاه");
        pick(host.findViewById(R.id.spinSearch), "آموزشی");
        host.findViewById(R.id.btnSearchSound).performClick();
        RecyclerView list = host.findViewById(R.id.listMyStore);
        until(() -> list.getAdapter().getItemCount() == 10);
        // 600 ms of main-looper time before the refused load-more is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        scrollWhileRefused(list);
        list.scrollToPosition(9);
        until(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void favouritesListTheUsersFavouriteBusinesses() {
        AcSignalKasbOkar page = open(3);
        // The favourite button toggles: the first tap adds business 3, and the tap on the reopened
        // page removes it.
        page.findViewById(R.id.favPicFaverit).performClick();
        until(() -> shows(page, page.getString(R.string.okResult)));
        AcKasbOkar host = kasbOkar();
        host.findViewById(R.id.imgMenuFav).performClick();
        until(() -> shows(host, "آموزشگاه زبان نوین"));
        AcSignalKasbOkar again = open(3);
        again.findViewById(R.id.favPicFaverit).performClick();
        until(() -> shows(again, again.getString(R.string.okResult)));
        host.findViewById(R.id.imgMenuFav).performClick();
        // With the only favourite removed, the list shows nullResult.
        until(() -> shows(host, host.getString(R.string.nullResult)));
        assertFalse(shows(host, "آموزشگاه زبان نوین"));
    }

    @Test
    public void favouritesPageOnAfterALoadMoreFails() throws Exception {
        for (int i = 0; i < 11; i++)
            post("MarketFav", "act", "insert", "mobile", "09122222222", "id", "" + business("mobile", "093000000" + (10 + i), "title", "فروشگاه شماره " + i));
        AcKasbOkar host = kasbOkar();
        host.findViewById(R.id.imgMenuFav).performClick();
        // listMyStore only exists once the favourites menu shows it, hence the null check.
        until(() -> host.findViewById(R.id.listMyStore) != null && ((RecyclerView) host.findViewById(R.id.listMyStore)).getAdapter().getItemCount() == 10);
        RecyclerView list = host.findViewById(R.id.listMyStore);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // A first load-more fails with no active network, and the saved network is then restored.
        shadowOf(net).setActiveNetworkInfo(null);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(net).setActiveNetworkInfo(online);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A second load-more fails with connections refused. After both failures, the next scroll
        // to row 9 still loads the 11th row.
        scrollWhileRefused(list);
        list.scrollToPosition(9);
        until(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void businessPageShowsItsFieldsAndOpensWhatItLinksTo() throws Exception {
        // Extra fields give this business a site, an email and a handle.
        int id = business("mobile", "09300000001", "title", "کافه آبی", "website", "cafe.example", "email", "cafe@mail.example", "telegram", "cafe_blue");
        AcSignalKasbOkar cafe = open(id);
        cafe.findViewById(R.id.linSite).performClick();
        // The site is passed to AcWeb unchanged.
        assertEquals("cafe.example", started(cafe, AcWeb.class).getIntent().getStringExtra("KEY_PATH_URL"));
        cafe.findViewById(R.id.linEmail).performClick();
        Intent mail = shadowOf(cafe).getNextStartedActivity();
        // The email is sent as ACTION_SEND with the message/rfc822 type.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        cafe.findViewById(R.id.linTelegram).performClick();
        // The started intent carries the real one in EXTRA_INTENT, as Intent.createChooser builds
        // it. Its data is the handle appended to a fixed address.
        Intent telegram = shadowOf(cafe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://telegram.me/cafe_blue", telegram.getDataString());

        AcSignalKasbOkar page = open(1);
        // The seeded business 1 has no site, so linSite stays hidden, and with no ratings its pie
        // shows 0.
        assertTrue(shows(page, "01132251234") && shows(page, "زهرا رضایی") && shows(page, "بابل، خیابان شریعتی، کوچه ۱۲"));
        assertFalse(page.findViewById(R.id.linSite).isShown());
        assertEquals(0f, ((PieView) page.findViewById(R.id.star1)).getPercentage(), 0f);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.frmMap)).getMapAsync(map::set);
        assertEquals(36.5387, map.get().getMarkers().get(0).getPosition().latitude, 1e-9);
        page.findViewById(R.id.linPhone1).performClick();
        // The phone row starts a tel: intent with the stored number.
        assertEquals("tel:01132251234", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.txtShare).performClick();
        // Share is wrapped in a chooser as well, and its text contains the business title.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("آرایشگاه گلها"));
        slide(page);
        TouchMoveActivity viewer = started(page, TouchMoveActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The viewer's pager holds business 1's two gallery images.
        assertEquals(2, pager.getAdapter().getCount());
        page.findViewById(R.id.txtCategory).performClick();
        AcMoreKasbOkar guild = started(page, AcMoreKasbOkar.class);
        until(() -> shows(guild, "آرایشگاه گلها"));
        page.findViewById(R.id.favPrave).performClick();
        AcSignalKasbOkar previous = started(page, AcSignalKasbOkar.class);
        // favPrave opens the page of business 2.
        assertEquals(2, previous.getIntent().getIntExtra("KEY_KASBOKAR_ID", 0));
        until(() -> shows(previous, "رستوران احمدی")); // its page has loaded before the next test
    }

    @Test
    public void ratingIsSentOnceAndASecondIsRefused() {
        // A single rating with the seek bar at 5 shows as 100 percent on the reopened page.
        AcSignalKasbOkar page = open(2);
        page.findViewById(R.id.linStar).performClick();
        ((SeekBar) dialog().findViewById(R.id.seekStar1)).setProgress(5);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> shows(page, page.getString(R.string.okResult)));
        AcSignalKasbOkar again = open(2);
        assertEquals(100, ((PieView) again.findViewById(R.id.star1)).getPercentage(), 0f);
        again.findViewById(R.id.linStar).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        // A second rating by the same user is refused with the server's "already rated" message.
        until(() -> shows(again, "شما پیش از این امتیاز خود را ثبت کردید"));
    }

    @Test
    public void reportIsSentAsMarket() {
        AcSignalKasbOkar page = open(2);
        page.findViewById(R.id.imgReportError).performClick();
        dialog().findViewById(R.id.checkReport1).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        // The stub server records each report. This one has type "market" and the id as the string
        // "2".
        until(() -> !server.reports().isEmpty());
        assertEquals("market", server.reports().get(0).get("type"));
        assertEquals("2", server.reports().get(0).get("id"));
    }

    private AcSignalKasbOkar open(int id) {
        AcSignalKasbOkar page = Robolectric.buildActivity(AcSignalKasbOkar.class,
                new Intent(app, AcSignalKasbOkar.class).putExtra("KEY_KASBOKAR_ID", id)).setup().get();
        // The page is ready once its title shows and the latest dialog, the wait dialog, is no
        // longer showing.
        until(() -> page.findViewById(R.id.txtTitleKasbokar).isShown() && !dialog().isShowing());
        return page;
    }

    /** Taps the row or card that shows the text, as a finger on it would. */
    static void tap(Activity screen, String text) {
        // Climbs from the view that holds the text to the nearest ancestor with a click listener,
        // since rows keep the listener on their container.
        View v = find(screen.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Scrolls the paged list to its tenth row while connections are refused, as when the network drops, then back to its top. */
    private static void scrollWhileRefused(RecyclerView list) {
        // Sends plain HTTP through a proxy on port 1 of the loopback address, with no host exempt,
        // so the next-page request cannot connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("http.nonProxyHosts", "");
        try {
            list.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            // The failure has been handled once the wait dialog closes.
            until(() -> !dialog().isShowing());
        } finally {
            // Cleared in finally, so later requests and tests connect normally even if the wait
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // Back at the top, a later scroll to row 9 is a new move down the list.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The business screen once its home has loaded. */
    private static AcKasbOkar kasbOkar() {
        AcKasbOkar host = Robolectric.buildActivity(AcKasbOkar.class).setup().get();
        // The home has loaded once it holds three rows.
        until(() -> ((RecyclerView) host.findViewById(R.id.recListHome)).getAdapter().getItemCount() == 3);
        return host;
    }

    /** Taps the slide that the slider shows. */
    private static void slide(Activity screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.slider)).getChildAt(0)).getChildAt(0).performClick();
    }

    /** Taps the shown slide; whether its dialog shows the banner's picture (the stub server's are 480 wide). */
    private static boolean pictured(Activity screen) {
        slide(screen);
        // The dialog's image must hold a BitmapDrawable, or the cast throws.
        Bitmap picture = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.imgPmAds)).getDrawable()).getBitmap();
        return picture != null && picture.getWidth() == 480;
    }

    /** Opens the searchable spinner, types the text into its search box and picks the first entry left. */
    static void pick(Spinner spinner, String text) {
        // Clicking the spinner opens its search dialog. The first EditText in that dialog is the
        // search box, and item 0 of its ListView is the first entry left after filtering.
        spinner.performClick();
        View box = dialog().getWindow().getDecorView();
        first(box, EditText.class).setText(text);
        first(box, ListView.class).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order, starting with v itself. Returns null when no view of the
     * type is found.
     */
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Registers a business (the given fields over a plain one) on the stub server and approves it; returns its id. */
    static int business(String... fields) throws Exception {
        // Alternating keys and values, so fields must be of even length. The given fields follow
        // the plain ones, so a key given again is sent twice.
        String[] plain = {"act", "insert", "guild", "آموزشی", "manager", "مدیر", "phone01", "01130000000"};
        String[] all = Arrays.copyOf(plain, plain.length + fields.length);
        System.arraycopy(fields, 0, all, plain.length, fields.length);
        // The reply is a JSON object whose ID is the new business. It is approved at once so that
        // it appears in lists.
        int id = new JSONObject(post("Market", all)).getInt("ID");
        server.approve("market", id);
        return id;
    }

}
