/*
 * Shows a form where the user enters a name and a comment, and posts them to a server endpoint
 * through the shared Volley queue. Both fields must contain text before anything is sent. The save
 * button and the keyboard search action go through the same check and then call JsonSendComment.
 * JsonSendComment adds the stored email, the mobile number and the device ID to the form text. It
 * keeps the screen open unless the server answers with a Result of ok.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     Page : نظر خود را با ما در میان بگذارید
 */

public class AcComment extends BaseActivity {


    /**
     * Anchor view for every Snackbar on this screen: the empty-field warning and the no-network
     * notice.
     */
    private View bodyPage;
    private FancyButton btnSave;
    private EditTextFont edtComment;
    private EditTextFont edtName;
    private ImageView imgBackFav1;

    @Override
    public int getLayout() {
        return R.layout.ac_comment;
    }

    @Override
    public void _XML() {

        // The casts assume these ids in ac_comment are the custom font and button widgets; a
        // different widget type throws ClassCastException. The listeners in _Event use these
        // fields, so _XML must run first.
        edtName = (EditTextFont) findViewById(R.id.edtName);
        edtComment = (EditTextFont) findViewById(R.id.edtComment);
        btnSave = (FancyButton) findViewById(R.id.btnSave);
        bodyPage = (View) findViewById(R.id.bodyPage);
        imgBackFav1=(ImageView) findViewById(R.id.imgBackFav1);

        // افرود نام کاربری
        edtName.setText(userName);

    }

    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // دکمه بازگشت
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This only checks length, so whitespace counts as content; a name of " " has
                    // length 1 and passes.
                    if ((edtName.getText().length() > 0) && (edtComment.getText().length() > 0)) {
                        JsonSendComment();
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){}
            }
        });

        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action submits. Any other action returns false, so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if ((edtName.getText().length() > 0) && (edtComment.getText().length() > 0)) {
                        JsonSendComment();
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                    }
                    // Returning true consumes the search action whether the comment was sent or
                    // the warning was shown.
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    //    ارسال نظر خود
    private void JsonSendComment() {
        // When offline, no dialog is opened and nothing is sent; only the noNet Snackbar appears.
        if (checkNet()) {

            // The wait dialog opened here is closed in both callbacks, at the end of onResponse
            // and in onErrorResponse.
            DialogPlizShow();

            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            // getDeviceId needs the READ_PHONE_STATE permission; without it Android throws a
            // SecurityException here.
            final String imeiCode = telephonyManager.getDeviceId();
            // The email comes from shared preferences under KEY_EMAIL and defaults to an empty
            // string when it was never saved.
            String email=myshare.getString("KEY_EMAIL", "");

            // The server reads fields by position: p1 name, p2 email, p3 mobile number, p4 comment
            // text, p5 device ID.
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", edtName.getText().toString());
            params.put("p2", email);
            params.put("p3", numberMobile);
            params.put("p4", edtComment.getText().toString());
            params.put("p5", imeiCode);

            final CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpRegMessage, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("Result");
                        response.getString("Message");

                        // Only the exact string ok closes the page. Any other status leaves the
                        // screen and the typed text in place so the user can send again.
                        if (status.equals("ok")) {
                            Toast.makeText(AcComment.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DialogPlizClose();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the dialog closes with no message, and the form
                    // keeps its contents.
                    DialogPlizClose();
                }
            });
            // Volley delivers both callbacks on the main thread, so they can update views and show
            // a Toast directly.
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }


}
