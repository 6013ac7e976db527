/*
 * Builds the shared base for the app's screens. On view creation it inflates the subclass layout,
 * loads the saved user profile, storage paths and app version into public fields, and only then
 * passes control to the subclass to find views and attach events. Subclasses reuse its helpers:
 * network and storage checks, a confirm dialog, a blocking wait dialog, a retry dialog, speech
 * input and keyboard control. The report dialog gathers the checked reasons and a note, then
 * passes them to sendReport, which posts them with the stored phone number. The wait dialog is
 * held in dialPliz and shared by DialogPlizShow, DialogPlizClose and sendReport.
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
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * Subclasses supply the layout and the two setup hooks; the base class decides when each hook
 * runs.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Layout resource id that onCreateView inflates into myView.
     */
    public abstract int getLayout();
    /**
     * Runs after myView and all profile fields are set, so a subclass can find views in myView and
     * read the profile here.
     */
    public abstract void _XML();
    /**
     * Runs right after _XML, so listeners can rely on the views found there.
     */
    public abstract void _Event();

    /**
     * Root view of the screen, holding the value inflated in onCreateView.
     */
    public View myView;
    /**
     * Wait dialog created by DialogPlizShow. Each call replaces this reference, so DialogPlizClose
     * only reaches the one created last.
     */
    public Dialog dialPliz;
    /**
     * Private preferences that hold the saved user profile read in onCreateView.
     */
    public SharedPreferences myshare;
    /**
     * These fields keep their empty or zero defaults until onCreateView fills them, and they are
     * read again each time the view is created.
     */
    public String appVersion="";
    public int appVersionCode=0;
    public String numberMobile="";
    public String userName="";
    public String pathImageUser="";
    public int positionCity=0;
    public String userSex="";
    /**
     * BasePath1 is the storage root and BasePath2 is the app folder under it; neither folder is
     * created here.
     */
    public String BasePath1="";
    public String BasePath2="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the layout out of the container here; the fragment framework
        // attaches the returned view itself.
        myView=inflater.inflate(getLayout(),container, false);

        // The preferences file is named after the package.
        myshare=getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE);
        // With storage mounted, BasePath2 becomes the external storage root plus
        // "/.callcenter118". Otherwise it is the app's private files directory plus the same
        // suffix.
        if(checkSD()){
            BasePath1=""+ Environment.getExternalStorageDirectory();
            BasePath2=BasePath1+"/.callcenter118";
        }else{
            BasePath1=""+ getContext().getFilesDir();
            BasePath2=BasePath1+"/.callcenter118";
        }
        // A profile that was never saved gives empty strings and city position 0.
        numberMobile=myshare.getString("KEY_PHONE","");
        userName=myshare.getString("KEY_NICK_NAME","");
        pathImageUser=myshare.getString("KEY_IMAGE_USER","");
        userSex=myshare.getString("KEY_SEX_USER","");
        positionCity=myshare.getInt("KEY_POSITION_CITY",0);

        // Reads versionName and versionCode from the package's own entry in the package manager.
        PackageManager manager= getContext().getPackageManager();
        PackageInfo info=null;
        try {info=manager.getPackageInfo(getContext().getPackageName(),0);} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
        appVersion=info.versionName;
        appVersionCode=info.versionCode;

        // The two hooks are called last, so everything loaded above is already in place for them.
        _XML();
        _Event();
        return myView;
    }

    /**
     * True only for the MEDIA_MOUNTED state. A read-only mount or removed media gives false, and
     * the app then falls back to internal storage.
     */
    public boolean checkSD(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A null active network means there is no connection. Otherwise the answer is whether that
     * network is connected.
     */
    public boolean checkNet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows a confirm dialog whose close, Ok and No buttons all use the idBgBtn background. With
     * btn2 false only Ok and close are offered. Ok and No each report to onClickDialogPm, while
     * close just dismisses.
     */
    public void DialogPm(String title, String note, String lblBtnOk, final String lblBtnNo, boolean btn2, int idBgBtn, final OnClickDialogPm onClickDialogPm){
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        final Dialog dialpm=new Dialog(getContext(),R.style.PauseDialog);
        dialpm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialpm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialpm.setContentView(R.layout.lay_dial_pm);

        TextViewFont txtTitle=(TextViewFont)dialpm.findViewById(R.id.txtTitle);
        TextViewFont txtNote=(TextViewFont)dialpm.findViewById(R.id.txtNote);
        TextViewFont btnOk=(TextViewFont)dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo=(TextViewFont)dialpm.findViewById(R.id.btnNo);
        ImageView btnClose=(ImageView)dialpm.findViewById(R.id.btnClose);

        btnClose.setBackgroundResource(idBgBtn);
        btnOk.setBackgroundResource(idBgBtn);
        btnNo.setBackgroundResource(idBgBtn);
        txtTitle.setText(title);txtNote.setText(note);
        btnOk.setText(lblBtnOk);btnNo.setText(lblBtnNo);

        // INVISIBLE rather than GONE keeps the button's space, so the layout around it does not
        // shift.
        if(!btn2)
            btnNo.setVisibility(View.INVISIBLE);

        dialpm.show();

        // Close sends neither callback; the caller is not told that the dialog went away.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the callback, so the callback can open another
                // dialog.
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
     * reportWhere 1, 2 and 3 pick the colours here and the "type" sent in sendReport. Any other
     * value keeps the layout's look and sends no "type".
     */
    public void  DialogReport(final String titlePish, final int reportWhere, final String id, final String extra) {
        // Every label is joined into one text, so the server receives the reasons as readable
        // lines and not as flags.
        final Dialog dialpm=new Dialog(getContext(),R.style.PauseDialog);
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

        TextViewFont txtTitle=(TextViewFont)dialpm.findViewById(R.id.txtTitle);
        final EditTextFont edtReportTitle=(EditTextFont)dialpm.findViewById(R.id.edtReportTitle);
        final EditTextFont edtReportNote=(EditTextFont)dialpm.findViewById(R.id.edtReportNote);
        TextViewFont btnOk=(TextViewFont)dialpm.findViewById(R.id.btnOk);
        TextViewFont btnNo=(TextViewFont)dialpm.findViewById(R.id.btnNo);

        // The title field starts with titlePish, and titlePish is also the value that goes into
        // the report text.
        edtReportTitle.setText(titlePish);
        if(reportWhere==1){
            txtTitle.setBackgroundColor(getResources().getColor(R.color.color118));
            btnOk.setBackgroundResource(R.drawable.bg_btn);
        }else if(reportWhere==2){
            txtTitle.setBackgroundColor(getResources().getColor(R.color.colorKacbOKar));
            btnOk.setBackgroundResource(R.drawable.bg_btn_kabokar);
        }else if(reportWhere==3){
            txtTitle.setBackgroundColor(getResources().getColor(R.color.colorTabliqat));
            btnOk.setBackgroundResource(R.drawable.bg_btn_ads);
        }
        dialpm.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
                // Example: with boxes 2 and 5 checked, titlePish "T" and extra "E", reportt
                // becomes label2 + "\n" + label5 + "\n - T - \nE - ".
                String reportt="";
                if(checkReport1.isChecked()){
                    reportt+=checkReport1.getText().toString()+"\n";
                }
                if(checkReport2.isChecked()){
                    reportt+=checkReport2.getText().toString()+"\n";
                }
                if(checkReport3.isChecked()){
                    reportt+=checkReport3.getText().toString()+"\n";
                }
                if(checkReport4.isChecked()){
                    reportt+=checkReport4.getText().toString()+"\n";
                }
                if(checkReport5.isChecked()){
                    reportt+=checkReport5.getText().toString()+"\n";
                }
                if(checkReport6.isChecked()){
                    reportt+=checkReport6.getText().toString()+"\n";
                }
                if(checkReport7.isChecked()){
                    reportt+=checkReport7.getText().toString()+"\n";
                }
                if(checkReport8.isChecked()){
                    reportt+=checkReport8.getText().toString()+"\n";
                }
                // This suffix is always added, so the report is never empty even when no box is
                // checked.
                reportt+=" - "+titlePish+" - "+"\n"+extra+" - ";
                // The free-text note goes as the body, separate from the reasons in reportt.
                sendReport(reportt,edtReportNote.getText().toString(),reportWhere,id);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialpm.cancel();
            }
        });
    }


    /**
     * Asks whether to retry and cannot be dismissed with back or an outside touch, so one of the
     * two buttons always decides. Each button closes the dialog first and then calls the matching
     * callback.
     */
    public void showDoaligReload(final OnClickDialogPm onClickDialogPm){
        final Dialog dialReload=new Dialog(getContext(),R.style.PauseDialog);
        dialReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialReload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialReload.setContentView(R.layout.lay_reload);
        dialReload.setCancelable(false);

        ButtonFont btnReloadOk=(ButtonFont)dialReload.findViewById(R.id.btnReloadOk);
        ButtonFont btnReloadNo=(ButtonFont)dialReload.findViewById(R.id.btnReloadNo);
        dialReload.show();

        btnReloadOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Shows a full-screen wait dialog that the user cannot cancel. Only DialogPlizClose removes
     * it.
     */
    public void DialogPlizShow(){
        dialPliz =new Dialog(getContext(),R.style.PauseDialog);
        dialPliz.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialPliz.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialPliz.setContentView(R.layout.lay_pliz);
        dialPliz.setCancelable(false);
        dialPliz.show();
    }

    /**
     * Safe to call before any wait dialog exists or after it has closed. It only cancels one that
     * is still showing.
     */
    public void DialogPlizClose(){
        if(dialPliz !=null)
            if(dialPliz.isShowing())
                dialPliz.cancel();
    }

    /**
     * The recognized text comes back through onActivityResult under requestCode. The
     * same locale string fills every language extra but the model, which is free-form speech. If no
     * app handles speech input, a toast is shown instead.
     */
    public void showRecognizerIntent(int requestCode, String title){
        // The prompt comes from title, and the chosen locale string is passed as the language
        // extras.
        String language = "fa_IR";
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        try {
            // The result comes back to this fragment's onActivityResult with the same requestCode.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getContext(),getString(R.string.pmNoRecord), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the keyboard for whichever view the activity has focused. It does nothing when no view
     * has focus.
     */
    public void hideSoftKeyboard() {
        if(getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because the input method shows only for a view that can take input
     * focus.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }


    /**
     * Offline, only a toast is shown and nothing is queued. Online, the wait dialog stays up until
     * the response or error, and is closed before any result toast or retry dialog. A reply that
     * comes after the fragment has left its screen is dropped.
     */
    private void sendReport(final String title, final String body, final int reportWhere, final String id){
        // Network state is checked on every call, retries included, so a retry made offline ends
        // in the toast.
        if(checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();
            // The stored phone number identifies the sender. It is empty when the profile has no
            // phone saved.
            params.put("mobile", numberMobile);
            params.put("title", title);
            params.put("body", body);
            params.put("id", id);
            // Maps reportWhere to the server's report type: 1 phone, 2 market, 3 agahi.
            if(reportWhere==1){
                params.put("type", "phone");
            }else if(reportWhere==2){
                params.put("type", "market");
            }else if(reportWhere==3){
                params.put("type", "agahi");
            }
            // POSTs the form params to BasePublic.phpErrorReport; the reply is parsed as a JSON
            // object.
            CustomRequest jr = new CustomRequest(Request.Method.POST, BasePublic.phpErrorReport, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A screen closed while the report was on its way has no context left
                            // to show the reply in.
                            if(!isAdded())
                                return;
                            try {
                                // Only a Result of exactly "ok" shows the success toast. Any other
                                // value shows the failure toast, but the wait dialog still closes.
                                String Result = response.getString("Result");
                                // The value of Message is not used, but if the key is missing a
                                // JSONException is thrown and the retry dialog appears.
                                response.getString("Message");
                                if (Result.equals("ok")) {
                                    Toast.makeText(getContext(), getString(R.string.okResult), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.onResult), Toast.LENGTH_SHORT).show();
                                }
                                DialogPlizClose();
                            } catch (JSONException e) {
                                DialogPlizClose();
                                // A reply that cannot be parsed is handled like a network error:
                                // the user is offered the same request again.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        // Retrying calls sendReport again with the same four
                                        // values, which re-checks the network and shows a new wait
                                        // dialog.
                                        sendReport(title,body,reportWhere,id);
                                    }

                                    @Override
                                    public void onClickNo() {}
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The same guard as on success keeps the retry dialog from opening on a screen
                    // that has already gone.
                    if(!isAdded())
                        return;
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            sendReport(title,body,reportWhere,id);
                        }

                        @Override
                        public void onClickNo() {}
                    });
                }
            });
            // The request joins the app-wide queue from AppController. Volley delivers both
            // listeners on the main thread, so they can touch dialogs directly.
            AppController.getInstance().addToRequestQueue(jr);
        }else{
            // Offline, no wait dialog is shown, so there is nothing to close here.
            Toast.makeText(getContext(),getString(R.string.noNet),Toast.LENGTH_SHORT).show();
        }
    }

}
