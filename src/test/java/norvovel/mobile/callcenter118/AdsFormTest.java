/*
 * Drives the user's own-ads tab and the add/edit ad form under Robolectric against the stub
 * server, then checks both the screens and the records the server holds. Each test starts from a
 * reset server with ALI signed in with a nickname, so ALI begins with two seeded ads, which the
 * count checks build on. Helpers open the form either for a new ad (id 0) or for an existing one,
 * fill in the required fields, and read records back through post, so no check relies on the
 * screen alone. The location test reads the static LatN and LngN on AcAddAds, which both the form
 * and the map screen leave holding the chosen point.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import norvovel.mobile.callcenter118.Ac.AcAddAds;
import norvovel.mobile.callcenter118.Ac.AcAds;
import norvovel.mobile.callcenter118.Ac.AcCrop;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.AcSignalAds;
import norvovel.mobile.callcenter118.Ac.MapsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static norvovel.mobile.callcenter118.AdsTest.ALI;
import static norvovel.mobile.callcenter118.AdsTest.idleFor;
import static norvovel.mobile.callcenter118.AdsTest.list;
import static norvovel.mobile.callcenter118.AdsTest.rows;
import static norvovel.mobile.callcenter118.AdsTest.signIn;
import static norvovel.mobile.callcenter118.AdsTest.tap;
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

/** My ads, and posting and editing an ad with its location and gallery, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsFormTest {

    /**
     * Resetting first matters because tests post, hide, edit and delete records; a non-empty
     * nickname gives the complete profile that adding an ad requires.
     */
    @Before
    public void signedIn() {
        server.reset();
        signIn(ALI, "علی رضایی");
    }

    /** The user's own ads as the server lists them, newest first. */
    private static JSONArray mine() throws Exception {
        // Position 0 is the ad a test has just posted, which is how the posting tests find its id.
        return new JSONArray(post("Agahi", "act", "loadMobile", "mobile", ALI));
    }

    /**
     * The editID action answers with an array whose element 0 is the ad, so field checks see what
     * the server stored rather than what the form shows.
     */
    private static JSONObject stored(int id) throws Exception {
        return new JSONArray(post("Agahi", "act", "editID", "id", "" + id)).getJSONObject(0);
    }

    /**
     * Sets the text directly with no key events; the form checks its fields only when btnSave is
     * tapped.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The true condition passed to until lets the selection's listener run before the next step,
     * which matters in fillIn because pinCategory1 is set right after pinCategory.
     */
    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        until(() -> true);
    }

    /**
     * An id of 0 opens an empty form for a new ad and returns at once; any other id makes the form
     * load that ad, and a non-empty title is taken as the sign that loading finished.
     */
    private static ActivityController<AcAddAds> form(int id) {
        ActivityController<AcAddAds> c = Robolectric.buildActivity(AcAddAds.class,
                new Intent().putExtra("KEY_EDIT_ADS_ID", id)).setup();
        if (id != 0) until(() -> ((EditText) c.get().findViewById(R.id.edtTitle)).length() > 0);
        return c;
    }

    /** A new ad's required fields: a car for sale. */
    private static void fillIn(AcAddAds form) {
        // Category position 10 with sub-group position 1 gives the GuildSub value that
        // postAnAdThenUpdateIt later reads back from the server.
        choose(form, R.id.pinCategory, 10);
        choose(form, R.id.pinCategory1, 1);
        type(form, R.id.edtTitle, "پژو ۲۰۶");
        type(form, R.id.edtPrice, "300000000");
        type(form, R.id.edtPhone, ALI);
    }

    @Test
    public void myAdsShowStatusAndDateAndCanBeHiddenOrEdited() throws Exception {
        // imgMenuMe switches the list to ALI's own ads; its two rows are the seeded ones, one
        // still pending approval, and row 1 is the approved ad 1, which a short click opens on its
        // page.
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(screen, R.id.imgMenuMe);
        until(() -> rows(screen) == 2);
        assertTrue(shows(screen, "وضعیت : در انتظار تایید"));
        assertTrue(shows(screen, "1403/05/02"));
        View approved = list(screen).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardOneItem);
        approved.performClick();
        assertEquals(1, started(screen, AcSignalAds.class).getIntent().getIntExtra("KEY_ADS_ID", 0));

        // A press held for 1000 ms of looper time and then released must act only as a long press,
        // so the options dialog shows and no ad page is started.
        long down = SystemClock.uptimeMillis();
        approved.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(1000);
        approved.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(100);
        assertNull("the long press opened the ad too", shadowOf(screen).getNextStartedActivity());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // Option 0 of the long-press menu opens the form in edit mode carrying the ad's id.
        approved.performLongClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AcAddAds.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("KEY_EDIT_ADS_ID", 0));

        // Option 1 asks for confirmation; after btnOk the row's status gains the hidden marker and
        // the server's record of the ad at list position 1 has IsShow false.
        approved.performLongClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> shows(screen, "وضعیت : تایید شده | مخفی شده"));
        assertEquals("false", mine().getJSONObject(1).getString("IsShow"));
    }

    @Test
    public void addingAnAdNeedsACompleteProfile() {
        // An empty nickname stands for an unfinished profile, so the add button leads through a
        // dialog to AcProfile instead of the form; the -1 default below shows the extra really is
        // present and set to 0.
        signIn(ALI, "");
        AcAds screen = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(screen, R.id.imgMenuMe);
        tap(screen, R.id.favAddAds);
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(AcProfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        signIn(ALI, "علی رضایی");
        AcAds again = Robolectric.buildActivity(AcAds.class).setup().get();
        tap(again, R.id.imgMenuMe);
        tap(again, R.id.favAddAds);
        assertEquals(0, started(again, AcAddAds.class).getIntent().getIntExtra("KEY_EDIT_ADS_ID", -1));
    }

    @Test
    public void postAnAdThenUpdateIt() throws Exception {
        // radGet picks the request type and checkQavanin ticks the terms; after the first save the
        // form stays open and shows cardImage for pictures, and the new ad is stored unapproved.
        AcAddAds form = form(0).get();
        fillIn(form);
        form.findViewById(R.id.radGet).performClick();
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        until(() -> form.findViewById(R.id.cardImage).isShown());
        JSONObject ad = mine().getJSONObject(0);
        assertEquals("پژو ۲۰۶", ad.getString("Title"));
        assertEquals("خودرو", ad.getString("GuildSub"));
        assertEquals("درخواستی", ad.getString("Type"));
        assertEquals("false", ad.getString("Status"));

        // The second save updates the same record instead of inserting another: the title changes,
        // ALI still has 3 ads (two seeded plus this one), and this time the form finishes.
        type(form, R.id.edtTitle, "پژو ۲۰۶ سفید");
        tap(form, R.id.btnSave);
        until(form::isFinishing);
        assertEquals("پژو ۲۰۶ سفید", stored(ad.getInt("ID")).getString("Title"));
        assertEquals(3, mine().length());
    }

    @Test
    public void formRefusesAnEmptyRequiredFieldOrUnacceptedTerms() throws Exception {
        // An empty price is refused with noNullFild while the terms are ticked; price 0 then
        // passes that check, but the second click on checkQavanin unticks the terms, so
        // noNullSharayet appears and nothing is posted.
        AcAddAds form = form(0).get();
        fillIn(form);
        type(form, R.id.edtPrice, "");
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        assertTrue(shows(form, form.getString(R.string.noNullFild)));

        type(form, R.id.edtPrice, "0");
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        assertTrue(shows(form, form.getString(R.string.noNullSharayet)));
        assertEquals(2, mine().length());
    }

    @Test
    public void editingAVehicleAdKeepsItsSubGroup() throws Exception {
        // Ad 4 is opened as the second user; loading it must select its sub-group in pinCategory1,
        // and saving a new price must send the same GuildSub back.
        signIn("09122222222", "مریم احمدی");
        AcAddAds form = form(4).get();
        assertEquals("خودرو", ((Spinner) form.findViewById(R.id.pinCategory1)).getSelectedItem());
        type(form, R.id.edtPrice, "240000000");
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        until(form::isFinishing);
        JSONObject ad = stored(4);
        assertEquals("240000000", ad.getString("Price"));
        assertEquals("خودرو", ad.getString("GuildSub"));
    }

    @Test
    public void editingAnAdKeepsItsStoredLocation() throws Exception {
        // Saving ad 1 with only the terms ticked must leave its stored coordinates as the
        // four-decimal strings the server already held.
        AcAddAds form = form(1).get();
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        until(form::isFinishing);
        assertEquals("36.5350", stored(1).getString("Lat"));
        assertEquals("52.6650", stored(1).getString("Lng"));
    }

    @Test
    public void locationFromTheFixMovedOnTheMapIsSaved() throws Exception {
        // GPS is enabled on the shadow LocationManager so that the form's request for updates can
        // receive fixes.
        LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<AcAddAds> c = form(0);
        AcAddAds form = c.get();
        fillIn(form);
        // Ticking checkShowLoc asks for permissions; answering with an all-zero array grants every
        // one, because zero is PERMISSION_GRANTED.
        form.findViewById(R.id.checkShowLoc).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.54);
        fix.setLongitude(52.68);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        until(() -> AcAddAds.LatN.equals("36.54"));
        // Unticking and ticking again must ask and listen afresh, so the second fix at 36.55
        // replaces the first in LatN.
        form.findViewById(R.id.checkShowLoc).performClick();
        form.findViewById(R.id.checkShowLoc).performClick();
        asked = shadowOf(form).getLastRequestedPermission();
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        fix.setLatitude(36.55);
        shadowOf(lm).simulateLocation(fix);
        until(() -> AcAddAds.LatN.equals("36.55"));

        // On the map, a press 100 px above the centre followed by a click moves the point;
        // btnOkLoc finishes the map, and after pausing and resuming the form, LatN must lie above
        // 36.54 and below 36.7.
        tap(form, R.id.txtShowMapBig);
        MapsActivity maps = started(form, MapsActivity.class);
        View map = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 100, 0));
        map.performClick();
        tap(maps, R.id.btnOkLoc);
        assertTrue(maps.isFinishing());
        c.pause().resume();
        double lat = Double.parseDouble(AcAddAds.LatN);
        assertTrue(lat > 36.54 && lat < 36.7);

        // Whatever LatN and LngN hold after the map step is what the newly posted ad must store.
        form.findViewById(R.id.checkQavanin).performClick();
        tap(form, R.id.btnSave);
        until(() -> form.findViewById(R.id.cardImage).isShown());
        JSONObject ad = stored(mine().getJSONObject(0).getInt("ID"));
        assertEquals(AcAddAds.LatN, ad.getString("Lat"));
        assertEquals(AcAddAds.LngN, ad.getString("Lng"));
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndDeleted() throws Exception {
        // Ad 1 starts with two gallery pictures; uploading into slot 3 makes three, and each
        // confirmed tap on a filled slot deletes one on the server and hides that slot's close
        // icon.
        ActivityController<AcAddAds> c = form(1);
        AcAddAds form = c.get();
        pickAndCropIntoSlot3(c);
        until(() -> form.findViewById(R.id.imgCloseCover3).isShown());
        assertEquals(3, stored(1).getJSONArray("Gallery").length());

        tap(form, R.id.imgCover3);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> !form.findViewById(R.id.imgCloseCover3).isShown());
        assertEquals(2, stored(1).getJSONArray("Gallery").length());

        tap(form, R.id.imgCover1);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> !form.findViewById(R.id.imgCloseCover1).isShown());
        assertEquals(1, stored(1).getJSONArray("Gallery").length());
    }

    @Test
    public void galleryPictureThatTheServerRefusesLeavesTheSlotEmpty() throws Exception {
        // Built by hand rather than with form(), which would wait for a title to load; waiting for
        // cardImage is enough here before the refused upload leaves onResult shown and slot 3
        // without a close icon.
        ActivityController<AcAddAds> c = Robolectric.buildActivity(AcAddAds.class,
                new Intent().putExtra("KEY_EDIT_ADS_ID", 99)).setup();
        AcAddAds form = c.get();
        until(() -> form.findViewById(R.id.cardImage).isShown());
        pickAndCropIntoSlot3(c);
        until(() -> !form.findViewById(R.id.progrss3).isShown());
        assertTrue(shows(form, form.getString(R.string.onResult)));
        assertFalse(form.findViewById(R.id.imgCloseCover3).isShown());
    }

    /** Picks a picture from the gallery for slot 3, crops it and comes back to the form, which uploads it. */
    private static void pickAndCropIntoSlot3(ActivityController<AcAddAds> c) throws Exception {
        // Tapping a slot opens a choice dialog, and item 1 starts a GET_CONTENT pick for a result.
        AcAddAds form = c.get();
        tap(form, R.id.imgCover3);
        // Here the dialog is a platform AlertDialog, unlike the support one cast in the own-ads
        // test.
        ListView choices = ((android.app.AlertDialog) dialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 700 by 400 PNG in the cache dir is handed back as a file Uri, as a picker would return
        // it.
        File photo = new File(form.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The form starts AcCrop only after some looper time, so 150 ms is run before looking for
        // it.
        idleFor(150);
        AcCrop crop = started(form, AcCrop.class);
        tap(crop, R.id.btnCropok);
        idleFor(100);
        assertTrue(crop.isFinishing());
        // Pausing and resuming the form after the crop finishes brings it back to the front, where
        // it uploads the cropped picture.
        c.pause().resume();
    }
}
