/*
 * Runs the screen for creating or editing a business listing: text fields, a category and
 * sub-category pair, a city, an optional map location and six picture slots. When opened with a
 * nonzero KEY_EDIT_KASB_ID, it loads that record from BasePublic.phpMarket and fills the form.
 * Saving posts the form there as insert or update, and an insert's reply supplies the ID that
 * picture uploads must carry. Pictures pass through files named after their slot: the picker
 * result is written as coverMarket_N.jpg, a crop screen is opened with that name and
 * coverMarketN.jpg, onResume uploads any coverMarketN.jpg it finds, and the finished upload
 * renames it back. ID, aryGallery, the static LatN/LngN pair and the per-slot upload flags are the
 * state these steps share.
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
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Imageutils;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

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
 * Implements ImageAttachmentListener so the Imageutils helper can hand a picked bitmap back
 * through image_attachment. The BaseActivity hooks supply the rest of the setup: getLayout, _XML
 * for views, _Event for listeners and onPermissionsGranted.
 */
public class AcAddKasbokar extends BaseActivity implements ImageAttachmentListener {
    /**
     * Created in _XML with this activity. It opens the picker, receives the forwarded
     * onActivityResult and writes the chosen bitmap to a file in BasePath2.
     */
    private Imageutils imageutils;
    //----------------------------------------------------------------------------------------------
    private LocationManager        locMan;
    /**
     * Built fresh by each checkLocTick call and registered with every enabled provider. It
     * unregisters itself after the first fix, and onDestroy removes it again in case no fix
     * arrived.
     */
    private LocationListener       locList;
    /**
     * Provider states read just before registering locList. Only the providers that are true get
     * update requests.
     */
    boolean gps,network;

    //----------------------------------------------------------------------------------------------
    private FancyButton            btnSave;
    /**
     * There are six cover slots, each with a close icon. A visible close icon marks a slot that
     * holds a picture known to the server. The tap handlers test that visibility to decide between
     * opening the picker and asking to delete.
     */
    private ImageView              imgBackFav1,imgCover1,imgCover2,imgCover3,imgCover4,imgCover5,imgCover6,imgCloseCover1,imgCloseCover2,imgCloseCover3,imgCloseCover4,imgCloseCover5,imgCloseCover6;
    /**
     * One spinner per cover slot. uploadImage shows it while that slot's upload runs and hides it
     * in onPostExecute.
     */
    private ProgressBar            progrss1,progrss2,progrss3,progrss4,progrss5,progrss6;
    private EditTextFont           edtTitle    ,edtNote,edtAddress,edtPhone1,edtPhone2,edtFax,edtSite,edtEmail,edtTelegram,edtInstagram,edtManager,edtMobile;
    /**
     * pinCategory chooses the main category from myJob. Its listener rebuilds pinCategory1 from
     * myJob1. spinCity lists the aryListCity resource array.
     */
    private SearchableSpinner      pinCategory,pinCategory1,spinCity;
    private CardView               cardImage,cardResultState;
    private LinearLayout           linBoxLoc;

    private TextViewFont           titleAddAds,txtPmImage,txtResultState,txtShowLoc,txtShowMapBig,txtShowQavanin,txtShowMobile;
    private CheckBoxFont           checkQavanin,checkShowLoc,checkShowMobile;
    private ScrollView             scrollPage;
    private View                   bodyPage;
    private SupportMapFragment     frmMap;
    private GoogleMap              mMap;

    //----------------------------------------------------------------------------------------------
    int ID                                           =  0;
    /**
     * Copies of the record returned by the editID request. Only some of them are pushed into
     * views. The form fields, not these strings, are what sendInsertMe sends. ID starts at 0,
     * which means a new listing. It becomes nonzero from the intent extra, from the editID reply
     * or from an insert reply, and from then on saves are updates.
     */
    String Mobile                                    = "",Title                = "",Body             = ""    ,Guild      = ""    ,GuildSub  = "",City           = "",Address1      = "",Phone01        = "",Phone02       = "",
           Fax       = "",Website               = "",Manager  = "",Email                = "",Telegram = ""    ,Instagram  = ""    , Lat     = ""    , Lng      = "",Date         = "",IsHot         = "",HotRank       = "",
           Visit     = "",Status               = "",StatusResp  = "",aryListCity[]       = null;
    /**
     * showMob comes from IsShowMobile and sets checkShowMobile. myJob and myJob1 are the texts
     * behind pinCategory and pinCategory1. Spinner positions index straight into them, so
     * sendInsertMe turns a selected position back into its text by array lookup.
     */
    boolean IsShow                                   = false,isFav=false,showMob= true;String myJob[],myJob1[];
    /**
     * Always six entries after _XML, one per cover slot. Slot N uses index N-1. Entries are
     * replaced with set, never added, so set(0..5) is valid. An entry whose id is 0 has no server
     * picture, and that id is what deleteCover sends as mgid.
     */
    ArrayList<MdlImgGallery> aryGallery              = new ArrayList<>();
    /**
     * The chosen point as decimal strings. An empty string means no location, and that is sent as
     * lat and lng on save. The fields are public static, so they can be read or written from
     * outside this class. onResume redraws the map whenever both are non-empty.
     */
    public static String LatN                        = "",
            LngN                        = "";
    //----------------------------------------------------------------------------------------------
    private boolean     peydaKard                    = false,startUplaod1             = false,startUplaod2             = false,startUplaod3             = false,startUplaod4             = false,startUplaod5             = false,startUplaod6             = false;
    /**
     * The slot (1 to 6) whose picker was opened last. image_attachment builds both file names from
     * it, so it must not change between the tap and the picker result.
     */
    private int         imgSelectCover               = 1;
//**************************************************************************************************
    public int getLayout() {
        return R.layout.ac_add_kasbokar;
    }

