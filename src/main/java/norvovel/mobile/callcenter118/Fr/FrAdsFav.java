/*
 * Shows the favourite ads of the current mobile number in a list that loads from a POST endpoint,
 * ten items per page. _XML sets up the RecyclerView and adapter and asks for page 1 at once, and
 * _Event adds a load-more listener that asks for the next page. The fields numberPage and
 * startLoad are shared by the listener and every response callback: numberPage holds the next page
 * to ask for, and startLoad keeps a second request from starting while one is open. _Event reads
 * adpMoreAds, so it needs _XML to have run first.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpMoreAds;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;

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

public class FrAdsFav extends BaseFragment implements OnClickOneAds {

    private RecyclerView listMyStore;
    private AdpMoreAds adpMoreAds;
    private int numberPage = 1;
    /**
     * Set to true when the load-more listener starts a request. It goes back to false when a full
     * page of ten arrives or when the user declines a retry; while it is true, the listener sends
     * nothing.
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
        adpMoreAds = new AdpMoreAds(getContext(), listMyStore, this);
        listMyStore.setAdapter(adpMoreAds);
        // This first request does not set startLoad, so the guard only covers requests that the
        // listener starts.
        getAdsFav();

    }

    @Override
    public void _Event() {

        adpMoreAds.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {

                // A count that is a multiple of ten means the last page was full, so more items
                // may exist. Example: after pages of 10 and 4 items the count is 14, 14 % 10 is 4,
                // and nothing more is asked for.
                if (!startLoad && adpMoreAds.getItemCount() % 10 == 0) {
                    startLoad = true;
                    getAdsFav();
                }

            }
        });
    }


    /**
     * Sends act, page and mobile as POST parameters through the shared Volley queue and appends
     * each returned object to the adapter. Without a network it only shows a message and resets
     * the loading flags.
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
                                // A missing key or a wrong type in any object throws JSONException
                                // and jumps to the reload dialog. Items already added from earlier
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

                                    // Only nine fields come from the server; the rest of the model
                                    // is filled with empty strings.
                                    adpMoreAds.add(new MdlOneItemAds(ID, Mobile, Title,
                                            "", "", pathImage, "",
                                            "", "", "",
                                            "", "", "", Date, Visit, Status, "", Types, Price, ""));

                                }

                                // Only a page of exactly ten reopens loading. A shorter page
                                // leaves startLoad true when the listener started the request, so
                                // the list stops asking for more.
                                if (response.length() == 10) {
                                    adpMoreAds.setLoaded();
                                    startLoad = false;
                                }

                                if (numberPage == 1 && response.length() == 0) {
                                    Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                                }
                                // The page number moves on only when something came back. An empty
                                // page is therefore never skipped past, and a retry asks for the
                                // same page.
                                if (response.length() > 0) {
                                    numberPage++;
                                }

                                DialogPlizClose();

                            } catch (JSONException e) {
                                DialogPlizClose();
                                // On a parse error, Ok repeats the request for the unchanged
                                // numberPage, and No re-enables the listener so a later scroll can
                                // try again.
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
                    // A screen closed while the page was on its way has nothing left to show it in.
                    if (!isAdded()) {
                        return;
                    }
                    DialogPlizClose();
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
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            // Resetting here lets the next scroll try again once the network returns.
            adpMoreAds.setLoaded();
            startLoad = false;
        }
    }

    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {

    }

    @Override
    public void OnLongClickItem(MdlOneItemAds mdlOneItemAds, int pos) {

    }
}
