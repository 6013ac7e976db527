/*
 * Runs a phone-number verification screen. The user enters a mobile number and confirms it in a
 * dialog. startVerification then creates a random five-digit code, stores it in aryCode, starts a
 * 60-second countdown and asks the server to insert the user; a successful insert leads to an SMS
 * carrying the code. When five characters are typed into the code field, checkVerifiNumber
 * compares them with the generated codes. A match stops the timer and sends an activation request
 * and a device-install request. The static flags raft1 and raft2 stop duplicate navigation and
 * duplicate insert requests, and each request failure resets the countdown and shows the
 * re-request button.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AcVerification extends BaseActivity
{
    private LinearLayout linAddNumber,linGetVerifi;
    private View bodyPage;
    /**
     * Public and static, and reassigned in _XML each time this screen's layout is bound.
     */
    public  static EditTextFont edtCodeVerifi;
    private EditTextFont edtPhoneVerifi;
    private ButtonFont btnSendSms;
    /**
     * Countdown timer. startVerification creates a new one on each call, and it is cancelled on a
     * code match, on timeout, on a request failure or when the activity is destroyed.
     */
    private Timer tm;
    private TextViewFont txtTimer;
    private ButtonFont btnSendCode;
    /**
     * Seconds left in the countdown. It is set back to 60 whenever the timer expires or a request
     * fails, so the next attempt starts with a full minute.
     */
    private int timerCount = 60;
    /**
     * Every code generated while this activity lives is added here and none is removed, so after a
     * resend an earlier code still matches in checkVerifiNumber.
     */
    ArrayList<String> aryCode = new ArrayList<>();
    /**
     * Sent as p9 by InstallDevice; a successful activation response sets it back to empty.
     */
    public static String codeVerifi = "";
    /**
     * Becomes true once a successful activation response has started AcPishSplash, so a repeated
     * callback does not open it twice.
     */
    public static boolean raft1 = false;
    /**
     * While true, sendInsertUser sends nothing. The countdown timeout and every failure path set
     * it back to false.
     */
    public static boolean raft2 = false;

    @Override
    public int getLayout() {
        return R.layout.ac_verification;
    }

    @Override
    public void _XML() {
        bodyPage = findViewById(R.id.bodyPage);

        edtPhoneVerifi = findViewById(R.id.edtMobile);
        btnSendSms = findViewById(R.id.btnSendSms);
        linAddNumber = findViewById(R.id.linAddNumber);
        linGetVerifi = findViewById(R.id.linGetVerifi);
        txtTimer = findViewById(R.id.txtTimer);
        btnSendCode = findViewById(R.id.btnSendCode);
        edtCodeVerifi = findViewById(R.id.edtCodeVerifi);

        // Starts on the number-entry panel with the code panel hidden. Both flags are cleared here
        // because they are static and would otherwise keep values from an earlier instance of this
        // screen.
        linAddNumber.setVisibility(View.VISIBLE);
        linGetVerifi.setVisibility(View.GONE);
        raft1 = false;
        raft2 = false;

        myshare.getBoolean("KEY_DEVICESABT",false);
    }

    @Override
    public void _Event() {
        edtCodeVerifi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Verification runs automatically once the field holds exactly five
                    // characters, the length of every generated code; input of any other length is
                    // not checked.
                    if (edtCodeVerifi.getText().length() == 5)checkVerifiNumber();
                }
                catch (Exception ex){

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    String mobile = edtPhoneVerifi.getText().toString();
                    // A number is accepted only if it has at least 11 characters and begins with
                    // 09. For example, 0912345678 (10 characters) is rejected and 09123456789
                    // passes; longer input is not rejected here.
                    if (mobile.length() < 11 || !mobile.startsWith("09")) {
                        Snackbar.make(view, getString(R.string._errorPhone), Snackbar.LENGTH_LONG).show();
                    } else {
                        // Nothing is sent until the user confirms the number shown in the dialog;
                        // only the OK button continues.
                        DialogPm(getString(R.string.titleApp), getString(R.string._pmOkMobile) + "\n\n" + edtPhoneVerifi.getText().toString(), getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn, new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                startVerification();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
                catch (Exception ex){

                }
            }
        });
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend path. This button is shown only after the countdown ends or a request
                // fails, and each call adds a new code to aryCode rather than replacing the old
                // one.
                startVerification();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the countdown so its task no longer posts view updates after the activity is
            // destroyed.
            if (tm != null) tm.cancel();
        }
        catch (Exception ex){

        }
    }

    /**
     * Generates a code, switches to the code-entry panel, starts the countdown and sends the
     * insert request. Without a network connection it only shows a message.
     */
    private void startVerification(){
        try {
            if (checkNet()) {
                final SecureRandom r = new SecureRandom();
                // five-digit code in the range 10000..99998
                int verifyCode = r.nextInt(89999) + 10000;
                aryCode.add("" + verifyCode);
                btnSendCode.setVisibility(View.GONE);
                linAddNumber.setVisibility(View.GONE);
                linGetVerifi.setVisibility(View.VISIBLE);
                // The task runs at once and then every 1000 ms, so the first tick takes timerCount
                // from 60 to 59 and shows 00:59.
                tm = new Timer();
                tm.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs on its own thread, so each tick moves to the UI thread
                        // before it changes timerCount or any view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timerCount--;
                                // After 60 ticks the countdown stops, raft2 is cleared so a new
                                // insert can go out, and the re-request button appears.
                                if (timerCount == 0) {
                                    timerCount = 60;
                                    tm.cancel();
                                    raft2 = false;
                                    btnSendCode.setText("درخواست مجدد کد فعالسازی");
                                    btnSendCode.setVisibility(View.VISIBLE);
                                }
                                txtTimer.setText("00:" + timerCount);
                            }
                        });
                    }
                }, 0, 1000);
                // The SMS is requested only after the server accepts this insert, inside its
                // success callback.
                sendInsertUser(verifyCode + "");
            } else {
                Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Checks the typed text against all generated codes. On a match it stops the countdown and
     * starts activation and device registration together, without waiting for either to finish.
     */
    private void checkVerifiNumber(){
        try {
            String code = edtCodeVerifi.getText().toString();
            if (aryCode.contains(code)) {
                if (tm != null) {
                    try {
                        tm.cancel();
                    } catch (Exception ex) {
                    }
                }
                sendActiveUser();
                InstallDevice();
            } else {
                // On a mismatch the countdown keeps running and the user can edit the field and
                // try again.
                Snackbar.make(bodyPage, getString(R.string._errorVerifi), Snackbar.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Registers the number with act=insert on the user endpoint. An ok result leads to
     * sendVerifySms; any other result resets the countdown UI.
     */
    private void sendInsertUser(final String verifyCode) {
        try {
            if (checkNet()) {
                // After a successful insert raft2 stays true until the countdown expires, so extra
                // resend taps during that time send nothing.
                if (!raft2) {
                    raft2 = true;
                    Map<String, String> params = new HashMap<>();
                    params.put("act", "insert");
                    params.put("mobile", edtPhoneVerifi.getText().toString());
                    CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both Result and Message must be present; a missing key throws
                                // JSONException and takes the same reset path as a refused
                                // request.
                                String Result = response.getString("Result");
                                String Message = response.getString("Message");
                                if (Result.equals("ok")) {
                                    sendVerifySms("کد تایید نمونه: "+verifyCode,edtPhoneVerifi.getText().toString());
                                } else {
                                    // Failure reset used across these callbacks: restore 60
                                    // seconds, stop the timer, clear raft2 and show the re-request
                                    // button; this branch also shows the server's message.
                                    timerCount = 60;
                                    tm.cancel();
                                    btnSendCode.setText("درخواست مجدد کد فعالسازی");
                                    raft2 = false;
                                    btnSendCode.setVisibility(View.VISIBLE);
                                    Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                timerCount = 60;
                                tm.cancel();
                                btnSendCode.setText("درخواست مجدد کد فعالسازی");
                                raft2 = false;
                                btnSendCode.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP error resets the same way but shows no message.
                            timerCount = 60;
                            tm.cancel();
                            btnSendCode.setText("درخواست مجدد کد فعالسازی");
                            raft2 = false;
                            btnSendCode.setVisibility(View.VISIBLE);
                        }
                    });
                    AppController.getInstance().addToRequestQueue(customRequest);
                }
            } else {
                Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){
        }
    }

    /**
     * Asks the SMS endpoint to deliver body to number. Success needs no action because the
     * countdown is already running; a refused request, a bad response or an error resets the
     * countdown UI.
     */
    private void sendVerifySms(String body,String number){
        try {
            if (checkNet()) {
                Map<String, String> params = new HashMap<>();
                params.put("body",  body);
                params.put("number", number);
                CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpSendSms, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            String Message = response.getString("Message");
                            if (!Result.equals("ok")) {
                            timerCount = 60;
                            tm.cancel();
                            btnSendCode.setText("درخواست مجدد کد فعالسازی");
                            raft2 = false;
                            btnSendCode.setVisibility(View.VISIBLE);
                            Snackbar.make(bodyPage, Message, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            timerCount = 60;
                            tm.cancel();
                            btnSendCode.setText("درخواست مجدد کد فعالسازی");
                            raft2 = false;
                            btnSendCode.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        timerCount = 60;
                        tm.cancel();
                        btnSendCode.setText("درخواست مجدد کد فعالسازی");
                        raft2 = false;
                        btnSendCode.setVisibility(View.VISIBLE);
                    }
                });
                AppController.getInstance().addToRequestQueue(customRequest);
            } else {
                Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){
        }
    }

    /**
     * Marks the number as active on the user endpoint. On ok it saves the login state and the
     * number in shared preferences, then opens AcPishSplash as a new task and closes this screen.
     */
    private void sendActiveUser(){
        try{
        if (checkNet()){
            Map<String,String> params = new HashMap<>();
            params.put("act","active");
            params.put("mobile",edtPhoneVerifi.getText().toString());
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpUser,params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        String Message = response.getString("Message");
                        if (Result.equals("ok")){
                            numberMobile = edtPhoneVerifi.getText().toString();
                            SharedPreferences.Editor ed = myshare.edit();
                            ed.putBoolean("KEY_VERIFI_SPLASH",false);
                            ed.putBoolean("KEY_LOGIN",true);
                            ed.putString("KEY_PHONE",numberMobile);
                            // commit writes synchronously, so the saved login is in place before
                            // the next activity starts.
                            ed.commit();
                            codeVerifi = "";
                            if (!raft1) {
                                raft1 = true;
                                // The timer may already have been cancelled by checkVerifiNumber,
                                // so a failed second cancel is caught and ignored.
                                if (tm != null) {
                                    try {
                                        tm.cancel();
                                    } catch (Exception ex) {
                                    }
                                }
                                Intent intent = new Intent(AcVerification.this, AcPishSplash.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }else{
                            timerCount = 60;
                            tm.cancel();
                            btnSendCode.setText("درخواست مجدد کد فعالسازی");
                            raft2 = false;
                            btnSendCode.setVisibility(View.VISIBLE);
                            Snackbar.make(bodyPage,Message,Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        timerCount = 60;
                        tm.cancel();
                        btnSendCode.setText("درخواست مجدد کد فعالسازی");
                        raft2 = false;
                        btnSendCode.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    timerCount = 60;
                    tm.cancel();
                    btnSendCode.setText("درخواست مجدد کد فعالسازی");
                    raft2 = false;
                    btnSendCode.setVisibility(View.VISIBLE);
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);
        } else{
            Snackbar.make(bodyPage,getString(R.string.noNet),Snackbar.LENGTH_LONG).show();
        }
        }
        catch (Exception ex){
        }
    }

    /**
     * Posts device and SIM details with the number to the install endpoint. On ok it records that
     * registration is done and stores the app's current versionCode; errors change nothing on
     * screen.
     */
    private void InstallDevice(){
        try{
        if (checkNet()){
            final TelephonyManager tManager =  (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId and getSimSerialNumber need the phone-state permission. If either call
            // throws, the outer catch ends the method and no request is sent.
            final String imeiCode = tManager.getDeviceId();

            Map<String,String> params = new HashMap<>();
            params.put("p1",imeiCode);
            params.put("p2",appVersion);
            params.put("p3",edtPhoneVerifi.getText().toString());
            params.put("p4",tManager.getSimOperatorName());
            params.put("p5",tManager.getDeviceSoftwareVersion());
            params.put("p6",""+Build.VERSION.RELEASE);
            params.put("p7",""+Build.VERSION.SDK_INT);
            params.put("p8",tManager.getSimSerialNumber());
            params.put("p9",codeVerifi);

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, BasePublic.phpInstall,params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        response.getString("Message");
                        if (Result.equals("ok")){
                           PackageManager manager = AcVerification.this.getPackageManager();
                                PackageInfo info = null;
                            try {
                                info = manager.getPackageInfo(getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            int vCod =  info.versionCode;

                            SharedPreferences.Editor ed = myshare.edit();
                            // These two keys record that registration has been sent for the
                            // installed version of the app.
                            ed.putBoolean("KEY_DEVICESABT",true);
                            ed.putInt("KEY_VERSION_COD",vCod);
                            ed.commit();
                        }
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
        catch (Exception ex){
        }
    }
}