    /**
     * Wires views and starts the screen. The six gallery placeholders are added before anything
     * can call aryGallery.set. Old cover files are removed before onResume runs, so no leftover
     * file is uploaded. Edit mode is entered only after the spinner adapters exist, because
     * getDetailsKasbokar selects items in them.
     */
    @Override
    public void _XML() {
        imageutils                                   = new Imageutils(this);

        // When the extras lack KEY_EDIT_KASB_ID, getInt returns 0 and the screen stays in create
        // mode. With no extras at all, ID keeps its initial 0.
        Bundle bnd                                   = getIntent().getExtras();
        if (bnd != null) ID =  bnd.getInt("KEY_EDIT_KASB_ID");

        // Six empty slots with id 0 and an empty path. getDetailsKasbokar, deleteCover and
        // uploadImage overwrite them by index.
        aryGallery.add(new MdlImgGallery(0,""));
        aryGallery.add(new MdlImgGallery(0,""));
        aryGallery.add(new MdlImgGallery(0,""));
        aryGallery.add(new MdlImgGallery(0,""));
        aryGallery.add(new MdlImgGallery(0,""));
        aryGallery.add(new MdlImgGallery(0,""));

        // The pair is static, so values from an earlier visit to this screen would survive.
        // Clearing them here means a new form starts without a location.
        LatN = "";
        LngN = "";

        bodyPage                                             = findViewById(R.id.bodyPage);
        imgBackFav1                                          = findViewById(R.id.imgBackFav1);
        titleAddAds                                          = findViewById(R.id.titleAddAds);
        edtTitle                                             = findViewById(R.id.edtTitle);
        edtNote                                              = findViewById(R.id.edtNote);
        edtAddress                                           = findViewById(R.id.edtAddress);
        edtMobile                                            = findViewById(R.id.edtMobile);
        edtPhone1                                            = findViewById(R.id.edtPhone1);
        edtPhone2                                            = findViewById(R.id.edtPhone2);
        edtFax                                               = findViewById(R.id.edtFax);
        edtSite                                              = findViewById(R.id.edtSite);
        edtEmail                                             = findViewById(R.id.edtEmail);
        edtTelegram                                          = findViewById(R.id.edtTelegram);
        edtInstagram                                         = findViewById(R.id.edtInstagram);
        edtManager                                           = findViewById(R.id.edtManager);

        cardImage                                            = findViewById(R.id.cardImage);
        btnSave                                              = findViewById(R.id.btnSave);
        imgCover1                                            = findViewById(R.id.imgCover1);
        imgCover2                                            = findViewById(R.id.imgCover2);
        imgCover3                                            = findViewById(R.id.imgCover3);
        imgCover4                                            = findViewById(R.id.imgCover4);
        imgCover5                                            = findViewById(R.id.imgCover5);
        imgCover6                                            = findViewById(R.id.imgCover6);
        imgCloseCover1                                       = findViewById(R.id.imgCloseCover1);
        imgCloseCover2                                       = findViewById(R.id.imgCloseCover2);
        imgCloseCover3                                       = findViewById(R.id.imgCloseCover3);
        imgCloseCover4                                       = findViewById(R.id.imgCloseCover4);
        imgCloseCover5                                       = findViewById(R.id.imgCloseCover5);
        imgCloseCover6                                       = findViewById(R.id.imgCloseCover6);
        progrss1                                             = findViewById(R.id.progrss1);
        progrss2                                             = findViewById(R.id.progrss2);
        progrss3                                             = findViewById(R.id.progrss3);
        progrss4                                             = findViewById(R.id.progrss4);
        progrss5                                             = findViewById(R.id.progrss5);
        progrss6                                             = findViewById(R.id.progrss6);
        pinCategory                                          = findViewById(R.id.pinCategory);
        pinCategory1                                         = findViewById(R.id.pinCategory1);
        linBoxLoc                                            = findViewById(R.id.linBoxLoc);
        spinCity                                             = findViewById(R.id.spinCity);
        txtPmImage                                           = findViewById(R.id.txtPmImage);
        scrollPage                                           = findViewById(R.id.scrollPage);
        txtShowMapBig                                        = findViewById(R.id.txtShowMapBig);
        txtShowMobile                                        = findViewById(R.id.txtShowMobile);
        checkShowMobile                                      = findViewById(R.id.checkShowMobile);
        txtShowQavanin                                       = findViewById(R.id.txtShowQavanin);
        checkQavanin                                         = findViewById(R.id.checkQavanin);
        cardResultState                                      = findViewById(R.id.cardResultState);
        txtResultState                                       = findViewById(R.id.txtResultState);
        checkShowLoc                                         = findViewById(R.id.checkShowLoc);
        txtShowLoc                                           = findViewById(R.id.txtShowLoc);

        // Map fragment from the layout. Its map is fetched asynchronously, and mMap is assigned
        // only inside the getMapAsync callbacks.
        frmMap                                 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frmMap);

