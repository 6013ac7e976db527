/*
 * Robolectric tests that drive the owner's business screens against the stub server, which
 * `signedIn` resets before each test. Each test builds an activity, acts on its views, follows the
 * activity it starts and checks the outcome twice: on screen, and by querying the stub server
 * directly through `market(act, id)`. The `loadID` reply is an empty array while a business is
 * hidden or not yet approved, and `editID` returns the saved record. The helpers `me`, `choose`,
 * `fill` and `pickAndCropIntoSlot3` all rely on the `app` field set in `signedIn`.
 */
package norvovel.mobile.callcenter118;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import norvovel.mobile.callcenter118.Ac.AcAddKasbokar;
import norvovel.mobile.callcenter118.Ac.AcCrop;
import norvovel.mobile.callcenter118.Ac.AcKasbOkar;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.MapsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static norvovel.mobile.callcenter118.Backend.dialog;
import static norvovel.mobile.callcenter118.Backend.post;
import static norvovel.mobile.callcenter118.Backend.server;
import static norvovel.mobile.callcenter118.Backend.shows;
import static norvovel.mobile.callcenter118.Backend.started;
import static norvovel.mobile.callcenter118.Backend.until;
import static norvovel.mobile.callcenter118.KasbOkarTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's side: my business and its status, registering and editing a business, its location and gallery. */
@RunWith(RobolectricTestRunner.class)
public class KasbOkarOwnerTest {
    /**
     * Set by signedIn before each test and used for preferences, intents, system services and the
     * content resolver.
     */
    private Application app;

    @Before
    public void signedIn() {
        // The stub server is reset first because these tests register, hide, edit and upload to
        // it.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // clear() drops whatever an earlier test stored, then the signed-in user's phone, nickname
        // and sex are put. commit() writes synchronously, so the values are in place before any
        // activity reads them. Tests that need another user overwrite KEY_PHONE afterwards.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().putString("KEY_PHONE", "09111111111")
                .putString("KEY_NICK_NAME", "علی رضایی").putString("KEY_SEX_USER", "مرد").commit();
    }

