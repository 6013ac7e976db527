/*
 * Fetches the about text from the server and shows its title, date and HTML body. _XML binds the
 * three text views and starts the load at once, while _Event only wires the back button. The load
 * opens a wait dialog before sending and closes it on every outcome. On failure it offers a reload
 * dialog whose confirm button runs the whole load again.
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

public class AcAboutMe extends BaseActivity
{
    private View view;
    private TextViewFont txtTitle;
    private TextViewFont txtDate;
    private TextViewFont txtBody;
    private ImageView imgBackFav1;

    @Override
    public int getLayout() {
        return R.layout.ac_about_me;
    }

    @Override
    public void _XML()
    {
        // Root view that anchors the noNet Snackbar.
        view = findViewById(R.id.bodyPage);
        txtTitle = (TextViewFont) findViewById(R.id.txtTitle);
        txtDate = (TextViewFont) findViewById(R.id.txtDate);
        txtBody = (TextViewFont) findViewById(R.id.txtBody);

        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);

        // load api
        getLoadsAboutMe();
    }

    @Override
    public void _Event()
    {
        // back page
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i) {

    }

    /**
     * Posts id=about to BasePublic.phpGetText and expects a JSON array of objects with Title, Body
     * and Date keys. Without network only a Snackbar shows and no wait dialog opens.
     */
    private void getLoadsAboutMe()
    {
        if ( checkNet() )
        {
            DialogPlizShow();

            Map<String, String> postParam= new HashMap<String, String>();
            postParam.put("id", "about");
            CustomRequest2 jsArrRequest = new CustomRequest2
                    (
                            Request.Method.POST,
                            BasePublic.phpGetText,
                            postParam,
                            new Response.Listener<JSONArray>()
                            {
                                @Override
                                public void onResponse(JSONArray response)
                                {
                                    try
                                    {
                                        // The defaults are empty strings, so an empty array clears
                                        // all three views instead of failing.
                                        String Title = "";
                                        String Body = "";
                                        String Date = "";

                                        // Each element overwrites the values from the one before,
                                        // so only the last object is shown. With two objects, for
                                        // example, the second one's Title, Body and Date win.
                                        for (int i = 0; i < response.length(); i++)
                                        {
                                            JSONObject obj = response.getJSONObject(i);

                                            Title = obj.getString("Title");
                                            Body = obj.getString("Body");
                                            Date = obj.getString("Date");
                                        }

                                        txtTitle.setText(Title);
                                        // The body is parsed as HTML, so tags in it render as
                                        // formatting instead of showing as text.
                                        txtBody.setText(Html.fromHtml(Body));
                                        txtDate.setText(Date);

                                        DialogPlizClose();
                                    }
                                    catch (JSONException e)
                                    {
                                        DialogPlizClose();
                                        showDoaligReload(new OnClickDialogPm()
                                        {
                                            @Override
                                            public void onClickOk()
                                            {
                                                // A retry calls the full load again, so it rechecks
                                                // the network and reopens the wait dialog.
                                                getLoadsAboutMe();
                                            }

                                            @Override
                                            public void onClickNo()
                                            {

                                            }
                                        });
                                    }
                                }
                            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors take the same path as a bad reply: close the wait
                    // dialog, then offer a reload.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm()
                    {
                        @Override
                        public void onClickOk()
                        {
                            getLoadsAboutMe();
                        }

                        @Override
                        public void onClickNo()
                        {

                        }
                    });
                }
            });
            AppController.getInstance().addToRequestQueue(jsArrRequest);
        }
        else
        {
            Snackbar.make( view , getString(R.string.noNet) , Snackbar.LENGTH_LONG ).show();
        }
    }
}
