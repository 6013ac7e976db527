/*
 * Lists the favourite ads for the current mobile number, ten per page, and opens an ad's detail
 * screen when an item is clicked. Every onResume empties the adapter, resets numberPage and
 * requests page 1, so the list is rebuilt each time the screen comes back into view. The load-more
 * listener set in _Event asks for further pages. numberPage and startLoad are shared between that
 * listener and the request callbacks: the first holds the next page to fetch, and the second
 * guards against overlapping requests.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcSignalAds;
import norvovel.mobile.callcenter118.Adp.AdpMoreAds;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrAdsFav1 extends BaseFragment implements OnClickOneAds {

    private RecyclerView listMyStore;
    private AdpMoreAds adpMoreAds;
    /**
     * Reset to 1 on every resume, when the list is cleared and loaded again from the first page.
     */
    private int numberPage = 1;
    /**
     * Set to true when the load-more listener starts a request, and back to false after a full
     * page, a failure or no network. While it is true, the listener sends nothing.
     */
    boolean startLoad = false;


    @Override
    public int getLayout() {
        return R.layout.fr_ads_fav;
    }

    @Override
    public void _XML() {
        listMyStore = (RecyclerView) myView.findViewById(R.id.listMyStore);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created here, and both _Event and onResume use adpMoreAds, so they need
        // this to have run first.
        adpMoreAds = new AdpMoreAds(getContext(), listMyStore, this);
        listMyStore.setAdapter(adpMoreAds);

    }

    @Override
    public void _Event() {

        adpMoreAds.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {

                // A count that is a multiple of ten means the last page was full. Example: 10 then
                // 7 items gives 17, and 17 % 10 is 7, so no further page is requested.
                if (!startLoad && adpMoreAds.getItemCount() % 10 == 0) {
                    startLoad = true;
                    getAdsFav();
                }

            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Without the clear, page 1 would be appended to the items already shown and every ad
        // would appear twice.
        adpMoreAds.clear();
        numberPage = 1;
        getAdsFav();

    }

    /**
     * Posts act, page and mobile through the shared Volley queue and adds each returned ad to the
     * adapter. Without a network it shows a message and reopens loading without sending anything.
     */
    private void getAdsFav() {
        if (this.checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", "fav");
            params.put("page", "" + numberPage);
            params.put("mobile", "" + numberMobile);
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahiList, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // A missing key, now including City, throws JSONException and
                                // leads to the reload dialog. Items already added from earlier
                                // objects in the same page stay in the list.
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
                                    // City fills the seventh constructor argument. Ten fields come
                                    // from the server, and the remaining arguments are empty
                                    // strings.
                                    adpMoreAds.add(new MdlOneItemAds(ID, Mobile, Title,
                                            "", "", pathImage, City,
                                            "", "", "",
                                            "", "", "", Date, Visit, Status, "", Types, Price, ""));

                                }

                                // Only a page of exactly ten reopens loading. A shorter page
                                // leaves startLoad true when the listener started the request,
                                // which ends paging until the next resume resets the list.
                                if (response.length() == 10) {
                                    adpMoreAds.setLoaded();
                                    startLoad = false;
                                }

                                // The message appears only when the first page is empty, meaning
                                // no favourites at all; an empty later page stays silent.
                                if (numberPage == 1 && response.length() == 0) {
                                    Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                                }
                                // The page advances only when items arrived, so a retry after a
                                // failure asks for the same page.
                                if (response.length() > 0) {
                                    numberPage++;
                                }

                                DialogPlizClose();

                            } catch (JSONException e) {
                                DialogPlizClose();
                                // Ok re-sends the request for the unchanged numberPage, and No
                                // only reopens loading for a later scroll.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickNo() {
                                        adpMoreAds.setLoaded();
                                        startLoad = false;
                                    }

                                    @Override
                                    public void onClickOk() {
                                        getAdsFav();
                                    }
                                });
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the progress dialog. No reload is offered; the
                    // next scroll asks for the same page again.
                    DialogPlizClose();
                    adpMoreAds.setLoaded();
                    startLoad = false;
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // Resetting the flags here lets a later scroll try again once the network is back.
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            adpMoreAds.setLoaded();
            startLoad = false;
        }
    }

    /**
     * Opens AcSignalAds with the clicked ad's ID under KEY_ADS_ID.
     */
    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {
        Intent mIntent = new Intent(getContext(), AcSignalAds.class);
        mIntent.putExtra("KEY_ADS_ID", mdlOneItemAds.getID());
        startActivity(mIntent);
    }

    @Override
    public void OnLongClickItem(MdlOneItemAds mdlOneItemAds, int pos) {

    }
}
