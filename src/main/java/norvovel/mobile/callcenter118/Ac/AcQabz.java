/*
 * Lets the user look up bill details for an eight-digit number and shows them in a scrollable
 * panel. _XML binds the views and hides the panel. _Event wires the buttons and, 200 ms later,
 * opens a popup built by ScalingActivityAnimator that holds the number field, voice input and
 * search button. A search posts the number, device id, appVersion and numberMobile to
 * BasePublic.phpGhabz through the Volley queue. Each object in the JSON array reply becomes an
 * MdlPhone whose values fill the labels, then the popup is resumed after 500 ms. On any failure
 * the panel is hidden and a retry dialog is offered; voice results return through onActivityResult
 * under request code 100.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlPhone;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.ScalingActivityAnimator;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views and fields below are shared between the page and the popup; showPup rebinds the popup
 * ones each time it runs.
 */
public class AcQabz extends BaseActivity {

    private View bodyPage;
    /**
     * The bank button opens AcWeb with the URL chosen in the bank spinner, and the 2000 button
     * places a call.
     */
    private ButtonFont btn_go_help_ghabz, btn_ghabz_2000, btn_ghabz_bank;
    /**
     * Null until showPup first runs, then replaced by the field of each newly built popup, so
     * handlers always act on the current popup.
     */
    EditTextClickImageFont edtPhoneHome;
    /**
     * Holds the most recently parsed reply object; each array element overwrites it.
     */
    MdlPhone mdlPhone;

    // XML
    ImageView imgBackFav1, imgSearch;

    //---------------------------------------------
    TextViewFont lblAzTarikh, lblTaTarikh, lblFieldCycle;
    TextViewFont lblField01, lblField02, lblField03, lblField04, lblField05, lblField06, lblField07, lblField08, lblField09, lblField10;
    TextViewFont lblBillID, lblPayID, lblBillValue, lblDeadLine;
    ScrollView scrolDetailsGhabz;
    //--------------------
    FancyButton btnSearchSound;
    /**
     * Replaced by every showPup call; resume() is what the cancel button and the result handlers
     * call to return from the popup.
     */
    ScalingActivityAnimator mScalingActivityAnimator;


    @Override
    public int getLayout() {
        return R.layout.ac_qabz;
    }

