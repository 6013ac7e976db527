/*
 * Lets a user create a classified ad or edit an existing one. The user fills text fields, picks a
 * category, a sub-category and a city, can attach a location, and can upload up to six gallery
 * images. With no edit id, saving posts an insert, and the id the server returns is kept in ID.
 * The image card only appears after that, because each image upload is sent with that id. With an
 * edit id, getDetailsAds fetches the ad and fills the form, spinners, map and image slots. Each
 * image slot goes from the Imageutils picker to image_attachment, then the crop screen, then
 * onResume, then the uploadImage task; files named coverAds_N.jpg and coverAdsN.jpg under
 * BasePath2 tie these steps together.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.ImageAttachmentListener;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlImgGallery;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.CheckBoxFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.RadioButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Imageutils;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to Imageutils in _XML and receives each picked image through
 * image_attachment. The layout comes from getLayout, views are bound in _XML, and listeners are
 * attached in _Event, which uses the views _XML looked up.
 */
public class AcAddAds extends BaseActivity implements ImageAttachmentListener {

    /**
     * Top-level category names, indexed by pinCategory position. Position 0 is rejected by the
     * save check, and sendAds sends myJob[position] as guild.
     */
    private String[] myJob;
    /**
     * Sub-category names for the current category, rebuilt on every category selection. sendAds
     * and uploadJPG index it with pinCategory1's position, so it must match the adapter currently
     * set on pinCategory1.
     */
    private String[] myJob1;
    /**
     * City names from resources, indexed by spinCity position when saving and searched by name
     * when an ad is loaded.
     */
    private String[] aryListCity;
    private View bodyPage;
    private CardView cardImage;
    private ScrollView scrollPage;
    private ImageView imgBackFav1;
    private TextViewFont titleAddAds;
    private RadioButtonFont radGet;
    private RadioButtonFont radSet;
    private EditTextFont edtTitle;
    private EditTextFont edtNote;
    private EditTextFont edtMobile;
    private EditTextFont edtAddress;
    private EditTextFont edtPhone;
    private EditTextFont edtEmail;
    private EditTextFont edtTelegram;
    private EditTextFont edtPrice;
    private FancyButton btnSave;
    private ImageView imgCover1;
    private ImageView imgCover2;
    private ImageView imgCover3;
    private ImageView imgCover4;
    private ImageView imgCover5;
    private ImageView imgCover6;
    private ImageView imgCloseCover1;
    private ImageView imgCloseCover2;
    private ImageView imgCloseCover3;
    private ImageView imgCloseCover4;
    private ImageView imgCloseCover5;
    private ImageView imgCloseCover6;
    private SearchableSpinner pinCategory;
    private SearchableSpinner pinCategory1;
    private SearchableSpinner spinCity;
    private TextViewFont txtPmImage;
    private LinearLayout linBoxLoc;
    private CheckBoxFont checkShowLoc;
    private TextViewFont txtShowLoc;
    private SupportMapFragment frmMap;
    private TextViewFont txtShowMapBig;
    private ProgressBar progrss1;
    private ProgressBar progrss2;
    private ProgressBar progrss3;
    private ProgressBar progrss4;
    private ProgressBar progrss5;
    private ProgressBar progrss6;
    private CheckBoxFont checkShowMobile;
    private TextViewFont txtShowMobile;
    private CheckBoxFont checkQavanin;
    private TextViewFont txtShowQavanin;
    private CardView cardResultState;
    private TextViewFont txtResultState;
    /**
     * Zero means a new ad. A non-zero value comes from the intent extra or from a successful
     * insert. It decides insert versus update on save and is sent as agid with every image upload.
     */
    int ID = 0;

    /**
     * Raw values of the ad loaded by getDetailsAds. Only Title is used after loading, as the map
     * marker title. The form is built from the text fields, spinners and radios when saving.
     */
    String Mobile = "";
    String Title = "";
    String Body = "";
    String Guild = "";
    String GuildSub = "";

    String City = "";
    String Address = "";
    String Phone = "";
    /**
     * Holds the Type value from the server while loading. sendAds declares its own local of the
     * same name, so this field never feeds a save.
     */
    String types = "";
    String price = "";
    String Email = "";
    String Telegram = "";
    String Lat = "";
    String Lng = "";
    String IsShow = "";

    /**
     * A non-empty value from the server shows cardResultState with this text; an empty value hides
     * it.
     */
    String StatusResp = "";

    /**
     * Whether the loaded ad shows its mobile number. It sets checkShowMobile, and the checkbox
     * (not this field) decides isshowmobile on save.
     */
    boolean showMob = true;

    /**
     * Six slots. Index 0 to 5 belongs to cover 1 to 6. Each slot's id is sent when deleting its
     * image, and its path is loaded into the slot view when editing. Slots are only replaced with
     * set, never added or removed, so the list stays six long.
     */
    ArrayList<MdlImgGallery> aryGallery = new ArrayList<MdlImgGallery>();

    /**
     * First-fix flag for the location listener. It is cleared in checkLocTick and set on the first
     * reported location, so later callbacks are ignored.
     */
    private boolean peydaKard = false;
    /**
     * Current ad location as decimal strings, with the empty string meaning none. They are static,
     * so they outlive this activity and any screen in the process can set them. Each save sends
     * them as Lat and Lng, and onResume redraws the map whenever both are non-empty.
     */
    public static String LatN = "";
    public static String LngN = "";
    /**
     * Assigned only inside onMapReady callbacks, after a location fix or after loading an ad with
     * coordinates. onResume draws on it.
     */
    private GoogleMap mMap;
    private Imageutils imageutils;
    /**
     * True while an uploadImage task for that slot is running. The constructor sets it and
     * onPostExecute clears it, so onResume does not start a second upload of the same file.
     */
    private boolean startUplaod1 = false;
    private boolean startUplaod2 = false;
    private boolean startUplaod3 = false;
    private boolean startUplaod4 = false;
    private boolean startUplaod5 = false;
    private boolean startUplaod6 = false;
    /**
     * Slot number 1 to 6 of the last tapped image, set before the picker opens. image_attachment
     * uses it to name coverAds_N.jpg and coverAdsN.jpg, so the picked image lands in the right
     * slot.
     */
    private int imgSelectCover = 1;

    private LocationManager locMan;
    private LocationListener locList;
    /**
     * Provider states read in checkLocTick just before location updates are requested.
     */
    boolean gps;
    boolean network;


    @Override
    public int getLayout() {
        return R.layout.ac_add_ads;
    }

    /**
     * Reads the edit id, seeds the image slots, resets the shared location, binds views, removes
     * files left from earlier sessions, fills the category and city spinners, and starts loading
     * the ad when editing.
     */
    @Override
    public void _XML() {
        imageutils = new Imageutils(this);

        // Bundle.getInt returns 0 for a missing key, so an intent without the extra opens the form
        // in insert mode.
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            ID = bnd.getInt("KEY_EDIT_ADS_ID");
        }

