/*
 * Robolectric tests that drive the ad-ordering screens: the empty order list, the slot form with
 * its tariff and count picker, and a full order through the confirm dialog and the payment WebView
 * to the result screen. Each test starts from a reset server and a stored phone. The paid case
 * installs a payment gateway that @After removes again. orderHomeSliderAndPay carries the shared
 * flow and ends by following the gateway page's last link through the payment screen's
 * WebViewClient, the way the page itself would move on.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import com.michaelmuenzer.android.scrollablennumberpicker.ScrollableNumberPicker;

import norvovel.mobile.callcenter118.Ac.AcPayMent;
import norvovel.mobile.callcenter118.Ac.AcResultPey;
import norvovel.mobile.callcenter118.Ac.AcSefareshAds;
import norvovel.mobile.callcenter118.Ac.AcSefareshAdsList;
import norvovel.mobile.callcenter118.Ac.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My ad orders, and ordering an ad slot through the payment page to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class AdOrderTest {
    private static final String MOBILE = "09111111111";
    private static final String HOME_SLIDER = "بنر اسلایدر صفحه ی اصلی";

    @Before
    public void signedIn() {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the values are stored before any activity in the test is
        // built.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("KEY_PHONE", MOBILE)
                .putBoolean("KEY_ONE_ENTER_APP", false).putString("KEY_U_NAME", "علی").commit();
    }

    @After
    public void unpaidAgain() {
        // Removing the gateway after each test keeps the paid test's gateway out of other tests,
        // such as the unpaid one, which expects a failed payment when no gateway is set.
        server.setPaymentGateway(null);
    }

    @Test
    public void homeTileOpensMyOrdersWithTheNoItemTextWhenNoneWasPaid() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.relHomeSefareshAds).performClick();
        AcSefareshAdsList list = started(home, AcSefareshAdsList.class);
        until(() -> list.findViewById(R.id.txtNoItem).isShown());
        assertFalse(list.findViewById(R.id.listMyStore).isShown());
    }

    @Test
    public void aSlotLoadsItsTariffAndThePickerSetsCountAndTotal() {
        AcSefareshAds form = Robolectric.buildActivity(AcSefareshAds.class).setup().get();
        ScrollableNumberPicker picker = form.findViewById(R.id.number_picker_horizontal);
        // The first slot (business in 118 results) comes with its count fixed at the tariff's minimum.
        until(() -> text(form, R.id.txtPriceAll).equals("150000"));
        // Totals are unit price times count: 5000 × 30 = 150000 for the first slot.
        assertEquals("5000", text(form, R.id.txtPriceOne));
        assertEquals(30, picker.getValue());
        assertFalse(picker.isEnabled());
        assertFalse(picker.getButtonPlusView().isShown());

        // Row 1 of the search dialog is adapter position 1, because the query is empty when the
        // dialog opens.
        pickSlot(form, 1);
        // The second slot costs 20000 each, and its total of 140000 implies a starting count of 7;
        // one tap on plus gives 8 and 160000.
        until(() -> text(form, R.id.txtPriceAll).equals("140000"));
        assertEquals("20000", text(form, R.id.txtPriceOne));
        assertEquals("بنر اسلایدر صفحه اصلی", text(form, R.id.txtNote));
        picker.getButtonPlusView().performClick();
        assertEquals(8, picker.getValue());
        assertEquals("160000", text(form, R.id.txtPriceAll));
    }

    @Test
    public void unpaidOrderShowsTheFailureAndStaysOutOfMyOrders() throws Exception {
        ActivityController<AcSefareshAdsList> list = Robolectric.buildActivity(AcSefareshAdsList.class).setup();
        // No gateway is set here, so the payment is expected to fail.
        AcResultPey result = orderHomeSliderAndPay(list);
        assertTrue(shows(result, "پرداخت ناموفق!"));
        assertTrue(shows(result, "کاربر از انجام تراکنش منصرف شده است"));
        assertResultDetails(result);

        result.findViewById(R.id.btnBack).performClick();
        assertTrue(result.isFinishing());
        // Resuming the list after the result screen finishes should reload it and still find no
        // order.
        list.resume();
        until(() -> list.get().findViewById(R.id.txtNoItem).isShown());
    }

    @Test
    public void paidOrderShowsItsCodeAndAppearsInMyOrders() throws Exception {
        // The gateway answers with a reference only for this phone, type and amount; any other
        // request gets null.
        server.setPaymentGateway((mobile, type, subject, rials) ->
                mobile.equals(MOBILE) && type.equals("main_banner") && rials == 1400000 ? "REF77" : null);
        ActivityController<AcSefareshAdsList> list = Robolectric.buildActivity(AcSefareshAdsList.class).setup();
        AcResultPey result = orderHomeSliderAndPay(list);
        assertTrue(shows(result, "پرداخت با موفقیت انجام شد.\nREF77"));
        assertResultDetails(result);

        list.resume();
        AcSefareshAdsList again = list.get();
        until(() -> again.findViewById(R.id.listMyStore).isShown() && shows(again, HOME_SLIDER));
        assertTrue(shows(again, "140000"));
        assertFalse(again.findViewById(R.id.txtNoItem).isShown());
    }

    /** From My orders: the add button, the home slider at its minimum count, the confirm dialog, the gateway page. */
    private AcResultPey orderHomeSliderAndPay(ActivityController<AcSefareshAdsList> list) throws Exception {
        until(() -> list.get().findViewById(R.id.txtNoItem).isShown());
        list.get().findViewById(R.id.favAdd).performClick();
        // The list is paused before the form is taken, so the later list.resume() is a real return
        // to it.
        AcSefareshAds form = started(list.pause().get(), AcSefareshAds.class);
        until(() -> text(form, R.id.txtPriceAll).equals("150000"));
        pickSlot(form, 1);
        until(() -> text(form, R.id.txtPriceAll).equals("140000"));
        form.findViewById(R.id.btnSefaresh).performClick();
        TextView note = dialog().findViewById(R.id.txtNote);
        assertTrue(note.getText().toString().contains(HOME_SLIDER + "\nبه مبلغ\n140000"));
        dialog().findViewById(R.id.btnOk).performClick();
        // Confirming closes the form, and the payment screen is expected to be the next one
        // started from it.
        assertTrue(form.isFinishing());

        AcPayMent pay = started(form, AcPayMent.class);
        WebView web = pay.findViewById(R.id.webViewBuy);
        String url = shadowOf(web).getLastLoadedUrl();
        // Each pair must appear verbatim in the loaded URL; the money 1400000 is ten times the
        // shown total of 140000.
        Map<String, String> query = Map.of("mobile", MOBILE, "subject", HOME_SLIDER, "money", "1400000",
                "type", "main_banner");
        for (Map.Entry<String, String> e : query.entrySet())
            assertTrue(url, url.contains(e.getKey() + "=" + e.getValue()));
        // The page ends by moving on to its last link; that navigation goes to the screen's client.
        String end = endOfPage(url);
        // The end link is given to the screen's client as a main-frame request, as a WebView
        // following the page would do.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(end));
        assertTrue(pay.isFinishing());
        return started(pay, AcResultPey.class);
    }

    private static void assertResultDetails(AcResultPey result) {
        assertEquals(HOME_SLIDER, text(result, R.id.txtPeyType));
        assertEquals("1400000", text(result, R.id.txtPeyPrice));
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // The current instant is converted into the Persian calendar, the date form the result
        // screen is expected to show.
        persian.setTimeInMillis(java.util.Calendar.getInstance().getTimeInMillis());
        // ICU months count from 0, hence the + 1; Locale.US keeps the digits ASCII.
        assertEquals(String.format(Locale.US, "%04d/%02d/%02d", persian.get(Calendar.YEAR),
                persian.get(Calendar.MONTH) + 1, persian.get(Calendar.DAY_OF_MONTH)), text(result, R.id.txtPeyDate));
    }

    /** Fetches the gateway page as a browser would (its query percent-encoded) and returns where it ends. */
    private static String endOfPage(String url) throws Exception {
        // The query is cut off and re-added through the multi-argument URI constructor, whose
        // toASCIIString percent-encodes the non-ASCII subject.
        URI u = new URI(url.substring(0, url.indexOf('?')));
        String encoded = new URI(u.getScheme(), u.getAuthority(), u.getPath(), url.substring(url.indexOf('?') + 1),
                null).toASCIIString();
        String html;
        try (InputStream in = new URL(encoded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page's end link is the href of the element with id next.
        Matcher m = Pattern.compile("id=\"next\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        // The href is HTML-escaped, so &amp; becomes & again, e.g. a?x=1&amp;y=2 gives a?x=1&y=2.
        return m.group(1).replace("&amp;", "&");
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET request without gesture or redirect, enough for
        // shouldOverrideUrlLoading.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Opens the slot spinner's search dialog and taps the row at the given position. */
    private static void pickSlot(AcSefareshAds form, int position) {
        form.findViewById(R.id.spinSearch).performClick();
        // The dialog's ListView is found by walking its window's view tree.
        ListView rows = findList(dialog().getWindow().getDecorView());
        shadowOf(rows).performItemClick(position);
    }

    private static ListView findList(View v) {
        // Depth-first: the first ListView in child order wins, and null means none was found.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
