/*
 * Drives the news list, the statistics and city settings, the feedback form and the static text
 * pages under Robolectric, against the shared fake server in Backend.server. It checks what each
 * screen shows and what it sends to the server or stores. Before each test, signedIn resets the
 * server and writes a phone, nick name and email into the app's package-named SharedPreferences,
 * so every screen starts with a signed-in user. Views filled by asynchronous loads are read only
 * after until has been given a condition showing the data arrived.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import norvovel.mobile.callcenter118.Ac.AcAboutMe;
import norvovel.mobile.callcenter118.Ac.AcComment;
import norvovel.mobile.callcenter118.Ac.AcContact;
import norvovel.mobile.callcenter118.Ac.AcHelpServer;
import norvovel.mobile.callcenter118.Ac.AcNews;
import norvovel.mobile.callcenter118.Ac.AcQustion;
import norvovel.mobile.callcenter118.Ac.AcSetting;
import norvovel.mobile.callcenter118.Ac.AcTavafogh;
import norvovel.mobile.callcenter118.Ac.AcWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** News, statistics and the default city, feedback, and the text pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Opened with the package name and mode 0 (MODE_PRIVATE), the same file the app uses, so tests
     * can both seed values and check what the screens saved.
     */
    private SharedPreferences prefs;

    @Before
    public void signedIn() {
        // Resetting first keeps server state from an earlier test, such as recorded feedback or
        // changed counts, from leaking into this one.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // commit writes synchronously, unlike apply, so the values exist before any activity below
        // is created.
        prefs.edit().putString("KEY_PHONE", "09111111111").putString("KEY_NICK_NAME", "علی رضایی")
                .putString("KEY_EMAIL", "ali@mail.example").commit();
    }

    @Test
    public void newsAreListedAndATapOpensTheItem() {
        AcNews news = Robolectric.buildActivity(AcNews.class).setup().get();
        // Waiting for the first item's title makes sure the list is populated before the date is
        // checked and a view holder is looked up.
        until(() -> shows(news, "پرداخت قبض تلفن ثابت"));
        assertTrue(shows(news, "1403/05/10"));
        RecyclerView list = news.findViewById(R.id.listMyStore);
        // Position 0 has a view holder only after the RecyclerView has laid out, which the wait
        // above ensures; the click goes to the card inside the row, not to the row view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardOneItem).performClick();
        AcWeb web = started(news, AcWeb.class);
        // The opened page must show the server's base url followed by the item path and its query
        // string.
        assertTrue(shows(web, server.url() + "news/1?key=val"));
    }

    @Test
    public void statisticsShowTheServersCountsAndRefresh() {
        AcSetting setting = Robolectric.buildActivity(AcSetting.class).setup().get();
        until(() -> shows(setting, "بازدیدها"));
        for (int card : new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6})
            assertTrue(setting.findViewById(card).isShown());
        assertTrue(shows(setting, "کسب و کارها"));
        // The card's count starts at 4. Approving one more market entry on the server and tapping
        // refresh must raise it to 5, so refresh has to fetch again rather than reuse the first
        // counts.
        assertEquals("4", text(setting, R.id.txtNote2));
        server.approve("market", 5);
        setting.findViewById(R.id.imgRefresh).performClick();
        until(() -> text(setting, R.id.txtNote2).equals("5"));
    }

    @Test
    public void theChosenCityIsSaved() {
        AcSetting setting = Robolectric.buildActivity(AcSetting.class).setup().get();
        ((Spinner) setting.findViewById(R.id.spinCity)).setSelection(3);
        setting.findViewById(R.id.btnSaveSetting).performClick();
        assertEquals(3, prefs.getInt("KEY_POSITION_CITY", 0));
        assertEquals(setting.getString(R.string._btnSave), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        // A fresh activity must restore the selection from the stored index.
        AcSetting again = Robolectric.buildActivity(AcSetting.class).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinCity)).getSelectedItemPosition());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        AcComment comment = Robolectric.buildActivity(AcComment.class).setup().get();
        assertEquals("علی رضایی", ((EditText) comment.findViewById(R.id.edtName)).getText().toString());
        ((EditText) comment.findViewById(R.id.edtComment)).setText("جستجوی شغل ها عالی است");
        comment.findViewById(R.id.btnSave).performClick();
        // The screen finishes only after a successful send, so once it is finishing the toast and
        // the server's record can be checked.
        until(comment::isFinishing);
        assertEquals(comment.getString(R.string.okResult), ShadowToast.getTextOfLatestToast());
        // First recorded feedback entry; fields p1 to p4 must hold name, email, phone and comment
        // in that order, the first three taken from the seeded preferences.
        Map<String, String> sent = server.feedback().get(0);
        assertEquals(List.of("علی رضایی", "ali@mail.example", "09111111111", "جستجوی شغل ها عالی است"),
                List.of(sent.get("p1"), sent.get("p2"), sent.get("p3"), sent.get("p4")));
    }

    @Test
    public void feedbackWithoutACommentIsRefused() {
        AcComment comment = Robolectric.buildActivity(AcComment.class).setup().get();
        comment.findViewById(R.id.btnSave).performClick();
        // With the comment left empty, the error text must appear, the screen must stay open and
        // nothing may reach the server.
        until(() -> shows(comment, comment.getString(R.string.noNullFild)));
        assertFalse(comment.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void eachTextPageShowsItsText() {
        // Each row holds the activity class, the expected title and a fragment that must appear
        // somewhere in the body; the body is matched with contains because it is long text loaded
        // asynchronously.
        Object[][] pages = {{AcAboutMe.class, "درباره ما", "راهنمای تلفن"}, {AcContact.class, "تماس با ما", "01132000118"},
                {AcTavafogh.class, "قوانین و مقررات", "ممنوع است"}, {AcQustion.class, "سوالات متداول", "پس از تایید مدیر"},
                {AcHelpServer.class, "راهنما", "نام و نام خانوادگی"}};
        for (Object[] p : pages) {
            // asSubclass narrows the raw Class taken from the Object array so buildActivity
            // accepts it; it throws ClassCastException for a row that is not an activity class.
            Activity page = Robolectric.buildActivity(((Class<?>) p[0]).asSubclass(Activity.class)).setup().get();
            until(() -> text(page, R.id.txtBody).contains((String) p[2]));
            assertEquals(p[1], text(page, R.id.txtTitle));
            // Every page must show the same date string.
            assertEquals("1403/01/15", text(page, R.id.txtDate));
        }
    }

    /**
     * Returns a TextView's current text as a String; it throws ClassCastException if the id
     * belongs to another kind of view and NullPointerException if the screen has no view with that
     * id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
