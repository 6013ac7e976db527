/*
 * Shows a single text page loaded from the server. _XML binds the views and immediately calls
 * getLoadsFaq, which posts id "faq" to BasePublic.phpGetText. It shows a wait dialog and fills the
 * title, date and HTML body from the JSON array reply. Every outcome closes the wait dialog, and
 * failures offer a retry that repeats the request.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.support.design.widget.Snackbar;
import android.text.Html;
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

public class AcQustion extends BaseActivity {
    // Fonts
    private TextViewFont txtTitle, txtDate, txtBody;
    // XML
    private View bodyPage;
    private ImageView imgBackFav1;

    @Override
    public int getLayout() {
        return R.layout.ac_qustion;
    }

    @Override
    public void _XML() {
        bodyPage = findViewById(R.id.bodyPage);
        txtTitle= (TextViewFont) findViewById(R.id.txtTitle);
        txtDate= (TextViewFont) findViewById(R.id.txtDate);
        txtBody= (TextViewFont) findViewById(R.id.txtBody);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);

        getLoadsFaq();
    }

    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * With no network, only a snackbar is shown and no wait dialog is opened, so nothing needs
     * closing on that path.
     */
    private void getLoadsFaq() {
        if (checkNet()) {
            // The wait dialog opened here is closed in each of the three outcomes below: success,
            // parse failure and request error.
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("id", "faq");
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpGetText, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    try {
                        // The defaults are empty strings, so an empty array clears the three views
                        // instead of leaving layout text.
                        String Title="";
                        String Body="";
                        String Date="";
                        // Each element overwrites the previous one, so only the last object's
                        // Title, Body and Date are shown.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            Title=obj.getString("Title");
                            Body=obj.getString("Body");
                            Date=obj.getString("Date");
                        }
                        txtTitle.setText(Title);
                        // The body is HTML, so Html.fromHtml turns its markup into styled text
                        // instead of showing raw tags.
                        txtBody.setText(Html.fromHtml(Body));
                        txtDate.setText(Date);

                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        // OK repeats getLoadsFaq, which opens a new wait dialog and sends a new
                        // request; No leaves the page as it is.
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getLoadsFaq();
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
                            getLoadsFaq();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });


                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }
}