    @Test
    public void myBusinessShowsItsStatusAndIsHiddenAndShownAgain() throws Exception {
        // The owner's business starts out approved on the stub server.
        AcKasbOkar me = me();
        until(() -> shows(me, "وضعیت: تایید شده"));
        View card = me.findViewById(R.id.cardOneItem);
        // A real long press: down at (10, 10) at 0 ms, one second of main-looper time, then up at
        // the same point at 1000 ms, instead of performLongClick.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The hold must open the long-press menu, not the business page, so no activity was
        // started.
        assertNull("the hold opened the business page", shadowOf(me).getNextStartedActivity());
        // Item 1 of the menu, then the confirm button, hides the business, as the status suffix
        // checked next shows.
        choose(1);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> shows(me, "وضعیت: تایید شده | مخفی شده"));
        // While the business is hidden, the loadID reply for business 1 is empty.
        assertEquals(0, market("loadID", 1).length());
        // This time the menu is opened with performLongClick, and the same item shows the business
        // again.
        me.findViewById(R.id.cardOneItem).performLongClick();
        choose(1);
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> !shows(me, "مخفی شده"));
        assertEquals(1, market("loadID", 1).length());
    }

    @Test
    public void addingNeedsACompleteProfile() {
        // Same phone as the registration test, but with an empty nickname, so adding has to send
        // the user to the profile first.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("KEY_PHONE", "09177777777")
                .putString("KEY_NICK_NAME", "").commit();
        AcKasbOkar me = me();
        until(() -> me.findViewById(R.id.btnAddKasBoKar).isShown());
        me.findViewById(R.id.btnAddKasBoKar).performClick();
        // Confirming the dialog starts AcProfile instead of the add form.
        dialog().findViewById(R.id.btnOk).performClick();
        started(me, AcProfile.class);
    }

    @Test
    public void aRequiredFieldLeftEmptyOrTheTermsUntickedIsRefused() {
        // Built without extras, so this is a new registration rather than an edit.
        AcAddKasbokar form = Robolectric.buildActivity(AcAddKasbokar.class).setup().get();
        // The only gap is the empty manager field, which triggers the noNullFild refusal.
        fill(form, "سالن زیبایی", "");
        form.findViewById(R.id.btnSave).performClick();
        until(() -> shows(form, form.getString(R.string.noNullFild)));
        ((EditText) form.findViewById(R.id.edtManager)).setText("مینا");
        ((CheckBox) form.findViewById(R.id.checkQavanin)).setChecked(false);
        // Four seconds of main-looper time pass between the two refused saves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        form.findViewById(R.id.btnSave).performClick();
        until(() -> shows(form, form.getString(R.string.noNullSharayet)));
        // Neither refusal reaches the image step. In the registration test, cardImage appears only
        // after a save that succeeds.
        assertFalse(form.findViewById(R.id.cardImage).isShown());
    }

    @Test
    public void registerWithTheDeviceFixRefinedOnTheMapThenUpdate() throws Exception {
        // A phone with a complete profile (the nickname is kept), so the add button goes straight
        // to the form.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("KEY_PHONE", "09177777777").commit();
        AcKasbOkar me = me();
        until(() -> me.findViewById(R.id.btnAddKasBoKar).isShown());
        me.findViewById(R.id.btnAddKasBoKar).performClick();
        // The form is built from the intent AcKasbOkar started. The controller is kept so the form
        // can be paused and resumed later.
        ActivityController<AcAddKasbokar> c = Robolectric.buildActivity(AcAddKasbokar.class,
                shadowOf(me).getNextStartedActivity()).setup();
        AcAddKasbokar form = c.get();
        fill(form, "سالن زیبایی مینا", "مینا کریمی");
        form.findViewById(R.id.btnSave).performClick();
        // The first save keeps the form open and reveals the image card. The second save, further
        // down, finishes it.
        until(() -> form.findViewById(R.id.cardImage).isShown());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Ticking the show-location box needs GPS enabled on the shadow LocationManager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        form.findViewById(R.id.checkShowLoc).performClick();
        // The permissions the form asked for are granted and handed back with its request code
        // 1020. new int[] is all zeros, and 0 is PERMISSION_GRANTED.
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        form.onRequestPermissionsResult(1020, asked, new int[asked.length]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.5);
        fix.setLongitude(52.6);
        // A fix at 36.5, 52.6. After idling, the form's static LatN holds "36.5".
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.5", AcAddKasbokar.LatN);
        form.findViewById(R.id.txtShowMapBig).performClick();
        MapsActivity map = started(form, MapsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Touches the map at its horizontal centre on the top edge. The assertion below expects
        // that point to lie north of the fix, so LatN must exceed 36.5.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, 0, 0));
        mapView.performClick();
        map.findViewById(R.id.btnOkLoc).performClick();
        assertTrue(Double.parseDouble(AcAddKasbokar.LatN) > 36.5);
        // Paused and resumed, as when coming back from the map, before saving again.
        c.pause().resume();
        form.findViewById(R.id.btnSave).performClick();
        until(form::isFinishing);
        // The new business gets id 6 on the stub server. editID returns its title, the sub-group
        // chosen by fill and the latitude refined on the map.
        JSONObject saved = market("editID", 6).getJSONObject(0);
        assertEquals("سالن زیبایی مینا", saved.getString("Title"));
        assertEquals("موسسات زیبایی", saved.getString("GuildSub"));
        assertEquals(AcAddKasbokar.LatN, saved.getString("Lat"));
        // The business is not listed until the stub server approves it.
        assertEquals(0, market("loadID", 6).length());
        server.approve("market", 6);
        assertEquals(1, market("loadID", 6).length());
    }

    @Test
    public void editLoadsTheFormKeepsTheLocationAndWaitsForApproval() throws Exception {
        AcKasbOkar me = me();
        until(() -> shows(me, "وضعیت: تایید شده"));
        me.findViewById(R.id.cardOneItem).performLongClick();
        // Item 0 of the long-press menu opens the edit form.
        choose(0);
        AcAddKasbokar form = started(me, AcAddKasbokar.class);
        // The edit form has loaded once the stored title appears. Its sub-group spinner then shows
        // the stored value.
        until(() -> ((EditText) form.findViewById(R.id.edtTitle)).getText().toString().equals("آرایشگاه گلها"));
        assertEquals("آرایشگاه زنانه", ((Spinner) form.findViewById(R.id.pinCategory1)).getSelectedItem());
        ((EditText) form.findViewById(R.id.edtTitle)).setText("آرایشگاه گلها و گلدان");
        ((CheckBox) form.findViewById(R.id.checkQavanin)).setChecked(true);
        form.findViewById(R.id.btnSave).performClick();
        until(form::isFinishing);
        // The stored latitude 36.5387 survives an edit that never touched the location.
        assertEquals("36.5387", market("editID", 1).getJSONObject(0).getString("Lat"));
        AcKasbOkar again = me();
        // A new owner screen shows the edited business as awaiting approval, under its new title.
        until(() -> shows(again, "وضعیت: در انتظار تایید"));
        assertTrue(shows(again, "آرایشگاه گلها و گلدان"));
    }

    @Test
    public void galleryImageIsPickedCroppedUploadedAndDeleted() throws Exception {
        // KEY_EDIT_KASB_ID 1 loads business 1. Slot 2's close icon showing means its stored
        // gallery of two has loaded.
        ActivityController<AcAddKasbokar> c = Robolectric.buildActivity(AcAddKasbokar.class,
                new Intent(app, AcAddKasbokar.class).putExtra("KEY_EDIT_KASB_ID", 1)).setup();
        AcAddKasbokar form = c.get();
        until(() -> form.findViewById(R.id.imgCloseCover2).isShown());
        AcCrop crop = pickAndCropIntoSlot3(c);
        // The crop screen receives KEY_CROP_SHAPE_X 7 from the form.
        assertEquals(7, crop.getIntent().getIntExtra("KEY_CROP_SHAPE_X", 0));
        // The upload is done once slot 3 shows its close icon and its progress bar is hidden.
        until(() -> form.findViewById(R.id.imgCloseCover3).isShown() && !form.findViewById(R.id.progrss3).isShown());
        // On the stub server the gallery goes from two images to three.
        assertEquals(3, market("loadID", 1).getJSONObject(0).getJSONArray("Gallery").length());
        // Tapping the filled first cover asks to delete it. Confirming takes the server's gallery
        // back to two.
        form.findViewById(R.id.imgCover1).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        until(() -> !form.findViewById(R.id.imgCloseCover1).isShown());
        assertEquals(2, market("loadID", 1).getJSONObject(0).getJSONArray("Gallery").length());
    }

    @Test
    public void galleryImageThatTheServerRefusesLeavesTheSlotEmpty() throws Exception {
        ActivityController<AcAddKasbokar> c = Robolectric.buildActivity(AcAddKasbokar.class,
                new Intent(app, AcAddKasbokar.class).putExtra("KEY_EDIT_KASB_ID", 99)).setup();
        AcAddKasbokar form = c.get();
        until(() -> form.findViewById(R.id.cardImage).isShown());
        pickAndCropIntoSlot3(c);
        until(() -> !form.findViewById(R.id.progrss3).isShown());
        // The refusal shows the onResult message and leaves slot 3 without its close icon.
        assertTrue(shows(form, form.getString(R.string.onResult)));
        assertFalse(form.findViewById(R.id.imgCloseCover3).isShown());
    }

    /** Picks a picture from the gallery for slot 3, crops it and comes back to the form, which uploads it. */
    private AcCrop pickAndCropIntoSlot3(ActivityController<AcAddKasbokar> c) {
        AcAddKasbokar form = c.get();
        // Tapping the empty cover opens a choice dialog, and item 1 starts the picker intent
        // captured next.
        form.findViewById(R.id.imgCover3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/picked/1");
        // A 700×700 PNG is registered under the content uri, so the form can read the picked image
        // through its ContentResolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The picker's result is delivered as RESULT_OK with the uri as its data.
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
        // 200 ms of main-looper time must be enough for the form to have started AcCrop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AcCrop crop = started(form, AcCrop.class);
        crop.findViewById(R.id.btnCropok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Paused and resumed, as when the form comes back from the crop screen.
        c.pause().resume();
        return crop;
    }

    /**
     * Opens the owner's own list through KEY_SHOW_ME. Each call builds a new instance that loads
     * again, which is how `again` sees the edit.
     */
    private AcKasbOkar me() {
        return Robolectric.buildActivity(AcKasbOkar.class,
                new Intent(app, AcKasbOkar.class).putExtra("KEY_SHOW_ME", true)).setup().get();
    }

    /** Chooses an entry of the latest list dialog (the long-press menu). */
    private static void choose(int item) {
        ((android.support.v7.app.AlertDialog) dialog()).getListView().performItemClick(null, item, item);
    }

    /** Picks a category and sub-group, types the title, manager and phone and ticks the terms. */
    private static void fill(AcAddKasbokar form, String title, String manager) {
        // The sub-group is picked after its category. Its value is what editID later returns as
        // GuildSub.
        pick(form.findViewById(R.id.pinCategory), "آرایشی بهداشتی");
        pick(form.findViewById(R.id.pinCategory1), "موسسات زیبایی");
        ((EditText) form.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) form.findViewById(R.id.edtManager)).setText(manager);
        ((EditText) form.findViewById(R.id.edtPhone1)).setText("01132000000");
        ((CheckBox) form.findViewById(R.id.checkQavanin)).setChecked(true);
    }

    /** The stub server's reply to a /Act/Market request of the given act for the business. */
    private static JSONArray market(String act, int id) throws Exception {
        // The id goes as a string. The reply is parsed as an array, so loadID and editID must both
        // answer with a JSON array.
        return new JSONArray(post("Market", "act", act, "id", "" + id));
    }
}
