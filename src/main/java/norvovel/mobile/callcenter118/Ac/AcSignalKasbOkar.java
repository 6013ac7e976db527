/*
 * Shows one business listing, fetched by the integer id passed in the intent extra
 * KEY_KASBOKAR_ID. _XML binds and styles the views, then calls getDetailsKasbokar. That method
 * POSTs for the listing, stores each value in a field, writes the values into the views and hides
 * rows whose value is empty. It also places a map marker, looks up a street address and finally
 * reports a visit through sendVisit. The handlers set up in _Event read those same fields when
 * clicked, so they act on whatever the last successful load stored. The okEmtiazBedam flag, set
 * from the server's MyScore list and cleared after a successful sendStar, decides whether the
 * rating dialog may submit.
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

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import az.plainpie.PieView;
import az.plainpie.animation.PieAngleAnimation;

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

/**
 * Screen for a single listing: the layout comes from getLayout, views and the first load are set
 * up in _XML, and every listener is attached in _Event.
 */
public class AcSignalKasbOkar extends BaseActivity {
    private LinearLayout linPhone1, linPhone2;
    private TextViewFont txtCountView, txtCategory, txtNote, txtTitleKasbokar, txtAddress,
            txtPhone1, txtPhone2, txtMobile, txtFax, txtSite, txtEmail, txtTelegram, txtInstagram, txtCity, txtManager, txtMaster;
    private LinearLayout linNote, linAddress,
            linMobile, linFax, linSite, linEmail, linTelegram, linInstagram, linManager, linStar;
    private MaterialFavoriteButton favPicFaverit;
    private ImageView favNext, favPrave;
    private SupportMapFragment frmMap;
    private TextViewFont txtShare, txtShowLoc;
    private CardView cardMap, cardMaster;
    private LocationManager locMan;
    boolean gps, network;
    private LocationListener locList;
    private TextViewFont imgReportError;
    private PieView star1, star2, star3, star4;
    private SliderLayout mDemoSlider;
    private View bodyPage;

    //**********VALUES*************
    int ID = 0;
    /**
     * The text fields start as empty strings, so the equals("") checks and the click handlers work
     * even before a load finishes; getDetailsKasbokar overwrites each one with the server value.
     */
    String Mobile = "";
    String Title = "";
    String Body = "";
    String Guild = "";
    String GuildSub = "";
    String City = "";
    String Address1 = "";
    String Phone01 = "";
    String Phone02 = "";
    String Fax = "";
    String Website = "";
    String Email = "";
    String Telegram = "";
    String Instagram = "";
    /**
     * Coordinates are kept as text. A value of "0" or "" in either one hides or skips the map; any
     * other value must parse as a double.
     */
    String Lat = "";
    String Lng = "";
    String Date = "";
    String IsHot = "";
    String HotRank = "";
    String Visit = "";
    String Status = "";
    String manager = "";
    boolean IsShow = false;
    boolean isFav = false;

    /**
     * Ids of the neighbouring listings, as text; an empty value hides the matching arrow,
     * otherwise the arrow's click passes the value to Integer.parseInt.
     */
    String PrevID = "";
    String NextID = "";
    /**
     * Text shown in cardMaster; the card is made invisible when this is empty.
     */
    String Disclaimer = "";
    /**
     * Server flag IsShowMobile; when it is false the mobile row is hidden even if Mobile holds a
     * number.
     */
    boolean showMob = true;
    /**
     * Average score for each of the four criteria, taken from the first four MarketScore entries;
     * the default 3 remains when that list is shorter or cannot be read.
     */
    int allStar1 = 3, allStar2 = 3, allStar3 = 3, allStar4 = 3;
    /**
     * This user's own scores, counted from 1; the rating dialog turns them into seek bar progress
     * by subtracting 1, and each bar move writes back progress + 1.
     */
    int myStar1 = 3, myStar2 = 3, myStar3 = 3, myStar4 = 3;
    /**
     * Set to true only when the server returns an empty MyScore list; it gates sendStar, and a
     * successful sendStar sets it back to false.
     */
    boolean okEmtiazBedam = false;

    @Override
    public int getLayout() {
        return R.layout.ac_signal_kasbokar;
    }

    @Override
    public void _XML() {
        // With null extras no id is read, so the request goes out with id "0".
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            ID = bnd.getInt("KEY_KASBOKAR_ID");
        }

        bodyPage = findViewById(R.id.bodyPage);

