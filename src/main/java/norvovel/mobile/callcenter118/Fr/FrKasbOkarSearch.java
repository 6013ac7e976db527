/*
 * Runs a paged search over a remote listing and shows each returned entry (title, category, city,
 * image, visits) in a RecyclerView. _XML restores the last filters from myshare, builds the list
 * and its adapter, and opens the filter popup after a short delay. The popup has free text,
 * category, sub-category, city and an image switch. Its two search triggers read those filters,
 * save them back to myshare and call getKasbOkarSearch, which records them in lastSearch, posts
 * page numberPage and appends the reply's rows to the adapter. Load-more reuses lastSearch with
 * the next page while startLoad is false, and a tapped row opens AcSignalKasbOkar with its ID.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Adp.AdpMoreKasbOkar;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickOneKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.SwitchFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewClickImageFont;
import norvovel.mobile.callcenter118.Wg.ScalingActivityAnimator;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Acts as the click receiver the adapter reports tapped rows to. myView, myshare, numberMobile,
 * appVersion, checkNet, the dialog helpers and showRecognizerIntent are inherited members, not
 * declared here.
 */
public class FrKasbOkarSearch extends BaseFragment implements OnClickOneKasbOkar {
    /**
     * Gets every parsed row through add. It is cleared on each new search but kept across
     * load-more pages, so pages pile up in the order they arrive.
     */
    private AdpMoreKasbOkar adpMoreKasbOkar;
    /**
     * Emptied with removeAllViews together with adapter.clear whenever a new search starts.
     */
    private RecyclerView listMyStore;
    /**
     * Reopens the filter popup after the first, automatic showing.
     */
    ButtonFont btnSearchKasbokar;
    /**
     * Popup button that starts a search. It is collapsed when a search is sent and expanded again
     * by the reply or error handler.
     */
    FancyButton btnSearchSound;
    /**
     * Reassigned from each newly built popup; onActivityResult writes recognized speech into
     * whichever instance is current.
     */
    EditTextClickImageFont edtSearch;
    /**
     * spinSearch picks from myJob, spinSearch1 from myJob1 and spinSearchC from aryListCity1; all
     * three are looked up again in every new popup.
     */
    SearchableSpinner spinSearch, spinSearch1 , spinSearchC;
    /**
     * On maps to chechAxOnly 1 and the request's image value "1"; off maps to 0 and "0".
     */
    SwitchFont swichAx;
    /**
     * Page number sent with the next request. Each new search resets it to 1, and only a non-empty
     * reply raises it, so an empty or failed page is requested again under the same number.
     */
    private int numberPage = 1;
    /**
     * Load-more waits while true: until a search has brought a full page of 10, as in the other
     * lists. lastSearch holds the filters of the last search, which its later pages reuse.
     */
    private boolean startLoad = true;
    /**
     * Assigned only once checkNet passes, in the argument order of getKasbOkarSearch: text, guild,
     * guildsub, city, image flag.
     */
    private String[] lastSearch;

    /**
     * Rebuilt in every showPup. resume is called both by the cancel button and 500 ms after a
     * successful reply, and it always acts on the most recently built popup.
     */
    ScalingActivityAnimator mScalingActivityAnimator;

    /**
     * Position 0 of each array is the entry that sends no filter. The label text at the chosen
     * position is what the request carries, not the index, so editing a label changes the value
     * sent.
     */
    private String[] myJob, myJob1, aryListCity1;

    /**
     * Last filters used, mirrored in myshare under the KEY_SEARCH_K_* keys. The three select
     * fields store spinner positions, so reordering or inserting entries in myJob, a sub-category
     * array or the city resource shifts what a saved value restores.
     */
    public String searchEnd = "";
    public int selectcityEnd = 0 ;
    public int selectGuildEnd = 0 ;
    public int selectGuildSubEnd = 0 ;
    /**
     * Only 0 leaves the switch off in showPup; any other value turns it on.
     */
    public int chechAxOnly = 0 ;


    @Override
    public int getLayout() {
        return R.layout.fr_kasb_o_kar_search;
    }