    @Override
    public void _XML() {


        bodyPage = findViewById(R.id.bodyPage);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        scrolDetailsGhabz = (ScrollView) findViewById(R.id.scrolDetailsGhabz);
        // TextView Fonts
        lblAzTarikh = (TextViewFont) findViewById(R.id.lblAzTarikh);
        lblTaTarikh = (TextViewFont) findViewById(R.id.lblTaTarikh);
        lblFieldCycle = (TextViewFont) findViewById(R.id.lblFieldCycle);
        lblField01 = (TextViewFont) findViewById(R.id.lblField01);
        lblField02 = (TextViewFont) findViewById(R.id.lblField02);
        lblField03 = (TextViewFont) findViewById(R.id.lblField03);
        lblField04 = (TextViewFont) findViewById(R.id.lblField04);
        lblField05 = (TextViewFont) findViewById(R.id.lblField05);
        lblField06 = (TextViewFont) findViewById(R.id.lblField06);
        lblField07 = (TextViewFont) findViewById(R.id.lblField07);
        lblField08 = (TextViewFont) findViewById(R.id.lblField08);
        lblField09 = (TextViewFont) findViewById(R.id.lblField09);
        lblField10 = (TextViewFont) findViewById(R.id.lblField10);
        lblBillID = (TextViewFont) findViewById(R.id.lblBillID);
        lblPayID = (TextViewFont) findViewById(R.id.lblPayID);
        lblBillValue = (TextViewFont) findViewById(R.id.lblBillValue);
        lblDeadLine = (TextViewFont) findViewById(R.id.lblDeadLine);
        //--------------------------------------------------------------------
        btn_go_help_ghabz = (ButtonFont) findViewById(R.id.btn_go_help_ghabz);
        btn_ghabz_bank = (ButtonFont) findViewById(R.id.btn_ghabz_bank);
        btn_ghabz_2000 = (ButtonFont) findViewById(R.id.btn_ghabz_2000);
        // The details panel stays hidden until a reply has filled every label.
        scrolDetailsGhabz.setVisibility(View.GONE);


    }

    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared after showPup because showPup has just bound edtPhoneHome
                // to the new popup's field; any exception is swallowed.
                try {
                    showPup();
                    edtPhoneHome.setText("");
                } catch (Exception e) {
                }
            }
        });

        btn_go_help_ghabz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btn_ghabz_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showWeb = new Intent(AcQabz.this, AcWeb.class);
                // GetBankUrl returns an empty string when the lookup fails, so AcWeb can receive
                // "" as its URL.
                showWeb.putExtra("KEY_PATH_URL", GetBankUrl());
                showWeb.putExtra("KEY_COLOR_URL", R.color.colorQabz);
                startActivity(showWeb);
            }
        });

        btn_ghabz_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android permits only when the CALL_PHONE permission is granted.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:2000"));
                startActivity(callIntent);
            }
        });

        // Opens the number popup automatically 200 ms after the events are wired, so the page
        // starts with number entry shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showPup();
            }
        }, 200);


    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    //-------------------------------------------------------------

    private String GetBankUrl() {
        // Maps the spinner's selected position to the same index in bank_list_url; position 2
        // gives the third URL. A missing spinner or an index past the array's end lands in the
        // catch, and "" is returned.
        String s = "";
        try {
            Spinner cmbBank = (Spinner) findViewById(R.id.cmbBank);
            int intBankName = cmbBank.getSelectedItemPosition();
            String[] myUrlArr = getResources().getStringArray(R.array.bank_list_url);
            s = myUrlArr[intBankName];
        } catch (Exception e) {
        }

        return s;
    }

    private void showPup() {
        // Each call builds a new animator and inflates lay_pup_qabz again, so every listener below
        // is attached to fresh views.
        mScalingActivityAnimator = new ScalingActivityAnimator(this, this, R.id.bodyPage, R.layout.lay_pup_qabz);
        View popView = mScalingActivityAnimator.start();
        ImageView mButtonBack = (ImageView) popView.findViewById(R.id.btn_cancel);
        ImageView btn_sound = (ImageView) popView.findViewById(R.id.btn_sound);
        edtPhoneHome = (EditTextClickImageFont) popView.findViewById(R.id.edtPhoneHome);
        btnSearchSound = (FancyButton) popView.findViewById(R.id.btnSearchSound);


        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScalingActivityAnimator.resume();
            }
        });

        btn_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 must match the case in onActivityResult, which writes the
                // recognized text into edtPhoneHome.
                showRecognizerIntent(100, getString(R.string.speech_prompt_51));
            }
        });


        edtPhoneHome.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
            public void onClick(DrawablePosition target) {
                try {
                    switch (target) {
                        // The left drawable acts as backspace: "12345" becomes "1234", and an
                        // empty field stays empty.
                        case LEFT:
                            if (edtPhoneHome.getText().length() > 0) {
                                String numberMe = edtPhoneHome.getText().toString();
                                numberMe = numberMe.substring(0, numberMe.length() - 1);
                                edtPhoneHome.setText(numberMe);
                            } else {
                                edtPhoneHome.setText("");
                            }
                            break;

                        case RIGHT:
                            // The right drawable opens the dialer only for exactly eight
                            // characters, prefixing "011"; "12345678" becomes tel:01112345678.
                            // ACTION_DIAL only fills the dialer and does not place the call.
                            if (edtPhoneHome.getText().length() == 8) {
                                String numberMe = edtPhoneHome.getText().toString();
                                Intent dialer = new Intent(Intent.ACTION_DIAL);
                                dialer.setData(Uri.parse("tel:" + "011" + numberMe));
                                startActivity(dialer);
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }

        });

        edtPhoneHome.setLongClickListener(new EditTextClickImageFont.DrawableLongClickListener() {
            public void onClick(TextViewClickImageFont.DrawableLongClickListener.DrawablePosition target) {
                try {
                    switch (target) {
                        // A long press on the left drawable clears the whole field in one step.
                        case LEFT:
                            edtPhoneHome.setText("");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }

        });


        btnSearchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Exactly eight characters starts the lookup; 7 or 9 show the noNullNumber
                    // snackbar. The button is collapsed and old details are hidden before the
                    // reply arrives, and the response handlers expand it again.
                    if (edtPhoneHome.getText().length() == 8) {
                        getDetailsNumber();
                        btnSearchSound.collapse();
                        scrolDetailsGhabz.setVisibility(View.GONE);
                    } else {
                        Snackbar.make(bodyPage, getString(R.string.noNullNumber), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });


        edtPhoneHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                try {
                    // The keyboard's search action runs the same eight-character check as the
                    // search button. It returns true only for IME_ACTION_SEARCH, so other actions
                    // keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (edtPhoneHome.getText().length() == 8) {
                            getDetailsNumber();
                            btnSearchSound.collapse();
                            scrolDetailsGhabz.setVisibility(View.GONE);
                        } else {
                            Snackbar.make(bodyPage, getString(R.string.noNullNumber), Snackbar.LENGTH_LONG).show();
                        }
                        handled = true;
                    }
                } catch (Exception e) {
                }
                return handled;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // A cancelled recognition or a null intent leaves the field unchanged.
                if (resultCode == RESULT_OK && null != data) {
                    try {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // Only the first recognition result is used. "12345678" passes isNumber
                        // and is written to the field, while "1234 5678" fails to parse and shows
                        // the noSpichPhone toast.
                        if (isNumber(result.get(0))) {
                            edtPhoneHome.setText(result.get(0));
                        } else {
                            Toast.makeText(this, getString(R.string.noSpichPhone), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns true exactly when Integer.parseInt accepts the text, so the value must fit in an
     * int; any eight-digit string does, since 99999999 is below 2147483647.
     */
    private boolean isNumber(String word) {
        boolean isNumber = false;
        try {
            Integer.parseInt(word);
            isNumber = true;
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        return isNumber;
    }


    private void getDetailsNumber() {
        // When checkNet reports no connection, only a toast is shown. The caller has already
        // collapsed the search button, so it stays collapsed on this path.
        if (checkNet()) {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId requires the READ_PHONE_STATE permission at run time; its result is sent
            // as "pe".
            String imeiCode = telephonyManager.getDeviceId();
            Map<String, String> params = new HashMap<>();
            params.put("p1", edtPhoneHome.getText().toString());
            params.put("pe", imeiCode);
            params.put("pv", appVersion);
            params.put("mobile", numberMobile);

            // The reply is parsed as a JSON array, and both callbacks run on the main thread as
            // Volley delivers them, so they can touch views directly.
            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpGhabz, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    String SID, City, Center, Telno, TotalBillAdad, TotalBillHoroof, Cycle, AzTarikh,
                            TaTarikh, Mohlat, KarkardShahriAmount, KarkardDoorAmount, DMob, KarkardKharejeAmount, KarkardINAmount, Abonman,
                            AdslOthers, Maliat, Barcode, CurBill, BestankariAmount, BedehiAmount, BillID, PayID;
                    try {
                        // Every element overwrites mdlPhone and all labels, so the last element is
                        // what remains shown. Each element also schedules its own resume. An empty
                        // array changes nothing: the button stays collapsed and the popup stays
                        // open.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            // getString throws JSONException for a missing key, which jumps to the
                            // catch even if earlier labels were already set in this pass.
                            SID = obj.getString("SID");
                            City = obj.getString("City");
                            Center = obj.getString("Center");
                            Telno = obj.getString("Telno");
                            TotalBillAdad = obj.getString("TotalBillAdad");
                            TotalBillHoroof = obj.getString("TotalBillHoroof");
                            Cycle = obj.getString("Cycle");
                            AzTarikh = obj.getString("AzTarikh");
                            TaTarikh = obj.getString("TaTarikh");
                            Mohlat = obj.getString("Mohlat");
                            KarkardShahriAmount = obj.getString("KarkardShahriAmount");
                            KarkardDoorAmount = obj.getString("KarkardDoorAmount");
                            DMob = obj.getString("DMob");
                            KarkardKharejeAmount = obj.getString("KarkardKharejeAmount");
                            KarkardINAmount = obj.getString("KarkardINAmount");
                            Abonman = obj.getString("Abonman");
                            AdslOthers = obj.getString("AdslOthers");
                            Maliat = obj.getString("Maliat");
                            Barcode = obj.getString("Barcode");
                            CurBill = obj.getString("CurBill");
                            BestankariAmount = obj.getString("BestankariAmount");
                            BedehiAmount = obj.getString("BedehiAmount");
                            BillID = obj.getString("BillID");
                            PayID = obj.getString("PayID");

                            // A literal "0" fills the constructor slot between AdslOthers and
                            // Maliat; no key from the reply feeds it.
                            mdlPhone = new MdlPhone(SID,City,Center,Telno,TotalBillAdad,TotalBillHoroof,Cycle,AzTarikh
                                    ,TaTarikh,Mohlat,KarkardShahriAmount,KarkardDoorAmount,DMob,KarkardKharejeAmount,KarkardINAmount,Abonman,AdslOthers,
                                    "0"
                                    ,Maliat,Barcode,CurBill,BestankariAmount,BedehiAmount,BillID,PayID);

                            // lblField01 to lblField10 follow the getter order shown, from
                            // KarkardShahriAmount to BedehiAmount.
                            lblAzTarikh.setText(mdlPhone.getAzTarikh());
                            lblTaTarikh.setText(mdlPhone.getTaTarikh());
                            lblFieldCycle.setText(mdlPhone.getCycle());
                            lblField01.setText(mdlPhone.getKarkardShahriAmount());
                            lblField02.setText(mdlPhone.getKarkardDoorAmount());
                            lblField03.setText(mdlPhone.getDMob());
                            lblField04.setText(mdlPhone.getKarkardKharejeAmount());
                            lblField05.setText(mdlPhone.getKarkardINAmount());
                            lblField06.setText(mdlPhone.getAbonman());
                            lblField07.setText(mdlPhone.getAdslOthers());
                            lblField08.setText(mdlPhone.getMaliat());
                            lblField09.setText(mdlPhone.getCurBill());
                            lblField10.setText(mdlPhone.getBedehiAmount());
                            lblBillID.setText(mdlPhone.getBillID());
                            lblPayID.setText(mdlPhone.getPayID());
                            lblBillValue.setText(mdlPhone.getTotalBillAdad());
                            lblDeadLine.setText(mdlPhone.getMohlat());

                            // The panel becomes visible only after all labels hold the new values.
                            scrolDetailsGhabz.setVisibility(View.VISIBLE);

                            // The button is expanded now, and the popup is resumed 500 ms later.
                            btnSearchSound.expand();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    mScalingActivityAnimator.resume();
                                }
                            }, 500);

                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete reply takes the same exit as a network error:
                        // expand, delayed resume, hidden panel and a retry dialog.
                        btnSearchSound.expand();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mScalingActivityAnimator.resume();
                            }
                        }, 500);

                        scrolDetailsGhabz.setVisibility(View.GONE);
                        // OK re-runs the whole lookup with whatever text edtPhoneHome holds at
                        // that moment; No leaves the page as it is.
                        showDoaligReload(new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                getDetailsNumber();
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

                    // Volley errors such as timeouts or server failures restore the button and
                    // popup the same way as a parse failure.
                    btnSearchSound.expand();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mScalingActivityAnimator.resume();
                        }
                    }, 500);


                    scrolDetailsGhabz.setVisibility(View.GONE);
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getDetailsNumber();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });

                }
            });

            // The request runs asynchronously on the app-wide queue held by the AppController
            // singleton.
            AppController.getInstance().addToRequestQueue(customRequest);
        } else {
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }

    }


}
