/*
 * Shows the signed-in user's single business listing, fetched from the market endpoint by phone
 * number, and lets the user add, edit, hide or reveal it. _XML binds the views and reads stored
 * profile values into fields inherited from BaseFragment. _Event wires the add button and the
 * card's click and long-click handlers. onResume calls getDetailLoadsMe on every resume, so the
 * card reflects changes made in other screens. The loaded ID, Status and IsShow stay in fields
 * that the handlers and jsonShowHide read later, so those handlers act on whatever the last load
 * left there.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcAddKasbokar;
import norvovel.mobile.callcenter118.Ac.AcProfile;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.RoundedTransformation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrKasbOkarMe extends BaseFragment {

    private CardView cardOneItem;
    private ButtonFont btnAddKasBoKar;

    private TextViewFont txtItemName, txtItemView, txtItemStatus;
    private ImageView imgItemPhoto;
    private LinearLayout linStatus;
    /**
     * ID stays 0 until a load returns a record, and 0 is what selects the add-button state in
     * getDetailLoadsMe.
     */
    int ID=0;
    /**
     * Status and IsShow keep the server's text and are compared against the literal strings "true"
     * and "false" rather than parsed as booleans.
     */
    String Mobile = "", Title = "",  pathImage = "",Visit = "", Status = "",IsShow="";

    @Override
    public int getLayout() {
        return R.layout.fr_kasb_o_kar_me;
    }

    @Override
    public void _XML() {
        cardOneItem = (CardView) myView.findViewById(R.id.cardOneItem);
        btnAddKasBoKar = (ButtonFont) myView.findViewById(R.id.btnAddKasBoKar);

        txtItemName = (TextViewFont) myView.findViewById(R.id.txtItemName);
        txtItemView = (TextViewFont) myView.findViewById(R.id.txtItemView);
        txtItemStatus = (TextViewFont) myView.findViewById(R.id.txtItemStatus);

        imgItemPhoto = (ImageView) myView.findViewById(R.id.imgItemPhoto);
        linStatus=(LinearLayout)myView.findViewById(R.id.linStatus);

        // Both the card and the add button start hidden, so neither flashes before
        // getDetailLoadsMe decides from the returned ID which one to show.
        cardOneItem.setVisibility(View.GONE);
        btnAddKasBoKar.setVisibility(View.GONE);

        // These values are read here, when the views are bound, and not in onResume. They feed the
        // profile check in the add button handler, and numberMobile is the key sent with the
        // listing request.
        numberMobile = myshare.getString("KEY_PHONE", "");
        userName = myshare.getString("KEY_NICK_NAME", "");
        pathImageUser = myshare.getString("KEY_IMAGE_USER", "");
        userSex = myshare.getString("KEY_SEX_USER", "");
        positionCity = myshare.getInt("KEY_POSITION_CITY", 0);
    }

    @Override
    public void _Event() {

        btnAddKasBoKar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Adding a business requires phone, nickname and sex to be non-empty;
                    // otherwise a dialog points the user to AcProfile instead.
                    if (!numberMobile.equals("")&&!userName.equals("")&&!userSex.equals("")) {
                        Intent intent = new Intent(getContext(), AcAddKasbokar.class);
                        // The add path passes 0 here, while the edit entries in the long-click
                        // menu pass the loaded ID, so this extra is what tells the two paths
                        // apart.
                        intent.putExtra("KEY_EDIT_KASB_ID", 0);
                        startActivity(intent);
                    } else {
                        DialogPm(getString(R.string.titleApp), "شما هنوز پروفایل خود را کامل نکرده اید",
                                "رفتن به پروفایل", "", false, R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        startActivity(new Intent(getContext(), AcProfile.class));
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });
                    }
                } catch (Exception e){}
            }
        });
        cardOneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opening AcSignalKasbOkar needs the listing to be both visible and approved;
                    // a click on a hidden or pending card does nothing.
                    if(IsShow.equals("true")&&Status.equals("true")) {
                        Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
                        intent.putExtra("KEY_KASBOKAR_ID", ID);
                        startActivity(intent);
                    }
                }catch (Exception e){}
            }
        });
        cardOneItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The menu's second item follows the current IsShow: a visible listing offers
                    // hiding, which sends "0", and any other value offers revealing, which sends
                    // "1". Both go through a DialogPm confirmation before jsonShowHide runs.
                    if(IsShow.equals("true")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        alert.setItems(new String[]{"ویرایش", "مخفی سازی"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(getContext(), AcAddKasbokar.class);
                                    intent.putExtra("KEY_EDIT_KASB_ID", ID);
                                    startActivity(intent);
                                } else {
                                    DialogPm(getString(R.string.titleApp), "در صورت تأیید این پیغام، کسب و کار شما از دید عموم خارج خواهد شد",
                                            getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true,
                                            R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
                                                @Override
                                                public void onClickOk() {
                                                    jsonShowHide("0");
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
                    else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        alert.setItems(new String[]{"ویرایش", "آشکار سازی"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(getContext(), AcAddKasbokar.class);
                                    intent.putExtra("KEY_EDIT_KASB_ID", ID);
                                    startActivity(intent);
                                } else {
                                    DialogPm(getString(R.string.titleApp), "در صورت تأیید این پیغام، کسب و کار شما در معرض دید عموم قرار خواهد گرفت",
                                            getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true,
                                            R.drawable.bg_btn_kabokar, new OnClickDialogPm() {
                                                @Override
                                                public void onClickOk() {
                                                    jsonShowHide("1");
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
                }catch (Exception e){}
                // Returning true consumes the long press, so the card's click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the card pick up a new listing, edits or visibility
        // changes once the user returns from AcAddKasbokar or another screen.
        getDetailLoadsMe();
    }

    private void getDetailLoadsMe() {
        // Without a connection only a Snackbar is shown, and the current card and fields are left
        // as they were.
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "loadMobile");
            params.put("mobile", numberMobile);
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpMarket, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Every element overwrites the same fields, so if the server
                                // returns several records the last one is what the card shows and
                                // the handlers act on. An empty array leaves all fields, ID
                                // included, at their values from the previous load.
                                for (int i = 0; i < response.length(); i++) {
                                    final JSONObject obj = response.getJSONObject(i);

                                    ID = obj.getInt("ID");
                                    Mobile = obj.getString("Mobile");
                                    Title = obj.getString("Title");
                                    obj.getString("Guild");
                                    obj.getString("GuildSub");
                                    Visit = obj.getString("Visit");
                                    Status = obj.getString("Status");
                                    IsShow=obj.getString("IsShow");

                                    // Gallery arrives as a JSON-encoded string and is parsed a
                                    // second time. If that string is not valid JSON, the outer
                                    // catch shows the reload dialog. Only the first entry's URL is
                                    // used, and an empty gallery throws inside the inner try,
                                    // leaving pathImage unchanged.
                                    final String gall = obj.getString("Gallery");
                                    JSONArray array = new JSONArray(gall);
                                    try {
                                        JSONObject object = array.getJSONObject(0);
                                        pathImage = object.getString("URL");
                                    } catch (Exception e) {
                                    }
                                }

                                if (ID == 0) {// no business registered yet
                                    cardOneItem.setVisibility(View.GONE);
                                    btnAddKasBoKar.setVisibility(View.VISIBLE);
                                } else {
                                    cardOneItem.setVisibility(View.VISIBLE);
                                    btnAddKasBoKar.setVisibility(View.GONE);

                                    txtItemName.setText(Title);

                                    // Status "false" gives the pending label and one background;
                                    // any other text counts as approved with another. IsShow
                                    // "false" then replaces either label with its hidden variant
                                    // and a third background shared by both hidden cases.
                                    if(Status.equals("false")){
                                        txtItemStatus.setText("وضعیت: در انتظار تایید");
                                        linStatus.setBackgroundColor(Color.parseColor("#FFE0B2"));
                                        if (IsShow.equals("false")){
                                            txtItemStatus.setText("وضعیت: در انتظار تایید | مخفی شده");
                                            linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
                                        }
                                    }else{
                                        txtItemStatus.setText("وضعیت: تایید شده");
                                        linStatus.setBackgroundColor(Color.parseColor("#C8E6C9"));
                                        if (IsShow.equals("false")){
                                            txtItemStatus.setText("وضعیت: تایید شده | مخفی شده");
                                            linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
                                        }
                                    }

                                    // Visit is shown as the raw string from the server, with no
                                    // number formatting.
                                    txtItemView.setText(Visit);

                                    try {
                                        // RoundedTransformation gets two values of 1 dp each,
                                        // converted by dpToPx. ic_shenasa1 appears while loading
                                        // and when the URL fails, and any exception thrown while
                                        // setting up the load is ignored.
                                        Picasso.with(getContext()).load(pathImage)
                                                .transform(new RoundedTransformation(dpToPx(1), dpToPx(1)))
                                                .error(R.drawable.ic_shenasa1)
                                                .placeholder(R.drawable.ic_shenasa1)
                                                .into(imgItemPhoto);
                                    } catch (Exception e) {
                                    }
                                }
                                // The progress dialog is closed on both the success path and the
                                // JSON-error path, so a malformed reply does not leave it on
                                // screen.
                                DialogPlizClose();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                // Retrying calls getDetailLoadsMe again, which shows the progress
                                // dialog and posts the same request afresh.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        getDetailLoadsMe();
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
                    // Network or server errors close the progress dialog first and then offer the
                    // same retry as a malformed reply.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getDetailLoadsMe();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds dp to the nearest pixel by adding 0.5 before truncating. At density 1.5, 1 dp gives
     * 1.5 + 0.5 = 2.0, so 2 px; at density 2.75 it gives 3.25, so 3 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixelw = metrics.density * dp;
        int pixelw = (int) (fpixelw + (float) 0.5);
        return pixelw;
    }

    /**
     * Posts the visibility flag for the current ID, with "1" to reveal and "0" to hide. Unlike the
     * listing load, this request's listener takes a single JSONObject carrying Result and Message.
     */
    private void jsonShowHide(final String show) {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "show");
            // ID is whatever the last load stored. The menu that calls this is reached only
            // through the card, which is visible only after a load returned a nonzero ID.
            params.put("id", "" + ID);
            params.put("show", show);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpMarket, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String Result = response.getString("Result");
                                response.getString("Message");
                                // Only a Result of "ok" changes local state; any other result
                                // leaves IsShow as it was and shows the onResult toast.
                                if (Result.equals("ok")) {

                                    // IsShow is updated locally to match the server-side change,
                                    // so the click gate and the long-click menu switch at once
                                    // without waiting for the next onResume reload.
                                    if(show.equals("1")) IsShow="true";
                                    else IsShow="false";

                                    // This repeats the label and background rules from
                                    // getDetailLoadsMe. Any change to one copy needs the same
                                    // change in the other, or the label will differ between a
                                    // fresh load and a toggle.
                                    if (Status.equals("false")) {
                                        txtItemStatus.setText("وضعیت: در انتظار تایید");
                                        linStatus.setBackgroundColor(Color.parseColor("#FFE0B2"));
                                        if (IsShow.equals("false")) {
                                            txtItemStatus.setText("وضعیت: در انتظار تایید | مخفی شده");
                                            linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
                                        }
                                    } else {
                                        txtItemStatus.setText("وضعیت: تایید شده");
                                        linStatus.setBackgroundColor(Color.parseColor("#C8E6C9"));
                                        if (IsShow.equals("false")) {
                                            txtItemStatus.setText("وضعیت: تایید شده | مخفی شده");
                                            linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
                                        }
                                    }
                                }else{
                                    // The progress dialog is still closed below, after the toast,
                                    // so a rejected request does not leave it open.
                                    Toast.makeText(getContext(), getString(R.string.onResult),Toast.LENGTH_SHORT).show();
                                }
                                DialogPlizClose();
                            }catch (JSONException e) {
                                DialogPlizClose();
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        // The retry resends the same flag, so a failed hide is
                                        // retried as a hide rather than as a toggle.
                                        jsonShowHide(show);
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
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            jsonShowHide(show);
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            // The missing-network notice here is a Toast, not the Snackbar the listing load uses,
            // and no progress dialog has been opened yet.
            Toast.makeText(getContext(), getString(R.string.noNet),Toast.LENGTH_SHORT).show();
        }
    }
}
