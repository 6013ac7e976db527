/*
 * Shows the full details of one ad, chosen by the integer extra "KEY_ADS_ID", and lets the user
 * call, mail, share, report and favorite it. getDetailsAds posts a "loadID" request, copies the
 * JSON reply into the activity's fields, fills the views, hides rows that have no value, builds
 * the image slider and, when coordinates are present, a map marker and a reverse-geocoded address
 * line; after that it calls sendVisit. The click handlers set up in _Event read those same fields,
 * so until the reply arrives they work with the empty-string defaults. sendLikeDislike changes the
 * favorite on the server and updates isFav and the button only after an "ok" result, while the
 * previous and next buttons restart this activity with a neighbouring ID.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.myinnos.imagesliderwithswipeslibrary.Animations.DescriptionAnimation;
import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcSignalAds extends BaseActivity {
    /**
     * Stays 0 when the launching intent carries no extras; it is sent as the "id" parameter of
     * every request in this activity.
     */
    int ID = 0;
    /**
     * Each field starts as "", and getDetailsAds treats "" as "no value" when it decides which
     * rows, buttons and cards to hide.
     */
    String Mobile = "", Title = "", Body = "", Guild = "", GuildSub = "", City = "", Address = "", Phone1 = "", Phone2 = "", types = "", price = "", Email = "", Telegram = "", Lat = "", Lng = "";
    boolean IsShow = false;
    String Visit = "";
    boolean isFav = false;
    /**
     * An empty PrevID or NextID means there is no neighbouring ad; the matching arrow is then
     * hidden, and otherwise the value is parsed as an int when the arrow is clicked.
     */
    String PrevID = "", NextID = "", Disclaimer = "";
    /**
     * Starts as true, so the mobile row is hidden only when the server sends IsShowMobile as
     * false.
     */
    boolean showMob = true;
    private ImageView favNext, favPrave, imgShare;
    private CardView cardMaster, cardMap;
    private SliderLayout mDemoSlider;
    private TextViewFont txtCountView, txtCategory, txtNote, txtAddress, txtPhone1, txtPhone2, txtMobile, txtType, txtPrice, txtEmail, txtTelegram, txtTitleKasbokar, txtCity, txtMaster, txtShowLoc, imgReportError;
    private MaterialFavoriteButton favPicFaverit;
    private LinearLayout linNote, linAddress, linPhone1, linPhone2, linMobile, linEmail, linTelegram;
    private View bodyPage;
    private SupportMapFragment frmMap;
    private LocationManager locMan;
    private LocationListener locList;

    boolean gps;
    boolean network;

    @Override
    public int getLayout() {
        return R.layout.ac_signal_ads;
    }

    @Override
    public void _XML() {
        // Extras may be absent; in that case ID keeps its default of 0.
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            ID = bnd.getInt("KEY_ADS_ID");

        }

        bodyPage = findViewById(R.id.bodyPage);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        imgReportError = (TextViewFont) findViewById(R.id.imgReportError);
        cardMap = (CardView) findViewById(R.id.cardMap);
        txtCountView = (TextViewFont) findViewById(R.id.txtCountView);
        txtCategory = (TextViewFont) findViewById(R.id.txtCategory);
        txtNote = (TextViewFont) findViewById(R.id.txtNote);
        txtAddress = (TextViewFont) findViewById(R.id.txtAddress);
        txtPhone1 = (TextViewFont) findViewById(R.id.txtPhone1);
        txtPhone2 = (TextViewFont) findViewById(R.id.txtPhone2);
        txtMobile = (TextViewFont) findViewById(R.id.txtMobile);
        txtType = (TextViewFont) findViewById(R.id.txtType);
        txtPrice = (TextViewFont) findViewById(R.id.txtPrice);
        txtEmail = (TextViewFont) findViewById(R.id.txtEmail);
        txtTelegram = (TextViewFont) findViewById(R.id.txtTelegram);
        txtTitleKasbokar = (TextViewFont) findViewById(R.id.txtTitleKasbokar);
        txtCity = (TextViewFont) findViewById(R.id.txtCity);
        favPicFaverit = (MaterialFavoriteButton) findViewById(R.id.favPicFaverit);
        linNote = (LinearLayout) findViewById(R.id.linNote);
        linAddress = (LinearLayout) findViewById(R.id.linAddress);
        linPhone1 = (LinearLayout) findViewById(R.id.linPhone1);
        linPhone2 = (LinearLayout) findViewById(R.id.linPhone2);
        linMobile = (LinearLayout) findViewById(R.id.linMobile);
        linEmail = (LinearLayout) findViewById(R.id.linEmail);
        linTelegram = (LinearLayout) findViewById(R.id.linTelegram);
        favNext = (ImageView) findViewById(R.id.favNext);
        favPrave = (ImageView) findViewById(R.id.favPrave);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        cardMaster = (CardView) findViewById(R.id.cardMaster);
        txtMaster = (TextViewFont) findViewById(R.id.txtMaster);
        txtShowLoc = (TextViewFont) findViewById(R.id.txtShowLoc);

        // The map fragment is only looked up here; its map is requested in getDetailsAds, and only
        // when the ad has usable coordinates.
        frmMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frmMap);
        locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The slider is configured before the request starts, so it already has these settings
        // when the reply adds slides to it.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.setPresetTransformer("Stack");

        // Called after every view has been bound, because the response callback writes straight
        // into these views.
        getDetailsAds();

    }

    @Override
    public void _Event() {

        imgShare.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Built at click time from Title, Guild and City, so a share made before the
                    // details arrive holds empty values; any exception while sharing is dropped.
                    String shareBody = "نام آگهی:\n" + Title + "\nدسته بندی:\n" + Guild + "\nشهر:\n" + City + "\n" +
                            "شما همواره می توانید اطلاعات کامل این آگهی را در اپلیکیشن نمونه مشاهده فرمایید.\n" +
                            "لینک دانلود اپلیکیشن نمونه:\n" + MainActivity.linkDownloadApp;

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string._menuShare)));
                } catch (Exception ex) {
                }
            }
        });

        txtCategory.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AcMoreAds for this ad's guild, passing the act "guild" and the sub-group
                // as it was received.
                Intent intent = new Intent(AcSignalAds.this, AcMoreAds.class);
                intent.putExtra("KEY_MORE_TITLE", Guild);
                intent.putExtra("KEY_MORE_ACT", "guild");
                intent.putExtra("KEY_MORE_SUBGRUID", GuildSub);
                startActivity(intent);
            }
        });

        favNext.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new instance of this activity for the next ad and finishes this one, so
                // stepping through ads doesn't grow the back stack by one entry per step.
                Intent intent = new Intent(AcSignalAds.this, AcSignalAds.class);
                // Integer.parseInt needs NextID to be numeric; getDetailsAds hides this arrow
                // whenever NextID is empty.
                intent.putExtra("KEY_ADS_ID", Integer.parseInt(NextID));
                startActivity(intent);
                finish();
            }
        });
        favPrave.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcSignalAds.this, AcSignalAds.class);
                // Same as the next arrow but with PrevID, which getDetailsAds also hides when it
                // is empty.
                intent.putExtra("KEY_ADS_ID", Integer.parseInt(PrevID));
                startActivity(intent);
                finish();

            }
        });


        linPhone1.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so it needs no call permission; any failure is dropped.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Phone1));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
        linPhone2.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Phone2));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
        linMobile.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Mobile));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
        linEmail.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type "message/rfc822" limits the chooser to apps that handle mail, and the
                // address is passed as a one-element array as EXTRA_EMAIL expects.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Email});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(intent);
            }
        });
        linTelegram.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // When the Telegram app is installed, setPackage sends the telegram.me link
                    // straight to it; otherwise the same link goes through a chooser to any app
                    // that can open it.
                    if (isAppAvailable("org.telegram.messenger")) {

                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/" + Telegram));
                        myIntent.setPackage("org.telegram.messenger");
                        startActivity(myIntent);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/" + Telegram));
                        startActivity(Intent.createChooser(intent, ""));

                    }
                } catch (Exception ex) {
                }
            }
        });

        // The action comes from the current isFav, so a favorite gets "delete" and any other ad
        // gets "insert"; the button itself changes only when the server's reply arrives.
        favPicFaverit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFav) {
                    sendLikeDislike("delete");
                } else {
                    sendLikeDislike("insert");
                }
            }
        });
        imgReportError.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report text embeds the numeric ID, so it is built from the ID given at
                // launch even before the details load.
                DialogReport(Title, 3, ID + "", "اشکال در آگهی با آی دی: " + ID);
            }
        });
    }

    /**
     * Left empty, as nothing in this screen waits on a permission result.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from removeUpdates is dropped, so the activity is always destroyed
        // normally.
        try {
            locMan.removeUpdates(locList);
        } catch (Exception ex) {
        }
    }

    /**
     * With no network it shows only a snackbar and offers no retry; otherwise it opens the wait
     * dialog and queues the request, and each exit path of the callbacks closes the dialog again.
     */
    private void getDetailsAds() {
        if (checkNet()) {
            DialogPlizShow();

            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "loadID");
            // numberMobile is sent along with the ad id on every request in this activity.
            params.put("mobile", numberMobile);
            params.put("id", ID + "");

            // CustomRequest2 is used here because this reply is handled as a JSONArray, while the
            // other requests use CustomRequest with a JSONObject listener.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahi, params
                    , new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Kept final because the slide click listeners read it long after this
                        // method has returned.
                        final List<String> networkImages = new ArrayList<>();
                        List<String> slideImages = new ArrayList<>();
                        // Each array element overwrites the same fields, so with several elements
                        // the last one wins, while the gallery images of every element are added
                        // to the lists.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);

                            Mobile = obj.getString("Mobile");
                            Title = obj.getString("Title");
                            Body = obj.getString("Body");
                            Guild = obj.getString("Guild");
                            GuildSub = obj.getString("GuildSub");
                            City = obj.getString("City");
                            Address = obj.getString("Address");
                            Phone1 = obj.getString("Phone");
                            Email = obj.getString("Email");
                            Telegram = obj.getString("Telegram");
                            Lat = obj.getString("Lat");
                            Lng = obj.getString("Lng");
                            // getBoolean and getString throw JSONException when a key is missing,
                            // which sends the whole reply to the reload dialog below.
                            IsShow = obj.getBoolean("IsShow");
                            price = obj.getString("Price");
                            types = obj.getString("Type");
                            Visit = obj.getString("Visit");
                            isFav = obj.getBoolean("IsFavorite");
                            PrevID = obj.getString("PrevID");
                            NextID = obj.getString("NextID");
                            Disclaimer = obj.getString("Disclaimer");
                            showMob = obj.getBoolean("IsShowMobile");
                            // Gallery holds a JSON array as a string, so it is parsed a second
                            // time; each entry gives a full image URL and a slide URL, stored at
                            // the same index in the two lists.
                            String gall = obj.getString("Gallery");
                            JSONArray array = new JSONArray(gall);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                String imageUrl = object.getString("URL");
                                String slideUrl = object.getString("Slide");

                                networkImages.add(imageUrl);
                                slideImages.add(slideUrl);
                            }
                        }
                        txtCountView.setText(Visit);
                        txtCategory.setText(Guild);
                        // The sub-group is added after " | " only when it is non-empty and not
                        // equal to the fixed sub-group label string.
                        if (!GuildSub.equals("") && !GuildSub.equals("انتخاب زیر گروه")) {
                            txtCategory.setText(Guild + " | " + GuildSub);
                        }

                        txtNote.setText(Body);
                        txtAddress.setText(Address);
                        txtPhone1.setText(Phone1);
                        txtMobile.setText(Mobile);
                        txtType.setText(types);
                        txtCity.setText(City);

                        Uri builtUri = Uri.parse(Disclaimer)
                                .buildUpon()
                                .appendQueryParameter("key", "val")
                                .build();
                        String cleanUrl = builtUri.toString();
                        cleanUrl.replace("key=val?", "");
                        txtMaster.setText(Disclaimer);
                        // INVISIBLE keeps the card's space in the layout, unlike the GONE used for
                        // the rows further down.
                        if (Disclaimer.equals("")) cardMaster.setVisibility(View.INVISIBLE);
                        else cardMaster.setVisibility(View.VISIBLE);
                        if (NextID.equals("")) favNext.setVisibility(View.INVISIBLE);
                        else favNext.setVisibility(View.VISIBLE);
                        if (PrevID.equals("")) favPrave.setVisibility(View.INVISIBLE);
                        else favPrave.setVisibility(View.VISIBLE);
                        // A price of exactly "0" shows a fixed word instead of an amount; any
                        // other value is grouped by convert3Alpha, so "1250000" is shown as
                        // "1,250,000" followed by the currency word.
                        if (price.equals("0")) {
                            txtPrice.setText("توافقی");
                        } else {
                            txtPrice.setText(convert3Alpha(price) + " تومان ");
                        }
                        txtEmail.setText(Email);
                        txtTelegram.setText(Telegram);
                        txtTitleKasbokar.setText(Title);
                        if (isFav) {
                            favPicFaverit.setFavorite(true, true);
                        } else {
                            favPicFaverit.setFavorite(false, true);
                        }

                        // Slides show the slide URLs, while a click on any slide opens the full
                        // URLs of every image.
                        if (networkImages.size() > 0) {
                            for (int i = 0; i < networkImages.size(); i++) {
                                TextSliderView textSliderView = new TextSliderView(AcSignalAds.this);
                                textSliderView
                                        .description("")
                                        .image(slideImages.get(i))
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                if (networkImages.size() > 0) {
                                                    // TouchMoveActivity.imageStrList is a static list
                                                    // shared with that activity, so it is cleared first
                                                    // so that no images from an ad viewed earlier stay
                                                    // in it.
                                                    TouchMoveActivity.imageStrList.clear();
                                                    for (int j = 0; j < networkImages.size(); j++) {
                                                        TouchMoveActivity.imageStrList.add(networkImages.get(j));
                                                    }
                                                    startActivity(new Intent(AcSignalAds.this, TouchMoveActivity.class));
                                                }
                                            }
                                        });

                                mDemoSlider.addSlider(textSliderView);
                            }
                        }
                        // Rows are only set to GONE here and never made visible again, so a row
                        // stays hidden once it has been hidden.
                        if (Body.equals("")) linNote.setVisibility(View.GONE);
                        if (Address.equals("")) linAddress.setVisibility(View.GONE);
                        if (Phone1.equals("")) linPhone1.setVisibility(View.GONE);
                        if (Phone2.equals("")) linPhone2.setVisibility(View.GONE);
                        if (Mobile.equals("")) linMobile.setVisibility(View.GONE);
                        if (Email.equals("")) linEmail.setVisibility(View.GONE);
                        if (Telegram.equals("")) linTelegram.setVisibility(View.GONE);
                        // The map card is hidden when either coordinate is exactly "0" or empty;
                        // for example Lat "35.7" with Lng "0" hides it, while "0.0" passes this
                        // test.
                        if ((Lat.equals("0") || Lng.equals("0")) || (Lat.equals("") || Lng.equals(""))) {
                            cardMap.setVisibility(View.GONE);
                        }
                        // Applied after the empty-number check, so IsShowMobile false hides the
                        // mobile row even when a number is present.
                        if (!showMob) {
                            linMobile.setVisibility(View.GONE);
                        }

                        // The exact opposite of the test above, so the map is filled only when its
                        // card is still shown.
                        if (!(Lat.equals("0") || Lng.equals("0")) && !(Lat.equals("") || Lng.equals(""))) {
                            try {
                                // If either value is not a number, parseDouble throws, the outer
                                // catch drops the error, and both the map and the address line are
                                // skipped.
                                final double llat = Double.parseDouble(Lat);
                                final double llng = Double.parseDouble(Lng);

                                // The callback runs later, once the map is ready, and puts one
                                // marker titled with the ad's title, with the camera moving to
                                // zoom level 12 on it.
                                frmMap.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {

                                        LatLng latLng = new LatLng(llat, llng);
                                        googleMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                });
                                // Reverse-geocode the ad location into a readable Persian address line
                                Locale loci = new Locale("fa");
                                Geocoder geocoder = new Geocoder(AcSignalAds.this, loci);
                                List<Address> addresses;
                                try {
                                    // At most one result is asked for; an IOException is only
                                    // printed, and any other exception reaches the outer catch and
                                    // is ignored.
                                    addresses = geocoder.getFromLocation(llat, llng, 1);
                                    if (addresses != null) {
                                        String keshvar = addresses.get(0).getCountryName();
                                        String ostan = addresses.get(0).getAdminArea();
                                        String shahr = addresses.get(0).getLocality();
                                        String khiyaban = addresses.get(0).getThoroughfare();
                                        // Only a missing street is replaced with "..."; the
                                        // country, province and city are joined with " - " as they
                                        // come.
                                        if (khiyaban == null) {
                                            khiyaban = "...";
                                        }
                                        txtShowLoc.setText(keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // The visit is recorded only after the reply has been parsed and shown
                        // without a JSON error.
                        sendVisit();
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getDetailsAds();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error takes the same path: close the wait dialog and
                    // offer a full reload.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getDetailsAds();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            // The request is only queued here, and both callbacks run later, after this method has
            // returned.
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true exactly when getPackageInfo finds the package; NameNotFoundException leaves the
     * default false.
     */
    public boolean isAppAvailable(String packageName) {
        PackageManager pm = this.getPackageManager();
        boolean isAvailable = false;

        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isAvailable = true;

        } catch (PackageManager.NameNotFoundException ex) {

        }

        return isAvailable;
    }

    /**
     * act is "insert" or "delete"; on "ok" isFav and the button follow act, on any other result
     * the server's Message is shown, and a parse or network failure offers a retry with the same
     * act.
     */
    private void sendLikeDislike(final String act) {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", act);
            params.put("mobile", numberMobile);
            params.put("id", ID + "");

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpAgahiFav, params
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        DialogPlizClose();

                        String Result = response.getString("Result");
                        String Message = response.getString("Message");

                        if (Result.equals("ok")) {
                            // The new state comes from the act that was sent, not from the reply,
                            // so "delete" always leaves the ad marked as not favorite.
                            if (act.equals("delete")) {
                                isFav = false;
                                favPicFaverit.setFavorite(false, true);
                            } else {

                                isFav = true;
                                favPicFaverit.setFavorite(true, true);
                            }
                            Snackbar.make(bodyPage, getString(R.string.okResult), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {

                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                sendLikeDislike(act);
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            sendLikeDislike(act);
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a "visit" for this ad id; the reply's Result and Message are read but nothing else is
     * done with them, and a network error is ignored, so the screen is not affected whatever
     * happens.
     */
    private void sendVisit() {
        if (checkNet()) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "visit");
            params.put("mobile", numberMobile);
            params.put("id", ID + "");

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpAgahi, params
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        DialogPlizClose();

                        String Result = response.getString("Result");
                        String Message = response.getString("Message");

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            // Without a network only the snackbar is shown, and this visit is not sent again
            // later.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    // Groups the digits in threes from the right, separated by commas
    public String convert3Alpha(String numbers) {
        String khoroji = "";
        ArrayList<String> arykhoruji = new ArrayList<>();
        int start, end1, end2;
        end1 = numbers.length();
        // Walks from the end of the string in steps of three, clamping the start to 0 for a short
        // leading group; for "1250000" (length 7) it takes substrings (4,7) "000", (1,4) "250" and
        // (0,1) "1".
        while (end1 > 0) {
            start = end1 - 3;
            if (start < 0) start = 0;
            end2 = end1;
            end1 = end1 - 3;
            String subo = numbers.substring(start, end2);
            arykhoruji.add(subo);
        }
        // The groups are stored from right to left, and putting each one in front of the result
        // restores their left-to-right order.
        for (int y = 0; y < arykhoruji.size(); y++) {
            khoroji = arykhoruji.get(y) + "," + khoroji;
        }
        // Every group, including the last one prepended, is followed by a comma, so the string
        // always ends with one extra comma that is cut here. For "1250000" the build-up is
        // "1,250,000," and the result is "1,250,000". An empty input has no group and no comma to
        // cut, and gives "".
        return khoroji.substring(0, Math.max(khoroji.length() - 1, 0));
    }

}
