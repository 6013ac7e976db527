/*
 * Shows a server-fed list of business entries in pages of ten, for the category given by the
 * intent's action extra, and filters it by city and by whether entries have images. _XML restores
 * the saved filter, reads the extras, sets up the RecyclerView and fetches page 1; _Event adds the
 * back, load-more and filter-dialog handlers. Every fetch goes through getKasbOkarList, which
 * builds POST parameters from action, numberPage and the filter fields, appends the results to the
 * adapter and advances numberPage. The startLoad flag and the adapter's setLoaded call together
 * allow only one load-more request at a time. Applying the filter resets the page to 1 and clears
 * the list before refetching, and tapping an entry opens its detail screen by ID.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpMoreKasbOkar;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickOneKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.SwitchFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcMoreKasbOkar extends BaseActivity implements OnClickOneKasbOkar {

    private View bodyPage;
    private ImageView imgBack, imgFilter;
    private TextViewFont txtTitle;
    private RecyclerView listMyStore;
    private AdpMoreKasbOkar adpMoreKasbOkar;

    /**
     * Filled from the launching intent's extras; action decides which optional parameters each
     * request carries and whether the filter icon shows.
     */
    private String strTitle = "", action = "", subGroup = "";
    /**
     * Next page to ask the server for; it starts at 1 and advances only after a non-empty
     * response, so a failed or empty fetch asks for the same page again.
     */
    private int numberPage = 1;
    /**
     * Set when a load-more fetch starts and cleared once a full page arrives or a fetch fails, so
     * scroll callbacks cannot start overlapping requests for the same page.
     */
    boolean startLoad = false;
    /**
     * Mirror the three KEY_FILTER_*_K preferences; dialFilterCity is an index into the
     * aryListCity1 resource array, and index 0 sends an empty city parameter.
     */
    int dialFilterActive = 0, dialFilterAx = 0, dialFilterCity = 0;

    @Override
    public int getLayout() {
        return R.layout.ac_more_kasbokar;
    }

    @Override
    public void _XML() {
        // The filter is restored before the first fetch so that page 1 already uses the settings
        // saved on an earlier visit.
        dialFilterActive = myshare.getInt("KEY_FILTER_ACTIVE_K", 0);
        dialFilterAx = myshare.getInt("KEY_FILTER_AX_K", 0);
        dialFilterCity = myshare.getInt("KEY_FILTER_CITY_K", 0);
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            strTitle = bnd.getString("KEY_MORE_TITLE");
            action = bnd.getString("KEY_MORE_ACT");
            subGroup = bnd.getString("KEY_MORE_SUBGRUID");
        }

        try {
            bodyPage = findViewById(R.id.bodyPage);
            imgBack = (ImageView) findViewById(R.id.imgBack);
            txtTitle = (TextViewFont) findViewById(R.id.txtTitle);
            listMyStore = (RecyclerView) findViewById(R.id.listMyStore);
            imgFilter = (ImageView) findViewById(R.id.imgFilter);
            txtTitle.setText(strTitle);
            // Guild listings append the subgroup to the title, for example a title "A" with
            // subgroup "B" shows "A | B".
            if (action.equals("guild") && !subGroup.equals("")) {
                txtTitle.setText(strTitle + " | " + subGroup);
            }

            // Only the new, hot and visit listings send city and image parameters, so only they
            // show the filter icon.
            if (action.equals("new") || action.equals("hot") || action.equals("visit")) {
                imgFilter.setVisibility(View.VISIBLE);
            } else {
                imgFilter.setVisibility(View.GONE);
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            listMyStore.setLayoutManager(mLayoutManager);
            listMyStore.setItemAnimator(new DefaultItemAnimator());
            adpMoreKasbOkar = new AdpMoreKasbOkar(this, listMyStore, this);
            listMyStore.setAdapter(adpMoreKasbOkar);

            // First fetch, with numberPage still 1 and no existing rows.
            getKasbOkarList();


        } catch (Exception e) {

        }

    }


    @Override
    public void _Event() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adpMoreKasbOkar.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // A new page is requested only when the row count is a multiple of ten, since a
                // shorter count means the last page came back partial; with 20 rows and numberPage
                // at 3, this asks for page 3.
                if (!startLoad && adpMoreKasbOkar.getItemCount() % 10 == 0) {
                    startLoad = true;
                    getKasbOkarList();
                }
            }
        });


        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialpm = new Dialog(AcMoreKasbOkar.this, R.style.PauseDialog);
                dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialpm.setContentView(R.layout.lay_dial_filter1);

                SwitchFont swichAx = (SwitchFont) dialpm.findViewById(R.id.swichAx);
                final SearchableSpinner spinSearch = (SearchableSpinner) dialpm.findViewById(R.id.spinSearch);
                TextViewFont btnOk = (TextViewFont) dialpm.findViewById(R.id.btnOk);
                TextViewFont btnNo = (TextViewFont) dialpm.findViewById(R.id.btnNo);

                // The switch starts from the stored image flag, 0 meaning off.
                if (dialFilterAx == 0) {
                    swichAx.setChecked(false);
                } else {
                    swichAx.setChecked(true);
                }

                String[] aryListCity1 = getResources().getStringArray(R.array.aryListCity1);
                ArrayAdapter<String> adpCity = new ArrayAdapter<String>(AcMoreKasbOkar.this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity1);

                spinSearch.setAdapter(adpCity);
                // Preselects the stored city index so reopening the dialog shows the last choice.
                spinSearch.setSelection(dialFilterCity);

                spinSearch.setPositiveButton(getString(R.string.btnTitleOk));
                spinSearch.setTitle(getString(R.string.strSelectCity));


                dialpm.show();


                // Toggling changes dialFilterAx at once, but the value is written to preferences
                // only when OK or No is pressed.
                swichAx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialFilterAx == 1) {
                            dialFilterAx = 0;
                        } else {
                            dialFilterAx = 1;
                        }
                    }
                });


                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // OK switches the filter on and saves the switch and spinner choices under
                        // the same keys _XML reads on the next launch.
                        dialFilterActive = 1;
                        dialFilterCity = spinSearch.getSelectedItemPosition();
                        SharedPreferences.Editor editor = myshare.edit();
                        editor.putInt("KEY_FILTER_ACTIVE_K", dialFilterActive);
                        editor.putInt("KEY_FILTER_AX_K", dialFilterAx);
                        editor.putInt("KEY_FILTER_CITY_K", dialFilterCity);
                        editor.commit();


                        // The page is reset and the list cleared before fetching, so filtered
                        // results replace the old rows instead of being appended.
                        numberPage = 1;
                        adpMoreKasbOkar.clear();
                        getKasbOkarList();
                        dialpm.cancel();


                    }
                });


                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // No switches the filter off but still saves the current city and image
                        // choices, so they reappear the next time the dialog opens.
                        dialFilterActive = 0;
                        dialFilterCity = spinSearch.getSelectedItemPosition();
                        SharedPreferences.Editor editor = myshare.edit();
                        editor.putInt("KEY_FILTER_ACTIVE_K", dialFilterActive);
                        editor.putInt("KEY_FILTER_AX_K", dialFilterAx);
                        editor.putInt("KEY_FILTER_CITY_K", dialFilterCity);
                        editor.commit();

                        numberPage = 1;
                        adpMoreKasbOkar.clear();
                        getKasbOkarList();
                        dialpm.cancel();
                    }
                });


            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void OnClickItem(MdlOneItemKasbOkar mdlOneItemKasbOkar) {
        Intent intent = new Intent(this, AcSignalKasbOkar.class);
        intent.putExtra("KEY_KASBOKAR_ID", mdlOneItemKasbOkar.getID());
        startActivity(intent);
    }


    /**
     * Requests page numberPage with the current action and filter, appends the returned entries
     * and updates paging state; every path closes the wait dialog and every failure re-enables
     * loading.
     */
    private void getKasbOkarList() {
        if (checkNet()) {
            String nameShare = "";
            // Defaults send an empty city and image "0" when the filter is off.
            String axbashe = "0";
            if (dialFilterActive == 1) {
                String[] aryListCity1 = getResources().getStringArray(R.array.aryListCity1);

                axbashe = dialFilterAx + "";
                // The city name is taken from the array by stored index, and index 0 leaves the
                // city empty.
                if (dialFilterCity > 0) {
                    nameShare = aryListCity1[dialFilterCity];
                }
            }
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", action);
            params.put("page", numberPage + "");
            if (action.equals("new") || action.equals("hot") || action.equals("visit")) {
                params.put("city", nameShare);
                params.put("image", axbashe);
            }
            // Guild listings send the title and subgroup as guild filters, except when the title
            // equals the fixed catch-all string, in which case both are sent empty.
            if (action.equals("guild")) {
                String guild ="";
                String guildSub ="";
                if (!strTitle.equals("همه دسته ها")){
                    guild = strTitle;
                    guildSub = subGroup;
                }
                params.put("guild", guild);
                params.put("guildsub", guildSub);
            }

            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST,
                    BasePublic.phpMarketList,
                    params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    int ID = obj.getInt("ID");
                                    String Guild = obj.getString("Guild");
                                    String Guildsub = obj.getString("GuildSub");
                                    String Mobile = obj.getString("Mobile");
                                    String Title = obj.getString("Title");
                                    String pathImage = obj.getString("Image");
                                    String Visit = obj.getString("Visit");
                                    String City = obj.getString("City");

                                    // A non-empty subcategory replaces the category as the label
                                    // shown for the entry.
                                    if (!Guildsub.equals("")) {

                                        Guild = Guildsub;
                                    }

                                    // Only ID, mobile, title, category, image path, city and visit
                                    // count are filled; every other constructor argument is an
                                    // empty string.
                                    adpMoreKasbOkar.add(
                                            new MdlOneItemKasbOkar(
                                                    ID,
                                                    Mobile,
                                                    Title,
                                                    "",
                                                    Guild,
                                                    pathImage,
                                                    City,
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    Visit,
                                                    "",
                                                    "",
                                                    ""));


                                }


                                // Only an exact page of ten re-enables load-more; a shorter page
                                // leaves the adapter unreleased, so scrolling stops asking for
                                // more.
                                if (response.length() == 10) {
                                    adpMoreKasbOkar.setLoaded();
                                    startLoad = false;
                                }
                                // An empty answer on the first page means nothing matches, so the
                                // user gets a no-result message instead of a blank screen.
                                if (numberPage == 1 && response.length() == 0) {
                                    Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                                }
                                if (response.length() > 0) {
                                    numberPage++;
                                }
                                DialogPlizClose();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                // A failure on the first page clears any rows, while a later page
                                // keeps the rows already shown.
                                if (numberPage == 1) {
                                    adpMoreKasbOkar.clear();
                                    listMyStore.removeAllViews();
                                }
                                adpMoreKasbOkar.setLoaded();
                                startLoad = false;
                                Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogPlizClose();
                            if (numberPage == 1) {
                                adpMoreKasbOkar.clear();
                                listMyStore.removeAllViews();
                            }
                            adpMoreKasbOkar.setLoaded();
                            startLoad = false;
                            Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                        }
                    });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // Without a network no request is sent, and the loading state is released so a later
            // scroll can retry.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            adpMoreKasbOkar.setLoaded();
            startLoad = false;
        }
    }

}
