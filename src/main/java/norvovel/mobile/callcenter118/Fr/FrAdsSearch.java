/*
 * Runs an ad search screen: a popup form takes search text (typed or spoken), a category, a
 * sub-category, a city and an images-only switch, then posts a paged search to the server and
 * fills a RecyclerView with the results. _XML restores the last search from shared preferences
 * into static fields and opens the popup. _Event wires load-more and the button that reopens the
 * popup, showPup builds the form and its listeners, and getAdsSearch sends one page request and
 * appends the parsed ads. Both search triggers clear the list, reset to page 1 and save the form
 * before calling getAdsSearch. getAdsSearch keeps its arguments so that scrolling to the end
 * fetches the next pages with the same filters, while startLoad and numberPage gate and number
 * those page requests.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcSignalAds;
import norvovel.mobile.callcenter118.Adp.AdpMoreAds;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.SwitchFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewClickImageFont;
import norvovel.mobile.callcenter118.Wg.ScalingActivityAnimator;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.app.Activity;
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
 * Implements OnClickOneAds so the adapter built in _XML can report taps on a result row back to
 * this fragment.
 */
public class FrAdsSearch extends BaseFragment implements OnClickOneAds {

    /**
     * Button on the page itself, outside the popup, that opens the search popup again with the
     * last saved values.
     */
    ButtonFont btnSearchKasbokar;

    /**
     * A new animator is created by every showPup call; start() returns the popup view the form
     * widgets are looked up in, and resume() is what both the cancel icon and a finished search
     * call to leave it.
     */
    ScalingActivityAnimator mScalingActivityAnimator;
    /**
     * These widgets belong to the popup and are looked up again on every showPup, so they always
     * refer to the most recently opened form.
     */
    FancyButton btnSearchSound;
    EditTextClickImageFont edtSearch;
    SearchableSpinner spinSearch, spinSearch1, spinSearchC;
    SwitchFont swichAx;

    /**
     * myJob holds the top-level groups, myJob1 the sub-groups of the currently selected group
     * (rebuilt on each selection), and aryListCity1 the cities; in all three, position 0 is never
     * sent as a filter.
     */
    private String[] myJob, myJob1, aryListCity1;

    private RecyclerView listMyStore;
    private AdpMoreAds adpMoreAds;

    /**
     * Static, so every instance of this fragment shares them. They mirror the KEY_SEARCH_A_*
     * preferences: the text, the city, group and sub-group positions, and 0 or 1 for the
     * images-only switch.
     */
    public static String searchEnd = "";
    public static int selectcityEnd = 0, selectGuildEnd = 0, selectGuildSubEnd = 0, chechAxOnly = 0;
    /**
     * Next page to request: set back to 1 by a new search and advanced only after a page that
     * returned at least one ad.
     */
    private int numberPage = 1;
    /**
     * Load-more waits while true: while a search is running, and after one that brought less than
     * a full page of 10. searchArgs holds the arguments of the last search, which its later pages
     * reuse.
     */
    private boolean startLoad = true;
    private String[] searchArgs;

    @Override
    public int getLayout() {
        return R.layout.fr_ads_search;
    }

