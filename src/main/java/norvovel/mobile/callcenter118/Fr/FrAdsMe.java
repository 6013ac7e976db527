/*
 * Lists the ads tied to the phone number stored in shared preferences, and lets the user add,
 * open, edit, hide or show them. _XML binds the views, builds the adapter and reads the profile
 * values that the add button and getAdsMe rely on. onResume reloads the whole list from the server
 * every time the fragment comes back to the foreground. Taps from AdpListAdpMe reach OnClickItem
 * and OnLongClickItem, and a confirmed visibility change goes to jsonShowHide, which replaces only
 * that row when the server answers ok. Each request opens the wait dialog with DialogPlizShow and
 * closes it on the success, parse-error and network-error paths, and both failure paths offer a
 * retry.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcAddAds;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.AcSignalAds;
import norvovel.mobile.callcenter118.Adp.AdpListAdpMe;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrAdsMe extends BaseFragment implements OnClickOneAds {

    //XML
    private RecyclerView listMyStore;
    private FloatingActionButton favAddAds;

    /**
     * Built once in _XML. getAdsMe empties and refills it on every reload, and jsonShowHide swaps
     * single rows in it by position.
     */
    private AdpListAdpMe adpListAdpMe;

    @Override
    public int getLayout() {
        return R.layout.fr_ads_me;
    }

    @Override
    public void _XML() {
        favAddAds = myView.findViewById(R.id.favAddAds);
        listMyStore = myView.findViewById(R.id.listMyStore);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());

        // The fragment is passed as the OnClickOneAds listener, so row taps and long presses come
        // back to OnClickItem and OnLongClickItem below.
        adpListAdpMe = new AdpListAdpMe(getContext(), this);
        listMyStore.setAdapter(adpListAdpMe);

        // Missing keys fall back to the given defaults. numberMobile is later sent as the server
        // filter in getAdsMe. The three text values decide whether the add button opens the editor
        // or asks for the profile first.
        numberMobile = myshare.getString("KEY_PHONE", "");
        userName = myshare.getString("KEY_NICK_NAME", "");
        pathImageUser = myshare.getString("KEY_IMAGE_USER", "");
        userSex = myshare.getString("KEY_SEX_USER", "");
        positionCity = myshare.getInt("KEY_POSITION_CITY", 0);
    }

    @Override
    public void _Event() {
        favAddAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If any one of the three profile values is empty, the editor is not opened.
                    // The dialog that appears instead only leads to AcProfile.
                    if (numberMobile.equals("") || userName.equals("") || userSex.equals(""))
                        DialogPm(getString(R.string.titleApp), "شما هنوز پروفایل خود را کامل نکرده اید",
                                "رفتن به پروفایل", "", false, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        startActivity(new Intent(getContext(), AcProfile.class));
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });
                    else {
                        Intent intent = new Intent(getContext(), AcAddAds.class);
                        // An ID of 0 opens AcAddAds for a new ad. The long-press menu passes the
                        // ad's real ID to open the same screen in edit mode.
                        intent.putExtra("KEY_EDIT_ADS_ID", 0);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the reload happens here, ads added or edited in AcAddAds show up as soon as the
        // user returns to this screen.
        getAdsMe();
    }

    private void getAdsMe() {
        if (checkNet()) {
            // The list is cleared only inside the online branch. When the device is offline, the
            // old rows stay visible and only the snackbar appears. Clearing before each request
            // keeps a retry or resume from adding the same rows twice.
            adpListAdpMe.clear();
            listMyStore.removeAllViews();

            DialogPlizShow();

            Map<String, String> params = new HashMap<>();
            params.put("act", "loadMobile");
            params.put("mobile", "" + numberMobile);
            // Posts act=loadMobile with the stored number. The response must be a JSON array with
            // one object per ad.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAgahi, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Title = obj.getString("Title");
                            String Date = obj.getString("Date");
                            String Visit = obj.getString("Visit");
                            String Status = obj.getString("Status");
                            String IsShow = obj.getString("IsShow");
                            String Types = obj.getString("Type");
                            String URLI = "";

                            // Gallery holds JSON array text. The URL of its first entry becomes
                            // the row image. For "[]", getJSONObject(0) throws, the inner catch
                            // swallows it, and URLI stays "". If the text is not a JSON array at
                            // all, the exception goes to the outer catch.
                            String gall = obj.getString("Gallery");
                            JSONArray array = new JSONArray(gall);
                            try {
                                JSONObject object = array.getJSONObject(0);
                                URLI = object.getString("URL");
                            } catch (Exception ex) {
                            }

                            // Only ID, Title, the image URL, Date, Visit, Status, IsShow and Type
                            // are filled in. Every other constructor field is set to "" because
                            // this list shows nothing else.
                            adpListAdpMe.add(new MdlOneItemAds(ID, "", Title, "", "", URLI, "", "", "", "", "", "", "", Date, Visit, Status, IsShow, Types, "", ""));
                        }
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getAdsMe();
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
                    // A network failure offers the same retry as a parse failure and reloads the
                    // full list.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getAdsMe();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });

            AppController.getInstance().addToRequestQueue(customRequest);
        } else
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void OnClickItem(MdlOneItemAds mdlOneItemAds) {
        // Both flags are compared as the text "true". If either flag has any other value, the tap
        // does nothing.
        if (mdlOneItemAds.getIsShow().equals("true") && mdlOneItemAds.getStatus().equals("true")) {
            Intent intent = new Intent(getContext(), AcSignalAds.class);
            intent.putExtra("KEY_ADS_ID", mdlOneItemAds.getID());
            startActivity(intent);
        }
    }

    @Override
    public void OnLongClickItem(final MdlOneItemAds mdlOneItemAds, final int pos) {
        try {
            // The menu is built from the current IsShow value. Choice 0 opens the editor. Choice
            // 1, after confirmation, sends "0" to hide a visible ad or "1" to show a hidden one.
            if (mdlOneItemAds.getIsShow().equals("true")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setItems(new String[]{"ویرایش", "مخفی سازی"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            Intent intent = new Intent(getContext(), AcAddAds.class);
                            intent.putExtra("KEY_EDIT_ADS_ID", mdlOneItemAds.getID());
                            startActivity(intent);
                        } else {
                            DialogPm(getString(R.string.titleApp), "در صورت تأیید این پیغام، آگهی از دید عموم خارج خواهد شد",
                                    getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                                        @Override
                                        public void onClickOk() {
                                            // pos is the row position captured at the long press.
                                            // It is used later to replace that row once the server
                                            // answers.
                                            jsonShowHide("0", mdlOneItemAds, pos);
                                        }

                                        @Override
                                        public void onClickNo() {
                                        }
                                    });
                        }
                    }
                });
                alert.show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setItems(new String[]{"ویرایش", "آشکار سازی"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            Intent intent = new Intent(getContext(), AcAddAds.class);
                            intent.putExtra("KEY_EDIT_ADS_ID", mdlOneItemAds.getID());
                            startActivity(intent);
                        } else {
                            DialogPm(getString(R.string.titleApp), "در صورت تأیید این پیغام، آگهی در معرض دید عموم قرار خواهد گرفت",
                                    getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                                        @Override
                                        public void onClickOk() {
                                            jsonShowHide("1", mdlOneItemAds, pos);
                                        }

                                        @Override
                                        public void onClickNo() {
                                        }
                                    });
                        }
                    }
                });
                alert.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * show is the value sent as "show": "1" shows the ad and "0" hides it. pos must
     * still point at this ad when the response arrives, because that row is replaced.
     */
    private void jsonShowHide(final String show, final MdlOneItemAds mdlOneItemAds, final int pos) {
        if (checkNet()) {
            DialogPlizShow();

            Map<String, String> params = new HashMap<>();
            params.put("act", "show");
            params.put("id", "" + mdlOneItemAds.getID());
            params.put("show", show);
            // Unlike getAdsMe, this call uses CustomRequest and expects one JSON object with
            // Result and Message.
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpAgahi, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        // The value is not used. Reading it makes a response without Message fail
                        // into the catch and the retry dialog, even when Result is present.
                        response.getString("Message");
                        if (Result.equals("ok")) {
                            // The new flag follows the value that was sent. For example, show "1"
                            // gives isShow "true", and show "0" gives "false".
                            String isShow = "false";
                            if (show.equals("1"))
                                isShow = "true";

                            // Copies every field and changes only IsShow. OnClickItem and the next
                            // long-press menu then see the new state without a full reload.
                            adpListAdpMe.setUpdate(pos, new MdlOneItemAds(mdlOneItemAds.getID(), mdlOneItemAds.getMobile(), mdlOneItemAds.getTitle(),
                                    mdlOneItemAds.getBody(), mdlOneItemAds.getGuild(), mdlOneItemAds.getPathImage(), mdlOneItemAds.getCity(), mdlOneItemAds.getAddress(),
                                    mdlOneItemAds.getPhone(), mdlOneItemAds.getEmail(), mdlOneItemAds.getTelegram(), mdlOneItemAds.getLat(), mdlOneItemAds.getLng(),
                                    mdlOneItemAds.getDate(), mdlOneItemAds.getVisit(), mdlOneItemAds.getStatus(), isShow, mdlOneItemAds.getTypes(), mdlOneItemAds.getPrice(),
                                    mdlOneItemAds.getFaves()));
                        } else
                            Toast.makeText(getContext(), getString(R.string.onResult), Toast.LENGTH_SHORT).show();
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        // The retry sends the same show value for the same ad and position.
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                jsonShowHide(show, mdlOneItemAds, pos);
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
                    DialogPlizClose();
                    // A network failure offers the same retry with the same arguments.
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            jsonShowHide(show, mdlOneItemAds, pos);
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else
            Toast.makeText(getContext(), getString(R.string.noNet), Toast.LENGTH_SHORT).show();

    }
}
