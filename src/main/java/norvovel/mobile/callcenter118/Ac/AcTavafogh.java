/*
 * Fetches the agreement text from the server and displays its title, HTML-formatted body and date.
 * The layout setup binds the views and calls getLoadsAgreement. That method posts id "agreement"
 * and fills the three text views from the returned array. A parse or network failure closes the
 * progress dialog and offers a reload that repeats the same request. Without a connection it shows
 * a snackbar instead.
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

public class AcTavafogh extends BaseActivity {

    private TextViewFont txtTitle,txtDate,txtBody;
    private ImageView imgBackFav1;
    private View bodyPage;

    @Override
    public int getLayout() {
        return R.layout.ac_tavafogh;
    }

    @Override
    public void _XML() {
        bodyPage = findViewById(R.id.bodyPage);

        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        txtBody = findViewById(R.id.txtBody);
        imgBackFav1 = findViewById(R.id.imgBackFav1);

        getLoadsAgreement();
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

    private void getLoadsAgreement() {
        if(checkNet()){
            DialogPlizShow();
            Map<String , String > params = new HashMap<String, String>();
            // The "id" value selects which stored text the server returns.
            params.put("id", "agreement");



            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpGetText, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // The empty defaults mean an empty response array leaves all three
                                // views showing blank text.
                                String Title = "";
                                String Body = "";
                                String Date = "";
                                // Each element overwrites the previous values, so only the last
                                // one is shown. With two elements, the second element's title,
                                // body and date appear.
                                for (int i = 0; i< response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                     Title = obj.getString("Title");
                                     Body = obj.getString("Body");
                                     Date = obj.getString("Date");

                                }
                                txtTitle.setText(Title);
                                // The body is parsed as HTML, so tags in it are rendered as
                                // formatting rather than shown as literal text.
                                txtBody.setText(Html.fromHtml(Body));
                                txtDate.setText(Date);
                                DialogPlizClose();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                // OK repeats the request and shows the progress dialog again. No
                                // leaves the screen as it is.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        getLoadsAgreement();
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
                            getLoadsAgreement();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            // The request is queued and its callbacks run later, so this method returns before any
            // text is set.
            AppController.getInstance().addToRequestQueue(customRequest);

        }else{
            // No progress dialog was opened on this path, so there is nothing to close.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

}
