/*
 * Shows a paged list of ads loaded from the server in a RecyclerView. The launching intent
 * supplies a title, an action and a subgroup. _XML sets up the title and the adapter and requests
 * page 1. After that, the adapter's load-more callback asks for further pages. numberPage and
 * startLoad carry state between that callback and each response: startLoad blocks overlapping
 * requests, and numberPage advances only after a non-empty page. Tapping an ad opens AcSignalAds
 * with the ad's ID.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpMoreAds;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcMoreAds extends BaseActivity implements OnClickOneAds {


    private ImageView imgBack;
    private TextViewFont txtTitle;
    /**
     * The three strings start as "" so that the equals checks below have a value when the intent
     * carries no extras.
     */
    private String strTitle = "";
    private String action = "";
    private String subGroup = "";
    private RecyclerView listMyStore;
    private AdpMoreAds adpMoreAds;
    /**
     * The 1-based page number sent with the next request; it increases by one after each response
     * that contains at least one ad.
     */
    private int numberPage = 1;
    /**
     * True while a load-more request is in progress, or after a short last page, so that further
     * scroll callbacks do nothing.
     */
    boolean startLoad = false;
    private View bodyPage;


    @Override
    public int getLayout() {
        return R.layout.ac_more_ads;
    }


    @Override
    public void _XML() {
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            strTitle = bnd.getString("KEY_MORE_TITLE");
            action = bnd.getString("KEY_MORE_ACT");
            subGroup = bnd.getString("KEY_MORE_SUBGRUID");
        }

        try {
            bodyPage = (View) findViewById(R.id.bodyPage);
            imgBack = (ImageView) findViewById(R.id.imgBack);
            txtTitle = (TextViewFont) findViewById(R.id.txtTitle);
            listMyStore = (RecyclerView) findViewById(R.id.listMyStore);

            txtTitle.setText(strTitle);
            // The subgroup is appended only when subGroup is non-empty. For example, "A" and "B"
            // give "A | B".
            if (!subGroup.equals("")) {
                txtTitle.setText(strTitle + " | " + subGroup);
            }


            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            listMyStore.setLayoutManager(mLayoutManager);
            listMyStore.setItemAnimator(new DefaultItemAnimator());

            // The adapter receives the RecyclerView, which it uses to detect scrolling. It
            // receives this activity twice, once as the context and once as the click listener.
            adpMoreAds = new AdpMoreAds(this, listMyStore, this);
            listMyStore.setAdapter(adpMoreAds);

            // The first page is requested here. Later pages are requested only from the load-more
            // callback set in _Event.
            getAdsList();


        } catch (Exception e) {

        }


    }

    @Override
    public void _Event() {


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adpMoreAds.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // a full page of 10 means more pages may exist
                if (!startLoad) {
                    if (adpMoreAds.getItemCount() % 10 == 0) {
                        startLoad = true;
                        getAdsList();
                    }
                }
            }
        });


    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Builds the POST parameters for the current page, sends the request and feeds each returned
     * ad into the adapter. A loading dialog stays open until the response or the error arrives.
     */
    private void getAdsList() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", action);
            params.put("page", "" + numberPage);
            // Only the "guild" action sends guild filters. If strTitle equals the fixed string in
            // the check below, both filters are sent empty; otherwise they carry the title and the
            // subgroup.
            if (action.equals("guild")) {
                String guild = "";
                String guildSub = "";
                if (!strTitle.equals("همه دسته ها")) {
                    guild = strTitle;
                    guildSub = subGroup;
                }
                params.put("guild", guild);
                params.put("guildsub", guildSub);
            }


            // Volley delivers the listener calls on the main thread, so the adapter and the
            // Snackbars can be updated directly.
            CustomRequest2 customRequest = new CustomRequest2(
                    Request.Method.POST,
                    BasePublic.phpAgahiList,
                    params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // getInt and getString throw JSONException when a key is missing,
                                // which jumps to the catch. Ads added before the bad entry stay in
                                // the list.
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

                                    // Fields that this endpoint does not return are filled with
                                    // "".
                                    adpMoreAds.add(new MdlOneItemAds(ID, Mobile, Title, "", "", pathImage,
                                            City, "", "", "", "", "", "", Date, Visit, Status, "", Types, Price, ""));
                                }

                                // Only a full page of 10 re-arms loading. For 23 ads, the pages
                                // bring 10, 10 and 3. After the page of 3, startLoad stays true
                                // and numberPage becomes 4, so scrolling requests nothing more.
                                if (response.length() == 10) {
                                    adpMoreAds.setLoaded();
                                    startLoad = false;
                                }
                                // The "no result" message appears only when the very first page is
                                // empty, not when a later page comes back empty.
                                if (numberPage == 1 && response.length() == 0) {
                                    Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                                }
                                // An empty page leaves numberPage unchanged.
                                if (response.length() > 0) {
                                    numberPage++;
                                }
                                DialogPlizClose();

                            } catch (JSONException e) {
                                DialogPlizClose();
                                Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error closes the dialog and shows the same "no
                            // result" message as an empty first page.
                            DialogPlizClose();
                            Snackbar.make(bodyPage, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();

                        }
                    });

            // The request is queued on the shared Volley queue, and the callbacks above handle its
            // result.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // With no connection, nothing is requested and loading is re-armed for the next scroll.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            adpMoreAds.setLoaded();
            startLoad = false;
        }


    }


    /**
     * Only the ad's ID is passed; AcSignalAds receives it under KEY_ADS_ID.
     */
    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {

        Intent intent = new Intent(this, AcSignalAds.class);
        intent.putExtra("KEY_ADS_ID", mdlOneItemAds.getID());
        startActivity(intent);

    }

    /**
     * Long presses on an ad cause no action on this screen.
     */
    @Override
    public void OnLongClickItem(MdlOneItemAds mdlOneItemAds, int pos) {

    }
}