    /**
     * Defaults of 0 and the empty string mean first spinner entries, an unchecked switch and empty
     * text on first use. Setup runs inside a catch-all, so an exception leaves the fields after it
     * unassigned.
     */
    @Override
    public void _XML() {

        // Restore the last used search filters
        searchEnd = myshare.getString("KEY_SEARCH_K_TXT", "");
        // selectcityEnd indexes aryListCity1, the same array the search handlers take the city
        // label from.
        selectcityEnd = myshare.getInt("KEY_SEARCH_K_CITY", 0);
        selectGuildEnd = myshare.getInt("KEY_SEARCH_K_G", 0);
        selectGuildSubEnd = myshare.getInt("KEY_SEARCH_K_GSUB", 0);
        chechAxOnly = myshare.getInt("KEY_SEARCH_K_AX", 0);
        try {
            btnSearchKasbokar = myView.findViewById(R.id.btnSearchKasbokar);
            listMyStore = myView.findViewById(R.id.listMyStore);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listMyStore.setLayoutManager(mLayoutManager);
            listMyStore.setItemAnimator(new DefaultItemAnimator());
            // The fragment is passed to the adapter as its OnClickOneKasbOkar receiver, which is
            // how OnClickItem is reached.
            adpMoreKasbOkar = new AdpMoreKasbOkar(getContext(), listMyStore, FrKasbOkarSearch.this);
            listMyStore.setAdapter(adpMoreKasbOkar);

            // Order matters: a category's index here is the posi value the selection listener in
            // showPup branches on. Index 1 must stay paired with the posi == 1 sub-category list,
            // and so on up to index 26, the last of the 27 entries.
            myJob = new String[]
                    {
                             "همه دسته ها",
                             "کامپیوتر و الکترونیک",
                             "آرایشی بهداشتی",
                             "آموزشی",
                             "حمل و نقل",
                             "خدمات اداری و تجاری",
                             "خدمات ساختمانی",
                             "خدمات شهری",
                             "خدمات وسایل نقلیه",
                             "خدمات مجالس",
                             "خدمات گردشگری و مسافرتی ",
                             "خدمات منازل",
                             "خیاطی و خرازی",
                             "کشاورزی، دام و طیور",
                             "دکوراسیون و مبلمان",
                             "زیورآلات",
                             "صنایع",
                             "غذا و رستوران",
                             "لوازم خانگی",
                             "مواد غذایی",
                             "نشر و انتشارات",
                             "هنر و فرهنگ",
                             "صنایع دستی",
                             "ورزشی و سرگرمی",
                             "پزشکی",
                             "پوشاک",
                             "سایر خدمات"
                     };

            // Loaded once per setup; the city spinner and both search handlers index into this
            // same array.
            aryListCity1 = getResources().getStringArray(R.array.aryListCity1);

            // Posting with a 200 ms delay lets _XML return before the popup is built, so the popup
            // appears just after the screen is set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    showPup();

                }
            }, 200);

        } catch (Exception ignore) {

        }

    }

    /**
     * Depends on btnSearchKasbokar and adpMoreKasbOkar assigned in _XML, so it must run after _XML
     * has completed.
     */
    @Override
    public void _Event() {

        // Each tap builds a fresh popup prefilled from the last saved filters.
        btnSearchKasbokar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPup();

            }
        });

        // LoadItems is the adapter's request for more rows; the guard inside decides whether a
        // request is really sent.
        adpMoreKasbOkar.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // Both conditions must hold. After a first page of 10 rows, startLoad is false and
                // 10 % 10 == 0, so page 2 is fetched. After 7 rows startLoad is true and nothing
                // is sent. Setting startLoad to true before the call blocks repeat triggers until
                // a handler sets it again.
                if (!startLoad && adpMoreKasbOkar.getItemCount() % 10 == 0) {
                    startLoad = true;
                    // lastSearch is non-null whenever startLoad is false, because startLoad only
                    // turns false in the reply and error handlers of a request that already set
                    // lastSearch.
                    getKasbOkarSearch(lastSearch[0], lastSearch[1], lastSearch[2], lastSearch[3], lastSearch[4]);
                }
            }
        });
    }

    /**
     * Only the tapped row's ID is passed on, under the extra KEY_KASBOKAR_ID.
     */
    @Override
    public void OnClickItem(MdlOneItemKasbOkar mdlOneItemKasbOkar) {

        Intent mi = new Intent(getContext(), AcSignalKasbOkar.class);
        mi.putExtra("KEY_KASBOKAR_ID", mdlOneItemKasbOkar.getID());
        startActivity(mi);

    }

    /**
     * Builds the filter popup, fills it from the saved *End fields and attaches its listeners.
     * Each call builds every widget and listener again, so anything changed in an earlier popup
     * without running a search is lost. An exception stops the rest of the wiring without notice.
     */
    private void showPup() {

        try {

            mScalingActivityAnimator = new ScalingActivityAnimator(getContext(), getActivity(), R.id.bodyPage, R.layout.lay_pup_kasbokar);
            // start returns the popup's root view, and every lookup below searches inside it
            // rather than myView.
            View popView = mScalingActivityAnimator.start();
            ImageView mButtonBack = popView.findViewById(R.id.btn_cancel);

            ImageView btn_sound = popView.findViewById(R.id.btn_sound);

            edtSearch = popView.findViewById(R.id.edtSearch);
            btnSearchSound = popView.findViewById(R.id.btnSearchSound);
            spinSearch = popView.findViewById(R.id.spinSearch);
            spinSearch1 = popView.findViewById(R.id.spinSearch1);
            spinSearchC = popView.findViewById(R.id.spinSearchC);

            swichAx = popView.findViewById(R.id.swichAx);

            // Every spinner row uses the one_item_spiner layout with its text in
            // txtOneItemSpinner.
            ArrayAdapter<String> adpJobs = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob);
            spinSearch.setAdapter(adpJobs);
            // This selection is set before the category listener is attached further down.
            spinSearch.setSelection(selectGuildEnd);
            spinSearch.setPositiveButton(getString(R.string.btnTitleOk));
            spinSearch.setTitle(getString(R.string.strSelectAction));

            ArrayAdapter<String> adpCity = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity1);
            spinSearchC.setAdapter(adpCity);
            spinSearchC.setSelection(selectcityEnd);
            spinSearchC.setPositiveButton(getString(R.string.btnTitleOk));
            spinSearchC.setTitle(getString(R.string.strSelectCity));

            // Restores the last searched text, or the empty string if none was saved.
            edtSearch.setText(searchEnd);

            if (chechAxOnly == 0) {

                swichAx.setChecked(false);

            } else {

                swichAx.setChecked(true);

            }

            // Fill the sub-category spinner according to the selected category
            spinSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // posi is the category index in myJob. Positions 1 to 25 show spinSearch1 with a
                // list of their own; 0 and 26 hide it and leave a single empty entry. Each shown
                // list starts with a prompt at index 0, which the search handlers never send.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int posi, long l) {

                    try {

                        if (posi == 0) {

                            spinSearch1.setVisibility(View.GONE);
                            // A one-element array keeps the adapter valid while the spinner is
                            // hidden; its position stays 0, and that is what selectGuildSubEnd
                            // stores on the next search.
                            myJob1 = new String[]{""};

                        } else if (posi == 1)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "موبایل، تبلت و تلفن",
                                    "کامپیوتر و لپ تاپ",
                                    "دوربین عکاسی و فیلم برداری",
                                    "ماشین‌های اداری",
                                    "دوربین‌های مدار بسته",
                                    "تجهیزات الکترونیک",
                                    "فروشندگان نرم‌افزار و سی‌دی",
                                    "کافی‌نت و گیم‌نت",
                                    "شرکت‌های کامپیوتری",
                                    "طراحی وب و برنامه موبایل"
                            };

                        } else if (posi == 2)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "آرایشگاه زنانه",
                                    "آرایشگاه مردانه",
                                    "عطر و ادکلن",
                                    "محصولات آرایشگاهی",
                                    "موسسات زیبایی"
                            };

                        } else if (posi == 3)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "دانشگاه و مراکز آموزش عالی",
                                    "مدارس و هنرستان‌ها",
                                    "آموزشگاه‌های آزاد",
                                    "مدارس",
                                    "مراکز مشاوره تحصیلی",
                                    "مهدکودک و پیش‌دبستانی",
                                    "موسسه‌های آموزش زبان",
                                    "تدریس خصوصی"

                            };

                        } else if (posi == 4)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "تاکسی تلفنی",
                                    "وانت تلفنی",
                                    "وانت سیار",
                                    "حمل و نقل کالا",
                                    "حمل و نقل مسافر برون شهری",
                                    "پیک موتوری",
                                    "کرایه اتومبیل",
                                    "کرایه کامیون و کامیونت",
                                    "جرثقیل",
                                    "باسکول"

                            };

                        } else if (posi == 5)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "تاسیسات اداری، فکس و پرینتر",
                                    "خدمات بازرگانی و تجاری",
                                    "دارالترجمه",
                                    "دفاتر فنی و مهندسی",
                                    "دفاتر مشاوره تجاری",
                                    "دفتر کاریابی",
                                    "صرافی",
                                    "مالی و حسابداری",
                                    "چاپ و خدمات دیجیتال",
                                    "کانون‌های تبلیغاتی"

                            };


                        } else if (posi == 6)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{

                                    "انتخاب زیر گروه",
                                    "ابزارآلات ساختمانی",
                                    "مصالح ساختمانی",
                                    "آسانسور و بالابر",
                                    "دفاتر مهندسی و پیمانکاری",
                                    "در و پنجره",
                                    "سرویس بهداشتی",
                                    "سنگ، کاشی و سرامیک",
                                    "شیرآلات و لوازم ساختمانی",
                                    "چوب و سازه",
                                    "تجهیزات آتش‌نشانی",
                                    "حمل و نقل صنعتی",
                                    "رنگ فروشی",
                                    "پارکت و کاغذ دیواری",
                                    "دکوراسیون داخلی",
                                    "برق و الکتریک ساختمان",
                                    "داربست و تیرچه",
                                    "شیشه ساختمان",
                                    "شوفاژ و تاسیسات ساختمان",
                                    "گازرسانی",
                                    "کابینت سازی",
                                    "نماسازی، حلب‌سازی و گلدسته‌سازی"

                            };

                        } else if (posi == 7)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{

                                    "انتخاب زیر گروه",
                                    "بانک‌ها و موسسات مالی و اعتباری",
                                    "بیمه",
                                    "املاک و بنگاه",
                                    "دفتر وکالت و مشاوره حقوقی",
                                    "حمام عمومی",
                                    "خوابگاه",
                                    "دفاتر ازدواج و طلاق",
                                    "دفاتر اسناد رسمی",
                                    "دفاتر خدمات ارتباطی و پیشخوان",
                                    "پلیس +10",
                                    "مراکز تجاری",
                                    "مراکز خیریه",
                                    "مراکز رفاهی و تفریحی",
                                    "پارکینگ",
                                    "پست و دفاتر پستی و تیپاکس",
                                    "گل‌فروشی و گلخانه",
                                    "پمپ بنزین",
                                    "موسسه حفاظتی مراقبتی",
                                    "کفاشی"

                            };

                        } else if (posi == 8)
                        {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "نمایشگاه اتومبیل",
                                    "نمایشگاه کامیون و خودروهای سنگین",
                                    "نمایندگی فروش خودروهای ایرانی و خارجی",
                                    "قطعات و لوازم یدکی اتومبیل",
                                    "تعمیرگاه موتورسیکلت",
                                    "تعمیرگاه اتومبیل",
                                    "تعمیرگاه خودروهای سنگین",
                                    "تزئینات اتومبیل",
                                    "کارواش",
                                    "فروش و لوازم یدکی دوچرخه",
                                    "فروش و لوازم یدکی موتور سیکلت",
                                    "لاستیک فروشی"

                            };

                        } else if (posi == 9) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "آتلیه عکاسی",
                                    "استودیو فیلم‌سازی",
                                    "تالار پذیرایی و باغ",
                                    "تشریفات مجالس",
                                    "سفره عقد، کارت عروسی و موزیک مجالس",
                                    "کرایه ظروف و لوازم مجالس",
                                    "ظروف یکبار مصرف",
                                    "گل‌فروشی و تزئینات ماشین عروس"

                            };

                        } else if (posi == 10) {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "آژانس‌های مسافرتی",
                                    "تورهای مسافرتی و زیارتی",
                                    "هتل‌ها و متل‌ها",
                                    "مسافرخانه‌ها",
                                    "لوازم سفر و شکار",
                                    "پلاژ و سوئیت",
                                    "ویلا"

                            };

                        } else if (posi == 11) {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "تخلیه چاه و لوله بازکنی",
                                    "تعمیر لوازم خانگی",
                                    "تعمیر مبل",
                                    "خدمات نظافتی",
                                    "خدمات نگهداری کودکان و سالمندان",
                                    "خشکشویی",
                                    "سمساری",
                                    "سمپاشی منازل",
                                    "قالیشویی",
                                    "کلیدسازی و قفل‌سازی"

                            };

                        } else if (posi == 12) {

                            spinSearch1.setVisibility(View.VISIBLE);

                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "خیاطی زنانه",
                                    "خیاطی مردانه",
                                    "خدمات و تعمیر لباس",
                                    "نساجی و پارچه فروشی",
                                    "فروشگاه لوازم خیاطی",
                                    "خرازی",
                                    "کاموا فروشی",
                                    "اتوشویی-خشکشویی",
                                    "فروشگاه لوازم قالی بافی",
                                    "تشک و لحاف دوزی"

                            };

                        } else if (posi == 13) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "لوازم کشاورزی",
                                    "سموم کشاورزی",
                                    "بذر های گیاهی و دانه های روغنی",
                                    "خوراک دام",
                                    "آکواریوم",
                                    "دامپزشکی",
                                    "فروشندگان حیوانات و پرندگان",
                                    "مرغداری",
                                    "دامداری",
                                    "شیلات",
                                    "تولیدکننده قارچ",
                                    "زنبور عسل و کرم ابریشم"
                            };

                        } else if (posi == 14) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "پرده",
                                    "مبلمان و صنایع چوبی",
                                    "کالای خواب",
                                    "تزئینات داخلی",
                                    "لوستر و صنایع روشنایی",
                                    "تعمیرات مبلمان"
                            };

                        } else if (posi == 15) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "فروش طلا و جواهر و نقره",
                                    "تعمیرات طلا",
                                    "ساعت فروشی",
                                    "تعمیرات ساعت",
                                    "بدلیجات",
                                    "عتیقه فروشی"

                            };

                        } else if (posi == 16) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "آلومینیوم",
                                    "چوب فروشی و نجاری",
                                    "آهن فروشی",
                                    "خرید و فروش ضایعات",
                                    "ابزار و یراق",
                                    "تابلو سازی",
                                    "آزمایشگاه صنعتی",
                                    "تجهیزات آزمایشگاهی",
                                    "تراشکاری و قالبسازی",
                                    "پمپ فروشی و تعمیرات",
                                    "ماشین آلات صنعتی"
                            };

                        } else if (posi == 17) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "رستوران",
                                    "آشپزخانه و تهیه غذا",
                                    "کبابی و جگرکی",
                                    "کافی‌شاپ",
                                    "ساندویچی و فست فود",
                                    "قهوه‌خانه و چایخانه",
                                    "سفره‌خانه و رستوران سنتی",
                                    "کله‌پزی و طباخی"
                            };
                        } else if (posi == 18) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "فروشگاه صوتی و تصویری",
                                    "فروشگاه لوازم خانگی",
                                    "تعمیرات لوازم خانگی",
                                    "چینی و بلور",
                                    "پلاستیک فروشی",
                                    "پتوفروشی و حوله"
                            };
                        } else if (posi == 19) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "قنادی و شیرینی‌پزی",
                                    "مواد و لوازم شیرینی‌پزی",
                                    "آجیل و خشکبار",
                                    "بستنی و آبمیوه‌فروشی",
                                    "برنج‌فروشی",
                                    "عمده‌فروشان و بنکداران",
                                    "تعاونی مصرف",
                                    "سوپر مواد غذایی و خوارباری",
                                    "فرآورده‌های لبنی و عسل‌فروشی",
                                    "پخش مواد غذایی",
                                    "قصابی و فرآورده‌های گوشتی",
                                    "مرغ‌فروشی",
                                    "ماهی‌فروشی",
                                    "میوه‌فروشی و تره‌بار",
                                    "نانوایی و سایر فرآورده‌های آردی",
                                    "ترشی و مربا"
                            };

                        } else if (posi == 20) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "انتشارات و چاپخانه",
                                    "خدمات تایپ و کپی",
                                    "روزنامه فروشی و دکه مطبوعاتی",
                                    "کتاب‌فروشی و لوازم تحریر",
                                    "فروشندگان کاغذ و مقوا",
                                    "مهرسازی و پلاک",
                                    "کانون‌های تبلیغاتی"
                            };
                        } else if (posi == 21) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "ادوات موسیقی",
                                    "تابلو نویسی",
                                    "خطاطی و خوشنویسی",
                                    "مراکز هنری",
                                    "موزه و گنجینه",
                                    "گالری و نگارخانه",
                                    "نقاشی",
                                    "عکاسی و فیلم برداری",
                                    "ویدئو کلوب",
                                    "سینما و تئاتر",
                                    "سنگ‌نویسی"
                            };
                        } else if (posi == 22) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "فرش و تابلوفرش",
                                    "موکت‌فروشی",
                                    "معرق و منبت‌کاری",
                                    "فروشگاه لوازم هنری و صنایع دستی"
                            };
                        } else if (posi == 23) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "استخر و سونا",
                                    "باشگاه ورزشی",
                                    "فروشگاه لوازم ورزشی",
                                    "مجموعه چندمنظوره ورزشی و تفریحی",
                                    "ایروبیک و یوگا",
                                    "کلاس‌های ورزشی",
                                    "اسباب‌بازی و سرگرمی"
                            };
                        } else if (posi == 24) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "بیمارستان",
                                    "درمانگاه",
                                    "تزریقات و پرستاری",
                                    "آزمایشگاه",
                                    "رادیولوژی",
                                    "سونوگرافی",
                                    "داروخانه",
                                    "مراکز مشاوره درمانی ",
                                    "رادیوتراپی",
                                    "پزشک و مطب",
                                    "لوازم پزشکی",
                                    "طب سنتی و طب سوزنی",
                                    "فیزیوتراپی و توان بخشی",
                                    "بینایی‌سنجی و شنوایی‌سنجی",
                                    "مراکز ترک اعتیاد",
                                    "گفتار درمانی",
                                    "عینک‌فروشی و عینک‌سازی",
                                    "عطاری",
                                    "داروهای گیاهی",
                                    "مراکز پرتودرمانی"
                            };
                        } else if (posi == 25) {

                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "کیف، کفش و چمدان",
                                    "شال و روسری",
                                    "پوشاک زنانه",
                                    "پوشاک مردانه",
                                    "سیسمونی و پوشاک بچگانه",
                                    "بوتیک",
                                    "فروش و کرایه لباس عروس ",
                                    "تولید و فروش پوشاک زیر زنانه",
                                    "مزون و شو لباس"
                            };
                        } else if (posi == 26) {
                            // The last category behaves like position 0 and has no sub-category
                            // choice.
                            spinSearch1.setVisibility(View.GONE);
                            myJob1 = new String[]{
                                    ""
                            };
                        }
                    } catch (Exception ignore) {
                    }

                    // The saved sub-category position is applied only to the saved category;
                    // another category starts at its first entry. Any exception here is
                    // swallowed, so a rejected selection leaves the new adapter in place.
                    try {
                        // Every category change sets a new adapter, replacing the previous
                        // sub-category list.
                        ArrayAdapter<String> adpJobs1 = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob1);
                        spinSearch1.setAdapter(adpJobs1);
                        // Example: saved category 3 with sub-category 2; choosing category 3 again
                        // selects position 2, while choosing category 5 selects position 0.
                        spinSearch1.setSelection(posi == selectGuildEnd ? selectGuildSubEnd : 0);
                        spinSearch1.setPositiveButton(getString(R.string.btnTitleOk));
                        spinSearch1.setTitle(getString(R.string.strSelectAction));
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Takes the popup down without searching; filters changed in it are not saved.
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScalingActivityAnimator.resume();

                }
            });

            btn_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Request code 100 is matched in onActivityResult, which only fills edtSearch;
                    // the search itself still needs the keyboard search action or btnSearchSound.
                    showRecognizerIntent(100, getString(R.string.speech_prompt_51));

                }
            });

            // Left drawable acts as a backspace key
            edtSearch.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
                @Override
                public void onClick(DrawablePosition target) {

                    try {

                        switch (target) {
                            case LEFT: {
                                // Removes one trailing character; on empty text it sets empty text
                                // again, so the tap has no effect.
                                if (edtSearch.getText().length() > 0) {
                                    String searchText = edtSearch.getText().toString();

                                    searchText = searchText.substring(0, searchText.length() - 1);

                                    edtSearch.setText(searchText);

                                } else {
                                    edtSearch.setText("");
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception ignore) {

                    }
                }

            });

            // Long press on the left drawable clears the text
            edtSearch.setLongClickListener(new EditTextClickImageFont.DrawableLongClickListener() {
                @Override
                public void onClick(TextViewClickImageFont.DrawableLongClickListener.DrawablePosition target) {

                    try {

                        switch (target) {
                            case LEFT: {
                                edtSearch.setText("");
                                break;
                            }
                            default:
                                break;
                        }

                    } catch (Exception ignore) {
                    }
                }
            });

            // Keyboard search action. It runs the same steps as the btnSearchSound click below, so
            // any change to how filters are read or saved must be made in both places.
            edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    try {

                        // Only IME_ACTION_SEARCH is handled and returns true; any other action,
                        // and any exception, reaches return false so the default handling goes on.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Empty text blocks the search with a snackbar, even when a category
                            // or city is chosen.
                            if (edtSearch.getText().length() > 0) {
                                // Resetting to page 1 and emptying the list keeps a new search's
                                // rows from being appended to the previous results.
                                numberPage = 1;
                                adpMoreKasbOkar.clear();
                                listMyStore.removeAllViews();

                                String guild = "";
                                String guildsub = "";

                                // The sub-category is read only when a category is chosen; with
                                // category 0 both guild and guildsub stay empty. An exception in
                                // the sub-category lookup leaves guildsub empty but keeps guild.
                                if (spinSearch.getSelectedItemPosition() > 0) {
                                    guild = myJob[spinSearch.getSelectedItemPosition()];
                                    try {
                                        if (spinSearch1.getSelectedItemPosition() > 0) {
                                            guildsub = myJob1[spinSearch1.getSelectedItemPosition()];
                                        }
                                    } catch (Exception ignore) {
                                    }

                                }
                                String nameShare = "" ;
                                String axbashe = "0";
                                // Rewritten from the switch on every search, so the saved value
                                // matches the image flag that is sent.
                                chechAxOnly = 0;
                                if (swichAx.isChecked()) {
                                    axbashe = "1";
                                    chechAxOnly = 1;
                                }

                                // City position 0 sends an empty city.
                                if (spinSearchC.getSelectedItemPosition() > 0) {

                                    nameShare = aryListCity1[spinSearchC.getSelectedItemPosition()];

                                }

                                // These fields are what the next showPup restores, and they change
                                // only when a search actually starts.
                                searchEnd = edtSearch.getText().toString();
                                selectcityEnd = spinSearchC.getSelectedItemPosition();
                                selectGuildEnd = spinSearch.getSelectedItemPosition();
                                // Stored even while spinSearch1 is hidden, where its position is
                                // 0.
                                selectGuildSubEnd = spinSearch1.getSelectedItemPosition();

                                SharedPreferences.Editor editor = myshare.edit();
                                editor.putString("KEY_SEARCH_K_TXT", searchEnd);
                                editor.putInt("KEY_SEARCH_K_CITY", selectcityEnd);
                                editor.putInt("KEY_SEARCH_K_G", selectGuildEnd);
                                editor.putInt("KEY_SEARCH_K_GSUB", selectGuildSubEnd);
                                editor.putInt("KEY_SEARCH_K_AX", chechAxOnly);
                                // commit writes the preferences synchronously before the request
                                // is queued.
                                editor.commit();

                                getKasbOkarSearch(edtSearch.getText().toString(), guild, guildsub, nameShare, axbashe);

                                // Collapsed here; the reply, JSON-failure and error handlers in
                                // getKasbOkarSearch expand it again.
                                btnSearchSound.collapse();

                            } else {
                                // Shown on myView, not inside the popup, which stays open.
                                Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                            }

                            return true;
                        }

                    } catch (Exception ignore) {
                    }

                    return false;

                }
            });

            // Same filter reading, saving and request as the editor action above; a click has no
            // handled flag to return.
            btnSearchSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (edtSearch.getText().length() > 0) {
                            numberPage = 1;
                            adpMoreKasbOkar.clear();
                            listMyStore.removeAllViews();

                            String guild = "";
                            String guildsub = "";

                            if (spinSearch.getSelectedItemPosition() > 0) {
                                guild = myJob[spinSearch.getSelectedItemPosition()];
                                try {
                                    if (spinSearch1.getSelectedItemPosition() > 0) {
                                        guildsub = myJob1[spinSearch1.getSelectedItemPosition()];
                                    }
                                } catch (Exception ignore) {
                                }

                            }
                            String nameShare = "";
                            String axbashe = "0";
                            chechAxOnly = 0;
                            if (swichAx.isChecked()) {
                                axbashe = "1";
                                chechAxOnly = 1;
                            }

                            if (spinSearchC.getSelectedItemPosition() > 0) {

                                nameShare = aryListCity1[spinSearchC.getSelectedItemPosition()];

                            }

                            searchEnd = edtSearch.getText().toString();
                            selectcityEnd = spinSearchC.getSelectedItemPosition();
                            selectGuildEnd = spinSearch.getSelectedItemPosition();
                            selectGuildSubEnd = spinSearch1.getSelectedItemPosition();

                            SharedPreferences.Editor editor = myshare.edit();
                            editor.putString("KEY_SEARCH_K_TXT", searchEnd);
                            editor.putInt("KEY_SEARCH_K_CITY", selectcityEnd);
                            editor.putInt("KEY_SEARCH_K_G", selectGuildEnd);
                            editor.putInt("KEY_SEARCH_K_GSUB", selectGuildSubEnd);
                            editor.putInt("KEY_SEARCH_K_AX", chechAxOnly);
                            editor.commit();

                            getKasbOkarSearch(edtSearch.getText().toString(), guild, guildsub, nameShare, axbashe);

                            btnSearchSound.collapse();

                        } else {
                            Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });


        } catch (Exception ignore) {

        }

    }


    /**
     * Receives the speech result started with request code 100; any other code does nothing beyond
     * the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            case 100:
                // A cancelled recognition or missing data leaves the text unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    try {

                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // Only the first candidate is used; a null or empty list throws, the
                        // exception is swallowed and the text stays as it was.
                        edtSearch.setText(result.get(0));

                    } catch (Exception ignore) {
                    }
                }
                break;

        }
    }

    /**
     * Sends one page request for the given filters and adds the reply's rows to the adapter.
     * guild, guildsub and city are labels, or empty for no filter; axbashe is "0" or "1". Both
     * popup triggers call it with numberPage at 1, and load-more calls it with lastSearch and the
     * current page. When checkNet fails, only a snackbar is shown and lastSearch, numberPage and
     * startLoad keep their values.
     */
    private void getKasbOkarSearch(String search, String guild, String guildsub, String nameShare, String axbashe) {

        if (checkNet()) {
            // Stored before the request, so load-more repeats these exact filters, even after an
            // error.
            lastSearch = new String[]{search, guild, guildsub, nameShare, axbashe};

            // getDeviceId is a platform call that needs the phone-state permission; its result is
            // sent as the imei parameter.
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("HardwareIds") String imeiCode = telephonyManager.getDeviceId();

            // Each handler below, for a reply, a JSON failure or a network error, calls
            // DialogPlizClose to match this call.
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", "search");
            // Sent as a decimal string, so a fresh search asks for "1".
            params.put("page", "" + numberPage);
            params.put("search", search);
            params.put("mobile", numberMobile);
            params.put("guild", guild);
            params.put("guildsub", guildsub);
            params.put("city", nameShare);
            // Carries the switch state: "1" when on, "0" otherwise.
            params.put("image", axbashe);

            params.put("ver", appVersion);
            params.put("imei", imeiCode);

            // The listener type means the reply is handed over as a JSONArray, one element per
            // row.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarketList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    try {
                        // Rows are added in reply order. A missing key or a wrong type throws
                        // JSONException and jumps to the catch, while rows already added from this
                        // page stay in the list.
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject obj = response.getJSONObject(i);

                            int ID = obj.getInt("ID");
                            String Mobile = obj.getString("Mobile");
                            String Title = obj.getString("Title");
                            String Guild = obj.getString("Guild");
                            String GuildSub = obj.getString("GuildSub");
                            String pathImage = obj.getString("Image");
                            String Visit = obj.getString("Visit");
                            String City = obj.getString("City");

                            // Prefer the sub-category when one is set
                            if (!GuildSub.equals("")) {
                                Guild = GuildSub;
                            }

                            // Only ID, Mobile, Title, category, image path, City and Visit carry
                            // data; every other model field is passed as an empty string.
                            adpMoreKasbOkar.add(new MdlOneItemKasbOkar(ID, Mobile, Title, "", Guild, pathImage, City, "", "", "", "", "", "", "", "", "", "", "", "", Visit, "", "", ""));

                        }

                        adpMoreKasbOkar.setLoaded();
                        // Example: 10 rows set it false, so load-more may fetch the next page; 4
                        // rows set it true, ending paging for this search until a new one starts.
                        startLoad = response.length() < 10;
                        // The no-results snackbar appears only for page 1; an empty later page
                        // just stops paging.
                        if (numberPage == 1) {
                            if (response.length() == 0)
                                Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                        }

                        // Raised only when rows came back, so the next load-more asks for the
                        // following page.
                        if (response.length() > 0) {

                            numberPage++;

                        }

                        // Reverses the collapse made when the search was sent.
                        btnSearchSound.expand();

                        // After 500 ms the popup is taken down through the same resume call the
                        // cancel button uses. This also runs after load-more replies and acts on
                        // the most recently built popup.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mScalingActivityAnimator.resume();

                            }
                        }, 500);

                        DialogPlizClose();

                    } catch (JSONException e) {
                        // A malformed reply gets the same toast the error handler shows;
                        // numberPage and startLoad keep the values they had before the request.
                        btnSearchSound.expand();
                        Toast.makeText(getContext(), getString(R.string.nullResult), Toast.LENGTH_SHORT).show();
                        DialogPlizClose();
                    }
                }
            }, new Response.ErrorListener() {
                // On any network or server error the button is expanded, the dialog closed and a
                // short toast shown. numberPage is not changed, and load-more is re-armed so the
                // next scroll asks for the same page again.
                @Override
                public void onErrorResponse(VolleyError error) {

                    adpMoreKasbOkar.setLoaded();
                    startLoad = false;
                    btnSearchSound.expand();

                    DialogPlizClose();

                    Toast.makeText(getContext(), getString(R.string.nullResult), Toast.LENGTH_SHORT).show();

                }
            });

            // Added to the shared AppController request queue; the handlers above run when the
            // request completes.
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            // Without a connection nothing is sent and no dialog is opened.
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();

        }

    }


}