        // Six placeholder entries are needed because later code only calls set(index). With fewer
        // entries, set(0) to set(5) would throw. The empty path also marks a slot with no image.
        aryGallery.add(new MdlImgGallery(0, ""));
        aryGallery.add(new MdlImgGallery(0, ""));
        aryGallery.add(new MdlImgGallery(0, ""));
        aryGallery.add(new MdlImgGallery(0, ""));
        aryGallery.add(new MdlImgGallery(0, ""));
        aryGallery.add(new MdlImgGallery(0, ""));

        // The static location from a previous visit would otherwise be sent with this ad.
        LatN = "";
        LngN = "";
        aryListCity = getResources().getStringArray(R.array.aryListCity);

        bodyPage = findViewById(R.id.bodyPage);
        cardImage = (CardView) findViewById(R.id.cardImage);
        scrollPage = (ScrollView) findViewById(R.id.scrollPage);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        titleAddAds = (TextViewFont) findViewById(R.id.titleAddAds);
        radGet = (RadioButtonFont) findViewById(R.id.radGet);
        radSet = (RadioButtonFont) findViewById(R.id.radSet);
        edtTitle = (EditTextFont) findViewById(R.id.edtTitle);
        edtNote = (EditTextFont) findViewById(R.id.edtNote);
        edtAddress = (EditTextFont) findViewById(R.id.edtAddress);
        edtMobile = (EditTextFont) findViewById(R.id.edtMobile);
        edtPhone = (EditTextFont) findViewById(R.id.edtPhone);
        edtPrice = (EditTextFont) findViewById(R.id.edtPrice);
        edtEmail = (EditTextFont) findViewById(R.id.edtEmail);
        edtTelegram = (EditTextFont) findViewById(R.id.edtTelegram);
        btnSave = (FancyButton) findViewById(R.id.btnSave);
        imgCover1 = (ImageView) findViewById(R.id.imgCover1);
        imgCover2 = (ImageView) findViewById(R.id.imgCover2);
        imgCover3 = (ImageView) findViewById(R.id.imgCover3);
        imgCover4 = (ImageView) findViewById(R.id.imgCover4);
        imgCover5 = (ImageView) findViewById(R.id.imgCover5);
        imgCover6 = (ImageView) findViewById(R.id.imgCover6);
        imgCloseCover1 = (ImageView) findViewById(R.id.imgCloseCover1);
        imgCloseCover2 = (ImageView) findViewById(R.id.imgCloseCover2);
        imgCloseCover3 = (ImageView) findViewById(R.id.imgCloseCover3);
        imgCloseCover4 = (ImageView) findViewById(R.id.imgCloseCover4);
        imgCloseCover5 = (ImageView) findViewById(R.id.imgCloseCover5);
        imgCloseCover6 = (ImageView) findViewById(R.id.imgCloseCover6);
        pinCategory = (SearchableSpinner) findViewById(R.id.pinCategory);
        pinCategory1 = (SearchableSpinner) findViewById(R.id.pinCategory1);
        spinCity = (SearchableSpinner) findViewById(R.id.spinCity);
        txtPmImage = (TextViewFont) findViewById(R.id.txtPmImage);
        linBoxLoc = (LinearLayout) findViewById(R.id.linBoxLoc);
        checkShowLoc = (CheckBoxFont) findViewById(R.id.checkShowLoc);
        txtShowLoc = (TextViewFont) findViewById(R.id.txtShowLoc);
        frmMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frmMap);
        progrss1 = (ProgressBar) findViewById(R.id.progrss1);
        progrss2 = (ProgressBar) findViewById(R.id.progrss2);
        progrss3 = (ProgressBar) findViewById(R.id.progrss3);
        progrss4 = (ProgressBar) findViewById(R.id.progrss4);
        progrss5 = (ProgressBar) findViewById(R.id.progrss5);
        progrss6 = (ProgressBar) findViewById(R.id.progrss6);
        txtShowMapBig = (TextViewFont) findViewById(R.id.txtShowMapBig);
        txtShowMobile = (TextViewFont) findViewById(R.id.txtShowMobile);
        checkShowMobile = (CheckBoxFont) findViewById(R.id.checkShowMobile);
        txtShowQavanin = (TextViewFont) findViewById(R.id.txtShowQavanin);
        checkQavanin = (CheckBoxFont) findViewById(R.id.checkQavanin);
        cardResultState = (CardView) findViewById(R.id.cardResultState);
        txtResultState = (TextViewFont) findViewById(R.id.txtResultState);

        // Close icons start hidden. In the slot click handlers, a hidden close icon means "pick an
        // image" and a visible one means "delete the image".
        cardResultState.setVisibility(View.GONE);
        progrss1.setVisibility(View.GONE);
        progrss2.setVisibility(View.GONE);
        progrss3.setVisibility(View.GONE);
        progrss4.setVisibility(View.GONE);
        progrss5.setVisibility(View.GONE);
        progrss6.setVisibility(View.GONE);
        imgCloseCover1.setVisibility(View.GONE);
        imgCloseCover2.setVisibility(View.GONE);
        imgCloseCover3.setVisibility(View.GONE);
        imgCloseCover4.setVisibility(View.GONE);
        imgCloseCover5.setVisibility(View.GONE);
        imgCloseCover6.setVisibility(View.GONE);


        locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Defaults the listing type to radSet; getDetailsAds overwrites this when editing.
        radSet.setChecked(true);
        // Removes every cover file from an earlier session. A leftover coverAdsN.jpg would make
        // onResume show and upload an old crop into this ad. Failures are ignored, so a file that
        // cannot be deleted stays.
        try {
            File fl = new File(BasePath2 + "/coverAds.jpg");
            if (fl.exists()) {
                fl.delete();
            }

            File f1 = new File(BasePath2 + "/coverAds1.jpg");
            if (f1.exists()) {
                f1.delete();
            }
            File f2 = new File(BasePath2 + "/coverAds2.jpg");
            if (f2.exists()) {
                f2.delete();
            }
            File f3 = new File(BasePath2 + "/coverAds3.jpg");
            if (f3.exists()) {
                f3.delete();
            }
            File f4 = new File(BasePath2 + "/coverAds4.jpg");
            if (f4.exists()) {
                f4.delete();
            }
            File f5 = new File(BasePath2 + "/coverAds5.jpg");
            if (f5.exists()) {
                f5.delete();
            }
            File f6 = new File(BasePath2 + "/coverAds6.jpg");
            if (f6.exists()) {
                f6.delete();
            }

            File f01 = new File(BasePath2 + "/coverAds_1.jpg");
            if (f01.exists()) {
                f01.delete();
            }
            File f02 = new File(BasePath2 + "/coverAds_2.jpg");
            if (f02.exists()) {
                f02.delete();
            }
            File f03 = new File(BasePath2 + "/coverAds_3.jpg");
            if (f03.exists()) {
                f03.delete();
            }
            File f04 = new File(BasePath2 + "/coverAds_4.jpg");
            if (f04.exists()) {
                f04.delete();
            }
            File f05 = new File(BasePath2 + "/coverAds_5.jpg");
            if (f05.exists()) {
                f05.delete();
            }
            File f06 = new File(BasePath2 + "/coverAds_6.jpg");
            if (f06.exists()) {
                f06.delete();
            }
        } catch (Exception ee) {
        }

        try {
            // Position 0 is a catch-all entry that the save check refuses. The other ten positions
            // match the cases in the pinCategory listener that build myJob1.
            myJob = new String[]{
                    "همه دسته ها",
                    "استخدام",
                    "املاک",
                    "خدمات",
                    "کسب و کار",
                    "لوازم الکترونیکی",
                    "لوازم خانگی",
                    "لوازم شخصی",
                    "موبایل و تبلت و لوازم",
                    "ورزشی، تفریحی",
                    "وسایل نقلیه"
            };
            ArrayAdapter<String> adpJobs = new ArrayAdapter<String>(this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob);
            pinCategory.setAdapter(adpJobs);
            // Starts on position 0, so a save is refused until the user picks a real category.
            pinCategory.setSelection(0);
            pinCategory.setPositiveButton(getString(R.string.btnTitleOk));
            pinCategory.setTitle(getString(R.string.strSelectAction));

            ArrayAdapter<String> adpCity = new ArrayAdapter<String>(this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity);
            spinCity.setAdapter(adpCity);
            // City starts at index 1 of the resource array rather than 0.
            spinCity.setSelection(1);
            spinCity.setPositiveButton(getString(R.string.btnTitleOk));
            spinCity.setTitle(getString(R.string.strSelectCity));

            // A new ad has no id to attach images to, so the image card stays hidden and
            // txtPmImage is shown until an insert succeeds or an edit loads.
            cardImage.setVisibility(View.GONE);
            txtPmImage.setVisibility(View.VISIBLE);
            // Edit mode changes the title text and fetches the ad. The fetch is asynchronous, and
            // the spinners set above are replaced when it returns.
            if (ID != 0) {
                titleAddAds.setText("ویرایش آگهی");
                getDetailsAds();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void _Event() {
        // The big map needs GPS. With GPS off it unticks the location box and offers the location
        // settings. With GPS on it opens MapsActivity with a marker extra. When this activity
        // resumes, onResume redraws from LatN and LngN if both are set.
        txtShowMapBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        checkShowLoc.setChecked(false);
                        DialogPm(getString(R.string.titleApp), "جی پی اس دستگاه خاموش است!", "روشن کردن جی پی اس", "", false, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }

                            @Override
                            public void onClickNo() {
                            }
                        });
                    } else {
                        Intent myint = new Intent(AcAddAds.this, MapsActivity.class);
                        myint.putExtra("KEY_AZ_KOJA_OMADE", "agahi");
                        startActivity(myint);
                    }
                } catch (Exception e) {
                }
            }
        });

        // The back icon behaves exactly like the system back button.
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Slot 1 needs network for both actions. With the close icon hidden it remembers slot 1
        // and opens the picker. With the close icon shown it asks to delete the image whose server
        // id is in aryGallery[0]; if reading that id fails, idpic stays empty and is sent as is.
        imgCover1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover1.getVisibility() == View.GONE) {
                            imgSelectCover = 1;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(0).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(1, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Same flow as slot 1 for slot 2, which uses aryGallery index 1 and files coverAds_2.jpg
        // and coverAds2.jpg.
        imgCover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover2.getVisibility() == View.GONE) {
                            imgSelectCover = 2;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(1).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(2, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Slot 3 uses aryGallery index 2 and files coverAds_3.jpg and coverAds3.jpg.
        imgCover3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover3.getVisibility() == View.GONE) {
                            imgSelectCover = 3;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(2).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(3, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Slot 4 uses aryGallery index 3 and files coverAds_4.jpg and coverAds4.jpg.
        imgCover4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover4.getVisibility() == View.GONE) {
                            imgSelectCover = 4;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(3).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(4, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Slot 5 uses aryGallery index 4 and files coverAds_5.jpg and coverAds5.jpg.
        imgCover5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover5.getVisibility() == View.GONE) {
                            imgSelectCover = 5;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(4).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(5, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Slot 6 uses aryGallery index 5 and files coverAds_6.jpg and coverAds6.jpg.
        imgCover6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover6.getVisibility() == View.GONE) {
                            imgSelectCover = 6;
                            imageutils.imagepicker(1);
                        } else {
                            String idpic = "";
                            try {
                                idpic = "" + aryGallery.get(5).getId();
                            } catch (Exception e) {
                            }
                            deleteCover(6, idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Save runs three checks in order: required fields, then the terms checkbox, then the
        // request. Sub-category, city, note, email and the rest are not checked here.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Category position 0 counts as empty. For example, a real category with a
                    // title and phone but an empty price still gets the noNullFild message and
                    // sends nothing.
                    if (pinCategory.getSelectedItemPosition() == 0 || edtTitle.getText().length() == 0 || edtPrice.getText().length() == 0 || edtPhone.getText().length() == 0) {
                        Snackbar.make(bodyPage, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                    } else if (!checkQavanin.isChecked()) {
                        Snackbar.make(bodyPage, getString(R.string.noNullSharayet), Snackbar.LENGTH_LONG).show();
                    } else {
                        // Collapsing shows the request is in progress. sendAds expands the button
                        // again on every response, error and no-network path.
                        btnSave.collapse();
                        // ID is 0 until an insert succeeds, so the first save inserts and any
                        // later save on the same screen updates.
                        if (ID == 0) {
                            sendAds("insert");
                        } else {
                            sendAds("update");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Ticking starts a location fix. On API 23 and later, permissions are requested first with
        // code 1020, and onPermissionsGranted continues into checkLocTick. Unticking clears the
        // shared location, so the next save sends empty Lat and Lng. Because setChecked(true) also
        // fires this listener when the state changes, getDetailsAds ticking the box starts a fresh
        // fix too.
        checkShowLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        //when M
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestAppPermissions(new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.WAKE_LOCK},
                                    R.string.runtime_permissions_txt
                                    , 1020);
                        } else {
                            //when sdk l or pre
                            checkLocTick();
                        }
                    } else {
                        LatN = "";
                        LngN = "";
                    }
                } catch (Exception e) {
                }
            }
        });

        // Rebuilds the sub-category list for the chosen category and restores GuildSub when it is
        // one of the new entries. getDetailsAds fills GuildSub before selecting the category, so
        // an edited ad gets its saved sub-category back.
        pinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                try {
                    if (posi == 0) {
                        // Positions 0 and 1 have no sub-categories. A single empty entry keeps the
                        // sub-spinner and the myJob1 lookup in sendAds valid.
                        myJob1 = new String[]{""};
                    } else if (posi == 1) {
                        myJob1 = new String[]{""};
                    } else if (posi == 2) {
                        // From here on, entry 0 of each list is a placeholder. The save check does
                        // not reject it, so it can be sent as GuildSub.
                        myJob1 = new String[]{"انتخاب زیر گروه", "فروش مسکونی", "رهن و اجاره مسکونی", "فروش اداری و تجاری", "اجاره اداری و تجاری", "زمین و باغ", "سایر املاک"};
                    } else if (posi == 3) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "آموزش", "مراسم و کترینگ", "آرایشگری و زیبایی", "تعمیرات", "طراحی سایت و شبکه", "نظافت و خدمات منزل", "پرستاری و درمانی", "اسباب کشی و حمل و نقل", "ترجمه و تایپ", "ساختمان و دکوراسیون", "سایر خدمات"};
                    } else if (posi == 4) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "کسب و کار", "ماشین آلات و لوازم صنعتی", "لوازم اداری و تجاری"};
                    } else if (posi == 5) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "لپ تاپ، کامپیوتر و لوازم", "صوتی و تصویری", "دوربین و لوازم", "کنسول بازی و لوازم", "بازیهای اینترنتی", "سایر لوازم الکترونیکی"};
                    } else if (posi == 6) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "مبلمان و دکوراسیون", "لوازم برقی و آشپزخانه", "آنتیک", "سایر لوازم خانه"};
                    } else if (posi == 7) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "لباس، کیف و کفش", "زیورآلات و ساعت", "بهداشتی و آرایشی", "لباس و لوازم کودک و نوزاد", "سایر لوازم شخصی"};
                    } else if (posi == 8) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "موبایل و تبلت", "لوازم موبایل", "سیم کارت"};
                    } else if (posi == 9) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "دوچرخه", "تور مسافرتی", "ورزشی", "کتاب و درسی", "اسباب بازی", "حیوانات", "هنر و موسیقی", "کلکسیونی", "سایر سرگرمی ها"};
                    } else if (posi == 10) {
                        myJob1 = new String[]{"انتخاب زیر گروه", "خودرو", "موتور سیکلت", "خودرو کلاسیک", "خودرو سنگین و نیمه سنگین", "لوازم وسایل نقلیه", "سایر وسایل نقلیه"};
                    }

                    //set sub-category spinner
                    ArrayAdapter<String> adpJobs1 = new ArrayAdapter<String>(AcAddAds.this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob1);
                    // A new adapter is set on every selection, so the sub-spinner always matches
                    // myJob1, which sendAds indexes by position.
                    pinCategory1.setAdapter(adpJobs1);
                    pinCategory1.setSelection(0);
                    pinCategory1.setPositiveButton(getString(R.string.btnTitleOk));
                    pinCategory1.setTitle(getString(R.string.strSelectAction));

                    // The last entry equal to GuildSub wins, and no match leaves 0. For a new ad
                    // GuildSub is empty, so the placeholder stays selected.
                    int selectjob = 0;
                    for (int i = 0; i < myJob1.length; i++) {
                        if (myJob1[i].equals(GuildSub)) {
                            selectjob = i;
                        }
                    }
                    // Positions 0 and 1 have no sub-categories, so their sub-category stays at
                    // index 0.
                    if (posi != 0 && posi != 1) {
                        pinCategory1.setSelection(selectjob);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The terms link opens AcTavafogh; the checkbox itself is what the save check reads.
        txtShowQavanin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcAddAds.this, AcTavafogh.class));
            }
        });
    }

    /**
     * Only request code 1020 from the location checkbox continues to checkLocTick; other codes are
     * ignored here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if(requestCode ==1020) {
            checkLocTick();
        }
    }

    /**
     * GPS must be enabled even when network location could answer. Otherwise the box is unticked
     * and the settings dialog is offered. When GPS is on, the location box is shown, the first-fix
     * flag is cleared, and one listener is registered with every enabled provider.
     */
    private void checkLocTick() {
        if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            checkShowLoc.setChecked(false);
            DialogPm(getString(R.string.titleApp), "جی پی اس دستگاه خاموش است!", "روشن کردن جی پی اس", "", false, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                @Override
                public void onClickOk() {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void onClickNo() {
                }
            });
        } else {
            linBoxLoc.setVisibility(View.VISIBLE);
            peydaKard = false;
            // One listener instance serves both providers. The first fix wins, and updates for
            // this listener are removed at once.
            locList = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        // peydaKard is set on the first fix and cleared when the box is ticked
                        // again. Only one location is taken per tick, whichever provider reports
                        // first.
                        if (!peydaKard) {
                            peydaKard = true;
                            final double lat0 = location.getLatitude();
                            final double lng0 = location.getLongitude();
                            // Coordinates are kept as strings because they are sent as form
                            // parameters. For example, a fix at 35.7, 51.4 gives LatN "35.7" and
                            // LngN "51.4".
                            LatN = "" + lat0;
                            LngN = "" + lng0;
                            try {
                                locMan.removeUpdates(locList);
                            } catch (Exception e) {
                            }

                            // Keeps the box ticked. If it is already ticked this does not fire the
                            // checkbox listener again.
                            checkShowLoc.setChecked(true);
                            // The map loads asynchronously. mMap is only assigned inside this
                            // callback, and the marker uses the fix captured in the final locals.
                            frmMap.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    // Add a marker and move the camera
                                    LatLng latLng = new LatLng(lat0, lng0);
                                    googleMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                                    // Zoom 12 is used wherever this screen centres the map on a
                                    // point.
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            });

                            // Builds the address label in Persian locale as country - admin area -
                            // locality - thoroughfare. A missing thoroughfare is shown as "...".
                            // An I/O failure from the geocoder leaves the previous label in place.
                            Locale loci = new Locale("fa");
                            Geocoder geocoder = new Geocoder(AcAddAds.this, loci);
                            try {
                                List<Address> addresses = geocoder.getFromLocation(lat0, lng0, 1);
                                if (addresses != null) {
                                    String keshvar = addresses.get(0).getCountryName();
                                    String ostan = addresses.get(0).getAdminArea();
                                    String shahr = addresses.get(0).getLocality();
                                    String khiyaban = addresses.get(0).getThoroughfare();
                                    if (khiyaban == null) {
                                        khiyaban = "...";
                                    }
                                    txtShowLoc.setText("" + keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }

                @Override
                public void onProviderEnabled(String s) {
                }

                @Override
                public void onProviderDisabled(String s) {
                }
            };

            // GPS is known to be on here because of the check above. Network is added when
            // available, so the first of the two to report supplies the fix.
            gps = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps) {
                // Zero minimum time and distance ask for updates as often as the provider gives
                // them. The listener stops them after the first one.
                locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locList);
            }
            if (network) {
                locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to Imageutils, which is where the picked image is handed to
        // image_attachment.
        imageutils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the picked bitmap as coverAds_N.jpg, then opens AcCrop with that file as the source
     * and coverAdsN.jpg as the output, with a 7:4 crop shape. For example, slot 3 writes
     * coverAds_3.jpg, and the crop should produce coverAds3.jpg. onResume looks for that file,
     * shows it and uploads it.
     */
    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
        imageutils.createImage(file, "coverAds_" + imgSelectCover + ".jpg", BasePath2, false);
        // The crop screen opens 150 ms later on the main thread. imgSelectCover is read when the
        // runnable runs, not when the image was saved.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AcAddAds.this, AcCrop.class);
                intent.putExtra("KEY_Name_IMAGE_START", "coverAds_" + imgSelectCover + ".jpg");
                intent.putExtra("KEY_Name_IMAGE_STOP", "coverAds" + imgSelectCover + ".jpg");
                intent.putExtra("KEY_PATH_IMAGE", BasePath2);
                intent.putExtra("KEY_PATH_PHP", "");
                intent.putExtra("KEY_CROP_SHAPE_X", 7);
                intent.putExtra("KEY_CROP_SHAPE_Y", 4);
                startActivity(intent);
            }
        }, 150);
    }

    @Override
    protected void onDestroy() {
        // locList stays null until checkLocTick runs; the catch covers that case and any other
        // failure to remove updates.
        super.onDestroy();
        try {
            locMan.removeUpdates(locList);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Runs whenever the screen returns, including from the crop and map screens. Every
        // unprefixed coverAdsN.jpg is shown in its slot and uploaded unless that slot's upload
        // flag is set. After that, the map and address label are redrawn from the shared location.
        super.onResume();
        try {
            File f1 = new File(BasePath2 + "/coverAds1.jpg");
            File f2 = new File(BasePath2 + "/coverAds2.jpg");
            File f3 = new File(BasePath2 + "/coverAds3.jpg");
            File f4 = new File(BasePath2 + "/coverAds4.jpg");
            File f5 = new File(BasePath2 + "/coverAds5.jpg");
            File f6 = new File(BasePath2 + "/coverAds6.jpg");
            if (f1.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds1.jpg");
                imgCover1.setImageBitmap(bmp);
                // Without this flag, returning to the screen during a running upload would send
                // the same file a second time.
                if (!startUplaod1) {
                    new uploadImage(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
            if (f2.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds2.jpg");
                imgCover2.setImageBitmap(bmp);
                if (!startUplaod2) {
                    new uploadImage(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
            if (f3.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds3.jpg");
                imgCover3.setImageBitmap(bmp);
                if (!startUplaod3) {
                    new uploadImage(3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
            if (f4.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds4.jpg");
                imgCover4.setImageBitmap(bmp);
                if (!startUplaod4) {
                    new uploadImage(4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
            if (f5.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds5.jpg");
                imgCover5.setImageBitmap(bmp);
                if (!startUplaod5) {
                    new uploadImage(5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
            if (f6.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverAds6.jpg");
                imgCover6.setImageBitmap(bmp);
                if (!startUplaod6) {
                    new uploadImage(6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }

            // Both strings must be non-empty. For example, LatN "35.7" with LngN "51.4" clears the
            // map, places one marker at that point and recomputes the label. mMap must already
            // have been assigned by an onMapReady callback.
            if (!LatN.equals("") && !LngN.equals("")) {
                mMap.clear();
                // Add a marker and move the camera
                LatLng latLng = new LatLng(Double.parseDouble(LatN), Double.parseDouble(LngN));
                mMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // A point without an address, e.g. at sea, leaves the label empty.
                txtShowLoc.setText("");
                Locale loci = new Locale("fa");
                Geocoder geocoder = new Geocoder(this, loci);
                try {
                    List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(LatN), Double.parseDouble(LngN), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        String keshvar = addresses.get(0).getCountryName();
                        String ostan = addresses.get(0).getAdminArea();
                        String shahr = addresses.get(0).getLocality();
                        String khiyaban = addresses.get(0).getThoroughfare();
                        if (khiyaban == null) {
                            khiyaban = "...";
                        }
                        txtShowLoc.setText("" + keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    // Uploads a cropped cover image to the ad's gallery
    private class uploadImage extends AsyncTask<Void, Integer, Boolean> {
        int selecten = 1;
        int pmID = 0;

        public uploadImage(int selecten) {
            this.selecten = selecten;

            // The constructor runs on the thread that creates the task, which is the main thread
            // in onResume. That is where the flag is set and the slot is dimmed and given a
            // spinner before the background work starts.
            switch (selecten) {
                case 1:
                    startUplaod1 = true;
                    progrss1.setVisibility(View.VISIBLE);
                    imgCover1.setAlpha(0.5f);
                    break;
                case 2:
                    startUplaod2 = true;
                    progrss2.setVisibility(View.VISIBLE);
                    imgCover2.setAlpha(0.5f);
                    break;
                case 3:
                    startUplaod3 = true;
                    progrss3.setVisibility(View.VISIBLE);
                    imgCover3.setAlpha(0.5f);
                    break;
                case 4:
                    startUplaod4 = true;
                    progrss4.setVisibility(View.VISIBLE);
                    imgCover4.setAlpha(0.5f);
                    break;
                case 5:
                    startUplaod5 = true;
                    progrss5.setVisibility(View.VISIBLE);
                    imgCover5.setAlpha(0.5f);
                    break;
                case 6:
                    startUplaod6 = true;
                    progrss6.setVisibility(View.VISIBLE);
                    imgCover6.setAlpha(0.5f);
                    break;
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Posts a multipart form to the gallery endpoint with act=insert, the cropped file for
            // this slot and agid=ID. The ad must already have an id for the image to be linked to
            // it.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(BasePublic.phpAgahiGallery);
            try {
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("act", new StringBody("insert"));

                // The unprefixed name is the crop output. onPostExecute renames it afterwards.
                File sourceFile = new File(BasePath2 + "/coverAds" + selecten + ".jpg");
                reqEntity.addPart("image", new FileBody(sourceFile));

                reqEntity.addPart("agid", new StringBody("" + ID));

                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);

                // Success means HTTP 200, a parsable JSON body with Result and Message fields, and
                // Result equal to "ok". A missing field or a non-JSON body lands in the catch and
                // returns false.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String server_response = EntityUtils.toString(response.getEntity());

                    JSONObject job = new JSONObject(server_response);
                    String Result = job.getString("Result");
                    job.getString("Message");
                    // pmID stays 0 when Result is not "ok", and the task then returns false.
                    if (Result.equals("ok")) {
                        // The returned ID becomes the slot's server id, which a later delete of
                        // this slot sends as aggid.
                        pmID = job.getInt("ID");
                    }
                    return Result.equals("ok");
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs after both success and failure. Renaming coverAds<N>.jpg to coverAds_<N>.jpg is
            // what stops onResume from uploading the same crop again, because onResume only looks
            // for the unprefixed name. A failed upload leaves the slot empty, as it was before the
            // pick.
            File f1 = new File(BasePath2 + "/coverAds" + selecten + ".jpg");
            File f2 = new File(BasePath2 + "/coverAds_" + selecten + ".jpg");
            f1.renameTo(f2);
            // On success the slot shows the renamed crop file. On failure it shows the empty-image
            // drawable and the onResult message.
            Bitmap bmp = result ? BitmapFactory.decodeFile(BasePath2 + "/coverAds_" + selecten + ".jpg") : BitmapFactory.decodeResource(getResources(), R.drawable.ic_null_image1);
            if (!result) {
                Snackbar.make(bodyPage, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
            }

            // Clears the in-flight flag and restores the slot's look. The close icon appears only
            // on success, so a failed slot can be tapped to pick again.
            switch (selecten) {
                case 1:
                    startUplaod1 = false;
                    progrss1.setVisibility(View.GONE);
                    imgCover1.setAlpha(1.0f);
                    imgCover1.setImageBitmap(bmp);
                    imgCloseCover1.setVisibility(result ? View.VISIBLE : View.GONE);
                    // Slot N is stored at index N-1. A failed upload stores id 0.
                    aryGallery.set(0, new MdlImgGallery(pmID));
                    break;
                case 2:
                    startUplaod2 = false;
                    progrss2.setVisibility(View.GONE);
                    imgCover2.setAlpha(1.0f);
                    imgCover2.setImageBitmap(bmp);
                    imgCloseCover2.setVisibility(result ? View.VISIBLE : View.GONE);
                    aryGallery.set(1, new MdlImgGallery(pmID));
                    break;
                case 3:
                    startUplaod3 = false;
                    progrss3.setVisibility(View.GONE);
                    imgCover3.setAlpha(1.0f);
                    imgCover3.setImageBitmap(bmp);
                    imgCloseCover3.setVisibility(result ? View.VISIBLE : View.GONE);
                    aryGallery.set(2, new MdlImgGallery(pmID));
                    break;
                case 4:
                    startUplaod4 = false;
                    progrss4.setVisibility(View.GONE);
                    imgCover4.setAlpha(1.0f);
                    imgCover4.setImageBitmap(bmp);
                    imgCloseCover4.setVisibility(result ? View.VISIBLE : View.GONE);
                    aryGallery.set(3, new MdlImgGallery(pmID));
                    break;
                case 5:
                    startUplaod5 = false;
                    progrss5.setVisibility(View.GONE);
                    imgCover5.setAlpha(1.0f);
                    imgCover5.setImageBitmap(bmp);
                    imgCloseCover5.setVisibility(result ? View.VISIBLE : View.GONE);
                    aryGallery.set(4, new MdlImgGallery(pmID));
                    break;
                case 6:
                    startUplaod6 = false;
                    progrss6.setVisibility(View.GONE);
                    imgCover6.setAlpha(1.0f);
                    imgCover6.setImageBitmap(bmp);
                    imgCloseCover6.setVisibility(result ? View.VISIBLE : View.GONE);
                    aryGallery.set(5, new MdlImgGallery(pmID));
                    break;
            }
        }
    }

    /**
     * Loads an ad for editing with act=editID and the ad id, expecting a JSON array. Every object
     * overwrites the same fields, so the last one wins. The form, radios, status card, image
     * slots, spinners and map are then filled from those fields. Any failure closes the wait
     * dialog and offers a retry that runs this whole method again.
     */
    private void getDetailsAds() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "editID");
            params.put("id", "" + ID);
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahi, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            Mobile = obj.getString("Mobile");
                            Title = obj.getString("Title");
                            Body = obj.getString("Body");
                            Guild = obj.getString("Guild");
                            GuildSub = obj.getString("GuildSub");

                            City = obj.getString("City");
                            Address = obj.getString("Address");
                            Phone = obj.getString("Phone");
                            Email = obj.getString("Email");
                            Telegram = obj.getString("Telegram");
                            Lat = obj.getString("Lat");
                            Lng = obj.getString("Lng");
                            IsShow = obj.getString("IsShow");
                            price = obj.getString("Price");
                            types = obj.getString("Type");
                            StatusResp = obj.getString("StatusResp");

                            // JSONObject.getBoolean also accepts the strings "true" and "false",
                            // so either form from the server works.
                            showMob = obj.getBoolean("IsShowMobile");

                            // Gallery is JSON text inside a string field, so it is parsed a second
                            // time. Entry j goes into slot j, in the order the server sends them.
                            String gall = obj.getString("Gallery");
                            JSONArray array = new JSONArray(gall);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);

                                int IDI = object.getInt("ID");
                                String URLI = object.getString("URL");

                                aryGallery.set(j, new MdlImgGallery(IDI, URLI));
                            }
                        }
                        edtTitle.setText(Title);
                        edtNote.setText(Body);
                        edtAddress.setText(Address);
                        edtEmail.setText(Email);
                        edtMobile.setText(Mobile);
                        edtPhone.setText(Phone);
                        edtTelegram.setText(Telegram);
                        edtPrice.setText(price);
                        // txtShowMobile shows numberMobile from the base activity, not the Mobile
                        // field loaded above.
                        txtShowMobile.setText(numberMobile);
                        // A loaded ad already has an id, so images can be added or removed
                        // straight away.
                        cardImage.setVisibility(View.VISIBLE);
                        txtPmImage.setVisibility(View.GONE);
                        checkShowMobile.setChecked(showMob);

                        // Only the exact literal that sendAds uses for radSet selects radSet; any
                        // other Type value, including empty, selects radGet.
                        if (types.equals("فروشی")) {
                            radGet.setChecked(false);
                            radSet.setChecked(true);
                        } else {
                            radGet.setChecked(true);
                            radSet.setChecked(false);
                        }

                        if (StatusResp.equals("")) {
                            cardResultState.setVisibility(View.GONE);
                        } else {
                            cardResultState.setVisibility(View.VISIBLE);
                            txtResultState.setText(StatusResp);
                        }
                        // Picasso rejects an empty path with an exception, so a slot still holding
                        // the empty placeholder path skips the next line and keeps its close icon
                        // hidden. A slot with a path gets a visible close icon even if the image
                        // then fails to load.
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(0).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover1);
                            imgCloseCover1.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(1).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover2);
                            imgCloseCover2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(2).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover3);
                            imgCloseCover3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(3).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover4);
                            imgCloseCover4.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(4).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover5);
                            imgCloseCover5.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(AcAddAds.this)
                                    .load(aryGallery.get(5).getPath())
                                    .error(R.drawable.ic_shenasa1)
                                    .placeholder(R.drawable.ic_shenasa1)
                                    .into(imgCover6);
                            imgCloseCover6.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }

                        // The last entry equal to Guild wins, and no match leaves position 0.
                        // Selecting the category fires the pinCategory listener, which rebuilds
                        // myJob1 and selects GuildSub. That is why GuildSub is filled before this
                        // point.
                        int selectjob = 0;
                        for (int i = 0; i < myJob.length; i++) {
                            if (myJob[i].equals(Guild)) {
                                selectjob = i;
                            }
                        }
                        pinCategory.setSelection(selectjob);

                        // An unknown city name falls back to index 0.
                        int selectCity = 0;
                        for (int j = 0; j < aryListCity.length; j++) {
                            if (aryListCity[j].equals(City)) {
                                selectCity = j;
                            }
                        }
                        spinCity.setSelection(selectCity);

                        // Both "0" and the empty string mean no stored location. In that case the
                        // location box stays as the layout left it and LatN and LngN stay empty.
                        if (!Lat.equals("0") && !Lat.equals("") && !Lng.equals("0") && !Lng.equals("")) {
                            try {
                                linBoxLoc.setVisibility(View.VISIBLE);
                                // The stored point is what a save sends until a new fix or a pick
                                // on the big map replaces it.
                                LatN = Lat;
                                LngN = Lng;
                                // Ticking the box also fires its listener. That starts the
                                // permission request and checkLocTick, so the first fix it gets
                                // can replace the stored point.
                                checkShowLoc.setChecked(true);
                                final double llat = Double.parseDouble(Lat);
                                final double llng = Double.parseDouble(Lng);
                                frmMap.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        mMap = googleMap;
                                        // Add a marker and move the camera
                                        LatLng latLng = new LatLng(llat, llng);
                                        googleMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                });

                                Locale loci = new Locale("fa");
                                Geocoder geocoder = new Geocoder(AcAddAds.this, loci);
                                try {
                                    List<Address> addresses = geocoder.getFromLocation(llat, llng, 1);
                                    if (addresses != null) {
                                        String keshvar = addresses.get(0).getCountryName();
                                        String ostan = addresses.get(0).getAdminArea();
                                        String shahr = addresses.get(0).getLocality();
                                        String khiyaban = addresses.get(0).getThoroughfare();
                                        if (khiyaban == null) {
                                            khiyaban = "...";
                                        }
                                        txtShowLoc.setText("" + keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                            }
                        }

                        // The wait dialog opened at the start of this method is closed on success
                        // here, and on each failure path below.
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
            // The request goes through the app-wide queue and its callbacks run later, so this
            // method returns before any field is filled.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the save form from the current controls and posts it with act set to insert or
     * update. On a successful insert the screen stays open with ID set, so images can be added and
     * the next save updates. On a successful update the activity finishes. Errors keep the form
     * and offer a retry with the same act.
     */
    private void sendAds(final String act) {
        if (checkNet()) {
            // The listing type is one of two literals: radSet checked sends the first of the pair
            // checked by getDetailsAds, otherwise the other.
            String types = "درخواستی";
            if (radSet.isChecked()) {
                types = "فروشی";
            }

            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId goes through TelephonyManager, so this line depends on the phone-state
            // permission being granted on the device.
            String imeiCode = telephonyManager.getDeviceId();

            String sub = "";
            try {
                // myJob1 is null until a category has been selected. In that case the lookup
                // throws and GuildSub is sent empty.
                sub = myJob1[pinCategory1.getSelectedItemPosition()];
            } catch (Exception ee) {
            }

            // Sent as the text "true" or "false", taken from the checkbox rather than from
            // showMob.
            String showM = "true";
            if (!checkShowMobile.isChecked()) {
                showM = "false";
            }

            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", act);
            // The mobile parameter is numberMobile from the base activity, not the text of
            // edtMobile.
            params.put("mobile", numberMobile);
            params.put("Imei", imeiCode);
            params.put("title", edtTitle.getText().toString());
            params.put("body", edtNote.getText().toString());
            // Category and city are sent as names, not positions. For example, pinCategory at
            // position 2 sends myJob[2].
            params.put("guild", myJob[pinCategory.getSelectedItemPosition()]);
            params.put("GuildSub", sub);
            params.put("city", aryListCity[spinCity.getSelectedItemPosition()]);
            params.put("address", edtAddress.getText().toString());
            params.put("Phone", edtPhone.getText().toString());
            params.put("Email", edtEmail.getText().toString());
            params.put("Telegram", edtTelegram.getText().toString());
            // The empty string is sent when no location is set.
            params.put("Lat", LatN);
            params.put("Lng", LngN);
            params.put("Price", edtPrice.getText().toString());
            params.put("Type", types);
            params.put("isshowmobile", showM);
            // Only updates carry the ad id; inserts get their id back in the response.
            if (act.equals("update")) {
                params.put("ID", "" + ID);
            }
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpAgahi, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        DialogPlizClose();
                        btnSave.expand();
                        String Result = response.getString("Result");
                        String Message = response.getString("Message");
                        // With Result "ok", an insert reads the new ID, reveals the image card,
                        // scrolls to the top and shows a long toast. An update shows okResult and
                        // closes the screen. Any other Result shows the server's Message and keeps
                        // the form.
                        if (Result.equals("ok")) {
                            if (!act.equals("update")) {
                                int IDI = response.getInt("ID");

                                cardImage.setVisibility(View.VISIBLE);
                                txtPmImage.setVisibility(View.GONE);

                                scrollPage.pageScroll(ScrollView.FOCUS_UP);
                                // From now on saves send update, and image uploads use this id as
                                // agid.
                                ID = IDI;
                                Toast.makeText(AcAddAds.this, "آگهی شما ثبت گردید بهتر است برای بهتر دیده شدن در بالای صفحه عکس‌های مورد نظر خود را با کیفیت بالا قراردهید" , Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AcAddAds.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        DialogPlizClose();
                        btnSave.expand();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                sendAds(act);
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
                    DialogPlizClose();
                    btnSave.expand();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            sendAds(act);
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // The button was collapsed by the save click, so it is expanded again before the
            // no-network message.
            btnSave.expand();
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the whole ad and coverAds.jpg as one multipart request to the ad endpoint. It reads
     * the form's controls from the background thread and treats any HTTP 200 as success without
     * reading the body. The constructor opens the wait dialog, so an instance must be created on
     * the main thread.
     */
    private class uploadJPG extends AsyncTask<Void, Integer, Boolean> {
        String act = "";

        public uploadJPG(String act) {
            this.act = act;
            DialogPlizShow();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(BasePublic.phpAgahi);
            try {
                MultipartEntity reqEntity = new MultipartEntity();

                String types = "درخواستی";
                if (radSet.isChecked()) {
                    types = "فروشی";
                }

                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imeiCode = telephonyManager.getDeviceId();

                //مقدار دهی با کاراکتر های فارسی *****************************
                Charset chars = Charset.forName("UTF-8");
                StringBody strTitle = new StringBody(edtTitle.getText().toString(), chars);
                StringBody strBody = new StringBody(edtNote.getText().toString(), chars);
                StringBody strGuild = new StringBody(myJob[pinCategory.getSelectedItemPosition()], chars);
                // Indexes myJob1 directly. A null or shorter list throws here, and the catch turns
                // that into a failed upload.
                StringBody strGuildSub = new StringBody(myJob1[pinCategory1.getSelectedItemPosition()], chars);
                StringBody strCity = new StringBody(aryListCity[spinCity.getSelectedItemPosition()], chars);
                StringBody strAddress = new StringBody(edtAddress.getText().toString(), chars);
                StringBody strPhone = new StringBody(edtPhone.getText().toString(), chars);
                StringBody strEmail = new StringBody(edtEmail.getText().toString(), chars);
                StringBody strTelegram = new StringBody(edtTelegram.getText().toString(), chars);
                StringBody strPrice = new StringBody(edtPrice.getText().toString(), chars);
                StringBody strType = new StringBody(types, chars);

                reqEntity.addPart("act", new StringBody(act));
                File sourceFile = new File(BasePath2 + "/coverAds.jpg");
                reqEntity.addPart("image", new FileBody(sourceFile));
                reqEntity.addPart("mobile", new StringBody(numberMobile));
                reqEntity.addPart("Imei", new StringBody(imeiCode));
                reqEntity.addPart("title", strTitle);
                reqEntity.addPart("body", strBody);
                reqEntity.addPart("city", strCity);
                reqEntity.addPart("guild", strGuild);
                reqEntity.addPart("GuildSub", strGuildSub);
                reqEntity.addPart("address", strAddress);
                reqEntity.addPart("Phone", strPhone);
                reqEntity.addPart("Email", strEmail);
                reqEntity.addPart("Telegram", strTelegram);
                reqEntity.addPart("Lat", new StringBody(LatN));
                reqEntity.addPart("Lng", new StringBody(LngN));
                reqEntity.addPart("Price", strPrice);
                reqEntity.addPart("Type", strType);
                // As in sendAds, only updates carry the ad id.
                if (act.equals("update")) {
                    reqEntity.addPart("ID", new StringBody("" + ID));
                }

                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);

                int statusCode = response.getStatusLine().getStatusCode();
                // Only the status code decides success; the response body is never read.
                if (statusCode == 200) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after either outcome, undoing the dialog and button state.
            // Success closes the activity. Failure offers a retry that checks network and starts a
            // new task, because an AsyncTask instance can only be executed once.
            DialogPlizClose();
            btnSave.expand();
            if (result) {
                Toast.makeText(AcAddAds.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showDoaligReload(new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        if (checkNet()) {
                            new uploadJPG(act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        } else {
                            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onClickNo() {
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation, then posts act=delete with the slot's server id as aggid. If the
     * server answers "ok", the slot goes back to empty: placeholder image, hidden close icon and
     * id 0. The next tap on that slot then opens the picker again. selecax is the slot number 1 to
     * 6.
     */
    private void deleteCover(final int selecax, final String idPic) {
        DialogPm(getString(R.string.titleApp), "آیا می خواهید عکس انتخاب شده را حذف نمایید؟!", getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn_ads, new OnClickDialogPm() {
            @Override
            public void onClickOk() {
                if (checkNet()) {
                    DialogPlizShow();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("act", "delete");
                    // idPic is the empty string when the slot id could not be read in the click
                    // handler.
                    params.put("aggid", idPic);
                    CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpAgahiGallery, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                DialogPlizClose();
                                // Expanding the save button here is harmless, since it was not
                                // collapsed by this request.
                                btnSave.expand();
                                String Result = response.getString("Result");
                                String Message = response.getString("Message");
                                if (Result.equals("ok")) {
                                    Toast.makeText(AcAddAds.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                                    // Removes an unprefixed crop for this slot if one is still on
                                    // disk, so onResume cannot upload it again.
                                    File fl = new File(BasePath2 + "/coverAds" + selecax + ".jpg");
                                    if (fl.exists()) {
                                        fl.delete();
                                    }
                                    if (selecax == 1) {
                                        imgCover1.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover1.setVisibility(View.GONE);
                                        // Slot N maps to index N-1. The one-argument constructor
                                        // stores id 0, the same value a failed upload leaves.
                                        aryGallery.set(0, new MdlImgGallery(0));

                                    } else if (selecax == 2) {
                                        imgCover2.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover2.setVisibility(View.GONE);
                                        aryGallery.set(1, new MdlImgGallery(0));

                                    } else if (selecax == 3) {
                                        imgCover3.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover3.setVisibility(View.GONE);
                                        aryGallery.set(2, new MdlImgGallery(0));

                                    } else if (selecax == 4) {
                                        imgCover4.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover4.setVisibility(View.GONE);
                                        aryGallery.set(3, new MdlImgGallery(0));

                                    } else if (selecax == 5) {
                                        imgCover5.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover5.setVisibility(View.GONE);
                                        aryGallery.set(4, new MdlImgGallery(0));

                                    } else if (selecax == 6) {
                                        imgCover6.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover6.setVisibility(View.GONE);
                                        aryGallery.set(5, new MdlImgGallery(0));

                                    }
                                } else {
                                    // The server's Message is shown as is, and the slot keeps its
                                    // image and close icon.
                                    Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                DialogPlizClose();
                                btnSave.expand();
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        // A retry calls deleteCover again, which shows the
                                        // confirmation dialog again before sending.
                                        deleteCover(selecax, idPic);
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
                            DialogPlizClose();
                            btnSave.expand();
                            showDoaligReload(new OnClickDialogPm() {
                                @Override
                                public void onClickOk() {
                                    // A network error retries the same way as a malformed body:
                                    // the confirmation dialog is shown again before anything is
                                    // sent.
                                    deleteCover(selecax, idPic);
                                }

                                @Override
                                public void onClickNo() {
                                }
                            });
                        }
                    });
                    AppController.getInstance().addToRequestQueue(customRequest);
                } else {
                    // Without network nothing is sent and the slot stays as it was.
                    Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClickNo() {
            }
        });
    }
}