    @Override
    public void _XML() {

        // On first run the defaults give an empty text, the first entry of each spinner and the
        // switch off.
        searchEnd = myshare.getString("KEY_SEARCH_A_TXT", "");
        selectcityEnd = myshare.getInt("KEY_SEARCH_A_CITY", 0);
        selectGuildEnd = myshare.getInt("KEY_SEARCH_A_G", 0);
        selectGuildSubEnd = myshare.getInt("KEY_SEARCH_A_GSUB", 0);
        chechAxOnly = myshare.getInt("KEY_SEARCH_A_AX", 0);

        btnSearchKasbokar = (ButtonFont) myView.findViewById(R.id.btnSearchKasbokar);

        listMyStore = (RecyclerView) myView.findViewById(R.id.listMyStore);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the RecyclerView and this fragment; it calls LoadItems from _Event
        // for more pages and OnClickItem for taps.
        adpMoreAds = new AdpMoreAds(getContext(), listMyStore, this);
        listMyStore.setAdapter(adpMoreAds);

        try {
            // The order matters: the group listener in showPup chooses sub-lists by these same
            // positions 0 to 10, and the saved selectGuildEnd is an index into this array, so
            // reordering entries changes both.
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
            // Its positions are what selectcityEnd stores and what spinSearchC is restored to.
            aryListCity1 = getResources().getStringArray(R.array.aryListCity1);

            // The popup opens by itself once, 200 ms after setup, through a Handler on the calling
            // thread; if anything in this try block throws, the exception is swallowed and no
            // popup is scheduled.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showPup();
                }
            }, 200);

        } catch (Exception e) {
        }

    }

    @Override
    public void _Event() {

        adpMoreAds.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // Example: after two full pages the adapter holds 20 items, 20 % 10 == 0, and with
                // startLoad false page 3 is asked for. searchArgs is set here, because startLoad
                // starts true and only getAdsSearch's response handlers clear it, after searchArgs
                // was stored.
                if (!startLoad && adpMoreAds.getItemCount() % 10 == 0) {
                    getAdsSearch(searchArgs[0], searchArgs[1], searchArgs[2], searchArgs[3], searchArgs[4]);
                }
            }
        });

        btnSearchKasbokar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPup();
            }
        });

    }

    /**
     * Builds a fresh popup each time, fills it from the static last-search values, then wires all
     * form listeners; any exception while building is swallowed and leaves the page without a
     * popup.
     */
    private void showPup() {

        try {

            mScalingActivityAnimator = new ScalingActivityAnimator(getContext(), getActivity(), R.id.bodyPage, R.layout.lay_pup_ads);
            final View popView = mScalingActivityAnimator.start();

            final ImageView mButtonBack = (ImageView) popView.findViewById(R.id.btn_cancel);
            final ImageView btn_sound = (ImageView) popView.findViewById(R.id.btn_sound);

            edtSearch = (EditTextClickImageFont) popView.findViewById(R.id.edtSearch);
            btnSearchSound = (FancyButton) popView.findViewById(R.id.btnSearchSound);
            spinSearch = (SearchableSpinner) popView.findViewById(R.id.spinSearch);
            spinSearch1 = (SearchableSpinner) popView.findViewById(R.id.spinSearch1);
            spinSearchC = (SearchableSpinner) popView.findViewById(R.id.spinSearchC);
            swichAx = (SwitchFont) popView.findViewById(R.id.swichAx);

            // The adapter must be set before setSelection, since the restored position indexes
            // into myJob.
            ArrayAdapter<String> adpJobs = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob);
            spinSearch.setAdapter(adpJobs);
            spinSearch.setSelection(selectGuildEnd);
            spinSearch.setPositiveButton(getString(R.string.btnTitleOk));
            spinSearch.setTitle(getString(R.string.strSelectAction));

            ArrayAdapter<String> adpCity = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity1);
            spinSearchC.setAdapter(adpCity);
            spinSearchC.setSelection(selectcityEnd);
            spinSearchC.setPositiveButton(getString(R.string.btnTitleOk));
            spinSearchC.setTitle(getString(R.string.strSelectCity));

            edtSearch.setText(searchEnd);

            // Any non-zero saved value turns the switch on.
            if (chechAxOnly == 0)
                swichAx.setChecked(false);
            else
                swichAx.setChecked(true);

            // Positions 0 and 1 hide the sub-spinner and give it a single empty entry; 2 to 10
            // show it with a list whose first entry is a placeholder. A sub-group is only sent for
            // positions above 0, so the placeholder and the hidden list never reach the request.
            spinSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int posi, long l) {
                    try {
                        if (posi == 0) {
                            spinSearch1.setVisibility(View.GONE);
                            myJob1 = new String[]{""};
                        } else if (posi == 1) {
                            spinSearch1.setVisibility(View.GONE);
                            myJob1 = new String[]{""};
                        } else if (posi == 2) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "فروش مسکونی",
                                    "رهن و اجاره مسکونی",
                                    "فروش اداری و تجاری",
                                    "اجاره اداری و تجاری",
                                    "زمین و باغ",
                                    "سایر املاک"
                            };
                        } else if (posi == 3) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "آموزش",
                                    "مراسم و کترینگ",
                                    "آرایشگری و زیبایی",
                                    "تعمیرات",
                                    "طراحی سایت و شبکه",
                                    "نظافت و خدمات منزل",
                                    "پرستاری و درمانی",
                                    "اسباب کشی و حمل و نقل",
                                    "ترجمه و تایپ",
                                    "ساختمان و دکوراسیون",
                                    "سایر خدمات"
                            };
                        } else if (posi == 4) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "کسب و کار",
                                    "ماشین آلات و لوازم صنعتی",
                                    "لوازم اداری و تجاری"
                            };
                        } else if (posi == 5) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "لپ تاپ، کامپیوتر و لوازم",
                                    "صوتی و تصویری",
                                    "دوربین و لوازم",
                                    "کنسول بازی و لوازم",
                                    "بازیهای اینترنتی",
                                    "سایر لوازم الکترونیکی"
                            };
                        } else if (posi == 6) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "مبلمان و دکوراسیون",
                                    "لوازم برقی و آشپزخانه",
                                    "آنتیک",
                                    "سایر لوازم خانه"
                            };
                        } else if (posi == 7) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "لباس، کیف و کفش",
                                    "زیورآلات و ساعت",
                                    "بهداشتی و آرایشی",
                                    "لباس و لوازم کودک و نوزاد",
                                    "سایر لوازم شخصی",
                            };
                        } else if (posi == 8) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "موبایل و تبلت",
                                    "لوازم موبایل",
                                    "سیم کارت"
                            };
                        } else if (posi == 9) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "دوچرخه",
                                    "تور مسافرتی",
                                    "ورزشی",
                                    "کتاب و درسی",
                                    "اسباب بازی",
                                    "حیوانات",
                                    "هنر و موسیقی",
                                    "کلکسیونی",
                                    "سایر سرگرمی ها"
                            };
                        } else if (posi == 10) {
                            spinSearch1.setVisibility(View.VISIBLE);
                            myJob1 = new String[]{
                                    "انتخاب زیر گروه",
                                    "خودرو",
                                    "موتور سیکلت",
                                    "خودرو کلاسیک",
                                    "خودرو سنگین و نیمه سنگین",
                                    "لوازم وسایل نقلیه",
                                    "سایر وسایل نقلیه"
                            };
                        }

                    } catch (Exception e) {
                    }

                    // A new adapter is built on every group change so the sub-spinner always lists
                    // the sub-groups of the group now shown.
                    try {
                        ArrayAdapter<String> adpJobs1 = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, myJob1);
                        spinSearch1.setAdapter(adpJobs1);
                        // The saved sub-group index is applied after the new adapter is set, and
                        // only for the saved group, whose list it points into. Any other group
                        // starts at its placeholder.
                        spinSearch1.setSelection(posi == selectGuildEnd ? selectGuildSubEnd : 0);
                        spinSearch1.setPositiveButton(getString(R.string.btnTitleOk));
                        spinSearch1.setTitle(getString(R.string.strSelectAction));
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Leaves the popup without searching; changes made in the form are not saved, so the
            // next popup shows the last search again.
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mScalingActivityAnimator.resume();
                }
            });
            // Request code 100 is the one onActivityResult checks to put the spoken text into
            // edtSearch.
            btn_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showRecognizerIntent(100, getString(R.string.speech_prompt_51));

                }
            });
            // The left drawable works as a backspace: "abc" becomes "ab", and an empty field stays
            // empty.
            edtSearch.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
                public void onClick(DrawablePosition target) {
                    try {
                        switch (target) {
                            case LEFT: {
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
                    } catch (Exception e) {
                    }

                }

            });

            // A long press on the same left drawable clears the whole field at once.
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
                    } catch (Exception e) {
                    }

                }
            });

            // Searches only when there is text; otherwise a snackbar asks for it. Resetting to
            // page 1 and clearing the adapter and views first keeps the new results from being
            // appended to the old ones.
            btnSearchSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (edtSearch.getText().length() > 0) {
                            numberPage = 1;
                            adpMoreAds.clear();
                            listMyStore.removeAllViews();

                            // Filters are sent as the display strings, and empty when unset.
                            // Example: group position 2 with sub position 1 sends myJob[2] and
                            // myJob1[1]; group position 0 sends both empty whatever the
                            // sub-spinner shows.
                            String guild = "";
                            String guildsub = "";
                            if (spinSearch.getSelectedItemPosition() > 0) {
                                guild = myJob[spinSearch.getSelectedItemPosition()];

                                try {
                                    if (spinSearch1.getSelectedItemPosition() > 0) {
                                        guildsub = myJob1[spinSearch1.getSelectedItemPosition()];
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // axbashe is the "0" or "1" sent as the image parameter; chechAxOnly
                            // keeps the same choice as an int for saving.
                            String nameShare = "";
                            String axbashe = "0";
                            chechAxOnly = 0;
                            if (swichAx.isChecked()) {
                                axbashe = "1";
                                chechAxOnly = 1;
                            }

                            // City position 0 leaves the city parameter empty.
                            if (spinSearchC.getSelectedItemPosition() > 0)
                                nameShare = aryListCity1[spinSearchC.getSelectedItemPosition()];

                            // The form is saved to the static fields and preferences before the
                            // request goes out, so the next popup and the next launch show this
                            // search even if the request fails. commit() writes it at once.
                            searchEnd = edtSearch.getText().toString();
                            selectcityEnd = spinSearchC.getSelectedItemPosition();
                            selectGuildEnd = spinSearch.getSelectedItemPosition();
                            selectGuildSubEnd = spinSearch1.getSelectedItemPosition();

                            SharedPreferences.Editor editor = myshare.edit();
                            editor.putString("KEY_SEARCH_A_TXT", searchEnd);
                            editor.putInt("KEY_SEARCH_A_CITY", selectcityEnd);
                            editor.putInt("KEY_SEARCH_A_G", selectGuildEnd);
                            editor.putInt("KEY_SEARCH_A_GSUB", selectGuildSubEnd);
                            editor.putInt("KEY_SEARCH_A_AX", chechAxOnly);
                            editor.commit();

                            getAdsSearch(edtSearch.getText().toString(), guild, guildsub, nameShare, axbashe);
                            // Collapsed while the request runs; both response handlers in
                            // getAdsSearch expand it again.
                            btnSearchSound.collapse();
                        } else {
                            Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                    }

                }
            });

            // The keyboard's search action runs the same steps as the search button. It returns
            // true for that action even when the text is empty, and false for every other action
            // so the editor handles those.
            edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (edtSearch.getText().length() > 0) {
                                numberPage = 1;
                                adpMoreAds.clear();
                                listMyStore.removeAllViews();

                                String guild = "";
                                String guildsub = "";
                                if (spinSearch.getSelectedItemPosition() > 0) {
                                    guild = myJob[spinSearch.getSelectedItemPosition()];

                                    try {
                                        if (spinSearch1.getSelectedItemPosition() > 0) {
                                            guildsub = myJob1[spinSearch1.getSelectedItemPosition()];
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                String nameShare = "";
                                String axbashe = "0";
                                chechAxOnly = 0;
                                if (swichAx.isChecked()) {
                                    axbashe = "1";
                                    chechAxOnly = 1;
                                }

                                if (spinSearchC.getSelectedItemPosition() > 0)
                                    nameShare = aryListCity1[spinSearchC.getSelectedItemPosition()];

                                searchEnd = edtSearch.getText().toString();
                                selectcityEnd = spinSearchC.getSelectedItemPosition();
                                selectGuildEnd = spinSearch.getSelectedItemPosition();
                                selectGuildSubEnd = spinSearch1.getSelectedItemPosition();

                                SharedPreferences.Editor editor = myshare.edit();
                                editor.putString("KEY_SEARCH_A_TXT", searchEnd);
                                editor.putInt("KEY_SEARCH_A_CITY", selectcityEnd);
                                editor.putInt("KEY_SEARCH_A_G", selectGuildEnd);
                                editor.putInt("KEY_SEARCH_A_GSUB", selectGuildSubEnd);
                                editor.putInt("KEY_SEARCH_A_AX", chechAxOnly);
                                editor.commit();

                                getAdsSearch(edtSearch.getText().toString(), guild, guildsub, nameShare, axbashe);
                                btnSearchSound.collapse();
                            } else {
                                Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                            }

                            return true;
                        }
                    } catch (Exception e) {
                    }

                    return false;
                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100: {
                // Only a successful result from request 100 is used; the first recognized
                // alternative replaces the field text, and no search starts until the user
                // triggers one.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch.setText(result.get(0));
                    } catch (Exception e) {
                    }
                }
                break;
            }

        }
    }

    /**
     * Without a network it only shows a snackbar, leaving searchArgs, startLoad and numberPage as
     * they were.
     */
    private void getAdsSearch(String search, String guild, String guildsub, String nameShare, final String axbashe) {
        if (checkNet()) {
            // Arguments are kept for load-more, and startLoad blocks further LoadItems calls until
            // this request's response arrives.
            searchArgs = new String[]{search, guild, guildsub, nameShare, axbashe};
            startLoad = true;
            // The TelephonyManager device id is sent to the server as the imei parameter.
            final TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(getContext().TELEPHONY_SERVICE));
            final String imeiCode = telephonyManager.getDeviceId();

            // The progress dialog opened here is closed by DialogPlizClose in the response
            // handlers.
            DialogPlizShow();
            // page carries numberPage, so load-more requests differ from the first only in this
            // value; mobile and ver come from the base class fields numberMobile and appVersion.
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "search");
            params.put("page", numberPage + "");
            params.put("mobile", numberMobile);
            params.put("search", search);
            params.put("guild", guild);
            params.put("guildsub", guildsub);
            params.put("city", nameShare);
            params.put("image", axbashe);
            params.put("ver", appVersion);
            params.put("imei", imeiCode);

            // POSTs the form fields to BasePublic.phpAgahiList and expects a JSON array, one
            // object per ad; the request is queued at the end of this method.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahiList, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // Each array element becomes one list row. A missing key makes
                                // getInt or getString throw JSONException, which jumps to the
                                // catch below and keeps the rows already added.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    int ID = obj.getInt("ID");
                                    String Mobile = obj.getString("Mobile");
                                    String Title = obj.getString("Title");
                                    String pathImage = obj.getString("Image");
                                    String Date = obj.getString("Date");
                                    String Visit = obj.getString("Visit");
                                    String Status = obj.getString("Status");
                                    String Price = obj.getString("Price");
                                    String Types = obj.getString("Type");
                                    String City = obj.getString("City");

                                    // Only the fields the list needs are filled from the response;
                                    // the constructor's other string slots get empty strings.
                                    MdlOneItemAds mdlOneItemAds = new MdlOneItemAds(
                                            ID,
                                            Mobile,
                                            Title,
                                            "", "",
                                            pathImage,
                                            City,
                                            "", "", "", "", "", "",
                                            Date,
                                            Visit,
                                            Status,
                                            "",
                                            Types,
                                            Price, ""
                                    );
                                    adpMoreAds.add(mdlOneItemAds);

                                }

                                // Lets the adapter raise the next load-more once the user scrolls
                                // to the end again.
                                adpMoreAds.setLoaded();
                                // Example: a page of 10 ads gives false, so more pages may follow;
                                // a page of 4 gives true and stops loading.
                                startLoad = response.length() < 10;

                                // The no-results message appears only for the first page; an empty
                                // later page just ends paging.
                                if (numberPage == 1) {
                                    if (response.length() == 0)
                                        Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                                }

                                // Example: page 1 returning 10 ads moves numberPage to 2; an empty
                                // page leaves it unchanged.
                                if (response.length() > 0)
                                    numberPage++;

                                btnSearchSound.expand();

                                // After 500 ms the popup is left through resume(), the same call
                                // the cancel icon makes, so the results list is shown.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        mScalingActivityAnimator.resume();
                                    }
                                }, 500);

                                DialogPlizClose();
                            } catch (JSONException e) {
                                // On a parse failure startLoad keeps the true set before the
                                // request, so scrolling fetches no more pages until a new search,
                                // and numberPage is not advanced.
                                btnSearchSound.expand();
                                Toast.makeText(getContext(), getString(R.string.nullResult), Toast.LENGTH_SHORT).show();
                                DialogPlizClose();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A screen closed while the page was on its way has nothing left to
                            // show it in.
                            if (!isAdded()) {
                                return;
                            }
                            // Restores the search button and dialog the same way the success path
                            // does.
                            btnSearchSound.expand();
                            DialogPlizClose();
                            Toast.makeText(getContext(), getString(R.string.nullResult), Toast.LENGTH_SHORT).show();
                            // The next scroll asks for the same page again.
                            adpMoreAds.setLoaded();
                            startLoad = false;
                        }

                    });
            // The request goes on the app-wide queue from AppController, which runs it and calls
            // one of the two listeners above.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // No request is sent, so the list and paging state stay as they were.
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the ad detail activity, passing the tapped ad's ID under the extra key KEY_ADS_ID.
     */
    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {
        //go activity
        Intent intent = new Intent(getContext(), AcSignalAds.class);
        intent.putExtra("KEY_ADS_ID", mdlOneItemAds.getID());
        startActivity(intent);

    }

    @Override
    public void OnLongClickItem(MdlOneItemAds mdlOneItemAds, int pos) {

    }

}