        // Four pie charts, one per rating criterion, show the server averages once the load
        // completes.
        star1 = (PieView) findViewById(R.id.star1);
        star2 = (PieView) findViewById(R.id.star2);
        star3 = (PieView) findViewById(R.id.star3);
        star4 = (PieView) findViewById(R.id.star4);

        linStar = (LinearLayout) findViewById(R.id.linStar);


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
        txtFax = (TextViewFont) findViewById(R.id.txtFax);
        txtSite = (TextViewFont) findViewById(R.id.txtSite);
        txtEmail = (TextViewFont) findViewById(R.id.txtEmail);
        txtTelegram = (TextViewFont) findViewById(R.id.txtTelegram);
        txtInstagram = (TextViewFont) findViewById(R.id.txtInstagram);
        txtTitleKasbokar = (TextViewFont) findViewById(R.id.txtTitleKasbokar);
        txtCity = (TextViewFont) findViewById(R.id.txtCity);
        favPicFaverit = (MaterialFavoriteButton) findViewById(R.id.favPicFaverit);
        linNote = (LinearLayout) findViewById(R.id.linNote);
        linAddress = (LinearLayout) findViewById(R.id.linAddress);
        linPhone1 = (LinearLayout) findViewById(R.id.linPhone1);
        linMobile = (LinearLayout) findViewById(R.id.linMobile);
        linFax = (LinearLayout) findViewById(R.id.linFax);
        linSite = (LinearLayout) findViewById(R.id.linSite);
        linEmail = (LinearLayout) findViewById(R.id.linEmail);
        linTelegram = (LinearLayout) findViewById(R.id.linTelegram);
        linInstagram = (LinearLayout) findViewById(R.id.linInstagram);
        favNext = (ImageView) findViewById(R.id.favNext);
        favPrave = (ImageView) findViewById(R.id.favPrave);
        txtShare = (TextViewFont) findViewById(R.id.txtShare);
        linPhone2 = (LinearLayout) findViewById(R.id.linPhone2);
        txtManager = (TextViewFont) findViewById(R.id.txtManager);
        linManager = (LinearLayout) findViewById(R.id.linManager);
        cardMaster = (CardView) findViewById(R.id.cardMaster);
        txtMaster = (TextViewFont) findViewById(R.id.txtMaster);
        txtShowLoc = (TextViewFont) findViewById(R.id.txtShowLoc);

