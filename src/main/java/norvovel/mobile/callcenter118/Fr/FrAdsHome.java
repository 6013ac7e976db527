/*
 * Shows a paged list of ads fetched from a server by POST, ten rows per page, with an optional
 * filter on city, image and type that is kept in shared preferences. _XML restores the saved
 * filter, sets up the RecyclerView and adapter, and loads page 1; _Event wires the back icon, the
 * adapter's load-more callback and the filter dialog. Every server call goes through getAdsNew,
 * which builds its parameters from the filter fields and numberPage, appends the parsed rows to
 * the adapter and advances the page. numberPage and startLoad are shared by the load-more
 * callback, the dialog buttons and the response handler, and the callback only asks again once a
 * full page has arrived. Tapping an ad opens AcSignalAds with that ad's ID.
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
import norvovel.mobile.callcenter118.Wg.Fonts.RadioButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.SwitchFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrAdsHome extends BaseFragment implements OnClickOneAds {

    private RecyclerView listMyStore;
    private ImageView imgBackFav1;
    private AdpMoreAds adpAds;
    /**
     * Page number sent as "page" on the next request. It starts at 1, is increased after each
     * non-empty response, and is set back to 1 whenever the filter dialog is closed by either of
     * its buttons.
     */
    private int numberPage = 1;
    /**
     * Set when load-more starts a request. It is cleared only when a response holds exactly 10
     * rows or when there is no network, so after a shorter page the load-more callback keeps
     * returning without a request.
     */
    boolean startLoad = false;
    /**
     * 1 sends the filter values below with each request. 0 makes getAdsNew send an empty city and
     * type and image "0", while the values themselves are still kept.
     */
    int dialFilterActive = 0;
    private ImageView imgFilter;

    /**
     * Current dialog choices: image switch as 0 or 1, city as an index into aryListCity1 where 0
     * sends no city, and type as 0 or 1 for the two type strings in getAdsNew. The dialog widgets
     * change them as soon as they are clicked, before either button saves them.
     */
    int dialFilterAx = 0;
    int dialFilterCity = 0;
    int dialFilterType = 0;

    @Override
    public int getLayout() {
        return R.layout.fr_ads_home;
    }

    @Override
    public void _XML() {

        // The saved filter must be read before the first getAdsNew call below, or page 1
        // would ignore it. These keys must match the ones written by the dialog buttons.
        dialFilterActive = myshare.getInt("KEY_FILTER_ACTIVE_A",0);
        dialFilterAx = myshare.getInt("KEY_FILTER_AX_A",0);
        dialFilterCity = myshare.getInt("KEY_FILTER_CITY_A",0);
        dialFilterType = myshare.getInt("KEY_FILTER_TYPE_A",0);

        listMyStore = (RecyclerView) myView.findViewById(R.id.listMyStore);
        imgBackFav1 = (ImageView) myView.findViewById(R.id.imgBackFav1);
        imgFilter = (ImageView) myView.findViewById(R.id.imgFilter);

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());
        listMyStore.setHasFixedSize(true);

        // The fragment is passed as the OnClickOneAds listener, so taps on rows arrive in
        // OnClickItem below.
        adpAds = new AdpMoreAds(getContext(), listMyStore,FrAdsHome.this);
        listMyStore.setAdapter(adpAds);

        // First request, sent with numberPage still 1 and the filter read above.
        getAdsNew();

    }

    @Override
    public void _Event() {
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
        adpAds.setOnLoadMoreListener(new OnLoadMoreItems() {
            @Override
            public void LoadItems() {
                // A count that is a multiple of 10 means every page so far was full. For example,
                // 10 rows give 10 % 10 == 0, so page 2 is asked for; if page 2 returns 7 rows the
                // count is 17, 17 % 10 is 7, and no further request is made. An empty list (0)
                // also passes this test.
                if (!startLoad && adpAds.getItemCount() % 10 == 0) {
                    startLoad = true;
                    getAdsNew();
                }
            }
        });

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialpm;
                    // A new dialog is built on every tap of the filter icon, so its widgets are
                    // always filled from the current field values.
                    dialpm = new Dialog(getContext(), R.style.PauseDialog);
                    dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialpm.setContentView(R.layout.lay_dial_filter);

                    final RadioButtonFont radSet = (RadioButtonFont) dialpm.findViewById(R.id.radSet);
                    final RadioButtonFont radGet = (RadioButtonFont) dialpm.findViewById(R.id.radGet);

                    final SwitchFont swichAx = (SwitchFont) dialpm.findViewById(R.id.swichAx);
                    final SearchableSpinner spinSearch = (SearchableSpinner) dialpm.findViewById(R.id.spinSearch);

                    final TextViewFont btnOk = (TextViewFont) dialpm.findViewById(R.id.btnOk);
                    final TextViewFont btnNo = (TextViewFont) dialpm.findViewById(R.id.btnNo);

                    // The switch mirrors the saved image flag; its click listener below flips the
                    // field and relies on the two starting in step here.
                    if (dialFilterAx == 0) {
                        swichAx.setChecked(false);
                    } else {
                        swichAx.setChecked(true);
                    }

                    String[] aryListCity1 = getResources().getStringArray(R.array.aryListCity1);
                    ArrayAdapter<String> adpCity = new ArrayAdapter<>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity1);
                    spinSearch.setAdapter(adpCity);

                    // The saved index must still fit the city array, because it is used the same
                    // way in getAdsNew.
                    spinSearch.setSelection(dialFilterCity);
                    spinSearch.setPositiveButton(FrAdsHome.this.getString(R.string.btnTitleOk));
                    spinSearch.setTitle(getString(R.string.strSelectCity));

                    // Type 0 checks radSet and type 1 checks radGet, the same mapping the two
                    // radio listeners write back.
                    if (dialFilterType == 0) {
                        radSet.setChecked(true);
                        radGet.setChecked(false);
                    } else {
                        radSet.setChecked(false);
                        radGet.setChecked(true);
                    }


                    dialpm.show();

                    // Each click toggles the field, 0 to 1 or 1 to 0, rather than reading the
                    // switch's checked state.
                    swichAx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialFilterAx == 1) {
                                dialFilterAx = 0;
                            } else {
                                dialFilterAx = 1;
                            }
                        }
                    });

                    // The radio buttons update the type at once, while the city is read from the
                    // spinner only when OK or the other button is pressed.
                    radSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialFilterType = 0;
                        }
                    });
                    radGet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialFilterType = 1;
                        }
                    });

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fields are written before the request so getAdsNew sees
                            // them. The page is reset to 1 and the list cleared so results for the
                            // new filter are not appended to the old ones.
                            dialFilterActive = 1;
                            dialFilterCity = spinSearch.getSelectedItemPosition();
                            SharedPreferences.Editor editor = myshare.edit();
                            editor.putInt("KEY_FILTER_ACTIVE_A", dialFilterActive);
                            editor.putInt("KEY_FILTER_AX_A", dialFilterAx);
                            editor.putInt("KEY_FILTER_CITY_A", dialFilterCity);
                            editor.putInt("KEY_FILTER_TYPE_A", dialFilterType);
                            editor.commit();
                            adpAds.clear();
                            numberPage = 1;
                            getAdsNew();
                            dialpm.cancel();
                        }
                    });
                    // This button also saves the image, city and type choices, but sets the filter
                    // inactive. The list reloads unfiltered, and the dialog still opens with the
                    // same choices next time.
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialFilterActive = 0;
                            dialFilterCity = spinSearch.getSelectedItemPosition();
                            SharedPreferences.Editor editor = myshare.edit();
                            editor.putInt("KEY_FILTER_ACTIVE_A", dialFilterActive);
                            editor.putInt("KEY_FILTER_AX_A", dialFilterAx);
                            editor.putInt("KEY_FILTER_CITY_A", dialFilterCity);
                            editor.putInt("KEY_FILTER_TYPE_A", dialFilterType);
                            editor.commit();
                            adpAds.clear();
                            numberPage = 1;
                            getAdsNew();
                            dialpm.cancel();

                        }
                    });


                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends one page request for numberPage using the current filter, with a progress dialog shown
     * until a reply comes back. Parsed rows are appended to the adapter, so callers that want a
     * fresh list clear the adapter and reset numberPage first, as the dialog buttons do.
     */
    private void getAdsNew() {
        if (checkNet()) {

            String city = "";
            String ax = "0";
            String type = "";

            // Example: active 1, image 1, city 3, type 1 sends image "1", the city string at
            // aryListCity1[3], and the second type string. City index 0 leaves city empty, and an
            // inactive filter sends all three defaults.
            if (dialFilterActive == 1) {
                String[] aryListCity1 = getResources().getStringArray(R.array.aryListCity1);
                ax = "" + dialFilterAx;
                if (dialFilterCity > 0) {
                    city = aryListCity1[dialFilterCity];
                }
                if (dialFilterType == 0) {
                    type = "فروشی";
                } else {
                    type = "درخواستی";
                }
            }

            // The progress dialog is closed again in the success, parse-failure and error paths
            // below.
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("act", "new");
            params.put("page", "" + numberPage);
            params.put("city", city);
            params.put("image", ax);
            params.put("type", type);

            // The listener receives a JSONArray, one JSON object per ad, and the request is posted
            // to the list endpoint with the parameters above.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahiList, params,
                                                              new Response.Listener<JSONArray>() {
                                                                  @Override
                                                                  public void onResponse(JSONArray response) {
                                                                      try {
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
                                                                              pathImage = pathImage.replace("\\u0026", "&");
                                                                              // Only ID, Mobile, Title, Image, Date, Visit,
                                                                              // Status, Price, Type and City are read, and the
                                                                              // other constructor slots get empty strings. A
                                                                              // missing key makes getInt or getString throw
                                                                              // JSONException, which goes to the catch below.
                                                                              adpAds.add(new MdlOneItemAds(ID, Mobile, Title, "", "", pathImage, City, "", "", "", "", "", "", Date, Visit, Status, "", Types, Price, ""));
                                                                          }
                                                                          // Only a full page of 10 re-arms the adapter and
                                                                          // clears startLoad, so load-more can ask for the
                                                                          // next page. A shorter page is treated as the end of
                                                                          // the list.
                                                                          if (response.length() == 10) {
                                                                              adpAds.setLoaded();
                                                                              startLoad = false;
                                                                          }
                                                                          // An empty reply leaves numberPage unchanged, so a
                                                                          // later request asks for the same page again.
                                                                          if (response.length() > 0) {
                                                                              numberPage++;
                                                                          }
                                                                          DialogPlizClose();
                                                                      } catch (JSONException e) {
                                                                          DialogPlizClose();
                                                                          // On a parse failure the whole list is emptied, not
                                                                          // just the failed page, and a snackbar shows the
                                                                          // no-result message.
                                                                          adpAds.clear();
                                                                          listMyStore.removeAllViews();
                                                                          Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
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
                    adpAds.clear();
                    listMyStore.removeAllViews();
                    Snackbar.make(myView, getString(R.string.nullResult), Snackbar.LENGTH_LONG).show();
                }
            });

            // The request goes on the app-wide Volley queue, which calls the listeners back on the
            // main thread.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // Without a network no request is sent. The adapter is re-armed and startLoad cleared
            // so a later scroll can try again.
            Toast.makeText(getContext(), getString(R.string.noNet), Toast.LENGTH_SHORT).show();
            adpAds.setLoaded();
            startLoad = false;
        }
    }

    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {
        // Opens the detail screen and passes the tapped ad's ID under KEY_ADS_ID.
        Intent intent = new Intent(getContext(), AcSignalAds.class);
        intent.putExtra("KEY_ADS_ID",mdlOneItemAds.getID());
        startActivity(intent);
    }

    @Override
    public void OnLongClickItem(MdlOneItemAds model, int pos) {

    }
}
