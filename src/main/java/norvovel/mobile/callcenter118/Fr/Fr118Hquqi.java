/*
 * Collects a city, an optional job category and two free-text fields, posts them with device
 * details to a server endpoint, and lists the returned records in a RecyclerView through an
 * adapter whose row buttons call back into this fragment. _XML binds the views and fills both
 * spinners, and it must run before _Event, whose listeners use those views. The search button and
 * the keyboard search action run the same validation, save the chosen city and call
 * getDetailsHquqi. The response handler switches between the list, an empty-state panel and the
 * search form. Row callbacks read each record back from the adapter by position to dial, share,
 * report or save it to contacts; the contact path waits on a runtime permission and keeps the row
 * in a field until it is granted.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcHelpSearch;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Adp.Adp118Hquqi;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment2;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickAdp118Haqiqi;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.Mdl118Haqiqi;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the adapter's OnClickAdp118Haqiqi listener, it receives each row button tap with the row
 * position and resolves that position back through adp118Hquqi.getItem.
 */
public class Fr118Hquqi extends BaseFragment2 implements OnClickAdp118Haqiqi {

    /**
     * Holds the search results: it is filled in onResponse, cleared before each new search, and
     * every row callback reads its record from here by position.
     */
    private Adp118Hquqi adp118Hquqi;
    /**
     * Job labels for spinSearchTypeAction, where a label's index is its spinner position; the code
     * treats index 0 as no choice, so getDetailsHquqi sends an empty p4 for it.
     */
    private String[] myJob;
    /**
     * City labels loaded from resources; the city spinner's position indexes this array when p2 is
     * built.
     */
    private String[] aryListCity;
    /**
     * Spinner position of the chosen city, read from and written back to myshare under
     * KEY_POSITION_CITY_118, so the next visit opens on the same city.
     */
    private int selectPositionCity118;
    /**
     * Row waiting for WRITE_CONTACTS; it is needed because onPermissionsGranted receives only the
     * request code, not the row.
     */
    private int pendingContactPosition = 0;

    private LinearLayout linBoxSearch , linNullItem;
    private SearchableSpinner spinSearch118;
    private SearchableSpinner spinSearchTypeAction;
    private EditTextClickImageFont edtSearch118_1 , edtSearch118_5;
    private FancyButton btnSearchSound;
    private ButtonFont btnShowHelp;
    private TextViewFont txtPmNoList ;
    private RecyclerView recycleList ;

    @Override
    public int getLayout() {
        // Layout that _XML searches for its views through myView.
        return R.layout.fr_118_hquqi;
    }

