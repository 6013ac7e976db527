/*
 * Searches for natural persons by city and up to three text fields, lists the hits, and lets the
 * user call, share, save or report each one. _XML binds the views and restores the saved city
 * index. _Event wires the search button and the keyboard search action; both check the first two
 * fields, save the city and call getDetailsHaqiqi. That method posts the fields to
 * BasePublic.php118 through the app's Volley queue, fills adp118Haqiqi from the JSON array reply
 * and switches between the search box, the list and the empty view. Voice input returns through
 * onActivityResult under request codes 100, 200 and 900, and adapter row clicks come back to the
 * OnClick* callbacks.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcHelpSearch;
import norvovel.mobile.callcenter118.Ac.AcSignalKasbOkar;
import norvovel.mobile.callcenter118.Adp.Adp118Haqiqi;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseFragment2;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickAdp118Haqiqi;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.Mdl118Haqiqi;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.EditTextClickImageFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fr118Haqiqi extends BaseFragment2 implements OnClickAdp118Haqiqi {
    /**
     * City names from R.array.aryListCity; a spinner position is used directly as an index into
     * this array, and the selected name is sent as p2.
     */
    private String[] aryListCity;
    /**
     * Row chosen in OnClickAdd, kept so that onPermissionsGranted can save the same row once the
     * permission prompt returns, since that callback only receives the request code.
     */
    private int pendingContactPosition=0;
    private Adp118Haqiqi adp118Haqiqi;
    /**
     * Spinner index saved under KEY_POSITION_CITY_118; read in _XML with a default of 1 and
     * rewritten from the spinner before every search.
     */
    private int selectPositionCity118;
    /**
     * Its visibility doubles as the screen mode: VISIBLE while the user enters search terms, GONE
     * once a reply has been shown, which changes what btnSearchSound does on its next tap.
     */
    private LinearLayout linBoxSearch;
    private SearchableSpinner spinSearch118;
    private EditTextClickImageFont edtSearch118_1, edtSearch118_2,edtSearch118_5;
    private FancyButton btnSearchSound;
    private TextViewFont txtPmNoList;
    private RecyclerView recycleList;
    private LinearLayout linNullItem;
    private ButtonFont btnShowHelp;

    @Override
    public int getLayout() {
        return R.layout.fr_118_haqiqi;
    }

    @Override
    public void _XML() {
        // Loaded before the spinner adapter is built because both the adapter and getDetailsHaqiqi
        // index into it.
        aryListCity=getResources().getStringArray(R.array.aryListCity);
        linBoxSearch = (LinearLayout) myView.findViewById(R.id.linBoxSearch);
        spinSearch118 = (SearchableSpinner) myView.findViewById(R.id.spinSearch118);
        edtSearch118_1 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_1);
        edtSearch118_2 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_2);
        edtSearch118_5 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_5);
        btnSearchSound = (FancyButton) myView.findViewById(R.id.btnSearchSound);
        txtPmNoList = (TextViewFont) myView.findViewById(R.id.txtPmNoList);
        recycleList = (RecyclerView) myView.findViewById(R.id.recycleList);
        linNullItem = (LinearLayout) myView.findViewById(R.id.linNullItem);
        btnShowHelp = (ButtonFont) myView.findViewById(R.id.btnShowHelp);
        // Hide
        linNullItem.setVisibility(View.GONE);
        recycleList.setVisibility(View.GONE);
        linBoxSearch.setVisibility(View.VISIBLE);
        // region Rcycle List 118
        selectPositionCity118 = myshare.getInt("KEY_POSITION_CITY_118", 1);
        // Built over the same aryListCity array, so a spinner position maps one to one onto the
        // city name sent later.
        ArrayAdapter<String> adpCity = new ArrayAdapter<String>(getContext(), R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity);
        spinSearch118.setAdapter(adpCity);
        spinSearch118.setSelection(selectPositionCity118);
        spinSearch118.setPositiveButton(getString(R.string.btnTitleOk));
        spinSearch118.setTitle(getString(R.string.strSelectCity));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleList.setLayoutManager(mLayoutManager);
        recycleList.setItemAnimator(new DefaultItemAnimator());
        // The fragment passes itself as OnClickAdp118Haqiqi, so row actions come back to
        // OnClickShow, OnClickShare, OnClickCall, OnClickAdd and OnClickReport below.
        adp118Haqiqi = new Adp118Haqiqi(getContext(), this);
        recycleList.setAdapter(adp118Haqiqi);
        // endregion
    }

    @Override
    public void _Event() {
        //Button Show Help Search
        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AcHelpSearch.class);
                startActivity(intent);
            }
        });
        edtSearch118_1.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                // Only the left drawable starts voice input; request code 100 makes
                // onActivityResult write the recognized text into edtSearch118_1.
                switch (target) {
                    case LEFT:
                        showRecognizerIntent(100, getString(R.string.speech_prompt_01));
                        break;

                    default:
                        break;
                }
            }

        });
        // region Drawable Speach2
        edtSearch118_2.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                // Request code 200 routes the recognized text to edtSearch118_2.
                switch (target) {
                    case LEFT:
                        showRecognizerIntent(200, getString(R.string.speech_prompt_02));

                        break;

                    default:
                        break;
                }
            }

        });
        // endregion
        // region Drawable Speach5
        edtSearch118_5.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                // Request code 900 routes the recognized text to edtSearch118_5.
                switch (target) {
                    case LEFT:
                        showRecognizerIntent(900, getString(R.string.speech_prompt_05));

                        break;

                    default:
                        break;
                }
            }

        });
        // endregion
        // region Button Search
        btnSearchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When results are showing, the box is GONE, so the first tap only reopens the
                    // search box and sends nothing; a tap while it is visible runs the search.
                    if (linBoxSearch.getVisibility() == View.GONE) {
                        linBoxSearch.setVisibility(View.VISIBLE);
                    } else {
                         // collapse marks the search as running; the empty-field branch below and
                         // every exit of getDetailsHaqiqi call expand again.
                         btnSearchSound.collapse();
                        // Only the first two fields are required; edtSearch118_5 may be empty and
                        // is then sent as an empty p5.
                        if (edtSearch118_1.getText().length() > 0 && edtSearch118_2.getText().length() > 0) {
                            // The index is read from the spinner at search time, so a city picked
                            // just before tapping is the one saved and sent.
                            selectPositionCity118 = spinSearch118.getSelectedItemPosition();
                            SharedPreferences.Editor edt = myshare.edit();
                            edt.putInt("KEY_POSITION_CITY_118", selectPositionCity118);
                            // commit writes synchronously, so the saved index is on disk before
                            // the request is queued.
                            edt.commit();
                            hideSoftKeyboard();
                            // Old rows are dropped before the request so results from an earlier
                            // search do not mix with the new reply.
                            adp118Haqiqi.clear();
                            recycleList.removeAllViews();
                            getDetailsHaqiqi();
                        } else {
                             btnSearchSound.expand();
                            Snackbar snackbar = Snackbar.make(v, getString(R.string.noNullFild), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
        // endregion
        // Button Search Keyboard
        edtSearch118_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                try {
                    // Only the IME search action on edtSearch118_2 triggers here; it runs the same
                    // steps as the button but skips the box-visibility check, since the keyboard
                    // can only be up while the box is showing.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                         btnSearchSound.collapse();
                        if (edtSearch118_1.getText().length() > 0 && edtSearch118_2.getText().length() > 0) {
                            selectPositionCity118 = spinSearch118.getSelectedItemPosition();
                            SharedPreferences.Editor edt = myshare.edit();
                            edt.putInt("KEY_POSITION_CITY_118", selectPositionCity118);
                            edt.commit();
                            hideSoftKeyboard();
                            adp118Haqiqi.clear();
                            recycleList.removeAllViews();
                            getDetailsHaqiqi();
                        } else {
                             btnSearchSound.expand();
                            Snackbar snackbar = Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        // The action is reported as handled even when the fields were empty, so
                        // the keyboard does not process the search key any further.
                        handled = true;
                    }
                } catch (Exception e) {
                }
                // Any other action id returns false and is left to the default editor handling.
                return handled;
            }
        });
    }

    private void getDetailsHaqiqi() {
        // Without a connection no request is made; the button is expanded again and a snackbar
        // reports it.
        if (checkNet()) {
            TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            // The device identifier from TelephonyManager is sent as pe with the other parameters.
            String imeiCode = telephonyManager.getDeviceId();
            //region Call Web Service
            Map<String, String> params = new HashMap<String, String>();
            // Fixed literal that marks this screen's search type for the server.
            params.put("p1", "حقیقی");
            // The city name is taken from the current spinner position, not from the saved
            // selectPositionCity118 field.
            params.put("p2", aryListCity[spinSearch118.getSelectedItemPosition()]);
            params.put("p3", edtSearch118_1.getText().toString());
            params.put("p4", edtSearch118_2.getText().toString());
            params.put("p5", edtSearch118_5.getText().toString());
            params.put("pe", imeiCode);
            params.put("pv", appVersion);
            params.put("mobile",numberMobile);
            // CustomRequest2 is built with a JSONArray listener; the call returns at once and the
            // reply is handled in the listeners below once the queue delivers it.
            CustomRequest2 jsObjRequest = new CustomRequest2(Request.Method.POST, BasePublic.php118, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each element of the reply becomes one adapter row. getString
                                // throws JSONException on a missing key, which stops the loop;
                                // rows added before that stay in the adapter but the catch hides
                                // the list.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    //region Get Items
                                    String Type = obj.getString("Type");
                                    String Name = obj.getString("Name");
                                    String Family = obj.getString("Family");
                                    String Title = obj.getString("Title");
                                    String City = obj.getString("City");
                                    String Address = obj.getString("Address");
                                    String Phone1 = obj.getString("Phone1");
                                    // Defaults used when KasbKar is empty: id 0 and empty strings,
                                    // so OnClickShow then passes 0 and share/call treat the mobile
                                    // as missing.
                                    int id=0;
                                    String Mobile="";
                                    String Title_1="";
                                    String ImageUrl="";
                                    String Address_1="";
                                    String Phone01_1="";
                                    String Phone02_1="";
                                    JSONArray array = obj.getJSONArray("KasbKar");
                                    // Each pass overwrites the same variables, so with several
                                    // entries only the last one reaches the model; entries with
                                    // IDs 5 then 9 give id 9.
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = array.getJSONObject(j);
                                        id = object.getInt("ID");
                                        Mobile = object.getString("Mobile");
                                        Title_1 = object.getString("Title");
                                        ImageUrl = object.getString("Image");
                                        Address_1 = object.getString("Address");
                                        Phone01_1 = object.getString("Phone01");
                                        Phone02_1 = object.getString("Phone02");
                                    }
                                    //region Show Item in Adapter
                                    boolean okKasbokar = false;
                                    // okKasbokar is true only when KasbKar has at least one entry,
                                    // which separates real values from the defaults above.
                                    if(!(array.length()==0)){
                                        okKasbokar=true;
                                    }
                                    adp118Haqiqi.add(new Mdl118Haqiqi(id,Type, Name, Family, Title, City, Address, Phone1,okKasbokar, Mobile, Title_1, ImageUrl, Address_1, Phone01_1, Phone02_1));
                                }
                                //region Hide And Show Views
                                btnSearchSound.expand();
                                // An empty array shows the empty view; any rows show the list. In
                                // both cases the search box is hidden, so the next button tap
                                // reopens it.
                                if (response.length() == 0) {
                                    linNullItem.setVisibility(View.VISIBLE);
                                    recycleList.setVisibility(View.GONE);
                                } else {
                                    linNullItem.setVisibility(View.GONE);
                                    recycleList.setVisibility(View.VISIBLE);
                                }
                                linBoxSearch.setVisibility(View.GONE);
                                //endregion
                            } catch (JSONException e) {
                                // The parse failure is logged and treated like an empty reply.
                                Log.v("Fr118Haqiqi", e.getMessage());
                                btnSearchSound.expand();
                                linNullItem.setVisibility(View.VISIBLE);
                                recycleList.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every outcome (success, parse error, network error, empty fields, no
                    // connection) calls expand(), undoing the collapse() done when the search
                    // started.
                    btnSearchSound.expand();
                    linNullItem.setVisibility(View.VISIBLE);
                    recycleList.setVisibility(View.GONE);
                }
            });
            // Queued on the app-wide queue from AppController; nothing is sent until this call.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
            //endregion
        } else {
            btnSearchSound.expand();
            Snackbar snackbar = Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request codes match those passed to showRecognizerIntent in _Event; each case writes
        // the first entry of EXTRA_RESULTS into its field.
        switch (requestCode) {
            case 100: {
                try {
                    // A cancelled result or null intent leaves the field as it was; an empty
                    // result list makes get(0) throw, which the catch absorbs.
                    if (resultCode == Activity.RESULT_OK && null != intent) {
                        ArrayList<String> result = intent
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_1.setText(result.get(0));
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 200: {
                try {
                    if (resultCode == Activity.RESULT_OK && null != intent) {
                        ArrayList<String> result = intent
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_2.setText(result.get(0));
                    }
                } catch (Exception e) {

                }
                break;
            }
            case 900: {
                try {
                    if (resultCode == Activity.RESULT_OK && null != intent) {
                        ArrayList<String> result = intent
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_5.setText(result.get(0));
                    }
                } catch (Exception e) {

                }
                break;
            }
        }
    }

    @Override
    public void OnClickShow(int position) {
        // Opens AcSignalKasbOkar for the row's KasbKar id, which is 0 for rows whose reply had no
        // KasbKar entry.
        Intent intent = new Intent(getContext(), AcSignalKasbOkar.class);
        intent.putExtra("KEY_KASBOKAR_ID", adp118Haqiqi.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void OnClickShare(int position) {
        try {
            String shareBody;
            // The shared text is name, family and Phone1, plus a mobile line only when the row has
            // a non-empty mobile; the labels are Persian literals.
            if (adp118Haqiqi.getItem(position).getMobile().equals("")) {
                shareBody= adp118Haqiqi.getItem(position).getName()+" "+adp118Haqiqi.getItem(position).getFamily()+" " +
                        "\nشماره: " + adp118Haqiqi.getItem(position).getPhone1();
            } else {
                shareBody= adp118Haqiqi.getItem(position).getName()+" "+adp118Haqiqi.getItem(position).getFamily()+" " +
                        "\nشماره: " + adp118Haqiqi.getItem(position).getPhone1()+"\nشماره موبایل: "+adp118Haqiqi.getItem(position).getMobile();
            }
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            // createChooser lets the user pick the app that receives the plain-text share.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string._menuShare)));
        } catch (Exception e) {

        }
    }

    @Override
    public void OnClickCall(final int position) {
        try {
            // A row without a mobile dials Phone1 at once; otherwise a dialog is shown whose two
            // buttons are labelled with Phone1 and the mobile, and the chosen button decides which
            // one is dialled.
            if (adp118Haqiqi.getItem(position).getMobile().equals("")) {
                String number =adp118Haqiqi.getItem(position).getPhone1();
                // Everything from the last dash on is cut off; "12345678-2" gives index 8 and
                // becomes "12345678". With no dash the index is -1, substring throws, the catch
                // absorbs it and the number stays whole.
                int codePos = number.lastIndexOf("-");
                try {
                    number = number.substring(0, codePos);
                } catch (Exception ex) {
                }
                // Numbers of up to 8 characters get the "011" prefix, so "12345678" is dialled as
                // "01112345678"; longer ones are used as they are.
                if (number.length() <= 8) {
                    number = "011" + number;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + number));
                startActivity(callIntent);
            } else {
                DialogPm(getString(R.string.titleApp), getString(R.string.pmCallNumber2), adp118Haqiqi.getItem(position).getPhone1(), adp118Haqiqi.getItem(position).getMobile(), true, R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        // Same trimming and prefix rule as the no-mobile branch, applied to Phone1
                        // when the first button is chosen.
                        String number = adp118Haqiqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0, codePos);
                        } catch (Exception ex) {
                        }
                        if (number.length() <= 8) {
                            number = "011" + number;
                        }
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onClickNo() {
                        // The mobile is dialled as stored, without trimming or prefix.
                        String number = adp118Haqiqi.getItem(position).getMobile();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void OnClickAdd(final int position) {
        // Stored first because on API 23 and up the save only happens later, when the permission
        // callback fires.
        pendingContactPosition=position;
        // On API 23 and up the write-contacts permission is asked for at run time under code 6000,
        // which onPermissionsGranted matches; older versions save at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestAppPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, R.string.runtime_permissions_txt, 6000);
        } else {
           saveContact(position);
        }
    }
    /**
     * Asks which number to save, normalizes it, and hands it to saveToContact; nothing is written
     * until a dialog button is pressed.
     */
    private void saveContact(final int position){
        try {
            // Without a mobile the dialog is a plain OK/Cancel confirmation and Cancel does
            // nothing; with a mobile its two buttons show Phone1 and the mobile and each saves
            // that number.
            if (adp118Haqiqi.getItem(position).getMobile().equals("")) {
                DialogPm(getString(R.string.titleApp), getString(R.string.pmAddToContact), getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        // Same trimming and "011" rule as OnClickCall, so the saved number matches
                        // the one that would be dialled.
                        String number = adp118Haqiqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0, codePos);
                        } catch (Exception ex) {
                        }
                        if (number.length() <= 8) {
                            number = "011" + number;
                        }
                        saveToContact(number, position);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
            } else {
                DialogPm(getString(R.string.titleApp), getString(R.string.pmAddToContact2), adp118Haqiqi.getItem(position).getPhone1(), adp118Haqiqi.getItem(position).getMobile(), true, R.drawable.bg_btn, new OnClickDialogPm() {
                    @Override
                    public void onClickOk() {
                        String number = adp118Haqiqi.getItem(position).getPhone1();
                        int codePos = number.lastIndexOf("-");
                        try {
                            number = number.substring(0, codePos);
                        } catch (Exception ex) {
                        }
                        if (number.length() <= 8) {
                            number = "011" + number;
                        }
                        saveToContact(number, position);
                    }

                    @Override
                    public void onClickNo() {
                        // The mobile is saved as stored, without trimming or prefix.
                        String number = adp118Haqiqi.getItem(position).getMobile();
                        saveToContact(number, position);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only code 6000 is handled, and it reuses the position stored by OnClickAdd.
        if (requestCode == 6000) {
            saveContact(pendingContactPosition);
        }
    }

    @Override
    public void OnClickReport(String title, String idphone, int id) {
        // Passes 1 and a Persian message that carries the row id to the base fragment's report
        // dialog.
        DialogReport(title, 1, idphone, "اشکال در شخص حقیقی با آی دی: " + id);
    }

    /**
     * Inserts one new contact made of a raw contact, a name row and a phone row as a single batch,
     * then reports the outcome in a snackbar.
     */
    private void saveToContact(String MobileNumber, int position) {
        try {
            // String concatenation never gives null, so the name row below is always added; a null
            // name or family would appear as the text "null".
            String DisplayName = adp118Haqiqi.getItem(position).getName()+ " " + adp118Haqiqi.getItem(position).getFamily();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Must stay first in ops: the later inserts point at it by back reference 0, the index
            // of this operation in the batch. Null account type and name create a contact with no
            // account attached.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            if (DisplayName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                DisplayName).build());
            }

            // The number is stored as TYPE_MOBILE even when it is the trimmed Phone1.
            if (MobileNumber != null) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, MobileNumber)
                        .withValue(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            try {
                // applyBatch runs all operations together against the contacts provider; a failure
                // is printed and reported here, in place of the success snackbar.
                getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(myView, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                return;
            }
            // Reached only after applyBatch returns without throwing.
            Snackbar snackbar=Snackbar.make(myView, getString(R.string.pmSaveToContact), Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {

        }
    }
}