        // One try covers the whole setup. An exception at any step skips every step after it
        // without a message.
        try{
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
            // locMan is used by the map button, by checkLocTick and by onDestroy. All of them
            // depend on this assignment having run.
            locMan = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // Removes coverMarket.jpg, the six coverMarketN.jpg files that onResume would upload,
            // and the six coverMarket_N.jpg files. Without this, a picture left from an earlier
            // session would be shown and uploaded under this listing's ID on the first onResume.
            File fl = new File(BasePath2+ "/coverMarket.jpg");
            if (fl.exists()) fl.delete();
            File f2 = new File(BasePath2+ "/coverMarket1.jpg");
            if (f2.exists()) f2.delete();
            File f3 = new File(BasePath2+ "/coverMarket2.jpg");
            if (f3.exists()) f3.delete();
            File f4 = new File(BasePath2+ "/coverMarket3.jpg");
            if (f4.exists()) f4.delete();
            File f5 = new File(BasePath2+ "/coverMarket4.jpg");
            if (f5.exists()) f5.delete();
            File f6 = new File(BasePath2+ "/coverMarket5.jpg");
            if (f6.exists()) f6.delete();
            File f7 = new File(BasePath2+ "/coverMarket6.jpg");
            if (f7.exists()) f7.delete();

            File f8 = new File(BasePath2+ "/coverMarket_1.jpg");
            if (f8.exists()) f8.delete();
            File f9 = new File(BasePath2+ "/coverMarket_2.jpg");
            if (f9.exists()) f9.delete();
            File f10 = new File(BasePath2+ "/coverMarket_3.jpg");
            if (f10.exists()) f10.delete();
            File f11 = new File(BasePath2+ "/coverMarket_4.jpg");
            if (f11.exists()) f11.delete();
            File f12 = new File(BasePath2+ "/coverMarket_5.jpg");
            if (f12.exists()) f12.delete();
            File f13 = new File(BasePath2+ "/coverMarket_6.jpg");
            if (f13.exists()) f13.delete();

            // The city texts. sendInsertMe sends aryListCity[position], and edit mode finds the
            // position by exact text match against City.
            aryListCity         = getResources().getStringArray(R.array.aryListCity);
            // 27 entries, positions 0 to 26. btnSave rejects position 0. The pinCategory listener
            // has one branch per position, and the branches for 0 and 26 give myJob1 a single
            // empty entry.
            myJob               = new String[]{"همه دسته ها","کامپیوتر و الکترونیک","آرایشی بهداشتی","آموزشی","حمل و نقل","خدمات اداری و تجاری",
                                                "خدمات ساختمانی","خدمات شهری","خدمات وسایل نقلیه","خدمات مجالس","خدمات گردشگری و مسافرتی ","خدمات منازل",
                                                "خیاطی و خرازی","کشاورزی، دام و طیور","دکوراسیون و مبلمان","زیورآلات","صنایع","غذا و رستوران","لوازم خانگی",
                                                "مواد غذایی","نشر و انتشارات","هنر و فرهنگ","صنایع دستی","ورزشی و سرگرمی","پزشکی",
                                                "پوشاک","سایر خدمات"};
            ArrayAdapter<String> adpJobs = new ArrayAdapter<String>(AcAddKasbokar.this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob);
            pinCategory.setAdapter(adpJobs);
            // Position 0 is the entry that btnSave refuses. This keeps a category from being sent
            // until the user picks one.
            pinCategory.setSelection(0);
            pinCategory.setPositiveButton(getString(R.string.btnTitleOk));
            pinCategory.setTitle(getString(R.string.strSelectAction));
            ArrayAdapter<String> adpCity = new ArrayAdapter<String>(AcAddKasbokar.this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity);
            spinCity.setAdapter(adpCity);
            // A new form defaults to city position 1. In edit mode, getDetailsKasbokar changes
            // this to the stored city, or to 0 when no entry matches.
            spinCity.setSelection(1);
            spinCity.setPositiveButton(getString(R.string.btnTitleOk));
            spinCity.setTitle(getString(R.string.strSelectCity));

            // The picture card stays hidden while ID is 0, because every upload sends ID as mkid.
            // It becomes visible after an insert succeeds or after an edit record loads.
            cardImage.setVisibility(View.GONE);
            txtPmImage.setVisibility(View.VISIBLE);

            // Only in edit mode. The title text changes, and the form is filled asynchronously
            // when the editID reply arrives.
            if (ID != 0) {
                getDetailsKasbokar();
                titleAddAds.setText("ویرایش کسب و کار");
            }
        }catch (Exception e){}
    }

    @Override
    public void _Event() {
        // Opens the full map. Only the GPS provider is tested, even though checkLocTick also
        // accepts network fixes.
        txtShowMapBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With GPS off, the location tick is cleared, which also empties LatN and LngN
                    // through its listener. The dialog's OK button opens the system location
                    // settings.
                    if ( !locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        checkShowLoc.setChecked(false);
                        DialogPm(getString(R.string.titleApp), "جی پی اس دستگاه خاموش است!", "روشن کردن جی پی اس", "", false, R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                            @Override
                            public void onClickNo() {}
                        });
                    }else{
                        // The extra value kasbokar is passed under KEY_AZ_KOJA_OMADE. When the
                        // user comes back, onResume redraws the marker from LatN and LngN.
                        Intent myint                 = new Intent(AcAddKasbokar.this, MapsActivity.class);
                        myint.putExtra("KEY_AZ_KOJA_OMADE","kasbokar");
                        startActivity(myint);
                    }
                }catch (Exception e){}
            }
        });
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Slot 1 handler. With no network nothing happens except a snackbar. With the close icon
        // hidden it records slot 1 and opens the picker, and the result returns through
        // onActivityResult and image_attachment. With the close icon shown it asks to delete the
        // server picture.
        imgCover1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover1.getVisibility() == View.GONE) {
                            imgSelectCover           = 1;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic                  = "";
                            try {
                                // Slot 1 is list index 0. If the lookup throws, idpic stays empty
                                // and that is what deleteCover sends as mgid.
                                idpic                     = "" + aryGallery.get(0).getId();
                            }catch (Exception e){}
                            deleteCover(1,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Same as slot 1, for slot 2, gallery index 1 and file number 2.
        imgCover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover2.getVisibility() == View.GONE) {
                            imgSelectCover           = 2;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic                  = "";
                            try {
                                idpic                     = "" + aryGallery.get(1).getId();
                            }catch (Exception e){}
                            deleteCover(2,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Same as slot 1, for slot 3 and gallery index 2.
        imgCover3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover3.getVisibility() == View.GONE) {
                            imgSelectCover           = 3;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic          = "";
                            try {
                                idpic                     = "" + aryGallery.get(2).getId();
                            }catch (Exception e){}
                            deleteCover(3,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Same as slot 1, for slot 4 and gallery index 3.
        imgCover4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover4.getVisibility() == View.GONE) {
                            imgSelectCover           = 4;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic                  = "";
                            try {
                                idpic                     = "" + aryGallery.get(3).getId();
                            }catch (Exception e){}
                            deleteCover(4,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Same as slot 1, for slot 5 and gallery index 4.
        imgCover5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover5.getVisibility() == View.GONE) {
                            imgSelectCover           = 5;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic                  = "";
                            try {
                                idpic                     = "" + aryGallery.get(4).getId();
                            }catch (Exception e){}
                            deleteCover(5,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Same as slot 1, for slot 6 and gallery index 5.
        imgCover6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkNet()) {
                        if (imgCloseCover6.getVisibility() == View.GONE) {
                            imgSelectCover           = 6;
                            imageutils.imagepicker(1);
                        }else{
                            String idpic                  = "";
                            try {
                                idpic                     = "" + aryGallery.get(5).getId();
                            }catch (Exception e){}
                            deleteCover(6,idpic);
                        }
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });
        // Required fields are a chosen category (position not 0), title, manager and first phone.
        // Checks run in that order, and the first failure shows one snackbar and stops. The terms
        // checkbox is checked only after the fields pass.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pinCategory.getSelectedItemPosition() == 0 ||
                            edtTitle.getText().length() == 0       ||
                            edtManager.getText().length() == 0     ||
                            edtPhone1.getText().length() == 0 ){
                        Snackbar.make(bodyPage, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    if (!checkQavanin.isChecked()) {
                        Snackbar.make(bodyPage, getString(R.string.noNullSharayet), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // The button collapses while the request is pending. sendInsertMe expands it
                    // again on every path, including no network, a reply and an error.
                    btnSave.collapse();
                    // An ID of 0 inserts. Any other value, whether from the intent or from an
                    // earlier insert on this screen, updates that record.
                    if (ID == 0)    sendInsertMe("insert");
                    else            sendInsertMe("update");
                }catch (Exception e){}
            }
        });
        txtShowQavanin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcAddKasbokar.this,AcTavafogh.class));
            }

        });

        // Ticking asks for location permissions on Android 6.0 and later. The answer arrives in
        // onPermissionsGranted with request code 1020, which then calls checkLocTick. Unticking
        // discards the point.
        checkShowLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        if (Build.VERSION.SDK_INT >= 23)
                            AcAddKasbokar.super.requestAppPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WAKE_LOCK}, R.string.runtime_permissions_txt, 1020);
                        // below Android 6.0 no runtime permission is needed, so the location is read directly
                        else checkLocTick();
                    } else {
                        // With both strings empty, onResume skips the map redraw and sendInsertMe
                        // sends empty lat and lng.
                        LatN = "";
                        LngN = "";
                    }
                }catch (Exception e){}
            }
        });

        // Rebuilds the sub-category list each time the main category changes. Each myJob position
        // has its own myJob1 array. Index 0 of every non-empty list is a prompt entry. The new
        // adapter is attached and the stored GuildSub is reselected when it matches.
        pinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                try{
                    // Positions 0 and 26 have no sub-categories. The single empty entry keeps
                    // myJob1[position] valid in sendInsertMe, where it sends an empty GuildSub.
                    if (posi == 0) {
                        myJob1                                 = new String[]{""};
                    } else if (posi == 1) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","موبایل، تبلت و تلفن","کامپیوتر و لپ تاپ","دوربین عکاسی و فیلم برداری",
                                                                   "ماشین‌های اداری","دوربین‌های مدار بسته","تجهیزات الکترونیک","فروشندگان نرم‌افزار و سی‌دی",
                                                                   "کافی‌نت و گیم‌نت","شرکت‌های کامپیوتری","طراحی وب و برنامه موبایل"};
                    } else if (posi == 2) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","آرایشگاه زنانه","آرایشگاه مردانه","عطر و ادکلن","محصولات آرایشگاهی","موسسات زیبایی"};
                    } else if (posi == 3) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","دانشگاه و مراکز آموزش عالی","مدارس و هنرستان‌ها","آموزشگاه‌های آزاد","مدارس","مراکز مشاوره تحصیلی",
                                                                   "مهدکودک و پیش‌دبستانی","موسسه‌های آموزش زبان","تدریس خصوصی"};
                    } else if (posi == 4) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","تاکسی تلفنی","وانت تلفنی","وانت سیار","حمل و نقل کالا","حمل و نقل مسافر برون شهری","پیک موتوری",
                                                                   "کرایه اتومبیل","کرایه کامیون و کامیونت","جرثقیل","باسکول"};
                    } else if (posi == 5) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","تاسیسات اداری، فکس و پرینتر","خدمات بازرگانی و تجاری","دارالترجمه","دفاتر فنی و مهندسی",
                                                                   "دفاتر مشاوره تجاری","دفتر کاریابی","صرافی","مالی و حسابداری","چاپ و خدمات دیجیتال","کانون‌های تبلیغاتی"};
                    } else if (posi == 6) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","ابزارآلات ساختمانی","مصالح ساختمانی","آسانسور و بالابر","دفاتر مهندسی و پیمانکاری","در و پنجره",
                                                                   "سرویس بهداشتی","سنگ، کاشی و سرامیک","شیرآلات و لوازم ساختمانی","چوب و سازه","تجهیزات آتش‌نشانی",
                                                                   "حمل و نقل صنعتی","رنگ فروشی","پارکت و کاغذ دیواری","دکوراسیون داخلی","برق و الکتریک ساختمان","داربست و تیرچه",
                                                                   "شیشه ساختمان","شوفاژ و تاسیسات ساختمان","گازرسانی","کابینت سازی","نماسازی، حلب‌سازی و گلدسته‌سازی"};
                    } else if (posi == 7) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","بانک‌ها و موسسات مالی و اعتباری","بیمه","املاک و بنگاه","دفتر وکالت و مشاوره حقوقی",
                                                                   "حمام عمومی","خوابگاه","دفاتر ازدواج و طلاق","دفاتر اسناد رسمی","دفاتر خدمات ارتباطی و پیشخوان",
                                                                   "پلیس +10","مراکز تجاری","مراکز خیریه","مراکز رفاهی و تفریحی","پارکینگ","پست و دفاتر پستی و تیپاکس",
                                                                   "گل‌فروشی و گلخانه","پمپ بنزین","موسسه حفاظتی مراقبتی","کفاشی"};
                    } else if (posi == 8) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","نمایشگاه اتومبیل","نمایشگاه کامیون و خودروهای سنگین","نمایندگی فروش خودروهای ایرانی و خارجی",
                                                                   "قطعات و لوازم یدکی اتومبیل","تعمیرگاه موتورسیکلت","تعمیرگاه اتومبیل","تعمیرگاه خودروهای سنگین",
                                                                   "تزئینات اتومبیل","کارواش","فروش و لوازم یدکی دوچرخه","فروش و لوازم یدکی موتور سیکلت","لاستیک فروشی"};
                    } else if (posi == 9) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","آتلیه عکاسی","استودیو فیلم‌سازی","تالار پذیرایی و باغ","تشریفات مجالس",
                                                                   "سفره عقد، کارت عروسی و موزیک مجالس","کرایه ظروف و لوازم مجالس","ظروف یکبار مصرف","گل‌فروشی و تزئینات ماشین عروس"};
                    } else if (posi == 10) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","آژانس‌های مسافرتی","تورهای مسافرتی و زیارتی","هتل‌ها و متل‌ها","مسافرخانه‌ها",
                                                                   "لوازم سفر و شکار","پلاژ و سوئیت","ویلا"};
                    } else if (posi == 11) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","تخلیه چاه و لوله بازکنی","تعمیر لوازم خانگی","تعمیر مبل","خدمات نظافتی",
                                                                   "خدمات نگهداری کودکان و سالمندان","خشکشویی","سمساری","سمپاشی منازل","قالیشویی","کلیدسازی و قفل‌سازی"};
                    } else if (posi == 12) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","خیاطی زنانه","خیاطی مردانه","خدمات و تعمیر لباس","نساجی و پارچه فروشی",
                                                                   "فروشگاه لوازم خیاطی","خرازی","کاموا فروشی","اتوشویی-خشکشویی","فروشگاه لوازم قالی بافی",
                                                                   "تشک و لحاف دوزی"};
                    } else if (posi == 13) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","لوازم کشاورزی","سموم کشاورزی","بذر های گیاهی و دانه های روغنی","خوراک دام","آکواریوم",
                                                                   "دامپزشکی","فروشندگان حیوانات و پرندگان","مرغداری","دامداری","شیلات","تولیدکننده قارچ",
                                                                   "زنبور عسل و کرم ابریشم"};
                    } else if (posi == 14) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","پرده","مبلمان و صنایع چوبی","کالای خواب","تزئینات داخلی","لوستر و صنایع روشنایی",
                                                                   "تعمیرات مبلمان"};
                    } else if (posi == 15) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","فروش طلا و جواهر و نقره","تعمیرات طلا","ساعت فروشی","تعمیرات ساعت","بدلیجات",
                                                                   "عتیقه فروشی"};
                    } else if (posi == 16) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","آلومینیوم","چوب فروشی و نجاری","آهن فروشی","خرید و فروش ضایعات","ابزار و یراق",
                                                                   "تابلو سازی","آزمایشگاه صنعتی","تجهیزات آزمایشگاهی","تراشکاری و قالبسازی","پمپ فروشی و تعمیرات",
                                                                   "ماشین آلات صنعتی"};
                    } else if (posi == 17) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","رستوران","آشپزخانه و تهیه غذا","کبابی و جگرکی","کافی‌شاپ","ساندویچی و فست فود",
                                                                   "قهوه‌خانه و چایخانه","سفره‌خانه و رستوران سنتی","کله‌پزی و طباخی"};
                    } else if (posi == 18) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","فروشگاه صوتی و تصویری","فروشگاه لوازم خانگی","تعمیرات لوازم خانگی",
                                                                   "چینی و بلور","پلاستیک فروشی","پتوفروشی و حوله"};
                    } else if (posi == 19) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","قنادی و شیرینی‌پزی","مواد و لوازم شیرینی‌پزی","آجیل و خشکبار",
                                                                   "بستنی و آبمیوه‌فروشی","برنج‌فروشی","عمده‌فروشان و بنکداران",
                                                                   "تعاونی مصرف","سوپر مواد غذایی و خواربار",
                                                                   "فرآورده‌های لبنی و عسل‌فروشی","پخش مواد غذایی","قصابی و فرآورده‌های گوشتی","مرغ‌فروشی",
                                                                   "ماهی‌فروشی","میوه‌فروشی و تره‌بار","نانوایی و سایر فرآورده‌های آردی","ترشی و مربا"};
                    } else if (posi == 20) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","انتشارات و چاپخانه","خدمات تایپ و کپی","روزنامه فروشی و دکه مطبوعاتی",
                                                                   "کتاب‌فروشی و لوازم تحریر","فروشندگان کاغذ و مقوا","مهرسازی و پلاک","کانون‌های تبلیغاتی"};
                    } else if (posi == 21) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","ادوات موسیقی","تابلو نویسی","خطاطی و خوشنویسی","مراکز هنری","موزه و گنجینه",
                                                                   "گالری و نگارخانه","نقاشی","عکاسی و فیلم برداری","ویدئو کلوب","سینما و تئاتر","سنگ‌نویسی"};
                    } else if (posi == 22) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","فرش و تابلوفرش","موکت‌فروشی","معرق و منبت‌کاری","فروشگاه لوازم هنری و صنایع دستی"};
                    } else if (posi == 23) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","استخر و سونا","باشگاه ورزشی","فروشگاه لوازم ورزشی","مجموعه چندمنظوره ورزشی و تفریحی",
                                                                   "ایروبیک و یوگا","کلاس‌های ورزشی","اسباب‌بازی و سرگرمی"};
                    } else if (posi == 24) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","بیمارستان","درمانگاه","تزریقات و پرستاری","آزمایشگاه","رادیولوژی",
                                                                   "سونوگرافی","داروخانه","مراکز مشاوره درمانی ","رادیوتراپی","پزشک و مطب","لوازم پزشکی",
                                                                   "طب سنتی و طب سوزنی","فیزیوتراپی و توان بخشی","بینایی‌سنجی و شنوایی‌سنجی","مراکز ترک اعتیاد",
                                                                   "گفتار درمانی","عینک‌فروشی و عینک‌سازی","عطاری","داروهای گیاهی","مراکز پرتودرمانی"};
                    } else if (posi == 25) {
                        myJob1                                 = new String[]{"انتخاب زیر گروه","کیف، کفش و چمدان","شال و روسری","پوشاک زنانه","پوشاک مردانه","سیسمونی و پوشاک بچگانه",
                                                                   "بوتیک","فروش و کرایه لباس عروس ","تولید و فروش پوشاک زیر زنانه","مزون و شو لباس"};
                    } else if (posi == 26) {
                        myJob1                                 = new String[]{""};
                    }
                    // A new adapter is made on every change. Any earlier sub-category choice is
                    // dropped and selection returns to 0.
                    ArrayAdapter<String> adpJobs1 = new ArrayAdapter<String>(AcAddKasbokar.this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob1);
                    pinCategory1.setAdapter(adpJobs1);
                    pinCategory1.setSelection(0);
                    pinCategory1.setPositiveButton(getString(R.string.btnTitleOk));
                    pinCategory1.setTitle(getString(R.string.strSelectAction));

                    // Picks the index whose text equals GuildSub. If several match, the last one
                    // wins, and with no match the index stays 0, the prompt. For example, with
                    // category 4 and GuildSub equal to the third entry of that list, selectjob
                    // becomes 2.
                    int selectjob                              = 0;
                    for (int i = 0; i < myJob1.length; i++) if (myJob1[i].equals(GuildSub)) selectjob = i;
                    // For 0 and 26 the list holds only the empty entry, so there is nothing to
                    // reselect.
                    if (posi!=0 && posi!= 26) pinCategory1.setSelection(selectjob);
                }catch (Exception e){}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 1020 is the request code used when the location box is ticked. Grants for other codes are
     * ignored here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 1020) checkLocTick();
    }

    /**
     * Gets one location fix and shows it. With GPS off, it clears the tick and offers the location
     * settings. Otherwise it shows the location box, registers locList with each enabled provider,
     * and handles the first fix: it stores LatN and LngN, places a marker on the small map and
     * writes a geocoded address line.
     */
    private void checkLocTick(){

        if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            checkShowLoc.setChecked(false);
            DialogPm(getString(R.string.titleApp), "جی پی اس دستگاه خاموش است!", "روشن کردن جی پی اس", "", false, R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
                @Override
                public void onClickOk() {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                @Override
                public void onClickNo() {

                }
            });
        }else{
            try{
                // The box is shown before any fix arrives, so the map and label appear even while
                // waiting.
                linBoxLoc.setVisibility(View.VISIBLE);
                // Cleared on each call so that a new tick accepts a new fix, even after an earlier
                // one was taken.
                peydaKard = false;
                locList = new LocationListener() {
                    @Override
                    public void onLocationChanged(final Location location) {
                        // Both providers share this listener, so the first fix from either one
                        // wins. peydaKard is reset only when the box is ticked again, so later
                        // callbacks are ignored.
                        if (peydaKard == false) {
                            peydaKard                     = true;
                            final double lat0             = location.getLatitude();
                            final double lng0             = location.getLongitude();
                            // The coordinates are stored as decimal strings. sendInsertMe posts
                            // them unchanged, and onResume parses them back with
                            // Double.parseDouble.
                            LatN                          = lat0+"";
                            LngN                          = lng0+"";
                            try {
                                // Unregistering from both providers at once stops further
                                // callbacks. peydaKard still guards any callback already queued.
                                locMan.removeUpdates(locList);
                            }catch (Exception e){}
                            checkShowLoc.setChecked(true);

                            // The map arrives later. The captured lat0 and lng0 are final so the
                            // callback uses this fix. Zoom 12 matches the other two places that
                            // place the marker.
                            frmMap.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    LatLng latLng            = new LatLng(lat0, lng0);
                                    googleMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            });
                            // The lookup uses the Persian locale and asks for at most one address.
                            // The label shows country, province and city as returned, and a
                            // missing street becomes three dots. An IOException is printed and
                            // leaves the label unchanged.
                            Locale loci = new Locale("fa");
                            Geocoder geocoder = new Geocoder(AcAddKasbokar.this, loci);
                            try {
                                List<Address> addresses = geocoder.getFromLocation(lat0, lng0, 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    String keshvar    = addresses.get(0).getCountryName();
                                    String ostan      = addresses.get(0).getAdminArea();
                                    String shahr      = addresses.get(0).getLocality();
                                    String khiyaban   = addresses.get(0).getThoroughfare();
                                    if (khiyaban==null)khiyaban="...";
                                    txtShowLoc.setText(keshvar +" - "+ostan+" - "+shahr+" - "+khiyaban);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                    @Override
                    public void onProviderEnabled(String provider) {
                    }
                    public void onProviderDisabled(String provider) {
                    }
                };
                // Read again here rather than reused, because GPS was checked at the top of this
                // method and network may be enabled or disabled independently.
                gps                               = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
                network                           = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (gps){
                    // A minimum time of 0 and a distance of 0 ask for updates as often as the
                    // provider gives them. The listener stops them after the first fix.
                    locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locList);
                }
                if (network){
                    locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,locList);
                }
            }catch (Exception e){}
        }
    }

    /**
     * Stops location updates if the screen closes before a fix. Any exception from this call is
     * swallowed, including when checkLocTick never ran and locList is still null.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            locMan.removeUpdates(locList);
        }catch (Exception e){}
    }

    /**
     * Runs on every return to the screen, including after the crop screen and the full map. For
     * each slot whose coverMarketN.jpg exists, it shows the file and starts its upload unless one
     * is already running. It then redraws the marker and address from LatN and LngN.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            File fl = new File(BasePath2+ "/coverMarket1.jpg");
            File f2 = new File(BasePath2+ "/coverMarket2.jpg");
            File f3 = new File(BasePath2+ "/coverMarket3.jpg");
            File f4 = new File(BasePath2+ "/coverMarket4.jpg");
            File f5 = new File(BasePath2+ "/coverMarket5.jpg");
            File f6 = new File(BasePath2+ "/coverMarket6.jpg");

            // startUplaod1 is set in the uploadImage constructor and cleared in onPostExecute. So
            // a second onResume during an upload shows the file again but starts no second upload.
            // The upload's rename removes coverMarket1.jpg, so later resumes skip this branch.
            if(fl.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket1.jpg");
                imgCover1.setImageBitmap(bmp);
                if (startUplaod1 == false) new uploadImage(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            if(f2.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket2.jpg");
                imgCover2.setImageBitmap(bmp);
                if (startUplaod2 == false) new uploadImage(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            if(f3.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket3.jpg");
                imgCover3.setImageBitmap(bmp);
                if (startUplaod3 == false) new uploadImage(3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            if(f4.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket4.jpg");
                imgCover4.setImageBitmap(bmp);
                if (startUplaod4 == false) new uploadImage(4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            if(f5.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket5.jpg");
                imgCover5.setImageBitmap(bmp);
                if (startUplaod5 == false) new uploadImage(5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            if(f6.exists()){
                Bitmap bmp = BitmapFactory.decodeFile(BasePath2 + "/coverMarket6.jpg");
                imgCover6.setImageBitmap(bmp);
                if (startUplaod6 == false) new uploadImage(6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
            // The six slot checks come first. mMap is set only inside the map-ready callbacks, and
            // if it is still null here, mMap.clear throws and the outer catch ends the method.
            if (!LatN.equals("") && !LngN.equals("")) {
                mMap.clear();
                LatLng latLng                 = new LatLng(Double.parseDouble(LatN), Double.parseDouble(LngN));
                mMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // A point without an address, e.g. at sea, leaves the label empty.
                txtShowLoc.setText("");
                Locale loci = new Locale("fa");
                Geocoder geocoder = new Geocoder(this, loci);
                try {
                    List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(LatN),Double.parseDouble(LngN), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        String keshvar    = addresses.get(0).getCountryName();
                        String ostan      = addresses.get(0).getAdminArea();
                        String shahr      = addresses.get(0).getLocality();
                        String khiyaban   = addresses.get(0).getThoroughfare();
                        if (ostan==null)ostan="...";
                        if (shahr==null)shahr="...";
                        if (khiyaban==null)khiyaban="...";
                        txtShowLoc.setText(keshvar +" - "+ostan+" - "+shahr+" - "+khiyaban);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){}
    }

    //----------------------------------------------------------------------------------------------
    private void getDetailsKasbokar(){
        // Loads the record given by ID in edit mode. It sends act editID with numberMobile and ID.
        // From the reply it fills the fields, the six gallery slots, the form views, the category,
        // city and mobile settings and the location. A parse failure or a network error closes the
        // wait dialog and offers to run the whole load again.
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", "editID");
            params.put("mobile", numberMobile);
            params.put("id", ID+"");

            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarket, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Each object overwrites the same fields, so with more than one object the
                        // last one wins.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj     = response.getJSONObject(i);
                            ID                 = obj.getInt("ID");
                            Mobile             = obj.getString("Mobile");
                            Title              = obj.getString("Title");
                            Body               = obj.getString("Body");
                            Guild              = obj.getString("Guild");
                            GuildSub           = obj.getString("GuildSub");
                            City               = obj.getString("City");
                            Address1           = obj.getString("Address");
                            Phone01            = obj.getString("Phone01");
                            Phone02            = obj.getString("Phone02");
                            Fax                = obj.getString("Fax");
                            Manager            = obj.getString("Manager");
                            Website            = obj.getString("Website");
                            Email              = obj.getString("Email");
                            Telegram           = obj.getString("Telegram");
                            Instagram          = obj.getString("Instagram");
                            Lat                = obj.getString("Lat");
                            Lng                = obj.getString("Lng");
                            Date               = obj.getString("Date");
                            IsHot              = obj.getString("IsHot");
                            HotRank            = obj.getString("HotRank");
                            Visit              = obj.getString("Visit");
                            Status             = obj.getString("Status");
                            StatusResp         = obj.getString("StatusResp");
                            IsShow             = obj.getBoolean("IsShow");
                            isFav              = obj.getBoolean("IsFavorite");
                            showMob            = obj.getBoolean("IsShowMobile");

                            // Gallery is read as a string holding a JSON array and parsed a second
                            // time. Each element needs ID and URL.
                            String gall        = obj.getString("Gallery");
                            JSONArray array    = new JSONArray(gall);

                            for(int j = 0 ; j <array.length(); j++){
                                JSONObject object = array.getJSONObject(j);
                                int IDI           = object.getInt("ID");
                                String URLI       = object.getString("URL");
                                // Entries fill slots in order, so the first picture goes to slot
                                // 1. Slots past the array length keep their empty placeholders.
                                aryGallery.set(j,new MdlImgGallery(IDI,URLI));
                            }
                        }

                        //---------------------------------------------------------------------------------------------
                        cardImage.setVisibility(View.VISIBLE);
                        // The prompt to save first is replaced by the picture card, because ID
                        // already refers to a stored record.
                        txtPmImage.setVisibility(View.GONE);

                        // An empty StatusResp hides the status card. Any other text is shown as it
                        // is.
                        if (StatusResp.equals("")) cardResultState.setVisibility(View.GONE);
                        else {
                            cardResultState.setVisibility(View.VISIBLE);
                            txtResultState.setText(StatusResp);
                        }

                        // Each slot loads its path into its cover view. The close icon is made
                        // visible only if the load call returns without throwing, so an exception
                        // leaves the icon hidden and the tap opens the picker instead of deleting.
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(0).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover1);
                            imgCloseCover1.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(1).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover2);
                            imgCloseCover2.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(2).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover3);
                            imgCloseCover3.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(3).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover4);
                            imgCloseCover4.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(4).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover5);
                            imgCloseCover5.setVisibility(View.VISIBLE);
                        }catch (Exception e){}
                        try {
                            Picasso.with(AcAddKasbokar.this).load(aryGallery.get(5).getPath()).error(R.drawable.ic_shenasa1).placeholder(R.drawable.ic_shenasa1).into(imgCover6);
                            imgCloseCover6.setVisibility(View.VISIBLE);
                        }catch (Exception e){}


                        // Selecting the category fires the pinCategory listener, which reads
                        // GuildSub. GuildSub was already set in the loop above, so the
                        // sub-category is reselected from the stored value. With no text match the
                        // selection is 0, the position btnSave refuses.
                        int selectjob                  = 0;
                        for (int i = 0; i < myJob.length; i++) if (myJob[i].equals(Guild)) selectjob = i;
                        pinCategory.setSelection(selectjob);
                        edtTitle.setText(Title);
                        edtNote.setText(Body);
                        edtAddress.setText(Address1);
                        edtEmail.setText(Email);

                        edtMobile.setText(Mobile);
                        edtPhone1.setText(Phone01);
                        edtPhone2.setText(Phone02);
                        edtFax.setText(Fax);
                        edtManager.setText(Manager);
                        // numberMobile is replaced by KEY_PHONE from shared preferences.
                        // txtShowMobile shows that number, not the record's Mobile, which goes
                        // into edtMobile.
                        numberMobile            = myshare.getString("KEY_PHONE","");
                        txtShowMobile.setText(numberMobile);
                        edtTelegram.setText(Telegram);
                        edtInstagram.setText(Instagram);
                        edtSite.setText(Website);
                        checkShowMobile.setChecked(showMob);

                        int selectCity         = 0;
                        // Exact text match against the city array. For example, if City equals
                        // aryListCity[5], the spinner moves to 5, and an unknown city falls back
                        // to 0.
                        for (int i = 0; i < aryListCity.length; i++) if (aryListCity[i].equals(City)) selectCity = i;
                        spinCity.setSelection(selectCity);

                        // A stored point is used only when neither value is "0" or empty.
                        // Otherwise the location box keeps its layout state and LatN and LngN stay
                        // empty.
                        if (!Lat.equals("0") && !Lat.equals("") && !Lng.equals("0") && !Lng.equals("")) {
                            try {
                                linBoxLoc.setVisibility(View.VISIBLE);
                                // The stored point is what a save sends until a new fix or a pick
                                // on the big map replaces it.
                                LatN = Lat;
                                LngN = Lng;
                                checkShowLoc.setChecked(true);
                                final double llat       = Double.parseDouble(Lat);
                                final double llng       = Double.parseDouble(Lng);
                                frmMap.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        mMap = googleMap;
                                        LatLng latLng = new LatLng(llat, llng);
                                        googleMap.addMarker(new MarkerOptions().position(latLng).title(Title).snippet(getString(R.string.app_name)));
                                        CameraPosition cameraPosition       = new CameraPosition.Builder().target(latLng).zoom(12).build();
                                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                });
                                Locale loci         = new Locale("fa");
                                Geocoder geocoder                        = new Geocoder(AcAddKasbokar.this, loci);
                                try {
                                    List<Address> addresses              = geocoder.getFromLocation(llat,llng, 1);
                                    // Only the null check guards this lookup. An empty list throws
                                    // at get(0), and the surrounding catch then skips the label.
                                    if (addresses != null) {
                                        String keshvar                   = addresses.get(0).getCountryName();
                                        String ostan                     = addresses.get(0).getAdminArea();
                                        String shahr                     = addresses.get(0).getLocality();
                                        String khiyaban                  = addresses.get(0).getThoroughfare();
                                        if (ostan==null)ostan            = "...";
                                        if (shahr==null)shahr            = "...";
                                        if (khiyaban==null)khiyaban      = "...";
                                        txtShowLoc.setText(keshvar +" - "+ostan+" - "+shahr+" - "+khiyaban);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }catch (Exception e){}
                        }
                        //-----------------------------------------------------------------------------------------
                        DialogPlizClose();
                    } catch (JSONException e) {
                        // Any missing key or bad JSON ends here. The dialog's OK button repeats
                        // the whole load, which also resets the gallery slots by index.
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getDetailsKasbokar();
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
                    // Network or server errors close the wait dialog and offer the same full
                    // reload.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getDetailsKasbokar();
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                }
            });
            // The request is queued on the app-wide Volley queue. Replies arrive on the main
            // thread, so the handlers above may touch views.
            AppController.getInstance().addToRequestQueue(customRequest);
        }else{
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    //----------------------------------------------------------------------------------------------
    private void sendInsertMe(final String act){
        // Posts the form as act insert or update. On an ok insert, the returned ID is stored and
        // the picture card is shown. On an ok update, the screen closes. Any other Result shows
        // the server's Message. A parse failure or network error offers to resend with the same
        // act.
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            String sub                 = "";
            try {
                // An empty sub-category is sent when myJob1 is still null, because the pinCategory
                // listener has not run yet, or when the position is outside it.
                sub                    = myJob1[pinCategory1.getSelectedItemPosition()];
            }catch (Exception e){}

            String showM              = "";
            // The server receives the text true or false, taken from the checkbox state.
            if (checkShowMobile.isChecked()) showM = "true";
            else showM = "false";

            params.put("act",            act);
            params.put("mobile",         numberMobile);
            params.put("title",          edtTitle.getText().toString());
            params.put("body",           edtNote.getText().toString());
            // Positions are turned back into text. Category 3, for example, sends myJob[3], not
            // the number 3.
            params.put("guild",          myJob[pinCategory.getSelectedItemPosition()]);
            params.put("GuildSub",       sub);
            params.put("city",           aryListCity[spinCity.getSelectedItemPosition()]);
            params.put("address",        edtAddress.getText().toString());
            params.put("phone01",        edtPhone1.getText().toString());
            params.put("phone02",        edtPhone2.getText().toString());
            params.put("fax",            edtFax.getText().toString());
            params.put("website",        edtSite.getText().toString());
            params.put("email",          edtEmail.getText().toString());
            params.put("telegram",       edtTelegram.getText().toString());
            params.put("instagram",      edtInstagram.getText().toString());
            params.put("manager",        edtManager.getText().toString());
            // The point comes from LatN and LngN, not from the map. Empty strings mean no
            // location.
            params.put("lat",            LatN);
            params.put("lng",            LngN);
            params.put("isshowmobile",   showM);
            // Only updates name the record. An insert relies on the reply to supply the new ID.
            if (act.equals("update")) params.put("ID", ID+"");

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarket, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        DialogPlizClose();
                        String Result            = response.getString("Result");
                        String Message           = response.getString("Message");

                        if (Result.equals("ok"))   {
                            if (!act.equals("update")) {
                                // After this, ID is nonzero, so uploads carry it as mkid and the
                                // next save becomes an update. The screen stays open so pictures
                                // can be added.
                                int IDI = response.getInt("ID");
                                cardImage.setVisibility(View.VISIBLE);
                                txtPmImage.setVisibility(View.GONE);
                                scrollPage.pageScroll(ScrollView.FOCUS_UP);
                                ID = IDI;
                                Toast.makeText(AcAddKasbokar.this, "کسب و کار شما ثبت گردید بهتر است برای بهتر دیده شدن در بالای صفحه عکس‌های مورد نظر خود را با کیفیت بالا قراردهید", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AcAddKasbokar.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                                finish();// after an update the page is closed
                            }
                        }else                    {
                            // The server's own Message text is shown when Result is anything other
                            // than ok.
                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                        }
                        // Runs for both ok and not ok. The JSON failure branch below expands the
                        // button itself.
                        btnSave.expand();
                    } catch (JSONException e) {
                        btnSave.expand();
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override public void onClickOk() {sendInsertMe(act); }
                            @Override public void onClickNo() {}
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btnSave.expand();
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override public void onClickOk() {sendInsertMe(act);}
                        @Override public void onClickNo() {}
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        }else{
            btnSave.expand();
            Snackbar.make(bodyPage,     getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Confirms, then deletes one slot's picture on the server by sending act delete and mgid. On
     * an ok reply, the slot's local coverMarketN.jpg is removed, the placeholder image is shown,
     * the close icon is hidden and the gallery entry is reset to id 0. The next tap on that slot
     * then opens the picker.
     */
    private void deleteCover(final int selecax,final String idPic){
        DialogPm(getString(R.string.titleApp), "آیا می خواهید عکس انتخاب شده را حذف نمایید؟!", getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
            @Override
            public void onClickOk() {
                if (checkNet()) {
                    DialogPlizShow();
                    Map<String, String> params = new HashMap<>();
                    params.put("act",           "delete");
                    // idPic is the slot's gallery id as text. The tap handlers pass an empty
                    // string if reading it failed.
                    params.put("mgid",          idPic);
                    CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarketGallery, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                DialogPlizClose();
                                btnSave.expand();
                                String Result            = response.getString("Result");
                                String Message           = response.getString("Message");

                                if (Result.equals("ok"))   {
                                    Toast.makeText(AcAddKasbokar.this,getString(R.string.okResult),Toast.LENGTH_SHORT).show();
                                    // Deletes the slot's coverMarketN.jpg if it is present.
                                    // Without this, the next onResume would find the file and
                                    // upload the deleted picture again.
                                    File fl = new File(BasePath2+ "/coverMarket"+selecax+".jpg");
                                    if (fl.exists()) fl.delete();

                                    if (selecax == 1) {
                                        imgCover1.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover1.setVisibility(View.GONE);
                                        // Resets the slot to id 0. A later delete on this slot
                                        // would send "0" until an upload or reload sets a real id.
                                        aryGallery.set(0, new MdlImgGallery(0));
                                    } else if ( selecax == 2) {
                                        imgCover2.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover2.setVisibility(View.GONE);
                                        aryGallery.set(1,new MdlImgGallery(0));
                                    }  else if ( selecax == 3) {
                                        imgCover3.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover3.setVisibility(View.GONE);
                                        aryGallery.set(2,new MdlImgGallery(0));
                                    }  else if ( selecax == 4) {
                                        imgCover4.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover4.setVisibility(View.GONE);
                                        aryGallery.set(3,new MdlImgGallery(0));
                                    }  else if ( selecax == 5) {
                                        imgCover5.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover5.setVisibility(View.GONE);
                                        aryGallery.set(4,new MdlImgGallery(0));
                                    }  else if ( selecax == 6) {
                                        imgCover6.setImageResource(R.drawable.ic_null_image1);
                                        imgCloseCover6.setVisibility(View.GONE);
                                        aryGallery.set(5,new MdlImgGallery(0));
                                    }
                                }else                    Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                btnSave.expand();
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override public void onClickOk() {deleteCover(selecax,idPic);}
                                    @Override public void onClickNo() {}
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogPlizClose();
                            btnSave.expand();
                            showDoaligReload(new OnClickDialogPm() {
                                @Override public void onClickOk() {deleteCover(selecax,idPic);}
                                @Override public void onClickNo() {}
                            });
                        }
                    });
                    AppController.getInstance().addToRequestQueue(customRequest);
                }else             Snackbar.make(bodyPage,   getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            }
            @Override
            public void onClickNo() {

            }
        });
    }

    //**********************************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result on to imageutils is what leads to image_attachment for a completed
        // pick.
        super.onActivityResult(requestCode, resultCode,data);
        imageutils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called through ImageAttachmentListener with the picked bitmap. Only the bitmap is used. It
     * is written as coverMarket_N.jpg, where N is imgSelectCover, and the crop screen is opened to
     * turn it into coverMarketN.jpg, which onResume then uploads.
     */
    @Override
    public void image_attachment(int from, String filename, Bitmap file,
                                 Uri uri) {
        // The last argument is false. The file lands in BasePath2 under the slot-specific name, so
        // the six slots never share a file.
        imageutils.createImage(file,"coverMarket_"+imgSelectCover+".jpg",BasePath2,false);
        // The crop screen starts 150 ms after this call. imgSelectCover is read again when the
        // runnable runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent                 = new Intent(AcAddKasbokar.this,AcCrop.class);
                intent.putExtra("KEY_Name_IMAGE_START"   , "coverMarket_"+imgSelectCover+".jpg");
                intent.putExtra("KEY_Name_IMAGE_STOP"    , "coverMarket"+imgSelectCover+".jpg");
                intent.putExtra("KEY_PATH_IMAGE"         , BasePath2);
                intent.putExtra("KEY_PATH_PHP"           , "");
                // Crop shape values 7 and 4 are passed unchanged to AcCrop, together with the
                // start and stop names and an empty KEY_PATH_PHP.
                intent.putExtra("KEY_CROP_SHAPE_X"       , 7);
                intent.putExtra("KEY_CROP_SHAPE_Y"       , 4);
                startActivity(intent);
            }
        }, 150);
    }

    /**
     * Uploads one slot's cropped picture to BasePublic.phpMarketGallery. The constructor and
     * onPostExecute run on the main thread and change that slot's views and upload flag. Only
     * doInBackground runs on a worker thread, and it touches no views.
     */
    private class uploadImage extends AsyncTask<Void, Integer, Boolean> {
        /**
         * selecten is the slot number, 1 to 6. pmID is the server id of the stored picture and
         * stays 0 unless the reply is ok.
         */
        int selecten  = 1,pmID = 0;

        /**
         * Sets the slot's flag before execution, so an onResume running during the upload sees it
         * and starts no second task for that slot. The cover is dimmed to half opacity until the
         * task finishes.
         */
        public uploadImage(int selecten) {
            this.selecten = selecten;

            switch (selecten) {
                case 1: startUplaod1 = true; progrss1.setVisibility(View.VISIBLE);imgCover1.setAlpha(0.5f); break;
                case 2: startUplaod2 = true; progrss2.setVisibility(View.VISIBLE);imgCover2.setAlpha(0.5f); break;
                case 3: startUplaod3 = true; progrss3.setVisibility(View.VISIBLE);imgCover3.setAlpha(0.5f); break;
                case 4: startUplaod4 = true; progrss4.setVisibility(View.VISIBLE);imgCover4.setAlpha(0.5f); break;
                case 5: startUplaod5 = true; progrss5.setVisibility(View.VISIBLE);imgCover5.setAlpha(0.5f); break;
                case 6: startUplaod6 = true; progrss6.setVisibility(View.VISIBLE);imgCover6.setAlpha(0.5f); break;
            }
        }

        /**
         * Sends act insert, the slot's coverMarketN.jpg and mkid with a new DefaultHttpClient per
         * task. A missing file, I/O failure or bad JSON is caught and reported as false.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient httpclient      = new DefaultHttpClient();
            HttpPost httppost          = new HttpPost(BasePublic.phpMarketGallery);
            Boolean success;
            try {
                MultipartEntity reqEntity   = new MultipartEntity();
                reqEntity.addPart("act" ,                new StringBody("insert"));
                File sourceFile             = new File(BasePath2 + "/coverMarket"+selecten+".jpg");
                reqEntity.addPart("image" ,              new FileBody(sourceFile));
                // mkid carries the listing ID, read when the worker thread runs. With ID still 0,
                // the picture is sent for no stored listing, and the hidden picture card is what
                // stops that in the normal flow.
                reqEntity.addPart("mkid" ,               new StringBody(""+ID));
                httppost.setEntity(reqEntity);
                HttpResponse response     = httpclient.execute(httppost);
                // The task result is true for a 200 reply whose Result is ok. pmID is read only
                // then and otherwise stays 0.
                if (response.getStatusLine().getStatusCode() == 200) {
                    // The whole body is read as one JSON object. It must contain Result and
                    // Message, and ID too when Result is ok.
                    String server_response = EntityUtils.toString(response.getEntity());
                    JSONObject job         = new JSONObject(server_response);
                    String Result          = job.getString("Result");
                    String Message         = job.getString("Message");
                    if (Result.equals("ok"))pmID   = job.getInt("ID");
                    success         = Result.equals("ok");
                } else {
                    success       = false;
                }
            } catch (Exception e) {
                success         = false;
            }
            return success;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whatever the result. The file is renamed first, and the renamed file is then
            // decoded for the thumbnail. A failed upload leaves the slot empty, as it was before
            // the pick.
            File f1 = new File(BasePath2+ "/coverMarket"+selecten+".jpg");
            File f2 = new File(BasePath2+ "/coverMarket_"+selecten+".jpg");
            // After the rename, coverMarketN.jpg no longer exists, so later onResume calls do not
            // upload it again. The picture stays under the coverMarket_N.jpg name.
            f1.renameTo(f2);
            Bitmap bmp = result ? BitmapFactory.decodeFile(BasePath2 + "/coverMarket_"+selecten+".jpg") : BitmapFactory.decodeResource(getResources(), R.drawable.ic_null_image1);
            if (!result) Snackbar.make(bodyPage, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
            switch (selecten){
                case 1 :
                    // For each slot: clear the flag, hide the spinner, restore opacity, show the
                    // bitmap, show the close icon only on success, and store pmID. A delete tap on
                    // this slot then sends that id.
                    startUplaod1 = false; progrss1.setVisibility(View.GONE);imgCover1.setAlpha(1f); imgCover1.setImageBitmap(bmp); imgCloseCover1.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(0,new MdlImgGallery(pmID)); break;
                case 2 :
                    startUplaod2 = false; progrss2.setVisibility(View.GONE);imgCover2.setAlpha(1f); imgCover2.setImageBitmap(bmp); imgCloseCover2.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(1,new MdlImgGallery(pmID)); break;
                case 3 :
                    startUplaod3 = false; progrss3.setVisibility(View.GONE);imgCover3.setAlpha(1f); imgCover3.setImageBitmap(bmp); imgCloseCover3.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(2,new MdlImgGallery(pmID)); break;
                case 4 :
                    startUplaod4 = false; progrss4.setVisibility(View.GONE);imgCover4.setAlpha(1f); imgCover4.setImageBitmap(bmp); imgCloseCover4.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(3,new MdlImgGallery(pmID)); break;
                case 5 :
                    startUplaod5 = false; progrss5.setVisibility(View.GONE);imgCover5.setAlpha(1f); imgCover5.setImageBitmap(bmp); imgCloseCover5.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(4,new MdlImgGallery(pmID)); break;
                case 6 :
                    startUplaod6 = false; progrss6.setVisibility(View.GONE);imgCover6.setAlpha(1f); imgCover6.setImageBitmap(bmp); imgCloseCover6.setVisibility(result ? View.VISIBLE : View.GONE);aryGallery.set(5,new MdlImgGallery(pmID)); break;
            }
        }
    }

    //-------------------------------------------------------------------------------
    private class uploadJPG extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Sends the whole form as one multipart request to BasePublic.phpMarket together with
         * coverMarket.jpg. Success means only an HTTP 200, and the body is not read. Unlike
         * sendInsertMe, it sends no instagram, manager or isshowmobile part. On success the screen
         * closes, and on failure a dialog offers to run a new task with the same act.
         */
        String act = "";
        public uploadJPG(String act) {
            this.act   = act;
            // The wait dialog opens when the task is constructed, on the caller's thread.
            // onPostExecute always closes it.
            DialogPlizShow();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient httpclient      = new DefaultHttpClient();
            HttpPost httppost          = new HttpPost(BasePublic.phpMarket);

            Boolean success;
            try {
                MultipartEntity reqEntity   = new MultipartEntity();
                // Text that users type or that comes from the Persian arrays is encoded as UTF-8.
                // The act, mobile, lat and lng parts are built without a charset argument.
                Charset chars = Charset.forName("UTF-8");
                //-----------------------------------------------------------------------------------
                StringBody strTitle         = new StringBody(edtTitle.getText().toString(),chars);
                StringBody strBody          = new StringBody(edtNote.getText().toString(),chars);
                StringBody strGuild         = new StringBody(myJob[pinCategory.getSelectedItemPosition()],chars);
                // myJob1 is indexed directly here. A null list or an out-of-range position throws,
                // and the catch below turns that into a failed upload.
                StringBody strGuildSub      = new StringBody(myJob1[pinCategory1.getSelectedItemPosition()],chars);
                StringBody strCity          = new StringBody(aryListCity[spinCity.getSelectedItemPosition()],chars);
                StringBody strAddress       = new StringBody(edtAddress.getText().toString(),chars);
                StringBody strPhone01       = new StringBody(edtPhone1.getText().toString(),chars);
                StringBody strPhone02       = new StringBody(edtPhone2.getText().toString(),chars);
                StringBody strFax           = new StringBody(edtFax.getText().toString(),chars);
                StringBody strWeb           = new StringBody(edtSite.getText().toString(),chars);
                StringBody strEmail         = new StringBody(edtEmail.getText().toString(),chars);
                StringBody strTelegram      = new StringBody(edtTelegram.getText().toString(),chars);
                //-----------------------------------------------------------------------------------
                reqEntity.addPart("act",              new StringBody(act));
                // The single file part is coverMarket.jpg. _XML deletes it on start, and nothing
                // in this class writes it.
                File sourceFile             = new File(BasePath2+ "/coverMarket.jpg" );
                reqEntity.addPart("image",            new FileBody(sourceFile));
                reqEntity.addPart("mobile",           new StringBody(numberMobile));
                reqEntity.addPart("title" ,           strTitle);
                reqEntity.addPart("body" ,            strBody);
                reqEntity.addPart("guild" ,           strGuild);
                reqEntity.addPart("GuildSub" ,        strGuildSub);
                reqEntity.addPart("city" ,            strCity);
                reqEntity.addPart("address" ,         strAddress);
                reqEntity.addPart("phone01" ,         strPhone01);
                reqEntity.addPart("phone02" ,         strPhone02);
                reqEntity.addPart("fax" ,             strFax);
                reqEntity.addPart("website" ,         strWeb);
                reqEntity.addPart("email" ,           strEmail);
                reqEntity.addPart("telegram" ,        strTelegram);
                reqEntity.addPart("lat" ,             new StringBody(LatN));
                reqEntity.addPart("lng" ,             new StringBody(LngN));

                // As in sendInsertMe, only an update names the record to change.
                if (act.equals("update")) reqEntity.addPart("ID", new StringBody(ID+""));
                //-----------------------------------------------------------------------------------
                httppost.setEntity(reqEntity);
                HttpResponse response     = httpclient.execute(httppost);
                int statusCode            = response.getStatusLine().getStatusCode();
                // The reply body is ignored, so a 200 that carries an error Result still counts as
                // success.
                if (statusCode == 200) {
                    success       = true;
                } else {
                    success       = false;
                }
            } catch (Exception e) {
                success         = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DialogPlizClose();
            btnSave.expand();
            if (result) {
                Toast.makeText(AcAddKasbokar.this,getString(R.string.okResult) , Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The retry builds a new task, because an AsyncTask runs only once. Without a
                // network connection, only a snackbar is shown.
                showDoaligReload(new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        if (checkNet())
                            new uploadJPG(act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        else         Snackbar.make(bodyPage,     getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                    @Override
                    public void onClickNo() {}
                });
            }
        }
    }
}