     @Override
    public void _XML() {
         aryListCity = getResources().getStringArray(R.array.aryListCity);
         // Index order is part of the request: getDetailsHquqi sends myJob[position] as p4, so
         // inserting or moving an entry changes which label a spinner position sends, and the
         // entry at index 0 never reaches the server.
         myJob = new String[]{"انتخاب کنید", //0
                 "آرایشگاه",//1
                 "آزمایشگاه", //2
                 "آلومینیم",//3
                 "دفترازدواج و طلاق",//4
                 "اتحادیه",//5
                 "اتوسرویس-تعویض روغنی",//6
                 "اجتماعی -انجمن",//7
                 "اخوند", //8
                 "اداره",//9
                 "دفتراسنادرسمی",//10
                 "آستانه",//11
                 "اطوشویی-خشکشویی", //12
                 "اغذیه فروشی", //13
                 "الکتریکی",//14
                 "آموزشگاه", //15
                 "آهن فروشی",//16
                 "اورژانس", //17
                 "ایرانیت فروشی", //18
                 "بانک",//19
                 "برنج فروشی", // 20
                 "باربری",//21
                 "بهزیستی", //22
                 "بنیادمسکن", //23
                 "بنیادشهید", //24
                 "باطری سازی", //25
                 "اداره برق", //26
                 "باسکول", //27
                 "بلوک سازی", //28
                 "بیمه", //29
                 "بنگاه", //30
                 "بوتیک",//31
                 "بهداری -بهداشت", //32
                 "بیمارستان", //33
                 "پاساژ", //34
                 "پمپ فروشی", //35
                 "پارچه فروشی", //36
                 "پرده فروشی", //37
                 "پست", //38
                 "پلیس راه", //39
                 "تابلوسازی", //40
                 "تبلیغات", //41
                 "تاکسی تلفنی", //42
                 "هتل -تالار", //43
                 "تخلیه چاه -لوله بازکنی", //44
                 "تربیت بدنی وباشگاه ها", //45
                 "تزریقات", //46
                 "تراشکاری", //47
                 "انواع تعمیرگاه", //48
                 "تعاونی روستایی", //49
                 "پنچری-آپاراتی", //50
                 "جرثقیل", //51
                 "جمعیت هلال احمر", //52
                 "جهاد", //53
                 "چاپخانه", //54
                 "چلوکبابی", //55
                 "چوبفروشی ونجاری", //56
                 "حج واوقاف وامورخیریه", //57
                 "حفاظت محیطزیست", //58
                 "حوزه", //59
                 "واطلاعات ضروری شهری", //60
                 "خیاطی", //61
                 "لوازم خانگی", //62
                 "دانشگاه", //63
                 "داربست", //64
                 "داروخانه", //65
                 "دادگستری", //66
                 "درمانگاه", //67
                 "دزدگیر", //68
                 "دفترخانه", //69
                 "دفترشرکت", //70
                 "دکتر", //71
                 "دامپزشکی ودامپزشکان", //72
                 "دندانسازی", //73
                 "رادیولوژی", //74
                 "گالری", //75
                 "رادیاتورسازی", //76
                 "راهنمایی ورانندگی", //77
                 "رستوران", //78
                 "رنگ فروشی", //79
                 "روزنامه", //80
                 "زرگری", //81
                 "ایزوگام", //82
                 "لوازم ساختمانی", //83
                 "سپاه", //84
                 "ستاد", //85
                 "مسجد", //86
                 "سردخانه", //87
                 "ساعت سازی", //88
                 "سم فروشی", //89
                 "سنگ فروشی", //90
                 "سوپرلبنیات", //91
                 "سینما", //92
                 "شرکت", //93
                 "شیشه بری", //94
                 "شرکت تعاونی", //95
                 "شرکت گاز", //96
                 "شرکت نفت", //97
                 "شوفاژکاری", //98
                 "شهرداری", //99
                 "صداوسیما", //100
                 "صندوق قرض الحسنه", //101
                 "ظروف کرایه", //102
                 "عطاری", // 103
                 "عکاسی", // 104
                 "عینک فروشی", // 105
                 "فرمانداری", // 106
                 "فروشگاه", // 107
                 "فتوکپی", // 108
                 "فیزیوتراپی", // 109
                 "قالیشویی", // 110
                 "مرغ فروشی", // 111
                 "قصابی", // 112
                 "زندان", // 113
                 "قنادی", // 114
                 "قهوه خانه", // 115
                 "کامپیوتر", // 116
                 "کابینت سازی", // 117
                 "کتابخانه -فروشی", // 118
                 "لوازم کشاورزی", // 119
                 "کاشی فروشی", // 120
                 "کفش فروشی-کیف", // 121
                 "کارخانه", // 122
                 "کارگاه", // 123
                 "کلیدسازی", // 124
                 "کمیته امداد", // 125
                 "کانون", // 126
                 "گرمابه", // 127
                 "گلخانه یاگلفروشی", // 128
                 "لاستیک فروشی", // 129
                 "لابراتوار-بهداشتی", // 130
                 "لنت کوبی", // 131
                 "لیتوگرافی", // 132
                 "ماهی فروشی", // 133
                 "مینی بوس -سواری", // 134
                 "مجمع امورصنفی", // 135
                 "مخابرات", // 136
                 "مدرسه", // 137
                 "مرکزمشاوره", // 138
                 "مسافرخانه", // 139
                 "مغازه", // 140
                 "مبل فروشی", // 141
                 "موبایل فروشی", // 142
                 "مهدکودک", // 143
                 "میوه فروشی", // 144
                 "نهادها", // 145
                 "نیروی انتظامی", // 146
                 "نگارخانه", // 147
                 "نمایندگی", // 148
                 "نانوایی", // 149
                 "واشرسازی", // 150
                 "وکلا", // 151
                 "ویدیوکلوپ", // 152
                 "هواپیمایی", // 153
                 "همکارمخابراتی", // 154
                 "هییت -گروهها", // 155
                 "لوازم یدکی", // 156
                 "بخشداری", // 157
                 "شرکت ساختمانی", // 158
                 "قالیشویی", // 159
                 "بنیادخرداد", // 160
                 "پایگاه", // 161
                 "دفترامام جمعه", // 162
                 "موسسه", // 163
                 "نمایشگاه ماشین", // 164
                 "نگهبانی", // 165
                 "هنرستان", // 166
                 "پیتزافروشی ها", // 167
                 "باشگاها", // 168
                 "تیپاکس ها", // 169
                 "دبیرها", // 170
                 "سازمانها", // 171
                 "شالیکوبی", // 172
                 "پمپ بنزین ها", // 173
                 "مصالح فروشی", // 174
                 "انبارها", // 175
                 "تاسیسات", // 176
                 "فرش فروشی", // 177
                 "مهمان سرا", // 178
                 "مزون عروس", // 179
                 "صنایع", // 180
                 "کارواش", // 181
                 "ابزاریراق", // 182
                 "شورا-دهیاری", // 183
                 "آتش نشانی", //184
                 "شهرک",// 185
                 "پلاژ", // 186
                 "مجتمع", // 187
                 "پارکینگ", // 188
                 "اردوگاه", // 189
                 "آشپزخانه مرکزی",// 190
                 "لوله فروشی", // 191
                 "جوشکاری", // 192
                 "لوازم بهداشتی", // 193
                 "سوپرمارکت", // 194
                 "لوازم التحریر", // 195
                 "شرکت خدماتی"// 196
         };

        linBoxSearch = (LinearLayout) myView.findViewById(R.id.linBoxSearch);
        spinSearch118 = (SearchableSpinner)  myView.findViewById(R.id.spinSearch118);
        spinSearchTypeAction  = (SearchableSpinner)myView.findViewById(R.id.spinSearchTypeAction);
        edtSearch118_1 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_1);
        edtSearch118_5 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_5);
        btnSearchSound = (FancyButton) myView.findViewById(R.id.btnSearchSound);
        linNullItem = (LinearLayout) myView.findViewById(R.id.linNullItem);
        btnShowHelp = (ButtonFont) myView.findViewById(R.id.btnShowHelp);
        txtPmNoList= (TextViewFont) myView.findViewById(R.id.txtPmNoList);
        recycleList = (RecyclerView) myView.findViewById(R.id.recycleList);

        // The screen starts with only the search form shown; the list or the empty panel appears
        // after a response.
        linNullItem.setVisibility(View.GONE);
        recycleList.setVisibility(View.GONE);
        linBoxSearch.setVisibility(View.VISIBLE);
        // The default of 1 applies when no city has been saved yet, so a first visit preselects
        // the second entry of aryListCity rather than the first.
        selectPositionCity118 = myshare.getInt("KEY_POSITION_CITY_118",1);

        // The adapter takes its labels straight from the array, so a spinner position equals an
        // array index, which getDetailsHquqi relies on.
        ArrayAdapter<String> adpCity = new ArrayAdapter<String >(getContext(),R.layout.one_item_spiner,R.id.txtOneItemSpinner,aryListCity);
        spinSearch118.setAdapter(adpCity);
        spinSearch118.setSelection(selectPositionCity118);
        spinSearch118.setPositiveButton(getString(R.string.btnTitleOk));
        spinSearch118.setTitle(getString(R.string.strSelectCity));


        ArrayAdapter<String> adpJobs = new ArrayAdapter<String >(getContext(),R.layout.one_item_spiner,R.id.txtOneItemSpinner,myJob);
        spinSearchTypeAction.setAdapter(adpJobs);
        // The job spinner always starts on index 0, so each search needs a fresh job choice or a
        // typed name.
        spinSearchTypeAction.setSelection(0);
        spinSearchTypeAction.setPositiveButton(getString(R.string.btnTitleOk));
        spinSearchTypeAction.setTitle(getString(R.string.strSelectAction));

        // Vertical list; adp118Hquqi gets this fragment as its click listener, which routes row
        // buttons to the OnClick methods below.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleList.setLayoutManager(mLayoutManager);
        recycleList.setItemAnimator(new DefaultItemAnimator());
        adp118Hquqi = new Adp118Hquqi(getContext(),this);
        recycleList.setAdapter(adp118Hquqi);
    }

    @Override
    public void _Event() {
        // Opens the help screen; no result is expected back.
        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AcHelpSearch.class));
            }
        });

        // Only the left drawable starts voice input; request code 300 ties the result to
        // edtSearch118_1 in onActivityResult.
        edtSearch118_1.setDrawableClickListener(
                new EditTextClickImageFont.DrawableClickListener() {
                    @Override
                    public void onClick(DrawablePosition target) {
                        switch (target) {
                            case LEFT:
                                showRecognizerIntent(300,getString(R.string.speech_prompt_01));
                                break;
                            default:
                                break;
                        }
                    }
                }
        );


        // Same pattern with code 800 for edtSearch118_5; the two codes must stay distinct and
        // match the cases in onActivityResult.
        edtSearch118_5.setDrawableClickListener(
                new EditTextClickImageFont.DrawableClickListener() {
                    @Override
                    public void onClick(DrawablePosition target) {
                        switch (target) {
                            case LEFT:
                                showRecognizerIntent(800,getString(R.string.speech_prompt_05));
                                break;
                            default:
                                break;
                        }
                    }
                }
        );



        // Works as a toggle: after a search has hidden the form, a tap only shows the form again;
        // while the form is visible, the tap runs the search.
        btnSearchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (linBoxSearch.getVisibility() ==View.GONE)
                        linBoxSearch.setVisibility(View.VISIBLE);
                    else{
                        // Collapsed while the search runs; the else branch here and every outcome
                        // of getDetailsHquqi expand it again.
                        btnSearchSound.collapse();
                        // A search needs a job other than index 0 or a non-empty name;
                        // edtSearch118_5 alone is not enough. Example: job at 0, name empty and
                        // only the second field filled leads to the Snackbar.
                        if (spinSearchTypeAction.getSelectedItemPosition() > 0 ||
                                edtSearch118_1.getText().length() > 0) {
                                // The city is saved on every accepted search and committed
                                // synchronously, so the preselection in _XML follows the last
                                // search even if the screen is left at once.
                                selectPositionCity118 = spinSearch118.getSelectedItemPosition();
                                SharedPreferences.Editor edt = myshare.edit();
                                edt.putInt("KEY_POSITION_CITY_118", selectPositionCity118);
                                edt.commit();
                                hideSoftKeyboard();
                                // Old rows are removed from both the view and the adapter before
                                // the request, so a failed request leaves an empty list rather
                                // than stale results.
                                recycleList.removeAllViews();
                                adp118Hquqi.clear();
                                getDetailsHquqi();
                        }else{
                            btnSearchSound.expand();
                            Snackbar.make(view,getString(R.string.noNullFild),Snackbar.LENGTH_LONG).show();
                        }
                    }
                }catch (Exception  e){}
            }
        });

        // The keyboard search key runs the same checks and steps as the button's search branch, so
        // a change to one must also be made in the other.
        edtSearch118_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    boolean handled = false;
                    // Only IME_ACTION_SEARCH is consumed; other actions return false and are left
                    // to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        btnSearchSound.collapse();
                        if (spinSearchTypeAction.getSelectedItemPosition() > 0 ||
                                edtSearch118_1.getText().length() > 0) {
                            selectPositionCity118 = spinSearch118.getSelectedItemPosition();
                            SharedPreferences.Editor edt = myshare.edit();
                            edt.putInt("KEY_POSITION_CITY_118", selectPositionCity118);
                            edt.commit();
                            hideSoftKeyboard();
                            recycleList.removeAllViews();
                            adp118Hquqi.clear();
                            getDetailsHquqi();
                        } else {
                            btnSearchSound.expand();
                            Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        }
                        // handled is true even when validation fails, so the editor does not run
                        // its own handling for the search key as well.
                        handled = true;
                    }
                    return handled;
                }catch (Exception e){
                    // Any exception reports the action as not handled.
                    return false;
                }
            }
        });
    }

    /**
     * Posts the current form and fills the adapter from the reply. Nothing is sent without a
     * connection; the button is expanded again and a Snackbar shown in that case.
     */
    private void getDetailsHquqi()
    {
        // Without a connection nothing is queued, and the form stays as it is.
        if (checkNet()){
            // TelephonyManager.getDeviceId supplies the pe value sent with the request.
            TelephonyManager telephonyManager = ((TelephonyManager)getContext().getSystemService(getContext().TELEPHONY_SERVICE));
            String imeiCode = telephonyManager.getDeviceId();
            String action="";
            // Position 0 leaves action empty.
            if(spinSearchTypeAction.getSelectedItemPosition()>0)
                action = myJob[spinSearchTypeAction.getSelectedItemPosition()];
            Map<String,String> params = new HashMap<>();
            // p1 is a fixed category value sent with every request from this screen.
            params.put("p1","حقوقی");
            // p2 sends the city label, not its position; this works because the spinner and the
            // array share indexes.
            params.put("p2",aryListCity[spinSearch118.getSelectedItemPosition()]);
            params.put("p3",edtSearch118_1.getText().toString());
            params.put("p4",action); // عنوان شغل
            params.put("p5",edtSearch118_5.getText().toString());

            // pe, pv and mobile carry the device id and two inherited fields, appVersion and
            // numberMobile.
            params.put("pe" ,imeiCode);
            params.put("pv" ,appVersion);
            params.put("mobile" ,numberMobile);

            // Volley POST to BasePublic.php118; CustomRequest2 hands the reply over as a JSONArray
            // with one object per record.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.php118, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each object must have Type, Name, Family, Title, City, Address,
                                // Phone1 and a KasbKar array; a missing key throws JSONException
                                // and jumps to the catch, with rows parsed before it already
                                // added.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    String Type = obj.getString("Type");
                                    String Name = obj.getString("Name");
                                    String Family = obj.getString("Family");
                                    String Title = obj.getString("Title");
                                    String City = obj.getString("City");
                                    String Address = obj.getString("Address");
                                    String Phone1 = obj.getString("Phone1");

                                    // These defaults reach the model when KasbKar is empty: id 0
                                    // and empty strings.
                                    int id = 0;
                                    String Mobile ="";
                                    String Title_1 ="";
                                    String ImageUrl ="";
                                    String Address_1 ="";
                                    String Phone01_1="";
                                    String Phone02_1 ="";
                                    boolean okKasbokar = true;

                                    JSONArray array = obj.getJSONArray("KasbKar");
                                    // Each pass overwrites the same locals, so only the last
                                    // KasbKar entry reaches the model. Example: entries with ID 5
                                    // and then 9 give id 9.
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = array.getJSONObject(j);
                                        id = object.getInt("ID");
                                        Mobile = object.getString("Mobile");
                                        Title_1 = object.getString("Title");
                                        ImageUrl = object.getString("Image");
                                        Address_1 = object.getString("Address");
                                        Phone01_1= object.getString("Phone01");
                                        Phone02_1 = object.getString("Phone02");
                                    }

                                    // okKasbokar marks rows that carry KasbKar details; with an
                                    // empty array the row keeps the defaults above.
                                    if (array.length() == 0)
                                        okKasbokar = false;


                                    // Argument order must match the Mdl118Haqiqi constructor;
                                    // getMobile and getAddress_1, used by the row callbacks, read
                                    // the KasbKar values passed here.
                                    adp118Hquqi.add(new Mdl118Haqiqi(id, Type, Name, Family, Title, City, Address, Phone1,okKasbokar,
                                            Mobile,Title_1,ImageUrl,Address_1,Phone01_1,Phone02_1));
                                }
                                // The button is expanded again on every outcome, including the
                                // catch, the error listener and no connection, to undo the
                                // collapse done before the search.
                                btnSearchSound.expand();
                                // An empty array shows the empty-state panel instead of the list.
                                if (response.length()==0){
                                    linNullItem.setVisibility(View.VISIBLE);
                                    recycleList.setVisibility(View.GONE);
                                }else{
                                    linNullItem.setVisibility(View.GONE);
                                    recycleList.setVisibility(View.VISIBLE);
                                }
                                // After any reply that parses, the form is hidden; tapping
                                // btnSearchSound brings it back.
                                linBoxSearch.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                // A parse failure shows the empty panel but leaves the form
                                // visible, and rows added before the failure stay in the adapter.
                                btnSearchSound.expand();
                                linNullItem.setVisibility(View.VISIBLE);
                                recycleList.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                // A network or server error leaves the same view state as a parse failure.
                @Override
                public void onErrorResponse(VolleyError error) {
                    btnSearchSound.expand();
                    linNullItem.setVisibility(View.VISIBLE);
                    recycleList.setVisibility(View.GONE);
                }
            });
            // The request goes on the shared AppController queue, and the listeners above run when
            // the reply arrives.
            AppController.getInstance().addToRequestQueue(customRequest);
        }else{
            // No connection: only the button and a Snackbar change.
            btnSearchSound.expand();
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Routes voice input results by request code: 300 fills edtSearch118_1, 800 fills
     * edtSearch118_5, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 300:
                if (resultCode == Activity.RESULT_OK  && data != null) {
                    try {
                        // Only the first match in the result list is used; a null or empty list
                        // throws, the exception is swallowed, and the field stays unchanged.
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_1.setText(result.get(0));
                    }catch (Exception e){}
                }
                break;


            case 800:
                try {
                    // Here the result check sits inside the try, unlike case 300, but the outcome
                    // is the same.
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_5.setText(result.get(0));
                    }
                }catch (Exception e){}
                break;
            default:
                break;
        }
    }

    @Override
    public void OnClickShow(int position) {
        // Opens AcSignalKasbOkar with the row's id under KEY_KASBOKAR_ID; rows without KasbKar
        // details send id 0.
        Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
        intent.putExtra("KEY_KASBOKAR_ID",adp118Hquqi.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void OnClickShare(int position) {
        try {
            String shareBody;
            // A mobile line is added only when the row's mobile is non-empty. The address is the
            // KasbKar address, so it is empty for rows without KasbKar details.
            if(adp118Hquqi.getItem(position).getMobile().equals(""))
                shareBody = adp118Hquqi.getItem(position).getName()+" "+adp118Hquqi.getItem(position).getFamily()
                        +" "+"\n"+
                        "شماره: "+adp118Hquqi.getItem(position).getPhone1()+"\n"+
                        "نام شهر: "+adp118Hquqi.getItem(position).getCity()+"\n"+
                        "آدرس: "+adp118Hquqi.getItem(position).getAddress_1()
                        ;
            else
                shareBody = adp118Hquqi.getItem(position).getName()+" "+adp118Hquqi.getItem(position).getFamily()
                        +" "+"\n"+
                        "شماره: "+adp118Hquqi.getItem(position).getPhone1()+"\n"+
                        "شماره موبایل: "+adp118Hquqi.getItem(position).getMobile()+"\n"+
                        "نام شهر: "+adp118Hquqi.getItem(position).getCity()+"\n"+
                        "آدرس: "+adp118Hquqi.getItem(position).getAddress_1()
                ;


            // Plain-text share through a chooser whose title comes from a string resource.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string._menuShare)));
        }catch (Exception e){    }
    }

    @Override
    public void OnClickCall(final int position) {
        try {
            // With no mobile, Phone1 is dialled at once; otherwise a dialog asks which number to
            // use.
            if(adp118Hquqi.getItem(position).getMobile().equals("")){
                String number=adp118Hquqi.getItem(position).getPhone1();
                // Phone1 is cut before its last dash. With no dash, substring(0, -1) throws and
                // the catch keeps the whole number. Example: "1234567-12" becomes "1234567".
                int codePos = number.lastIndexOf("-");
                try {
                    number = number.substring(0,codePos);
                }catch (Exception e){}

                // Numbers of 8 characters or fewer get the prefix "011". Example: "1234567"
                // becomes "0111234567", and an empty Phone1 becomes just "011".
                if (number.length()<=8)
                    number = "011"+number;
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + number));
                startActivity(callIntent);
            }else{
                // The two dialog buttons are labelled with Phone1 and the mobile: OK dials the
                // trimmed Phone1, No dials the mobile.
                DialogPm(getString(R.string.titleApp),getString(R.string.pmCallNumber2), adp118Hquqi.getItem(position).getPhone1(),adp118Hquqi.getItem(position).getMobile(),true,R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        // Same trimming and prefix rule as the direct branch above.
                        String number=adp118Hquqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0,codePos);
                        }catch (Exception e){}

                        if (number.length()<=8)
                            number = "011"+number;
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onClickNo() {
                        // The mobile is dialled as stored, with no trimming or prefix.
                        String number = adp118Hquqi.getItem(position).getMobile();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    }
                });
            }
        }catch (Exception e){}
    }

    @Override
    public void OnClickAdd(int position) {
        // The position is stored first so that the permission callback can find the row.
        pendingContactPosition = position;
        // From API 23, WRITE_CONTACTS is requested at runtime and onPermissionsGranted continues
        // with code 6000; on older versions saving starts at once.
        if (Build.VERSION.SDK_INT >= 23)
            requestAppPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, R.string.runtime_permissions_txt,6000);
        else
            saveContact(position);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 6000 must match the code passed to requestAppPermissions in OnClickAdd.
        if (requestCode ==6000){
            saveContact(pendingContactPosition);
        }
    }

    /**
     * Asks for confirmation, then picks the number to save: Phone1 when there is no mobile,
     * otherwise the user chooses between Phone1 and the mobile.
     */
    private void saveContact(final int position){
        try {
            if(adp118Hquqi.getItem(position).getMobile().equals("")){
                DialogPm(getString(R.string.titleApp),getString(R.string.pmAddToContact), getString(R.string.btnTitleOk),getString(R.string.btnTitleCancel),true,R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        // Same trimming and "011" rule as OnClickCall, so a saved number matches
                        // the one that would be dialled.
                        String number=adp118Hquqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0,codePos);
                        }catch (Exception e){}

                        if (number.length()<=8)
                            number = "011"+number;
                        saveToContact(number,position);
                    }

                    // Cancel does nothing.
                    @Override
                    public void onClickNo() {

                    }
                });

            }else{
                DialogPm(getString(R.string.titleApp), getString(R.string.pmAddToContact2), adp118Hquqi.getItem(position).getPhone1(),adp118Hquqi.getItem(position).getMobile(),true,R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        String number=adp118Hquqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0,codePos);
                        }catch (Exception e){}

                        if (number.length()<=8)
                            number = "011"+number;
                        saveToContact(number,position);
                    }

                    @Override
                    public void onClickNo() {
                        // The mobile is saved as stored.
                        String number = adp118Hquqi.getItem(position).getMobile();
                        saveToContact(number,position);
                    }
                });
            }
        }catch (Exception e){}
    }

    @Override
    public void OnClickReport(String title, String idphone, int id) {

       // Sends a report of type 1 whose message is a fixed prefix followed by the row id.
       this.DialogReport(title,1,idphone,"اشکال در شخص حقوقی با آی دی: "+id);
    }

    /**
     * Adds one new contact in a single applyBatch call.
     */
    private void saveToContact(String MobileNumber,int position) {
        try {
            // The display name is the name and family joined by a space.
            String DisplayName = adp118Hquqi.getItem(position).getName()+" "+adp118Hquqi.getItem(position).getFamily();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // The raw contact with no account must stay at index 0: both later operations use
            // withValueBackReference(..., 0) to take RAW_CONTACT_ID from this insert's result.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            if (DisplayName != null) {
                ops.add(ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference( ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, DisplayName).build());
            }

            if (MobileNumber != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, MobileNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }

            // If the batch fails, the error is only printed, and the Snackbar below is shown
            // either way.
            try {
                getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Snackbar.make(myView,getString(R.string.pmSaveToContact),Snackbar.LENGTH_LONG).show();
        }catch (Exception e){}
    }

}
