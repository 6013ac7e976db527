/*
 * Displays one notification whose fields come from the launching intent's extras, records it as
 * read locally and reports it to the server. The layout setup reads the extras and appends the id
 * to a comma-separated list in shared preferences. It then fills the title, date and body views,
 * loads the image with Picasso and calls sendSeen. sendSeen posts the id, the device id, the app
 * version and the mobile number. Its response is only read, and nothing on screen changes.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcShowNotifi extends BaseActivity {

    private ImageView imgBackFav1,imgNotifi;
    private TextViewFont txtTitleNotifi,txtDateNotifi,txtBodrNotifi;


    /**
     * Stays 0 when there are no extras or the key is absent, and 0 is then what gets appended and
     * sent.
     */
    int id;
    String title,body,pathImage,date;

    @Override
    public int getLayout() {
        return R.layout.ac_show_notifi;
    }

    @Override
    public void _XML() {

        Bundle bnd = getIntent().getExtras();
        if (bnd!= null){
            id = bnd.getInt("KEY_NOTIF_ID");
            title = bnd.getString("KEY_NOTIF_TITLE");
            body = bnd.getString("KEY_NOTIF_BODY");
            pathImage = bnd.getString("KEY_NOTIF_IMG");
            date = bnd.getString("KEY_NOTIF_DATE");
        }

        // The list starts from the default "0", and each visit appends ",id" without checking for
        // repeats. Viewing ids 12, 40 and then 12 again stores "0,12,40,12".
        String allId = myshare.getString("KEY_ALL_ID_NITIFICATION", "0");
        allId= allId+","+id;
        SharedPreferences.Editor edit = myshare.edit();
        edit.putString("KEY_ALL_ID_NITIFICATION", allId);
        edit.commit();

        imgBackFav1 = findViewById(R.id.imgBackFav1);
        imgNotifi = findViewById(R.id.imgNotifi);
        txtTitleNotifi = findViewById(R.id.txtTitleNotifi);
        txtDateNotifi = findViewById(R.id.txtDateNotifi);
        txtBodrNotifi = findViewById(R.id.txtBodrNotifi);

        txtTitleNotifi.setText(title);
        txtDateNotifi.setText(date);
        txtBodrNotifi.setText(body);
        try {
            // Picasso's load throws on an empty path. The catch absorbs that, leaving the image
            // view as the layout set it. The same drawable is used while loading and when loading
            // fails.
            Picasso.with(this).load(pathImage)
                    .placeholder(R.drawable.ic_shenasa1)
                    .error(R.drawable.ic_shenasa1)
                    .into(imgNotifi);
        } catch (Exception e) {

        }

        // Runs after the local record is written, so the id is kept as read even when there is no
        // network and nothing is sent.
        sendSeen();

    }

    @Override
    public void _Event() {
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void sendSeen() {
        if(checkNet()){

            TelephonyManager telephonyManager=(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission; without it the id is sent empty.
            String imeiCode = null;
            try {
                imeiCode = telephonyManager.getDeviceId();
            } catch (SecurityException e) {

            }

            Map<String, String> params = new HashMap<String, String>();
            // Converts the int id to the string form the parameter map needs.
            params.put("id", id+"");
            params.put("pe", imeiCode);
            params.put("pv", appVersion);
            params.put("mobile", numberMobile);


            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpNotification, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reading the two keys only checks that they are present. A
                                // missing key prints a stack trace and nothing else happens.
                                response.getString("Result");
                                response.getString("Message");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);

        }
    }


}
