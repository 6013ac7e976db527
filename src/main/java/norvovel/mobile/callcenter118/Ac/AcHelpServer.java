/*
 * Fetches the text block with id help from the phpGetText endpoint as a JSON array. It shows that
 * block's title, HTML-rendered body and date. The request starts once the views are bound. A parse
 * failure or a network error closes the wait dialog and offers a reload dialog that repeats the
 * fetch. When offline, only a Snackbar appears and nothing is retried.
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

/**
 *     Page : نمایش متن راهنما از سرور
 */

public class AcHelpServer extends BaseActivity {


    /**
     * Anchor view for the no-network Snackbar.
     */
    private View bodyPage;
    private ImageView imgBackFav1;
    private TextViewFont txtBody;
    private TextViewFont txtDate;
    private TextViewFont txtTitle;

    @Override
    public int getLayout() {
        return R.layout.ac_about_help_server;
    }

    @Override
    public void _XML() {
        bodyPage = (View) findViewById(R.id.bodyPage);
        txtTitle = (TextViewFont) findViewById(R.id.txtTitle);
        txtDate = (TextViewFont) findViewById(R.id.txtDate);
        txtBody = (TextViewFont) findViewById(R.id.txtBody);
        imgBackFav1=(ImageView) findViewById(R.id.imgBackFav1);
        // The fetch starts here, after the text views it fills have been bound.
        getLoadsHelp();

    }

    @Override
    public void _Event() {
        // دکمه بازگشت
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

    //    دریافت متن راهنما
    private void getLoadsHelp() {
        if (checkNet()) {

            DialogPlizShow();

            Map<String, String> params = new HashMap<String, String>();
            // The id value help selects which stored text the shared endpoint returns.
            params.put("id","help");

            final CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpGetText, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        String Title="";
                        String Body="" ;
                        String Date="";

                        // Later elements overwrite earlier ones, so only the last object is
                        // displayed. With three objects, the third one's fields are shown. An
                        // empty array shows three empty strings.
                        for(int i=0 ; i<response.length() ; i++){
                            JSONObject obj = response.getJSONObject(i);
                            Title = obj.getString("Title");
                            Body = obj.getString("Body");
                            Date = obj.getString("Date");
                        }

                        txtTitle.setText(Title);
                        // Body is treated as HTML, so its tags are rendered rather than shown as
                        // text.
                        txtBody.setText(Html.fromHtml(Body));
                        txtDate.setText(Date);

                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getLoadsHelp();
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
                    // Network and server errors get the same reload offer as malformed data.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getLoadsHelp();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            // When offline, there is no request and no reload dialog, only this Snackbar.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

}
