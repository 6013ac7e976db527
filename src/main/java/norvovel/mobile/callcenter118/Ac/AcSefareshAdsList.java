/*
 * Shows the current user's ad orders in a list and opens AcSefareshAds from the floating button.
 * Every onResume clears the adapter and re-fetches the list from phpPaymentList for numberMobile,
 * so returning from the order screen shows fresh data. The response fills AdpListSefaresh, and
 * visibility switches between the list and the no-item text depending on the outcome.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpListSefaresh;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.Mdl.MdlSefaresh;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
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

public class AcSefareshAdsList extends BaseActivity {

    private View bodyPage;
    private ImageView imgBackFav1;
    private FloatingActionButton favAdd;
    private RecyclerView listMyStore;
    private TextViewFont txtNoItem;
    /**
     * Created once in _XML and refilled on each resume; it owns the rows for the list.
     */
    private AdpListSefaresh adpListSefaresh;

    @Override
    public int getLayout() {
        return R.layout.ac_sefaresh_list;
    }

    @Override
    public void _XML() {
        bodyPage = findViewById(R.id.bodyPage);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        favAdd = (FloatingActionButton) findViewById(R.id.favAdd);
        listMyStore = (RecyclerView) findViewById(R.id.listMyStore);
        txtNoItem = (TextViewFont) findViewById(R.id.txtNoItem);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listMyStore.setLayoutManager(mLayoutManager);
        listMyStore.setItemAnimator(new DefaultItemAnimator());
        adpListSefaresh = new AdpListSefaresh(this);
        listMyStore.setAdapter(adpListSefaresh);
    }

    @Override
    public void _Event() {
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        favAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcSefareshAdsList.this, AcSefareshAds.class));
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both views are hidden until the request finishes. Clearing the adapter first keeps
        // repeated resumes from duplicating rows.
        listMyStore.setVisibility(View.GONE);
        txtNoItem.setVisibility(View.GONE);
        listMyStore.removeAllViews();
        adpListSefaresh.clear();
        getListSefaresh();
    }

    private void getListSefaresh() {
        // When offline, only a Snackbar appears, and both the list and the no-item text stay
        // hidden from onResume.
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            // numberMobile is inherited from BaseActivity and identifies whose orders are
            // returned.
            params.put("mobile", numberMobile);

            CustomRequest2 ObjectRequest = new CustomRequest2(Request.Method.POST,
                    BasePublic.phpPaymentList, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Each object becomes one MdlSefaresh in server order. A missing or
                        // mistyped key throws JSONException and jumps to the catch, and rows added
                        // before it stay in the adapter.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            int ID = obj.getInt("ID");
                            String Mobile = obj.getString("Mobile");
                            String Title = obj.getString("Title");
                            String Types = obj.getString("Type");
                            String Date = obj.getString("Date");
                            String Price = obj.getString("Price");
                            String Visit = obj.getString("Visit");
                            adpListSefaresh.add(new MdlSefaresh(ID, Mobile, Title, Types, Date, Price, Visit));
                        }
                        listMyStore.setVisibility(View.VISIBLE);
                        txtNoItem.setVisibility(View.GONE);

                        // An empty array shows the no-item text instead of an empty list.
                        if (response.length() == 0) {
                            listMyStore.setVisibility(View.GONE);
                            txtNoItem.setVisibility(View.VISIBLE);
                        }
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        // A parse failure hides the list even if some rows were added, and reports
                        // through the no-item text and a Snackbar.
                        listMyStore.setVisibility(View.GONE);
                        txtNoItem.setVisibility(View.VISIBLE);
                        Snackbar.make(bodyPage, getString(R.string.nullResult),
                                Snackbar.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogPlizClose();
                    // A request error is handled the same way as a parse failure.
                    listMyStore.setVisibility(View.GONE);
                    txtNoItem.setVisibility(View.VISIBLE);
                    Snackbar.make(bodyPage, getString(R.string.nullResult),
                            Snackbar.LENGTH_LONG).show();
                }
            });
            AppController.getInstance().addToRequestQueue(ObjectRequest);
        } else
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
    }
}