        // The map fragment is declared in the layout; a map is requested from it only after valid
        // coordinates arrive.
        frmMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frmMap);
        locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Each chart gets its own fill colour, and all four share one background colour.
        star1.setPercentageBackgroundColor(getResources().getColor(R.color.material4));
        star2.setPercentageBackgroundColor(getResources().getColor(R.color.material6));
        star3.setPercentageBackgroundColor(getResources().getColor(R.color.material8));
        star4.setPercentageBackgroundColor(getResources().getColor(R.color.material16));

        star1.setMainBackgroundColor(getResources().getColor(R.color.material17));
        star2.setMainBackgroundColor(getResources().getColor(R.color.material17));
        star3.setMainBackgroundColor(getResources().getColor(R.color.material17));
        star4.setMainBackgroundColor(getResources().getColor(R.color.material17));


        // Slides stack on swipe, change every 2000 ms and show their indicator at the bottom
        // centre.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(2000);
        mDemoSlider.setPresetTransformer("Stack");
        // The load starts only after every view above is bound, because the response handler
        // writes into all of them.
        getDetailsKasbokar();
    }

    @Override
    public void _Event() {


        // Builds a plain-text summary from Title, Guild and City as they are at click time, so a
        // share sent before the load contains empty values. Any failure, such as no app able to
        // receive it, is swallowed.
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String shareBody = "نام کسب و کار:\n" + Title
                            + "\nدسته بندی:\n" + Guild
                            + "\nشهر:\n" + City
                            + "\nشما همواره می توانید اطلاعات کامل این کسب و کار را در اپلیکیشن نمونه مشاهده فرمایید.\nلینک دانلود اپلیکیشن نمونه:\n" + MainActivity.linkDownloadApp;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string._menuShare)));
                } catch (Exception e) {
                }

            }
        });


        // Opens the list of listings in this category, passing the category name, the fixed action
        // "guild" and the subcategory.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcSignalKasbOkar.this, AcMoreKasbOkar.class);
                intent.putExtra("KEY_MORE_TITLE", Guild);
                intent.putExtra("KEY_MORE_ACT", "guild");
                intent.putExtra("KEY_MORE_SUBGRUID", GuildSub);
                startActivity(intent);
            }
        });

        // Starts a new instance of this screen for NextID and finishes the current one, so
        // repeated stepping does not grow the back stack. parseInt needs NextID to hold a decimal
        // integer; the arrow is visible only when NextID is non-empty.
        favNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcSignalKasbOkar.this, AcSignalKasbOkar.class);
                intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(NextID));
                startActivity(intent);
                finish();
            }
        });
        // Same as the next arrow, but for PrevID.
        favPrave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcSignalKasbOkar.this, AcSignalKasbOkar.class);
                intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(PrevID));
                startActivity(intent);
                finish();
            }
        });

        // ACTION_DIAL only puts the number into the dialer and does not place the call; failures
        // such as having no dialer app are swallowed.
        linPhone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Phone01));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        linPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Phone02));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        linMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Mobile));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The website opens in the app's own web screen, with the listing colour passed along, not
        // in an external browser.
        linSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcSignalKasbOkar.this, AcWeb.class);
                intent.putExtra("KEY_PATH_URL", Website);
                intent.putExtra("KEY_COLOR_URL", R.color.colorKacbOKar);
                startActivity(intent);
            }
        });
        // The message/rfc822 type narrows the chooser to mail apps. EXTRA_EMAIL takes an array,
        // here holding the single address Email, and the subject is the app name.
        linEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(intent);
            }
        });
        // When the Telegram app is installed, the telegram.me link is pinned to it; otherwise any
        // app that handles the link is offered through a chooser.
        linTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAppAvailable("org.telegram.messenger")) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/" + Telegram));
                        myIntent.setPackage("org.telegram.messenger");
                        startActivity(myIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/" + Telegram));
                        startActivity(Intent.createChooser(intent, ""));
                    }
                } catch (Exception e) {
                }
            }
        });
        // Acts only when the Instagram app is installed; without it the tap does nothing.
        linInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAppAvailable("com.instagram.android")) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse("http://instagram.com/_u/" + Instagram));
                        myIntent.setPackage("com.instagram.android");
                        startActivity(myIntent);
                    }
                } catch (Exception e) {
                }
            }
        });

        // Sends "delete" when the listing is already a favorite and "insert" otherwise; isFav and
        // the button change only after the server answers "ok".
        favPicFaverit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFav) {
                    sendLikeDislike("delete");
                } else {
                    sendLikeDislike("insert");
                }

            }
        });
        // Opens the base-class report dialog for this listing, passing the title, the id, and a
        // message text with the id appended.
        imgReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReport(Title, 2, ID + "", "اشکال در کسب و کار با آی دی: " + ID);
            }
        });

        // Builds the rating dialog with four seek bars; the whole build sits in a try, so any
        // failure, such as a missing view, leaves the screen as it was.
        linStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final Dialog dialpm = new Dialog(AcSignalKasbOkar.this, R.style.PauseDialog);
                    dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialpm.setContentView(R.layout.lay_dial_star);
                    dialpm.show();

                    final AppCompatSeekBar seekStar1 = (AppCompatSeekBar) dialpm.findViewById(R.id.seekStar1);
                    final AppCompatSeekBar seekStar2 = (AppCompatSeekBar) dialpm.findViewById(R.id.seekStar2);
                    final AppCompatSeekBar seekStar3 = (AppCompatSeekBar) dialpm.findViewById(R.id.seekStar3);
                    final AppCompatSeekBar seekStar4 = (AppCompatSeekBar) dialpm.findViewById(R.id.seekStar4);

                    TextViewFont btnOk = (TextViewFont) dialpm.findViewById(R.id.btnOk);

                    final TextViewFont txtCountStar1 = (TextViewFont) dialpm.findViewById(R.id.txtCountStar1);
                    final TextViewFont txtCountStar2 = (TextViewFont) dialpm.findViewById(R.id.txtCountStar2);
                    final TextViewFont txtCountStar3 = (TextViewFont) dialpm.findViewById(R.id.txtCountStar3);
                    final TextViewFont txtCountStar4 = (TextViewFont) dialpm.findViewById(R.id.txtCountStar4);

                    // Seeds the bars only when at least one stored score is not 1. For example,
                    // the defaults of 3 set each progress to 2 and each label to "3". When all
                    // four scores are 1, the bars and labels keep the layout's own values.
                    if (myStar1 - 1 != 0 || myStar2 - 1 != 0 || myStar3 - 1 != 0 || myStar4 - 1 != 0) {

                        seekStar1.setProgress(myStar1 - 1);
                        seekStar2.setProgress(myStar2 - 1);
                        seekStar3.setProgress(myStar3 - 1);
                        seekStar4.setProgress(myStar4 - 1);


                        txtCountStar1.setText(String.valueOf(myStar1));
                        txtCountStar2.setText(String.valueOf(myStar2));
                        txtCountStar3.setText(String.valueOf(myStar3));
                        txtCountStar4.setText(String.valueOf(myStar4));
                    }

                    // Every move updates both the label and myStar1, so the value stays in the
                    // field even when the dialog is dismissed without confirming, and it seeds the
                    // bar the next time the dialog opens.
                    seekStar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            txtCountStar1.setText((i + 1) + "");
                            // i is the progress counted from zero, so progress 0 is stored and
                            // shown as 1.
                            myStar1 = i + 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    // Same mapping as the first bar, for the second criterion.
                    seekStar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            txtCountStar2.setText((i + 1) + "");
                            myStar2 = i + 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // Same mapping, for the third criterion.
                    seekStar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            txtCountStar3.setText((i + 1) + "");
                            myStar3 = i + 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // Same mapping, for the fourth criterion.
                    seekStar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            txtCountStar4.setText((i + 1) + "");
                            myStar4 = i + 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    // Closes the dialog first, then submits progress + 1 for each bar only while
                    // okEmtiazBedam is true; otherwise it shows the fixed snackbar notice instead.
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialpm.cancel();
                            if (okEmtiazBedam) {
                                sendStar((seekStar1.getProgress() + 1) + "",
                                        (seekStar2.getProgress() + 1) + "",
                                        (seekStar3.getProgress() + 1) + "",
                                        (seekStar4.getProgress() + 1) + ""
                                );
                            } else {
                                Snackbar.make(bodyPage, "شما پیش از این امتیاز خود را ثبت کردید", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });


                } catch (Exception e) {
                }


            }
        });
    }

    /**
     * Does nothing for any request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    /**
     * POSTs act=loadID with the user's mobile number and ID; the server answers with a JSON array.
     * Without network only a snackbar is shown, with no retry prompt.
     */
    private void getDetailsKasbokar() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", "loadID");
            params.put("mobile", numberMobile);
            params.put("id", ID + "");


            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarket,
                    params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // networkImages collects the full-size URLs for the viewer and slideImages
                        // the slide URLs; both are added to together, so index i refers to the
                        // same gallery item in both.
                        final List<String> networkImages = new ArrayList<String>();
                        List<String> slideImages = new ArrayList<String>();

                        // Each array element overwrites the same fields, so with several elements
                        // the last one wins, while gallery images from every element are
                        // collected.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            // Any missing key here throws JSONException, which stops the parse and
                            // leads to the reload prompt below.
                            ID = obj.getInt("ID");
                            Mobile = obj.getString("Mobile");
                            Title = obj.getString("Title");
                            Body = obj.getString("Body");
                            Guild = obj.getString("Guild");
                            GuildSub = obj.getString("GuildSub");
                            City = obj.getString("City");
                            Address1 = obj.getString("Address");
                            Phone01 = obj.getString("Phone01");
                            Phone02 = obj.getString("Phone02");
                            Fax = obj.getString("Fax");
                            Website = obj.getString("Website");
                            Email = obj.getString("Email");
                            Telegram = obj.getString("Telegram");
                            Instagram = obj.getString("Instagram");
                            manager = obj.getString("Manager");
                            Lat = obj.getString("Lat");
                            Lng = obj.getString("Lng");
                            Date = obj.getString("Date");
                            IsHot = obj.getString("IsHot");
                            HotRank = obj.getString("HotRank");
                            Visit = obj.getString("Visit");
                            Status = obj.getString("Status");
                            IsShow = obj.getBoolean("IsShow");
                            isFav = obj.getBoolean("IsFavorite");
                            PrevID = obj.getString("PrevID");
                            NextID = obj.getString("NextID");
                            Disclaimer = obj.getString("Disclaimer");
                            showMob = obj.getBoolean("IsShowMobile");

                            // MarketScore is optional: if it is missing or malformed, the averages
                            // not yet read keep their defaults and the load still succeeds.
                            // Entries 0 to 3 map to criteria 1 to 4, and any further entries are
                            // ignored.
                            try {

                                JSONArray marketScores = obj.getJSONArray("MarketScore");
                                for (int j = 0; j < marketScores.length(); j++) {
                                    JSONObject scoreObject = marketScores.getJSONObject(j);
                                    if (j == 0) {
                                        allStar1 = scoreObject.getInt("Mean");
                                    } else if (j == 1) {
                                        allStar2 = scoreObject.getInt("Mean");
                                    } else if (j == 2) {
                                        allStar3 = scoreObject.getInt("Mean");
                                    } else if (j == 3) {
                                        allStar4 = scoreObject.getInt("Mean");
                                    }
                                }
                            } catch (Exception e) {

                            }

                            // Unlike MarketScore, a missing MyScore fails the whole parse. Each
                            // entry overwrites all four fields, so only the last entry counts.
                            JSONArray myScores = obj.getJSONArray("MyScore");
                            for (int j = 0; j < myScores.length(); j++) {
                                JSONObject myScoreObject = myScores.getJSONObject(j);
                                myStar1 = myScoreObject.getInt("Field1");
                                myStar2 = myScoreObject.getInt("Field2");
                                myStar3 = myScoreObject.getInt("Field3");
                                myStar4 = myScoreObject.getInt("Field4");
                            }

                            // A non-empty list never sets the flag to false here; once true, it
                            // stays true until sendStar succeeds.
                            if (myScores.length() == 0) {
                                okEmtiazBedam = true;
                            }
                            // Gallery arrives as a string holding JSON, so it has to be parsed a
                            // second time.
                            String gall = obj.getString("Gallery");
                            JSONArray gallery = new JSONArray(gall);

                            for (int j = 0; j < gallery.length(); j++) {
                                JSONObject galleryItem = gallery.getJSONObject(j);
                                String imageUrl = galleryItem.getString("URL");
                                String slideUrl = galleryItem.getString("Slide");
                                networkImages.add(imageUrl);
                                slideImages.add(slideUrl);

                            }

                        }

                        // A city that is empty or the text "null" is replaced by a fixed city name
                        // before display.
                        if (City.equals("null") || City.equals("") || City.equals(null)) {
                            City = "بابل";
                        }

                        txtCity.setText(City);
                        txtCountView.setText(Visit);
                        txtCategory.setText(Guild);
                        // The subcategory is appended after " | " unless it is empty or equals the
                        // placeholder text. For example, Guild "A" and GuildSub "B" show as "A |
                        // B".
                        if (!GuildSub.equals("") && !GuildSub.equals("انتخاب زیر گروه")) {
                            txtCategory.setText(Guild + " | " + GuildSub);
                        }
                        txtNote.setText(Body);
                        txtAddress.setText(Address1);
                        txtPhone1.setText(Phone01);
                        txtPhone2.setText(Phone02);
                        txtMobile.setText(Mobile);
                        txtFax.setText(Fax);
                        txtSite.setText(Website);
                        txtEmail.setText(Email);
                        txtTelegram.setText(Telegram);
                        txtInstagram.setText(Instagram);
                        txtTitleKasbokar.setText(Title);
                        txtManager.setText(manager);
                        Uri builtUri = Uri.parse(Disclaimer)
                                .buildUpon()
                                .appendQueryParameter("key", "val")
                                .build();
                        String newUrl = builtUri.toString();
                        newUrl.replace("key=val?", "");

                        txtMaster.setText(Disclaimer);
                        // INVISIBLE keeps the card's space in the layout, unlike the GONE used for
                        // the rows further down.
                        if (Disclaimer.equals("")) {
                            cardMaster.setVisibility(View.INVISIBLE);
                        } else {
                            cardMaster.setVisibility(View.VISIBLE);
                        }

                        // An empty id hides its arrow, which keeps that arrow's parseInt from
                        // receiving "".
                        if (NextID.equals("")) {
                            favNext.setVisibility(View.INVISIBLE);
                        } else {
                            favNext.setVisibility(View.VISIBLE);
                        }
                        if (PrevID.equals("")) {
                            favPrave.setVisibility(View.INVISIBLE);
                        } else {
                            favPrave.setVisibility(View.VISIBLE);
                        }

                        // Adds one slide per gallery item, showing its slide URL. Tapping any
                        // slide copies every full-size URL into TouchMoveActivity's static list
                        // before opening it, so the viewer reads that list rather than intent
                        // extras.
                        if (networkImages.size() > 0) {
                            for (int i = 0; i < networkImages.size(); i++) {
                                TextSliderView textSliderView = new TextSliderView(AcSignalKasbOkar.this);
                                textSliderView
                                        .description("")
                                        .image(slideImages.get(i))
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                if (networkImages.size() > 0) {
                                                    TouchMoveActivity.imageStrList.clear();
                                                    for (int i = 0; i < networkImages.size(); i++) {
                                                        TouchMoveActivity.imageStrList.add(networkImages.get(i));
                                                    }
                                                    startActivity(new Intent(AcSignalKasbOkar.this, TouchMoveActivity.class));
                                                }
                                            }
                                        });
                                mDemoSlider.addSlider(textSliderView);

                            }
                        }


                        // Scores are scaled against 6. The int product is divided before it
                        // becomes a float, so 4 gives 400 / 6 = 66 rather than 66.67, and 3 gives
                        // 50.
                        float percent1 = allStar1 * 100 / 6;
                        float percent2 = allStar2 * 100 / 6;
                        float percent3 = allStar3 * 100 / 6;
                        float percent4 = allStar4 * 100 / 6;

                        star1.setPercentage(percent1);
                        star2.setPercentage(percent2);
                        star3.setPercentage(percent3);
                        star4.setPercentage(percent4);

                        // Each chart animates toward its percentage over one second.
                        PieAngleAnimation animation1 = new PieAngleAnimation(star1);
                        PieAngleAnimation animation2 = new PieAngleAnimation(star2);
                        PieAngleAnimation animation3 = new PieAngleAnimation(star3);
                        PieAngleAnimation animation4 = new PieAngleAnimation(star4);

                        animation1.setDuration(1000);
                        animation2.setDuration(1000);
                        animation3.setDuration(1000);
                        animation4.setDuration(1000);
                        star1.startAnimation(animation1);
                        star2.startAnimation(animation2);
                        star3.startAnimation(animation3);
                        star4.startAnimation(animation4);

                        // The button mirrors the server's IsFavorite flag.
                        if (isFav) {
                            favPicFaverit.setFavorite(true, true);
                        } else {
                            favPicFaverit.setFavorite(false, true);
                        }


                        // Rows with empty values are hidden with GONE; nothing in this handler
                        // makes a hidden row visible again.
                        if (manager.equals("")) {
                            linManager.setVisibility(View.GONE);
                        }
                        if (Body.equals("")) {
                            linNote.setVisibility(View.GONE);
                        }
                        if (Address1.equals("")) {
                            linAddress.setVisibility(View.GONE);
                        }
                        if (Phone01.equals("")) {
                            linPhone1.setVisibility(View.GONE);
                        }
                        if (Phone02.equals("")) {
                            linPhone2.setVisibility(View.GONE);
                        }
                        if (Mobile.equals("")) {
                            linMobile.setVisibility(View.GONE);
                        }
                        if (Fax.equals("")) {
                            linFax.setVisibility(View.GONE);
                        }
                        if (Website.equals("")) {
                            linSite.setVisibility(View.GONE);
                        }
                        if (Email.equals("")) {
                            linEmail.setVisibility(View.GONE);
                        }
                        if (Telegram.equals("")) {
                            linTelegram.setVisibility(View.GONE);
                        }
                        if (Instagram.equals("")) {
                            linInstagram.setVisibility(View.GONE);
                        }


                        // Either coordinate equal to "0" removes the map card; empty strings keep
                        // the card but skip the map setup below.
                        if (Lat.equals("0") || Lng.equals("0")) {
                            cardMap.setVisibility(View.GONE);
                        }


                        // Runs after the Mobile check, so IsShowMobile false hides the row even
                        // when a number exists.
                        if (!showMob) {
                            linMobile.setVisibility(View.GONE);
                        }


                        // If parseDouble fails, control lands in the outer catch, which skips both
                        // the marker and the address lookup.
                        if (!Lat.equals("0") && !Lat.equals("") && !Lng.equals("0") && !Lng.equals("")) {


                            try {
                                final double llat = Double.parseDouble(Lat);
                                final double llng = Double.parseDouble(Lng);

                                // The map arrives asynchronously; the marker and the camera move
                                // at zoom 12 happen once it is ready, using the parsed coordinates
                                // captured as finals.
                                frmMap.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        LatLng latLng = new LatLng(llat, llng);
                                        googleMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(Title)
                                                .snippet(getString(R.string.app_name)
                                                ));
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng)      // Sets the center of the map to the location
                                                .zoom(12)                   // Sets the zoom
                                                .build();                   // Creates a CameraPosition from the builder
                                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                });


                                // Reverse geocodes the point with a Persian locale, asking for one
                                // result. The label reads country - province - city - street, with
                                // "..." when no street is known. An IOException is only logged and
                                // leaves txtShowLoc unchanged.
                                Locale loci = new Locale("fa");
                                Geocoder geocoder = new Geocoder(AcSignalKasbOkar.this, loci);
                                try {

                                    List<Address> addresses = geocoder.getFromLocation(llat, llng, 1);
                                    if ((addresses != null) && (addresses.size() != 0)) {
                                        String keshvar = addresses.get(0).getCountryName();
                                        String ostan = addresses.get(0).getAdminArea();
                                        String shahr = addresses.get(0).getLocality();
                                        String khiyaban = addresses.get(0).getThoroughfare();
                                        if (khiyaban == null) {
                                            khiyaban = "...";
                                        }

                                        txtShowLoc.setText(keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception ee) {
                            }

                        }

                        // The visit is reported only after a complete, successful parse, and the
                        // wait dialog is closed after that.
                        sendVisit();
                        DialogPlizClose();


                    } catch (JSONException e) {
                        // A parse error shows its message, closes the wait dialog and offers a
                        // reload that reruns this whole method.
                        Toast.makeText(AcSignalKasbOkar.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
                // A network or server error likewise closes the wait dialog and offers a reload of
                // the whole request.
                @Override
                public void onErrorResponse(VolleyError error) {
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
            // The request joins the shared Volley queue, which delivers the response on the main
            // thread; this is why the handler can update views directly.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }

    }


    /**
     * Reports whether the given package is installed: getPackageInfo throws NameNotFoundException
     * when it is not, and that becomes false.
     */
    public boolean isAppAvailable(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * act is "insert" or "delete"; it is final so the retry callbacks resend the same action.
     */
    private void sendLikeDislike(final String act) {

        if (checkNet()) {

            Map<String, String> params = new HashMap<>();
            params.put("act", act);
            params.put("mobile", numberMobile);
            params.put("id", ID + "");
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarketFav, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                DialogPlizClose();
                                String Result = response.getString("Result");
                                String Message = response.getString("Message");
                                // On "ok" the local flag and the button follow the action sent;
                                // any other Result shows the server's Message and leaves the state
                                // unchanged.
                                if (Result.equals("ok")) {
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
                                // A malformed reply, like a request error below, offers a retry
                                // with the same act.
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
     * Each argument is a seek bar progress plus one, as text; for example, progress 2 is sent as
     * "3".
     */
    private void sendStar(String fild1, String fild2, String fild3, String fild4) {

        if (checkNet()) {
            Map<String, String> params = new HashMap<>();
            params.put("act", "insert");
            params.put("mobile", numberMobile);
            params.put("id", ID + "");
            params.put("field1", fild1);
            params.put("field2", fild2);
            params.put("field3", fild3);
            params.put("field4", fild4);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarketScore,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        DialogPlizClose();
                        String Result = response.getString("Result");
                        String Message = response.getString("Message");
                        if (Result.equals("ok")) {
                            // Success blocks further submissions from this screen until a reload
                            // that returns an empty MyScore sets the flag again.
                            okEmtiazBedam = false;
                            Snackbar.make(bodyPage, getString(R.string.okResult), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Parse and network failures show the same generic message and do not
                        // retry; okEmtiazBedam stays true, so the user can submit again.
                        Snackbar.make(bodyPage, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(bodyPage, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Reports one view of this listing to the same endpoint as the load, using act=visit; the
     * reply values are not used and request errors are ignored.
     */
    private void sendVisit() {

        if (checkNet()) {

            Map<String, String> params = new HashMap<>();
            params.put("act", "visit");
            params.put("mobile", numberMobile);
            params.put("id", ID + "");


            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarket,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        DialogPlizClose();
                        // Reading these keys only checks that they exist; a missing key is
                        // swallowed by the catch below.
                        response.getString("Result");
                        response.getString("Message");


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
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }

    }
}
