/*
 * Serves as the base for fragments: onCreateView inflates the layout from getLayout, loads the
 * stored profile values, storage paths and app version into public fields, and only then calls the
 * subclass hooks _XML and _Event. It also offers shared helpers: dialogs styled with
 * R.style.PauseDialog, a report form, speech input, keyboard control and a runtime permission
 * flow. A report runs from DialogReport to sendReport, which shows the dialPliz dialog, queues the
 * POST through AppController and closes that dialog from its reply handlers. requestAppPermissions
 * stores an explanation string per request code in mErrorString, and onRequestPermissionsResult
 * reads it back when a request is refused.
 */
package norvovel.mobile.callcenter118.Base;

import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.CheckBoxFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseFragment2 extends Fragment {
    /**
     * The inflated root, set in onCreateView and returned from it; both permission snackbars
     * attach to it, so the permission helpers rely on onCreateView having run.
     */
    public View myView;
    /**
     * Maps a permission request code to the string resource id passed to requestAppPermissions, so
     * the refusal snackbar in onRequestPermissionsResult can show the matching text; it is
     * replaced by an empty map on every onCreateView.
     */
    public SparseIntArray mErrorString;
    /**
     * The preferences file named after the package, opened in onCreateView and read there for the
     * profile fields below.
     */
    public SharedPreferences myshare;
    public String appVersion = "";
    public int appVersionCode = 0;
    /**
     * Copied from preferences once per onCreateView; until then they hold these defaults, and
     * later changes to the stored values do not reach them.
     */
    public String numberMobile = "";
    public String userName = "";
    public String pathImageUser = "";
    public int positionCity = 0;
    public String userSex = "";

    /**
     * Storage root chosen in onCreateView: external storage when it is mounted, otherwise the
     * app's internal files folder. BasePath2 is that root plus /.callcenter118, so a root of /x
     * gives /x/.callcenter118.
     */
    public String BasePath1 = "";
    public String BasePath2 = "";
    /**
     * Holds only the dialog from the latest DialogPlizShow call; a second call before
     * DialogPlizClose replaces this reference.
     */
    public Dialog dialPliz;

    /**
     * Sets shared state in a fixed order (view, preferences, storage paths, profile values,
     * version) and only then calls _XML and _Event, so both hooks can use myView, myshare and
     * these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(getLayout(), container, false);
        myshare = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        mErrorString = new SparseIntArray();

        if (checkSD()) {
            BasePath1 = Environment.getExternalStorageDirectory() + "";
            BasePath2 = BasePath1 + "/.callcenter118";
        } else {
            BasePath1 = getContext().getFilesDir() + "";
            BasePath2 = BasePath1 + "/.callcenter118";
        }

        // Missing keys yield empty strings and city position 0, matching the field defaults.
        numberMobile = myshare.getString("KEY_PHONE", "");
        userName = myshare.getString("KEY_NICK_NAME", "");
        pathImageUser = myshare.getString("KEY_IMAGE_USER", "");
        userSex = myshare.getString("KEY_SEX_USER", "");
        positionCity = myshare.getInt("KEY_POSITION_CITY", 0);

        // Version name and code of the installed package, read on each view creation.
        PackageManager manager = getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = info.versionName;
        appVersionCode = info.versionCode;


        // _XML runs before _Event, so listeners set in _Event can use views looked up in _XML.
        _XML();
        _Event();
        return myView;
    }


    /**
     * Layout resource id inflated into myView, asked for once per onCreateView.
     */
    public abstract int getLayout();

    /**
     * Called after every shared field is set, and before _Event.
     */
    public abstract void _XML();

    public abstract void _Event();

    /**
     * Receives the request code either at once, when requestAppPermissions finds every permission
     * already held, or from onRequestPermissionsResult when the user granted all of them.
     */
    public abstract void onPermissionsGranted(int requestCode);


    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage gives false, and onCreateView then
     * uses internal storage.
     */
    public boolean checkSD() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * No active network, or one that is not connected, gives false; sendReport checks this before
     * building its request.
     */
    public boolean checkNet() {
        ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Shows a message dialog and forwards the button tapped to onClickDialogPm. idBgBtn is one
     * drawable set on the close, OK and No buttons alike. With btn2 false the No button is made
     * INVISIBLE, so it keeps its space in the layout. The close icon only cancels, with no
     * callback; OK and No cancel first and then call onClickOk or onClickNo.
     */
    public void DialogPm(String title, String note, String lblBtnOk,
                         String lblBtnNo, boolean btn2, int idBgBtn, final OnClickDialogPm onClickDialogPm) {
        final Dialog dialpm = new Dialog(getContext(),
                R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_dial_pm);

        TextViewFont txtTitle = (TextViewFont) dialpm.findViewById(R.id.txtTitle);
        TextViewFont txtNote = (TextViewFont) dialpm.findViewById(R.id.txtNote);
        TextViewFont btnOk = (TextViewFont) dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo = (TextViewFont) dialpm.findViewById(R.id.btnNo);
        ImageView btnClose = (ImageView) dialpm.findViewById(R.id.btnClose);
        btnClose.setBackgroundResource(idBgBtn);
        btnOk.setBackgroundResource(idBgBtn);
        btnNo.setBackgroundResource(idBgBtn);

        txtTitle.setText(title);
        txtNote.setText(note);
        btnOk.setText(lblBtnOk);
        btnNo.setText(lblBtnNo);
        if (!btn2) {
            btnNo.setVisibility(View.INVISIBLE);
        }
        dialpm.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialpm.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialpm.cancel();
                onClickDialogPm.onClickOk();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialpm.cancel();
                onClickDialogPm.onClickNo();
            }
        });
    }

    /**
     * reportWhere 1, 2 or 3 picks the header colour, the OK button background and the "type" sent
     * by sendReport. Any other value keeps the layout's defaults and sends no "type".
     */
    public void DialogReport(final String titlePish, final int reportWhere, final String id, final String extra) {
        // titlePish only prefills the editable title field; the text later sent uses the titlePish
        // argument, so edits to that field are not sent.
        final Dialog dialpm = new Dialog(getContext(),
                R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_dial_report);

        final CheckBoxFont checkReport1 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport1);
        final CheckBoxFont checkReport2 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport2);
        final CheckBoxFont checkReport3 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport3);
        final CheckBoxFont checkReport4 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport4);
        final CheckBoxFont checkReport5 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport5);
        final CheckBoxFont checkReport6 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport6);
        final CheckBoxFont checkReport7 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport7);
        final CheckBoxFont checkReport8 = (CheckBoxFont) dialpm.findViewById(R.id.checkReport8);

        TextViewFont txtTitle = (TextViewFont) dialpm.findViewById(R.id.txtTitle);
        final EditTextFont edtReportTitle = (EditTextFont) dialpm.findViewById(R.id.edtReportTitle);
        final EditTextFont edtReportNote = (EditTextFont) dialpm.findViewById(R.id.edtReportNote);
        TextViewFont btnOk = (TextViewFont) dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo = (TextViewFont) dialpm.findViewById(R.id.btnNo);

        edtReportTitle.setText(titlePish);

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
            public void onClick(View v) {
                dialpm.cancel();
                // Builds the report: the label of each ticked box in box order 1 to 8, one per
                // line, then titlePish and extra between dashes. For example, boxes 2 and 5 ticked
                // with titlePish T and extra E give "label2\nlabel5\n - T - \nE - ". With none
                // ticked the text starts at " - ". The note field is sent separately as the body.
                String reportt = "";
                if (checkReport1.isChecked()) {
                    reportt += checkReport1.getText().toString() + "\n";
                }
                if (checkReport2.isChecked()) {
                    reportt += checkReport2.getText().toString() + "\n";
                }
                if (checkReport3.isChecked()) {
                    reportt += checkReport3.getText().toString() + "\n";
                }
                if (checkReport4.isChecked()) {
                    reportt += checkReport4.getText().toString() + "\n";
                }
                if (checkReport5.isChecked()) {
                    reportt += checkReport5.getText().toString() + "\n";
                }
                if (checkReport6.isChecked()) {
                    reportt += checkReport6.getText().toString() + "\n";
                }
                if (checkReport7.isChecked()) {
                    reportt += checkReport7.getText().toString() + "\n";
                }
                if (checkReport8.isChecked()) {
                    reportt += checkReport8.getText().toString() + "\n";
                }
                reportt += " - " + titlePish + " - \n" + extra + " - ";
                sendReport(reportt, edtReportNote.getText().toString(), reportWhere, id);
            }
        });
        // No only closes the dialog; nothing is sent.
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialpm.cancel();
            }
        });
    }

    /**
     * Non-cancelable retry prompt: back and outside taps do nothing, so it ends only through its
     * two buttons, each of which cancels it and then calls the matching callback. sendReport
     * passes an OK that resends the report.
     */
    public void showDoaligReload(final OnClickDialogPm onClickDialogPm) {
        final Dialog dialReload = new Dialog(getContext(), R.style.PauseDialog);
        dialReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialReload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialReload.setContentView(R.layout.lay_reload);
        dialReload.setCancelable(false);

        ButtonFont btnReloadOk = (ButtonFont) dialReload.findViewById(R.id.btnReloadOk);
        ButtonFont btnReloadNo = (ButtonFont) dialReload.findViewById(R.id.btnReloadNo);

        dialReload.show();
        btnReloadOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialReload.cancel();
                onClickDialogPm.onClickOk();

            }
        });
        btnReloadNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialReload.cancel();
                onClickDialogPm.onClickNo();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog from lay_pliz and keeps it in dialPliz. Each call makes a new
     * dialog and overwrites dialPliz, so DialogPlizClose reaches only the newest one.
     */
    public void DialogPlizShow() {
        dialPliz = new Dialog(getContext(),
                R.style.PauseDialog);
        dialPliz.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialPliz.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialPliz.setContentView(R.layout.lay_pliz);
        dialPliz.setCancelable(false);

        dialPliz.show();
    }

    public void DialogPlizClose() {
        // Does nothing when no dialog was shown or it is already closed, so the sendReport
        // handlers can call it without tracking state.
        if (dialPliz != null && dialPliz.isShowing()) {
            dialPliz.cancel();
        }
    }

    //Voice----------------------------------------
    public void showRecognizerIntent(int requestCode, String title) {
        // fa_IR is the Persian (Iran) locale. The same tag is passed as language and preference,
        // with the free-form model. The recognised text comes back in onActivityResult under
        // `requestCode`. If no app handles the intent, the user sees the pmNoRecord toast
        // instead.
        String language = "fa_IR";
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.pmNoRecord), Toast.LENGTH_SHORT).show();
        }
    }
    //End Voice=======================================

    public void hideSoftKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing is done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }


    /**
     * When offline this only shows a toast. Otherwise it shows the wait dialog and POSTs to
     * phpErrorReport. A reply that comes after the fragment has left its screen is dropped; every
     * other response path closes the wait dialog. A network error, or a reply missing Result or
     * Message, opens the reload dialog, and its OK resends with the same arguments.
     */
    private void sendReport(final String title, final String body, final int reportWhere, final String id) {
        if (checkNet()) {
            DialogPlizShow();
            // Posted fields: mobile from preferences, title and body from the form, id as given,
            // and type only for reportWhere 1, 2 or 3, mapped to phone, market and agahi.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", numberMobile);
            params.put("title", title);
            params.put("body", body);
            params.put("id", id);
            if (reportWhere == 1) {
                params.put("type", "phone");
            } else if (reportWhere == 2) {
                params.put("type", "market");
            } else if (reportWhere == 3) {
                params.put("type", "agahi");
            }
            CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                    BasePublic.phpErrorReport, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    //******* OK -----------------------
                    // A screen closed while the report was on its way has no context left to show
                    // the reply in.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        String Result = response.getString("Result");
                        response.getString("Message");

                        // Only the exact value ok counts as success; any other Result shows the
                        // onResult toast, and both paths then close the wait dialog.
                        if (Result.equals("ok")) {
                            Toast.makeText(getContext(), getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.onResult), Toast.LENGTH_SHORT).show();
                        }

                        DialogPlizClose();
                    } catch (JSONException e) {
                        // The wait dialog closes before the reload prompt opens, so the
                        // non-cancelable wait dialog does not stay on screen behind it.
                        DialogPlizClose();
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                // Resends with the original arguments, so the report text is not
                                // rebuilt; the retry checks the network again and shows a fresh
                                // wait dialog.
                                sendReport(title, body, reportWhere, id);
                            }

                            // Declining leaves the report unsent and does nothing else.
                            @Override
                            public void onClickNo() {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ///******* Error ---------------------
                    if (!isAdded()) {
                        return;
                    }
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
            // The request is only queued here; the listeners run later, which is why each first
            // checks isAdded.
            AppController.getInstance().addToRequestQueue(customRequest);


        } else {
            Toast.makeText(getContext(), getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Grant results are summed: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is
     * 0 only when every permission was granted. For example, results [0, -1] sum to -1 and take
     * the refusal branch. An empty array, which the system sends when the request is interrupted,
     * also counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionCheck = 0;
        for (int permission : grantResults) {
            permissionCheck = permissionCheck + permission;
        }

        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {

            onPermissionsGranted(requestCode);

        } else {

            // The refusal text is the string id stored for this request code by
            // requestAppPermissions. The snackbar stays until dismissed, and its ENABLE action
            // opens this app's page in system settings, where the permission can be granted by
            // hand.
            Snackbar.make(myView, mErrorString.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:"
                                    + getContext().getPackageName()));
                            // These flags start settings in a new task that is kept out of history
                            // and out of the recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Stores stringId under requestCode for the refusal path, then sums checkSelfPermission over
     * every permission; since granted is 0 and denied is -1, the sum stays 0 only when all are
     * held, and onPermissionsGranted then runs at once with no prompt. Otherwise it requests them
     * directly or, when any permission wants a rationale, first shows stringId in a snackbar whose
     * GRANT action makes the request.
     */
    public void requestAppPermissions(final String[] requestedPermissions,
                                      int stringId, final int requestCode) {
        mErrorString.put(requestCode, stringId);
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck
                    + ContextCompat.checkSelfPermission(getActivity(), permission);
            // The flag is sticky: once one permission wants a rationale it stays true, so answers
            // false, true, false end true.
            if (shouldShowRequestPermissionRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), permission)) {
                shouldShowRequestPermissionRationale = true;
            } else {
                shouldShowRequestPermissionRationale = false;
            }
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(myView,
                        stringId, Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestPermissions(
                                                        requestedPermissions,
                                                        requestCode);
                                    }
                                }).show();
            } else {
                requestPermissions(
                                requestedPermissions, requestCode);
            }
        } else {

            onPermissionsGranted(requestCode);

        }

    }


}
