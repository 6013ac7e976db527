/*
 * Shows the user's favourite businesses from the server, ten per page, and fetches further pages
 * as the list reaches its end. numberPage and startLoad are shared by the load-more listener,
 * onResume and getKasbOkarFav. onResume empties the adapter and starts again from page 1. The
 * listener asks for the next page only when no load is pending and the row count is a multiple of
 * ten. Each response advances numberPage only if it returned rows. Tapping a row opens
 * AcSignalKasbOkar for that business.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Adp.AdpMoreKasbOkar;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.InterFace.OnClickOneKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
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

public class FrKasbOkarFav extends BaseFragment implements OnClickOneKasbOkar {

    //XML
    private RecyclerView listMyStore;

    private AdpMoreKasbOkar adpMoreKasbOkar;

    //My Value Where For Int
    private int numberPage = 1;

    //My Value Where For Boolean
    boolean startLoad = false;

    @Override
    public int getLayout() {
        return R.layout.fr_kasb_o_kar_fav;
    }

    @Override
    public void _XML() {
        //find view by ID
        listMyStore = myView.findViewById(R.id.listMyStore);

        //set Layout Recycle View
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());

        // The fragment is passed as the OnClickOneKasbOkar listener, so row taps reach
        // OnClickItem.
        adpMoreKasbOkar = new AdpMoreKasbOkar(getContext(), listMyStore, this);
        listMyStore.setAdapter(adpMoreKasbOkar);
    }

    @Override
    public void _Event() {
        adpMoreKasbOkar.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // For example, with 20 rows loaded and no pending load, 20 % 10 == 0, so page 3 is
                // requested. After a short page of 7, the count of 27 fails this test and
                // startLoad stays true, so no further pages are fetched.
                if (!startLoad && adpMoreKasbOkar.getItemCount() % 10 == 0) {
                    startLoad = true;
                    getKasbOkarFav();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adpMoreKasbOkar.clear();
        // the list was emptied, so load again from the first page
        numberPage = 1;
        getKasbOkarFav();
    }

    @Override
    public void OnClickItem(MdlOneItemKasbOkar mdlOneItemKasbOkar) {
        Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
        intent.putExtra("KEY_KASBOKAR_ID", mdlOneItemKasbOkar.getID());
        startActivity(intent);
    }

    private void getKasbOkarFav() {
        if (checkNet()) {
            DialogPlizShow();

            Map<String, String> params = new HashMap<>();
            params.put("act", "fav");
            params.put("page", "" + numberPage);
            params.put("mobile", "" + numberMobile);
            // Posts act=fav with the page number and the stored mobile number. The response must
            // be a JSON array of businesses.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarketList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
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

                            // If a sub-guild is present, it is shown in place of the guild.
                            if (!GuildSub.equals(""))
                                Guild = GuildSub;

                            adpMoreKasbOkar.add(new MdlOneItemKasbOkar(ID, Mobile, Title, "", Guild, pathImage, City, "", "", "", "", "", "", "", "", "", "", "", "", Visit, "", "", ""));
                        }
                        // Only a full page of 10 re-arms load-more. With 25 favourites, pages 1
                        // and 2 re-arm it, page 3 returns 5 and leaves startLoad true, and
                        // numberPage ends at 4.
                        if (response.length() == 10) {
                            adpMoreKasbOkar.setLoaded();
                            startLoad = false;
                        }
                        // The empty-result notice appears only when the first page is empty, not
                        // when a later page returns nothing.
                        if (numberPage == 1 && response.length() == 0)
                            Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();

                        // The page number is not advanced on an empty page, so any later request
                        // asks for the same page again.
                        if (response.length() > 0)
                            numberPage++;

                        DialogPlizClose();
                    } catch (JSONException e) {
                        // The page number is incremented after the loop, so a parse error leaves
                        // it unchanged and the retry requests the same page.
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getKasbOkarFav();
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
                    // Network errors close the dialog and offer no reload dialog. Load-more is
                    // re-armed, so the next scroll asks for the same page again.
                    adpMoreKasbOkar.setLoaded();
                    startLoad = false;
                    DialogPlizClose();
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // When offline, load-more is re-armed so that a later scroll can try the same page
            // again.
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            adpMoreKasbOkar.setLoaded();
            startLoad = false;
        }
    }
}
