/*
 * Base for the app's screens: onCreate fills the layout, storage paths, stored user details and
 * app version, then hands off to the subclass hooks for view lookup and listener setup. Shared
 * dialogs cover a plain message, a problem report, a retry prompt and a blocking wait screen. The
 * report dialog feeds sendReport, which posts through the app's request queue and uses the wait
 * and retry dialogs around the network call. The runtime-permission helpers share mErrorString:
 * requestAppPermissions stores a message per request code, and onRequestPermissionsResult reads it
 * back when access is refused, calling onPermissionsGranted only when every permission was
 * granted.
 */
package norvovel.mobile.callcenter118.Base;

import norvovel.mobile.callcenter118.Db.DbHelper;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.CheckBoxFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id, bind views in _XML, attach listeners in _Event and react to
 * granted permissions; onCreate calls these in that order, so fields set here are ready in all of
 * them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public SharedPreferences myshare;
    public DbHelper db;
    /**
     * Both paths are set in onCreate, and BasePath2 is always BasePath1 plus "/.callcenter118", on
     * external storage when mounted or the internal files directory otherwise.
     */
    public String BasePath1 = "", BasePath2 = "";
    /**
     * Maps a permission request code to the string resource shown if that request is refused;
     * filled by requestAppPermissions and read in onRequestPermissionsResult.
     */
    public SparseIntArray mErrorString;
    /**
     * Read from this package's PackageInfo in onCreate.
     */
    public String appVersion = "";
    public int appVersionCode = 0;

    /**
     * Shows a two-button message dialog; idBgBtn is one background resource shared by the close,
     * OK and No buttons, and btn2 false hides the No button so only OK and close remain.
     */
    public void DialogPm(String title, String note, String lblBtnOk, String lblBtnNo, boolean btn2, int idBgBtn, final OnClickDialogPm onClickDialogPm) {
        final Dialog dialpm = new Dialog(this, R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_dial_pm);

        TextViewFont txtTitle = dialpm.findViewById(R.id.txtTitle);
        TextViewFont txtNote = dialpm.findViewById(R.id.txtNote);
        TextViewFont btnOk = dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo = dialpm.findViewById(R.id.btnNo);
        ImageView btnClose = dialpm.findViewById(R.id.btnClose);

        // The same resource is set on each of the three controls, so the caller chooses one look
        // for all of them.
        btnClose.setBackgroundResource(idBgBtn);
        btnOk.setBackgroundResource(idBgBtn);
        btnNo.setBackgroundResource(idBgBtn);
        txtTitle.setText(title);
        txtNote.setText(note);
        btnOk.setText(lblBtnOk);
        btnNo.setText(lblBtnNo);
        if (!btn2)
            btnNo.setVisibility(View.GONE);
        dialpm.show();
        // Closing by the corner icon cancels without calling either callback, so callers must not
        // depend on OK or No always firing.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the callback runs, so the callback can safely
                // open another dialog or restart a flow.
                dialpm.cancel();
                onClickDialogPm.onClickOk();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
                onClickDialogPm.onClickNo();

            }
        });
    }

    /**
     * reportWhere picks the colour theme here and the "type" sent by sendReport: 1, 2 or 3. Any
     * other value keeps the layout's default colours and sends no type.
     */
    public void DialogReport(final String titlePish, final int reportWhere, final String id, final String extra) {
        // Builds the report form: eight fixed checkboxes, a title field prefilled with titlePish
        // and a free-text note.
        final Dialog dialpm = new Dialog(this, R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_dial_report);

        final CheckBoxFont checkReport1 = dialpm.findViewById(R.id.checkReport1);
        final CheckBoxFont checkReport2 = dialpm.findViewById(R.id.checkReport2);
        final CheckBoxFont checkReport3 = dialpm.findViewById(R.id.checkReport3);
        final CheckBoxFont checkReport4 = dialpm.findViewById(R.id.checkReport4);
        final CheckBoxFont checkReport5 = dialpm.findViewById(R.id.checkReport5);
        final CheckBoxFont checkReport6 = dialpm.findViewById(R.id.checkReport6);
        final CheckBoxFont checkReport7 = dialpm.findViewById(R.id.checkReport7);
        final CheckBoxFont checkReport8 = dialpm.findViewById(R.id.checkReport8);

        TextViewFont txtTitle = dialpm.findViewById(R.id.txtTitle);
        final EditTextFont edtReportTitle = dialpm.findViewById(R.id.edtReportTitle);
        final EditTextFont edtReportNote = dialpm.findViewById(R.id.edtReportNote);
        TextViewFont btnOk = dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo = dialpm.findViewById(R.id.btnNo);
        edtReportTitle.setText(titlePish);
        // Only the title bar colour and the OK button background change with the theme; the other
        // controls keep the layout's styling.
        if (reportWhere == 1) {
            txtTitle.setBackgroundColor(getResources().getColor(R.color.color118));
            btnOk.setBackgroundResource(R.drawable.bg_btn);
        } else if (reportWhere == 2) {
            txtTitle.setBackgroundColor(getResources().getColor(R.color.colorKacbOKar));
            btnOk.setBackgroundResource(R.drawable.bg_btn_kabokar);
        } else if (reportWhere == 3) {
            txtTitle.setBackgroundColor(getResources().getColor(R.color.colorTabliqat));
            btnOk.setBackgroundResource(R.drawable.bg_btn_ads);
        }
        dialpm.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
                // Collects the checked boxes in order. For example, with boxes 1 and 3 checked
                // showing "A" and "C", titlePish "T" and extra "E", the result is "  A\nC\n - T -
                // \nE - ". With nothing checked it still carries the two leading spaces and the
                // title/extra tail.
                String reportt = "  ";
                if (checkReport1.isChecked())
                    reportt += checkReport1.getText().toString() + "\n";
                if (checkReport2.isChecked())
                    reportt += checkReport2.getText().toString() + "\n";
                if (checkReport3.isChecked())
                    reportt += checkReport3.getText().toString() + "\n";
                if (checkReport4.isChecked())
                    reportt += checkReport4.getText().toString() + "\n";
                if (checkReport5.isChecked())
                    reportt += checkReport5.getText().toString() + "\n";
                if (checkReport6.isChecked())
                    reportt += checkReport6.getText().toString() + "\n";
                if (checkReport7.isChecked())
                    reportt += checkReport7.getText().toString() + "\n";
                if (checkReport8.isChecked())
                    reportt += checkReport8.getText().toString() + "\n";

                reportt += " - " + titlePish + " - \n" + extra + " - ";

                // The note typed by the user becomes the body, while the checkbox summary becomes
                // the title sent to the server.
                sendReport(reportt, edtReportNote.getText().toString(), reportWhere, id);
            }
        });
        // Cancel sends nothing.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();

            }
        });
    }

    /**
     * These user fields are reloaded from shared preferences on each onCreate, so values saved
     * elsewhere appear in screens created afterwards.
     */
    public String numberMobile = "";
    public String userName = "";
    public String pathImageUser = "";
    public int positionCity = 0;
    public String userSex = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before _XML runs so its view lookups find the views.
        setContentView(getLayout());
        // Pairs with the exit animation in onBackPressed.
        this.overridePendingTransition(R.anim.anim_enter, R.anim.anim_null_close);
        db = new DbHelper(this);

        // Mounted external storage is preferred; otherwise the app's private files directory is
        // used as the base.
        if (checkSD()) {
            BasePath1 = Environment.getExternalStorageDirectory() + "";
            BasePath2 = BasePath1 + "/.callcenter118";
        } else {
            BasePath1 = getFilesDir() + "";
            BasePath2 = BasePath1 + "/.callcenter118";
        }
        // Preferences live in a private file named after the package, the same file the KEY_
        // values below are read from.
        myshare = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        mErrorString = new SparseIntArray();
        numberMobile = myshare.getString("KEY_PHONE", "");
        userSex = myshare.getString("KEY_SEX_USER", "");
        userName = myshare.getString("KEY_NICK_NAME", "");
        pathImageUser = myshare.getString("KEY_IMAGE_USER", "");
        // Defaults to 0 when no city position has been stored.
        positionCity = myshare.getInt("KEY_POSITION_CITY", 0);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;

        try {
            // Looks up this app's own package to read versionName and versionCode.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = info.versionName;
        appVersionCode = info.versionCode;

        // _XML runs before _Event so listeners are attached to views that have already been found.
        _XML();
        _Event();
    }

    @Override
    public void onBackPressed() {
        // The activity closes with the exit animation that pairs with the enter animation in
        // onCreate.
        finish();
        overridePendingTransition(R.anim.anim_null_show, R.anim.anim_exit);
    }

    /**
     * True only while external storage is mounted read-write; a read-only mount counts as false.
     */
    public boolean checkSD() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public abstract int getLayout();

    public abstract void _XML();

    public abstract void _Event();

    public boolean checkNet() {
        // Reports connectivity from the active network only; with no active network the result is
        // false.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retry prompt that cannot be dismissed by back or an outside tap, so the user must pick one
     * of its two buttons.
     */
    public void showDoaligReload(final OnClickDialogPm onClickDialogPm) {
        final Dialog dialReload = new Dialog(this, R.style.PauseDialog);
        dialReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialReload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialReload.setContentView(R.layout.lay_reload);
        dialReload.setCancelable(false);

        ButtonFont btnReloadOk = dialReload.findViewById(R.id.btnReloadOk);
        ButtonFont btnReloadNo = dialReload.findViewById(R.id.btnReloadNo);

        dialReload.show();
        btnReloadOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialReload.cancel();
                onClickDialogPm.onClickOk();
            }
        });
        btnReloadNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialReload.cancel();
                onClickDialogPm.onClickNo();
            }
        });
    }

    /**
     * Holds one wait dialog; each DialogPlizShow replaces the reference, so only the latest one
     * can be closed through DialogPlizClose.
     */
    public Dialog dialPliz;

    /**
     * Not cancelable, so it blocks input until DialogPlizClose is called.
     */
    public void DialogPlizShow() {
        dialPliz = new Dialog(this, R.style.PauseDialog);
        dialPliz.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialPliz.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialPliz.setContentView(R.layout.lay_pliz);
        dialPliz.setCancelable(false);
        dialPliz.show();
    }

    public void DialogPlizClose() {
        // Safe to call when no wait dialog was ever shown or it is already gone.
        if (dialPliz != null && dialPliz.isShowing()) {
            dialPliz.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only if every
        // entry is granted; for example [0, -1] sums to -1 and counts as refused.
        int permissionCheck = 0;
        for (int permission : grantResults) {
            permissionCheck += permission;
        }

        // An empty result array, which happens when the request is interrupted, is treated as
        // refused.
        if (grantResults.length > 0 && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            // Shows the message registered for this request code by requestAppPermissions (a
            // fragment's request, registered in the fragment, gets the general permissions text),
            // with an action that opens this app's settings page.
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode, R.string.runtime_permissions_txt),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's system settings page so the user can grant the
                            // permission by hand.
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Called from both the immediate path in requestAppPermissions and the result path above.
     */
    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId, final int requestCode) {

        // Registered before anything else so the refusal message is found when the result comes
        // back.
        mErrorString.put(requestCode, stringId);

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            // Same sum trick as in onRequestPermissionsResult: any missing permission drives the
            // total below 0.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            // Becomes true if the system advises a rationale for any one of the permissions.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                // Shows the explanation first; the actual system request is made only when the
                // user taps GRANT.
                Snackbar.make(findViewById(android.R.id.content), stringId,
                        Snackbar.LENGTH_INDEFINITE).setAction("GRANT",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(BaseActivity.this, requestedPermissions,
                                        requestCode);
                            }
                        }).show();
            } else {
                // No rationale needed, so the system prompt is shown straight away.
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            // Everything is already granted, so the callback runs at once, without a system round
            // trip.
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * requestCode comes back in onActivityResult, and title is the prompt shown to the user.
     */
    public void showRecognizerIntent(int requestCode, String title) {
        // The fa_IR locale asks the recognizer for Persian, and it is passed both as the language
        // and as the preferred language.
        String language = "fa_IR";
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, getString(R.string.pmNoRecord), Toast.LENGTH_SHORT).show();
        }
    }

    public void hideSoftKeyboard() {
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Focus is requested first because the keyboard is only shown for the view that holds
        // focus.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Posts a report when online, with the wait dialog up during the request; offline it shows a
     * toast and sends nothing.
     */
    private void sendReport(final String title, final String body, final int reportWhere, final String id) {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("mobile", numberMobile);
            params.put("title", title);
            params.put("body", body);
            params.put("id", id);

            // Maps reportWhere 1, 2 and 3 to the server's "phone", "market" and "agahi" types; any
            // other value leaves out the type parameter.
            if (reportWhere == 1)
                params.put("type", "phone");
            else if (reportWhere == 2)
                params.put("type", "market");
            else if (reportWhere == 3)
                params.put("type", "agahi");

            // A POST to BasePublic.phpErrorReport with the form parameters above; the listeners
            // below run when the reply is handled.
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, BasePublic.phpErrorReport, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The server reply must have both "Result" and "Message"; getString throws
                        // when either is missing, which leads to the retry prompt below.
                        String Result = response.getString("Result");
                        response.getString("Message");
                        // Only an exact "ok" counts as success; any other Result shows the failure
                        // toast.
                        if (Result.equals("ok")) {
                            Toast.makeText(BaseActivity.this, getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseActivity.this, getString(R.string.onResult), Toast.LENGTH_SHORT).show();
                        }
                        // The wait dialog is closed on every path, either here or before the retry
                        // prompt, so the screen never stays blocked.
                        DialogPlizClose();
                    } catch (JSONException e) {
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                // Retry repeats the whole send with the same arguments, including
                                // the network check and a new wait dialog.
                                sendReport(title, body, reportWhere, id);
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
                    // Network or server errors close the wait dialog and offer the same retry as a
                    // malformed reply.
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            sendReport(title, body, reportWhere, id);
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                }
            });
            // The request only runs once it is added to the shared application queue.
            AppController.getInstance().addToRequestQueue(jsObjRequest);

        } else
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
    }


}
