/*
 * Runs the app's home screen, built on BaseActivity. It links the home tiles and a right-side
 * drawer menu to other screens, and fills a banner slider plus eight static banner lists from one
 * server response. On start it also checks the app version, reports the online state, and sends
 * device details when the stored version code differs. On first entry it loads the profile; on
 * later entries it runs a login check. It shares user state with BaseActivity through the
 * inherited fields userName, numberMobile, pathImageUser, userSex and positionCity, and through
 * SharedPreferences keys in myshare. _Event uses views that _XML looks up, so _XML has to run
 * first.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpMenu;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.Bg.ServiceNotification;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlMenu;
import norvovel.mobile.callcenter118.Mdl.MdlSlideImage;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.RadioButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import in.myinnos.imagesliderwithswipeslibrary.Animations.DescriptionAnimation;
import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.pe.burt.android.lib.androidgradientimageview.AndroidGradientImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnSliderClickListener so every main_banner slide that getOnline builds can send its
 * clicks to onSliderClick, which reads the slide's Bundle.
 */
public class MainActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

    /**
     * The DrawerLayout that holds the side menu. It is also the anchor view for every Snackbar on
     * this screen, so it must be looked up before any network method can show a no-network
     * message.
     */
    private DrawerLayout bodyPage;
    private ListView listMenu;
    /**
     * Home-screen tiles. _Event gives each one a click handler that opens a screen or shows a
     * fixed toast.
     */
    private LinearLayout relHomeKasboKar, relHomeQabz, relHome118, relHomeTabliq, relHomeTakhfif, relHomeVoiceSms, relHomeSefareshAds, relHomeChart, relHomeQustion;
    private ImageView imgShowMenu, imgSetProf;
    private TextViewFont txtProfile, txtMenuNameUser, txtMenuNumberUser;
    private CircularImageView imgMenuFasceUser;
    private AdpMenu adpMenu;
    /**
     * The banner slider. It gets one TextSliderView for each main_banner record in getOnline's
     * response, and changes slide every 4000 ms as set in _XML.
     */
    private SliderLayout mDemoSlider;

    /**
     * Time in milliseconds of the previous back press. It starts at 0, so 0 + 2000 is below the
     * current time and the first press always shows the toast instead of exiting.
     */
    private long lastBackPress = 0;
    /**
     * The header gradient that showUpAnimation animates through its "startY" and "gradientAlpha"
     * properties. onResume makes it visible again.
     */
    private AndroidGradientImageView gradientImageView;

    /**
     * Read and reset in onResume. When it is true as this screen resumes, the app's launch intent
     * is started with CLEAR_TOP and NEW_TASK, and this activity finishes.
     */
    public static boolean logOutApp = false;
    /**
     * These banner lists are static so other screens can read what getOnline loaded. getOnline
     * refills them from each response, sorting each entry by its "Type" value.
     */
    public static ArrayList<MdlSlideImage> mdlSlideImages = new ArrayList<>();
    public static ArrayList<MdlSlideImage> mdlSlideImagesMarket = new ArrayList<>();

    public static ArrayList<MdlSlideImage> mdlSlideImages118Down = new ArrayList<>();
    public static ArrayList<MdlSlideImage> Market_new_right = new ArrayList<>();
    public static ArrayList<MdlSlideImage> Market_new_left = new ArrayList<>();
    public static ArrayList<MdlSlideImage> Market_hot_down = new ArrayList<>();
    public static ArrayList<MdlSlideImage> Market_visit_right = new ArrayList<>();
    public static ArrayList<MdlSlideImage> Market_visit_left = new ArrayList<>();

    /**
     * Holds the Url of the last record in the version response. It stays empty until Version gets
     * a response, and an empty array sets it back to "".
     */
    public static String linkDownloadApp = "";

    /**
     * The layout resource inflated for this screen.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Sets up the screen in a fixed order. It creates the menu adapter, picks the profile load or
     * the login check, sends the install report if the stored version code differs, looks up the
     * views, configures the slider, and then starts the network calls and the header animation.
     */
    @Override
    public void _XML() {

        // Has to exist before fillMenu, near the end of this method, adds the drawer entries to
        // it.
        adpMenu = new AdpMenu(this);

        // Defaults to true, so a fresh install takes getLoadsProfile. That method writes false
        // once a load response is parsed, so later starts take getLoadsLogin instead.
        boolean oneEnterApp = myshare.getBoolean("KEY_ONE_ENTER_APP", true);
        // Defaults to 1, and only InstallDevice writes it, after the server answers "ok". Example:
        // stored 1 and installed versionCode 5 means a report is sent; after "ok" the stored value
        // is 5 and the next start skips it. A build whose versionCode is 1 matches the default and
        // does not report.
        int VCod = myshare.getInt("KEY_VERSION_COD", 1);

        // The response callbacks of these two requests use view fields that are looked up further
        // down. Volley posts responses to the main thread, so they run after this method has
        // returned.
        if (oneEnterApp) {
            getLoadsProfile();
        } else {
            getLoadsLogin();
        }

        // Reads the installed versionCode into the inherited appVersionCode. The check below uses
        // it, and so does Version's comparison with the server code.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionCode = info.versionCode;
        if (VCod != appVersionCode) {
            InstallDevice();
        }

        // Views are looked up here, after the profile and login requests have been queued and
        // before the slider, the menu and the animation use them.
        txtProfile = (TextViewFont) findViewById(R.id.txtProfile);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        listMenu = (ListView) findViewById(R.id.listMenu);
        imgShowMenu = (ImageView) findViewById(R.id.imgShowMenu);
        imgSetProf = (ImageView) findViewById(R.id.imgSetProf);
        bodyPage = (DrawerLayout) findViewById(R.id.bodyPage);

        gradientImageView = (AndroidGradientImageView) findViewById(R.id.gradientImageView);

        imgMenuFasceUser = (CircularImageView) findViewById(R.id.imgMenuFasceUser);
        txtMenuNameUser = (TextViewFont) findViewById(R.id.txtMenuNameUser);
        txtMenuNumberUser = (TextViewFont) findViewById(R.id.txtMenuNumberUser);

        relHome118 = (LinearLayout) findViewById(R.id.relHome118);
        relHomeKasboKar = (LinearLayout) findViewById(R.id.relHomeKasboKar);
        relHomeQabz = (LinearLayout) findViewById(R.id.relHomeQabz);
        relHomeTabliq = (LinearLayout) findViewById(R.id.relHomeTabliq);
        relHomeTakhfif = (LinearLayout) findViewById(R.id.relHomeTakhfif);
        relHomeVoiceSms = (LinearLayout) findViewById(R.id.relHomeVoiceSms);
        relHomeSefareshAds = (LinearLayout) findViewById(R.id.relHomeSefareshAds);
        relHomeChart = (LinearLayout) findViewById(R.id.relHomeChart);
        relHomeQustion = (LinearLayout) findViewById(R.id.relHomeQustion);

        // Slider settings: Stack page transformer, indicators at center top, a description
        // animation, and 4000 ms per slide. The transformer is set twice, once by enum and once by
        // the name "Stack", which is the same transformer.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.setPresetTransformer("Stack");

        // Started on each creation of this screen. Starting a service that is already running
        // delivers another start command to it rather than creating a second instance.
        startService(new Intent(this, ServiceNotification.class));

        // Tells the server this user is online with "1". onDestroy sends "0" for the same mobile
        // number.
        sendOnOff("1");
        fillMenu();
        // Fills the slider and the static banner lists. Until its response arrives, the lists hold
        // whatever an earlier load left in them.
        getOnline();

        // Runs the header fade-in once at startup. The drawer button runs it again each time it
        // opens the menu.
        showUpAnimation();
        // Silent version check: false means no wait dialog and no "already latest" toast, so the
        // user only sees something when the server reports a higher code.
        Version(false);
    }

    /**
     * Schedules ServiceNotification to start at targetCal and then every minute. Both calls use
     * the same PendingIntent (request code 1), and AlarmManager replaces an alarm whose intent
     * matches, so the repeating alarm takes the place of the one-shot alarm.
     */
    private void setAlarm(Calendar targetCal) {

        Intent intent = new Intent(getBaseContext(), ServiceNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), TimeUnit.MINUTES.toMillis(1), pendingIntent);

    }

    /**
     * Attaches all click handlers. It uses the view fields that _XML looked up.
     */
    @Override
    public void _Event() {
        relHomeKasboKar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,AcKasbOkar.class));
            }
        });
        relHomeQabz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcQabz.class));
            }
        });

        relHome118.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Ac118.class));
            }
        });
        relHomeTabliq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcAds.class));
            }
        });

        // This tile and the voice/SMS tile below open no screen. They only show a fixed toast.
        relHomeTakhfif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MainActivity.this, "این سرویس به زودی راه اندازی خواهد شد.", Toast.LENGTH_SHORT).show();
            }
        });

        relHomeVoiceSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MainActivity.this, "این سرویس به زودی راه اندازی خواهد شد.", Toast.LENGTH_SHORT).show();
            }
        });

        relHomeSefareshAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcSefareshAdsList.class));
            }
        });

        // Opens AcSetting, the same screen that drawer menu position 6 opens.
        relHomeChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcSetting.class));
            }
        });
        relHomeQustion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcHelpServer.class));
            }
        });

        // Opens the drawer from the right edge and refreshes its header from the inherited
        // userName, numberMobile and pathImageUser. The outer catch swallows any failure in these
        // steps, and showUpAnimation still runs after it.
        imgShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bodyPage.openDrawer(Gravity.RIGHT);
                    // Alphas are set to 0 so showUpAnimation below fades these views in from
                    // invisible.
                    imgMenuFasceUser.setAlpha(0);
                    txtMenuNameUser.setAlpha(0);
                    txtMenuNumberUser.setAlpha(0);
                    imgSetProf.setAlpha(0);
                    txtMenuNameUser.setText(userName);
                    txtMenuNumberUser.setText(numberMobile);
                    try {
                        // Picasso shows ic_user while loading and when the load fails. The catch
                        // covers exceptions thrown by the call itself; for example, Picasso
                        // rejects an empty path, and KEY_IMAGE_USER defaults to "".
                        Picasso.with(MainActivity.this).load(pathImageUser).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(imgMenuFasceUser);
                    } catch (Exception e) {
                        imgMenuFasceUser.setImageResource(R.drawable.ic_user);
                    }
                } catch (Exception e) {

                }
                showUpAnimation();
            }
        });
        // The settings icon, the avatar, the name and the number all open AcProfile. The last
        // three close the drawer first so it is shut when the user comes back.
        imgSetProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AcProfile.class));
            }
        });

        imgMenuFasceUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyPage.closeDrawers();
                startActivity(new Intent(MainActivity.this, AcProfile.class));
            }
        });

        txtMenuNameUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyPage.closeDrawers();
                startActivity(new Intent(MainActivity.this, AcProfile.class));
            }
        });
        txtMenuNumberUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bodyPage.closeDrawers();
                startActivity(new Intent(MainActivity.this, AcProfile.class));
            }
        });

        // Position i has to match the order in which fillMenu adds entries; reordering only one of
        // them sends taps to the wrong screen. Example: position 4 is the addKasbokar entry and
        // opens AcKasbOkar with KEY_SHOW_ME true, while position 1 opens the same screen without
        // that extra. Each case swallows any exception from starting its activity.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        try {
                            startActivity(new Intent(MainActivity.this, Ac118.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        try {
                            startActivity(new Intent(MainActivity.this, AcKasbOkar.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        try {
                            startActivity(new Intent(MainActivity.this, AcQabz.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            startActivity(new Intent(MainActivity.this, AcAds.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 4:
                        try {
                            Intent intent = new Intent(MainActivity.this, AcKasbOkar.class);
                            intent.putExtra("KEY_SHOW_ME", true);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        break;
                    case 5:
                        try {
                            startActivity(new Intent(MainActivity.this, AcNews.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 6:
                        try {
                            startActivity(new Intent(MainActivity.this, AcSetting.class));
                        } catch (Exception e) {
                        }
                        break;
                    // Shares the app's own installed APK: sourceDir is the package file path,
                    // wrapped in a file Uri and offered through a chooser with a wildcard MIME
                    // type.
                    case 7:
                        try {
                            ApplicationInfo app = getApplicationContext().getApplicationInfo();
                            String filePath = app.sourceDir;
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                            startActivity(Intent.createChooser(intent, getString(R.string._menuShare)));
                        } catch (Exception e) {
                        }
                        break;
                    case 8:
                        try {
                            // Manual check: true shows the wait dialog and a toast when the
                            // installed version is already the newest.
                            Version(true);
                        } catch (Exception e) {
                        }
                        break;
                    case 9:
                        try {
                            startActivity(new Intent(MainActivity.this, AcComment.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 10:
                        try {
                            startActivity(new Intent(MainActivity.this, AcAboutMe.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 11:
                        try {
                            startActivity(new Intent(MainActivity.this, AcContact.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 12:
                        try {
                            startActivity(new Intent(MainActivity.this, AcTavafogh.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 13:
                        try {
                            startActivity(new Intent(MainActivity.this, AcQustion.class));
                        } catch (Exception e) {
                        }
                        break;
                    case 14:
                        try {
                            startActivity(new Intent(MainActivity.this, AcHelpServer.class));
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Left empty: this screen does nothing when a permission request is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Each time the screen returns, it handles a pending logout, reloads the header from
     * preferences, sends a user with no name to AcProfile, and reloads the avatar. The outer catch
     * swallows any failure in these steps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (logOutApp) {
                logOutApp = false;
                // The package's launch intent with CLEAR_TOP and NEW_TASK restarts the app from
                // its entry screen; finish then closes this instance.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                this.finish();
            }

            // Reads back the keys that getLoadsProfile and showDialogSelectCity write, so changes
            // made while another screen was on top show here.
            userName = myshare.getString("KEY_NICK_NAME", "");
            pathImageUser = myshare.getString("KEY_IMAGE_USER", "");

            gradientImageView.setVisibility(View.VISIBLE);
            txtMenuNameUser.setText(userName);
            txtMenuNumberUser.setText(numberMobile);

            boolean oneEnterApp = myshare.getBoolean("KEY_ONE_ENTER_APP", true);

            // Only applies after the first-entry load has cleared KEY_ONE_ENTER_APP. The redirect
            // happens only when both name and family are empty; one non-empty value is enough to
            // stay. The single & evaluates both sides, which gives the same result as && for these
            // booleans.
            if (!oneEnterApp) {
                String UN = myshare.getString("KEY_U_NAME", "");
                String UF = myshare.getString("KEY_U_FAMILI", "");

                if (UN.equals("") & UF.equals("")) {
                    Toast.makeText(this, "پروفایل کاربری خود را کامل کنید", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, AcProfile.class));
                }
            }

            try {
                Picasso.with(this).load(pathImageUser).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(imgMenuFasceUser);
            } catch (Exception e) {
                imgMenuFasceUser.setImageResource(R.drawable.ic_user);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sends the offline state, the counterpart of sendOnOff("1") in _XML.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        sendOnOff("0");
    }

    /**
     * Adds 15 entries in a fixed order. Each entry's index is the position that onItemClick
     * switches on, so both lists must change together. Two entries share ic_kasb_o_kar_1 and two
     * share ic_contact, so rows are told apart by their text resource.
     */
    private void fillMenu() {
        adpMenu.add(new MdlMenu(R.drawable.ic_118_1, R.string._menu118));
        adpMenu.add(new MdlMenu(R.drawable.ic_kasb_o_kar_1, R.string._menuKasbOkar));
        adpMenu.add(new MdlMenu(R.drawable.ic_telephone_1, R.string._menuQabz));
        adpMenu.add(new MdlMenu(R.drawable.ic_ads_1, R.string._menuAgahi));
        adpMenu.add(new MdlMenu(R.drawable.ic_kasb_o_kar_1, R.string.addKasbokar));
        adpMenu.add(new MdlMenu(R.drawable.ic_newspaper_report, R.string._menuNew));
        adpMenu.add(new MdlMenu(R.drawable.ic_amar1, R.string._menuAmar));
        adpMenu.add(new MdlMenu(R.drawable.ic_share_1, R.string._menuShare));
        adpMenu.add(new MdlMenu(R.drawable.ic_update_1, R.string._menuUpdate));
        adpMenu.add(new MdlMenu(R.drawable.ic_contact, R.string._menuComment));
        adpMenu.add(new MdlMenu(R.drawable.ic_abartek_1, R.string._menuAbout));
        adpMenu.add(new MdlMenu(R.drawable.ic_contact, R.string._menuContact));
        adpMenu.add(new MdlMenu(R.drawable.ic_tavafogh, R.string._menuTavafogh));
        adpMenu.add(new MdlMenu(R.drawable.ic_qustion1, R.string._menuQustion));
        adpMenu.add(new MdlMenu(R.drawable.ic_information1, R.string._menuHelp));

        listMenu.setAdapter(adpMenu);
    }

    /**
     * Posts an empty p1 to phpTabligh and expects a JSON array of banner records. Only a
     * successful response clears all eight lists; each record is then routed by its Type, and any
     * other Type is ignored. A record that lacks any of the eight read fields throws JSONException
     * and only that record is skipped, because the try sits inside the loop. With no network or on
     * an error nothing changes.
     */
    private void getOnline() {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", "");
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpTabligh, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    mdlSlideImages.clear();
                    mdlSlideImagesMarket.clear();
                    mdlSlideImages118Down.clear();
                    Market_new_right.clear();
                    Market_new_left.clear();
                    Market_hot_down.clear();
                    Market_visit_right.clear();
                    Market_visit_left.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Title = obj.getString("Title");
                            String Body = obj.getString("Body");
                            String Type1 = obj.getString("Type");
                            String pathUrl = obj.getString("Url");
                            String pathImage = obj.getString("Image");
                            String Date = obj.getString("Date");
                            String ProfileID = obj.getString("ProfileID");

                            ArrayList<Object> arrayList = new ArrayList<>();
                            arrayList.add(ID);
                            arrayList.add(Title);
                            arrayList.add(Body);
                            arrayList.add(pathUrl);
                            arrayList.add(pathImage);
                            arrayList.add(Date);

                            // Main banners go to the list, get their image cached for
                            // onSliderClick, and become a slide. The Bundle carries every field as
                            // a string (ID and ProfileID through "" +), so onSliderClick can read
                            // them back by the same keys.
                            if (Type1.equals("main_banner")) {
                                mdlSlideImages.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                                // The cache file name is the text after the last '/':
                                // ".../ads/a1.jpg" gives "a1.jpg", and a path with no '/' gives
                                // lastIndexOf -1, so the whole string is kept. onSliderClick
                                // derives the name the same way. THREAD_POOL_EXECUTOR lets several
                                // downloads run in parallel rather than one after another.
                                new getImageUrl(pathImage, pathImage.substring(pathImage.lastIndexOf("/") + 1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                TextSliderView textSliderView = new TextSliderView(MainActivity.this);
                                textSliderView.description(Title).image(pathImage).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(MainActivity.this);
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("ID", "" + ID);
                                textSliderView.getBundle().putString("Title", Title);
                                textSliderView.getBundle().putString("Body", Body);
                                textSliderView.getBundle().putString("pathUrl", pathUrl);
                                textSliderView.getBundle().putString("pathImage", pathImage);
                                textSliderView.getBundle().putString("Date", Date);
                                textSliderView.getBundle().putString("ProfileID", "" + ProfileID);
                                mDemoSlider.addSlider(textSliderView);
                            } else if (Type1.equals("market_banner")) {
                                // Market banners also get their images cached; the six other types
                                // below are only stored in their lists.
                                mdlSlideImagesMarket.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                                new getImageUrl(pathImage, pathImage.substring(pathImage.lastIndexOf("/") + 1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else if (Type1.equals("118_down")) {
                                mdlSlideImages118Down.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            } else if (Type1.equals("market_new_right")) {
                                Market_new_right.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            } else if (Type1.equals("market_new_left")) {
                                Market_new_left.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            } else if (Type1.equals("market_hot_down")) {
                                Market_hot_down.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            } else if (Type1.equals("market_visit_right")) {
                                Market_visit_right.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            } else if (Type1.equals("market_visit_left")) {
                                Market_visit_left.add(new MdlSlideImage(ID, Title, Body, pathImage, pathUrl, Date, ProfileID));
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        }
    }

    /**
     * Fetches version records from phpVersion with no parameters. The loop overwrites its locals,
     * so the last record wins. Example: an empty array leaves Code 0, so appVersionCode < 0 is
     * false; the "latest" toast shows only when showEnd is set, and linkDownloadApp becomes "".
     */
    private void Version(final boolean showEnd) {
        if (checkNet()) {
            if (showEnd)
                DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpVersion, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    int Code = 0;
                    String Name = "", Url = "", Date = "";
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            Code = obj.getInt("Code");
                            Name = obj.getString("Name");
                            Url = obj.getString("Url");
                            Date = obj.getString("Date");
                        }

                        linkDownloadApp = Url;
                        if (appVersionCode < Code) {
                            final String finalUrl = Url;
                            // The message joins the new version's Name and Date with fixed string
                            // resources. Ok opens the Url through ACTION_VIEW, and any failure to
                            // start that view is swallowed. Cancel does nothing.
                            DialogPm(getString(R.string.titleApp), getString(R.string._newNersion1) + "\n" + Name + "\n" + getString(R.string._newNersion2) + " " + Date + " " + getString(R.string._newNersion3) + "\n" + getString(R.string._newNersion4), getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn, new OnClickDialogPm() {
                                @Override
                                public void onClickOk() {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                        startActivity(intent);
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                        } else {
                            if (showEnd)
                                Toast.makeText(MainActivity.this, "شما در حال استفاده از آخرین نسخه ی برنامه ی شناسا هستید.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }

                    // Outside the try, so the wait dialog also closes after a JSONException. The
                    // error listener closes it too, and so both the response path and the error
                    // path close a dialog that showEnd opened.
                    if (showEnd)
                        DialogPlizClose();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (showEnd)
                        DialogPlizClose();
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // Offline case; it also shows on the silent check from _XML, because this branch does
            // not test showEnd.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, prefilled with the given profile values. Save
     * checks the input, posts an update to phpUser, and on "ok" writes the new values to the
     * inherited fields and preferences. The city list here is aryListCity2, and the
     * KEY_POSITION_CITY index it saves refers to that array.
     */
    private void showDialogSelectCity(String name, String famili, String sex, String city, final String pathImage) {
        final Dialog dialpm = new Dialog(this, R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_profile_one);
        dialpm.setCancelable(false);

        final String[] aryListCity = getResources().getStringArray(R.array.aryListCity2);

        final SearchableSpinner listCitySelect = (SearchableSpinner) dialpm.findViewById(R.id.listCitySelect);

        final EditTextFont edtName = (EditTextFont) dialpm.findViewById(R.id.edtName);
        final EditTextFont edtFamili = (EditTextFont) dialpm.findViewById(R.id.edtFamili);
        final RadioButtonFont radWoman = (RadioButtonFont) dialpm.findViewById(R.id.radWoman);
        final RadioButtonFont radMan = (RadioButtonFont) dialpm.findViewById(R.id.radMan);

        ButtonFont btnSave = (ButtonFont) dialpm.findViewById(R.id.btnSave);

        edtName.setText(name);
        edtFamili.setText(famili);
        // Only an exact match of this one gender string checks radWoman; any other value, empty
        // included, checks radMan.
        if (sex.equals("زن")) {
            radWoman.setChecked(true);
        } else {
            radMan.setChecked(true);
        }

        // Stays 0 when city matches no entry. If the city appears more than once, the last
        // matching index is kept.
        int selectCity = 0;

        for (int i = 0; i < aryListCity.length; i++) {
            if (aryListCity[i].equals(city))
                selectCity = i;
        }

        ArrayAdapter<String> adpCity = new ArrayAdapter<String>(this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity);
        listCitySelect.setAdapter(adpCity);
        listCitySelect.setSelection(selectCity);

        listCitySelect.setPositiveButton(getString(R.string.btnTitleOk));

        listCitySelect.setTitle(getString(R.string.strSelectCity));


        dialpm.show();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a non-empty name and family, and a city position above 0, so index 0
                // does not count as a choice. Example: leaving the spinner on its first entry
                // shows the select-city toast and keeps the dialog open.
                if (edtName.getText().length() > 0 && edtFamili.getText().length() > 0) {
                    if (listCitySelect.getSelectedItemPosition() > 0) {
                        // The dialog is cancelled before the network check. When offline, the
                        // Snackbar shows and the dialog does not come back.
                        dialpm.cancel();
                        // getDeviceId needs the READ_PHONE_STATE permission on Android; without it
                        // the platform throws a SecurityException.
                        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        final String imeiCode = telephonyManager.getDeviceId();
                        if (checkNet()) {
                            final String finalSex = radWoman.isChecked() ? "زن" : "مرد";
                            DialogPlizShow();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("act", "update");
                            params.put("mobile", numberMobile);
                            params.put("Imei", imeiCode);
                            params.put("name", edtName.getText().toString());
                            params.put("family", edtFamili.getText().toString());
                            params.put("city", aryListCity[listCitySelect.getSelectedItemPosition()]);
                            params.put("gender", finalSex);

                            // phpUser answers with a JSON object holding Result and Message. Only
                            // "ok" changes local state; any other Result shows the server's
                            // Message.
                            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String Result = response.getString("Result");
                                        String Message = response.getString("Message");

                                        if (Result.equals("ok")) {
                                            // Stored as "name family" with one space, the same
                                            // format that getLoadsProfile builds.
                                            userName = edtName.getText().toString() + " " + edtFamili.getText().toString();
                                            // The dialog does not edit the image, so the path
                                            // passed in is kept as the user's image.
                                            pathImageUser = pathImage;
                                            userSex = finalSex;
                                            positionCity = listCitySelect.getSelectedItemPosition();

                                            SharedPreferences.Editor edt = myshare.edit();
                                            edt.putString("KEY_NICK_NAME", userName);
                                            edt.putString("KEY_IMAGE_USER", pathImageUser);
                                            edt.putString("KEY_SEX_USER", finalSex);
                                            edt.putInt("KEY_POSITION_CITY", positionCity);
                                            edt.putString("KEY_CITY", aryListCity[positionCity]);
                                            // onResume sends the user to AcProfile while these are empty.
                                            edt.putString("KEY_U_NAME", edtName.getText().toString());
                                            edt.putString("KEY_U_FAMILI", edtFamili.getText().toString());
                                            // commit writes the preferences synchronously, so
                                            // onResume reads these values at once.
                                            edt.commit();

                                            Snackbar.make(bodyPage, getString(R.string.okResult), Snackbar.LENGTH_LONG).show();
                                        } else {
                                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                                        }

                                        // Called on both Result branches, in the JSON catch, and
                                        // in the error listener, so the wait dialog closes on
                                        // every reply.
                                        DialogPlizClose();
                                    } catch (JSONException e) {
                                        DialogPlizClose();
                                        Toast.makeText(MainActivity.this, "خطا در سرور", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    DialogPlizClose();
                                    Toast.makeText(MainActivity.this, "خطا در سرور", Toast.LENGTH_SHORT).show();
                                }
                            });
                            AppController.getInstance().addToRequestQueue(customRequest);
                        } else {
                            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "شهر را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "نام و نام خانوادگی را وارد نمایید.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs two 1000 ms phases one after the other: first the gradient moves startY from 1 to 0 and
     * gradientAlpha from 0 to 1, then the four drawer header views fade from alpha 0 to 1. The
     * full run takes about 2 seconds. ObjectAnimator finds the setter from each property name, for
     * example "startY" calls setStartY.
     */
    private void showUpAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gradientImageView, "startY", 1.0F, 0.0F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(gradientImageView, "gradientAlpha", 0.0F, 1.0F);

        AnimatorSet s = new AnimatorSet();
        s.playTogether(animator1, animator2);
        s.setDuration(1000);
        s.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(txtMenuNameUser, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(txtMenuNumberUser, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(imgMenuFasceUser, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(imgSetProf, "alpha", 0.0F, 1.0F);

        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(animator3, animator4, animator5, animator6);
        s2.setDuration(1000);
        s2.setInterpolator(new AccelerateInterpolator());

        AnimatorSet s3 = new AnimatorSet();
        s3.playSequentially(s, s2);
        s3.start();
    }

    /**
     * Reads the fields that getOnline put in the slide's Bundle, counts a visit, and shows the
     * banner in a dialog. "" + get() turns a key that is absent into the text "null", which is not
     * empty.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        final Dialog dial = new Dialog(this, R.style.PauseDialog);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dial.setContentView(R.layout.lay_show_ads);

        String ID = "" + slider.getBundle().get("ID");
        String Title = "" + slider.getBundle().get("Title");
        String Body = "" + slider.getBundle().get("Body");
        final String pathUrl = "" + slider.getBundle().get("pathUrl");
        String pathImage = "" + slider.getBundle().get("pathImage");
        String Date = "" + slider.getBundle().get("Date");
        final String ProfileID = "" + slider.getBundle().get("ProfileID");
        // The visit is sent before the dialog is built, so it counts even if the user closes the
        // dialog at once.
        sendCounterAds(ID);

        ImageView imgPmAds = (ImageView) dial.findViewById(R.id.imgPmAds);
        TextViewFont txtPmAdsTitle = (TextViewFont) dial.findViewById(R.id.txtPmAdsTitle);
        TextViewFont txtPmAdsBody = (TextViewFont) dial.findViewById(R.id.txtPmAdsBody);
        TextViewFont txtPmAdsDate = (TextViewFont) dial.findViewById(R.id.txtPmAdsDate);
        TextViewFont btnPmAdsOk = (TextViewFont) dial.findViewById(R.id.btnPmAdsOk);
        TextViewFont btnPmAdsLink = (TextViewFont) dial.findViewById(R.id.btnPmAdsLink);
        ImageView btnClose = (ImageView) dial.findViewById(R.id.btnClose);

        btnClose.setBackgroundResource(R.drawable.bg_btn);
        btnPmAdsOk.setBackgroundResource(R.drawable.bg_btn);
        btnPmAdsLink.setBackgroundResource(R.drawable.bg_btn);

        txtPmAdsTitle.setText(Title);
        txtPmAdsDate.setText(Date);
        txtPmAdsBody.setText(Body);

        // The link button's label follows the same order as its click handler below: pathUrl
        // first, then ProfileID, otherwise it only closes.
        if(!pathUrl.equals(""))
            btnPmAdsLink.setText("نمایش لینک");
        else if(!ProfileID.equals(""))
            btnPmAdsLink.setText("نمایش پروفایل");
        else
            btnPmAdsLink.setText("بستن");

        // Reads the file that getImageUrl wrote, named by the same rule. If the download has not
        // finished or failed, decodeFile returns null and the image view stays blank.
        Bitmap bmp = BitmapFactory.decodeFile(BasePath2+"/AdsImg/"+pathImage.substring(pathImage.lastIndexOf("/") + 1));
        imgPmAds.setImageBitmap(bmp);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.cancel();
            }
        });

        btnPmAdsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Url opens AcWeb and passes R.color.color118 as a resource id, not as a
                // resolved color. Otherwise a ProfileID opens AcSignalKasbOkar with the id parsed
                // to an int. In every case the dialog closes afterwards.
                if(!pathUrl.equals("")){
                    Intent intent = new Intent(MainActivity.this, AcWeb.class);
                    intent.putExtra("KEY_PATH_URL", pathUrl);
                    intent.putExtra("KEY_COLOR_URL", R.color.color118);
                    startActivity(intent);
                }else if(!ProfileID.equals("")){
                    Intent intent = new Intent(MainActivity.this, AcSignalKasbOkar.class);
                    intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(ProfileID));

                    startActivity(intent);
                }

                dial.cancel();
            }
        });

        btnPmAdsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.cancel();
            }
        });
        dial.show();
    }

    /**
     * Loads the profile on first entry. It stores the profile, clears the first-entry flag, then
     * opens the profile dialog prefilled with the loaded values, or closes this screen when the
     * user is not logged in.
     */
    private void getLoadsProfile() {
        // Posts act=load with the mobile number. The response is an array, and the last record
        // wins. With an empty array, Gender and City keep their defaults and the other fields stay
        // empty.
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "load");
            params.put("mobile", numberMobile);

            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        String[] aryListCity = getResources().getStringArray(R.array.aryListCity);
                        String pathImage = "", Name = "", Gender = "مرد", Family = "", City = "بابل", IsLogin = "";

                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            pathImage = obj.getString("Image");
                            Name = obj.getString("Name");
                            Gender = obj.getString("Gender");
                            Family = obj.getString("Family");
                            City = obj.getString("City");
                            IsLogin = obj.getString("IsLogin");
                        }

                        userName = Name + " " + Family;
                        pathImageUser = pathImage;
                        userSex = Gender;
                        // Looks the city up in aryListCity; a city that is not found gives 0. The
                        // index is stored as KEY_POSITION_CITY next to the city name.
                        int selectCity = 0;
                        for (int i = 0; i < aryListCity.length; i++) {
                            if (aryListCity[i].equals(City)) {
                                selectCity = i;
                            }
                        }
                        positionCity = selectCity;

                        SharedPreferences.Editor edt = myshare.edit();
                        edt.putString("KEY_NICK_NAME", userName);
                        edt.putString("KEY_IMAGE_USER", pathImageUser);
                        edt.putString("KEY_SEX_USER", userSex);
                        edt.putInt("KEY_POSITION_CITY", positionCity);
                        edt.putString("KEY_CITY", City);
                        // Written before the IsLogin check, so even a logged-out answer ends the
                        // first-entry path, and the next start runs getLoadsLogin.
                        edt.putBoolean("KEY_ONE_ENTER_APP", false);
                        edt.putString("KEY_U_NAME", Name);
                        edt.putString("KEY_U_FAMILI", Family);
                        edt.commit();

                        // Only the exact text "false" closes the screen. Any other value,
                        // including the "" left by an empty array, goes on to the dialog.
                        if (IsLogin.equals("false")) {
                            finish();
                            return;
                        }

                        // Lets the user confirm or edit the loaded values. The header below is
                        // filled at the same time, behind the dialog.
                        showDialogSelectCity(Name, Family, Gender, City, pathImage);

                        txtMenuNameUser.setText(userName);
                        txtMenuNumberUser.setText(numberMobile);
                        try {
                            Picasso.with(MainActivity.this).load(pathImageUser).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(imgMenuFasceUser);
                        } catch (Exception e) {
                            imgMenuFasceUser.setImageResource(R.drawable.ic_user);
                        }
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
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts act=login with the mobile number and reacts only when Result is not "ok": it shows a
     * message dialog that cannot be cancelled, with a single button that closes this screen. An
     * "ok" result or a network error changes nothing.
     */
    private void getLoadsLogin() {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "login");
            params.put("mobile", numberMobile);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        final String Result = response.getString("Result");
                        final String Message = response.getString("Message");

                        if(!Result.equals("ok")){
                            final Dialog dial = new Dialog(MainActivity.this, R.style.PauseDialog);
                            dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dial.setContentView(R.layout.lay_dial_pm);
                            dial.setCancelable(false);

                            TextViewFont txtTitle = (TextViewFont) dial.findViewById(R.id.txtTitle);
                            TextViewFont txtNote = (TextViewFont) dial.findViewById(R.id.txtNote);
                            TextViewFont btnOk = (TextViewFont) dial.findViewById(R.id.btnOk);
                            TextViewFont btnNo = (TextViewFont) dial.findViewById(R.id.btnNo);


                            txtNote.setText(Message);
                            // The No button is hidden, so the one remaining button both dismisses
                            // the dialog and finishes the activity.
                            btnNo.setVisibility(View.GONE);
                            btnOk.setText("بستن");

                            txtTitle.setText(getString(R.string.titleApp));

                            dial.show();

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dial.cancel();
                                    finish();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the online flag for the current mobile number. The Result and Message of the response
     * are read but not used; when offline, a toast shows instead.
     */
    private void sendOnOff(final String act) {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "online");
            params.put("mobile", numberMobile);
            params.put("online", act);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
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
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }
    }

    // Exits only when back is pressed twice within two seconds
    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast, and a press at 1500 ms exits. A press at 2500
        // ms shows the toast again, because every press resets lastBackPress.
        if (lastBackPress + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "برای خروج دوباره دکمه ی بازگشت را فشار دهید", Toast.LENGTH_SHORT).show();
        }
        lastBackPress = System.currentTimeMillis();
    }

    // Downloads an image and stores it as JPEG in the AdsImg folder
    public class getImageUrl extends AsyncTask<String, Intent, Boolean> {

        /**
         * Set by the constructor; doInBackground ignores its varargs and uses these values.
         */
        String pathUrl = "", pathFile="";

        public getImageUrl(String pathUrl, String pathFile) {
            this.pathUrl = pathUrl;
            this.pathFile = pathFile;
        }

        /**
         * Downloads the image, decodes it, and writes it as a JPEG at quality 100 under the kept
         * file name, whatever the source format or extension. Any exception is swallowed, and the
         * method returns null, so the caller gets no result.
         */
        @Override
        protected Boolean doInBackground(String... strings ) {
            try {
                InputStream in = new URL(pathUrl).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // FileOutputStream does not create folders, so BasePath2/AdsImg must already exist
                // for the write to succeed.
                File file = new File(BasePath2+"/AdsImg", pathFile);
                OutputStream outStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } finally {
                    // Closed in finally so the stream is released even when compress or flush
                    // throws.
                    outStream.close();
                }
            } catch (Exception e) {

            }
            return null;
        }
    }


    /**
     * Posts act=visit with the banner ID to phpTabligh to count a view. The response is ignored;
     * when offline, a Snackbar anchored on bodyPage shows.
     */
    private void sendCounterAds(String id) {
        if (checkNet()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "visit");
            params.put("id", id);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpTabligh, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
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
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Sends device details to phpInstall; on "ok" it stores appVersionCode as KEY_VERSION_COD, so
     * _XML stops calling this method until the version code changes. The outer catch swallows any
     * failure, such as the SecurityException that telephony calls throw without permission.
     */
    private void InstallDevice() {
        try {
            if (checkNet()) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                final String imeiCode = telephonyManager.getDeviceId();
                PackageManager manager = this.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(
                            this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appVersionCode = info.versionCode;
                appVersion = info.versionName;
                // Refreshes the inherited numberMobile from KEY_PHONE before it is sent.
                numberMobile = myshare.getString("KEY_PHONE", "");
                Map<String, String> params = new HashMap<String, String>();
                // p1 device id, p2 versionName, p3 mobile number, p4 SIM operator name, p5 device
                // software version, p6 Android release, p7 SDK level, p8 SIM serial.
                params.put("p1", imeiCode);
                params.put("p2", appVersion);
                params.put("p3", numberMobile);
                params.put("p4", telephonyManager.getSimOperatorName());
                params.put("p5", telephonyManager.getDeviceSoftwareVersion());
                params.put("p6", "" + Build.VERSION.RELEASE);
                params.put("p7", "" + Build.VERSION.SDK_INT);
                params.put("p8", telephonyManager.getSimSerialNumber());

                CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpInstall, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            String Message = response.getString("Message");
                            if (Result.equals("ok")) {
                                SharedPreferences.Editor editor = myshare.edit();
                                editor.putInt("KEY_VERSION_COD", appVersionCode);

                                editor.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
                AppController.getInstance().addToRequestQueue(customRequest);
            }
        } catch (Exception e) {

        }
    }
}
