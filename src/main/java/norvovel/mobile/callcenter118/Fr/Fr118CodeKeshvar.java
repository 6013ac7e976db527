/*
 * A search screen: the user fills one or both of two text fields, by typing or by a speech result,
 * and the fragment posts them to a server endpoint. The JSON reply is parsed into Mdl118Haqiqi
 * items and shown in a RecyclerView through Adp118Country, with a separate view for an empty or
 * failed result. The adapter calls back into this class by item position to share, dial, report or
 * save an entry as a phone contact. _XML assigns every view field that _Event and the callbacks
 * use, so it has to run first. pendingContactPosition carries the chosen row across the
 * asynchronous permission request.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcHelpSearch;
import norvovel.mobile.callcenter118.Adp.Adp118Country;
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
import norvovel.mobile.callcenter118.Wg.fancybuttonproj.FancyButton;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class Fr118CodeKeshvar extends BaseFragment2 implements OnClickAdp118Haqiqi {

    private LinearLayout linBoxSearch;
    private EditTextClickImageFont edtSearch118_2;
    private EditTextClickImageFont edtSearch118_1;
    private FancyButton btnSearchSound;
    private TextViewFont txtPmNoList;

    private RecyclerView recycleList;
    private Adp118Country adp118Country;
    private LinearLayout linNullItem;

    private ButtonFont btnShowHelp;

    /**
     * Row index saved by OnClickAdd and read back in onPermissionsGranted for request code 6000.
     * It starts at 0, so a grant that arrives before any add click would target the first row.
     */
    private int pendingContactPosition = 0;


    @Override
    public int getLayout() {
        return R.layout.fr_118_code_keshvar;
    }

    @Override
    public void _XML() {
        linBoxSearch = (LinearLayout) myView.findViewById(R.id.linBoxSearch);
        edtSearch118_2 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_2);
        edtSearch118_1 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_1);
        btnSearchSound = (FancyButton) myView.findViewById(R.id.btnSearchSound);
        txtPmNoList = (TextViewFont) myView.findViewById(R.id.txtPmNoList);
        recycleList = (RecyclerView) myView.findViewById(R.id.recycleList);
        linNullItem = (LinearLayout) myView.findViewById(R.id.linNullItem);
        btnShowHelp = (ButtonFont) myView.findViewById(R.id.btnShowHelp);
        // Starting state: the search box is visible, and both the result list and the empty-result
        // view stay hidden until a response arrives.
        linNullItem.setVisibility(View.GONE);
        recycleList.setVisibility(View.GONE);

        linBoxSearch.setVisibility(View.VISIBLE);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleList.setLayoutManager(mLayoutManager);
        recycleList.setItemAnimator(new DefaultItemAnimator());

        // Passing this fragment as the OnClickAdp118Haqiqi listener routes every row button to the
        // OnClick* methods below, each keyed by the row's position in this adapter.
        adp118Country = new Adp118Country(getContext(), this);
        recycleList.setAdapter(adp118Country);

    }

    @Override
    public void _Event() {

        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AcHelpSearch.class));
            }
        });

        edtSearch118_1.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        // Request code 400 is matched in onActivityResult, so a speech result from
                        // this field's left icon is written back into edtSearch118_1. The second
                        // field uses 500.
                        showRecognizerIntent(400, getString(R.string.speech_prompt_01));
                        break;
                    default:
                        break;
                }
            }
        });
        edtSearch118_2.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        showRecognizerIntent(500, getString(R.string.speech_prompt_01));
                        break;
                    default:
                        break;
                }
            }
        });
        btnSearchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // After a completed search the box is GONE, so the first tap only reveals it
                    // again. A second tap runs the search.
                    if (linBoxSearch.getVisibility() == View.GONE) {
                        linBoxSearch.setVisibility(View.VISIBLE);
                    } else {
                        // Collapsing marks the search as in progress. Every way out of the search
                        // calls expand again: empty fields here, no network, a response, a JSON
                        // error and a network error.
                        btnSearchSound.collapse();

                        // A search needs at least one non-empty field. With both empty, no request
                        // is sent and only a Snackbar is shown.
                        if (edtSearch118_1.getText().length() <= 0 && edtSearch118_2.getText().length() <= 0) {
                            btnSearchSound.expand();
                            Snackbar.make(v, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        } else {
                            hideSoftKeyboard();
                            // Old rows are cleared before the request because onResponse only
                            // appends with add, so results from earlier searches would otherwise
                            // pile up.
                            recycleList.removeAllViews();
                            adp118Country.clear();

                            getDetailsKeshvar();

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The keyboard search action on the second field repeats the button's search steps, but
        // without the visibility check, so it searches even while the box is shown. Returning true
        // consumes the action; any other action returns false and falls through to default
        // handling.
        edtSearch118_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearchSound.collapse();

                    if (edtSearch118_1.getText().length() <= 0 && edtSearch118_2.getText().length() <= 0) {
                        btnSearchSound.expand();
                        Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                    } else {
                        hideSoftKeyboard();
                        recycleList.removeAllViews();
                        adp118Country.clear();

                        getDetailsKeshvar();

                    }


                    return true;
                }
                return false;
            }
        });
    }

    private void getDetailsKeshvar() {
        if (checkNet()) {

            String url = BasePublic.php118;


            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String imeiCode = telephonyManager.getDeviceId();

            // Request body: p1 is a fixed value, p2 and p3 are the two fields, p4 and p5 are
            // always empty, and pe is the telephony device id. pv and mobile come from the base
            // class fields appVersion and numberMobile.
            Map<String, String> params = new HashMap();
            params.put("p1", "کشور");
            params.put("p2", edtSearch118_1.getText().toString());
            params.put("p3", edtSearch118_2.getText().toString());
            params.put("p4", "");
            params.put("p5", "");
            params.put("pe", imeiCode);
            params.put("pv", appVersion);
            params.put("mobile", numberMobile);


            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, url, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each element of the top-level array becomes exactly one adapter
                                // row. Any missing key throws JSONException and ends the loop at
                                // that element.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    String Type = obj.getString("Type");
                                    String Name = obj.getString("Name");
                                    String Family = obj.getString("Family");
                                    String Title = obj.getString("Title");
                                    String City = obj.getString("City");
                                    String Address = obj.getString("Address");
                                    String Phone1 = obj.getString("Phone1");
                                    String KasbKar = obj.getString("KasbKar");
                                    String Mobile = "";
                                    String Title_1 = "";
                                    String ImageUrl = "";
                                    String Address_1 = "";
                                    String Phone01_1 = "";
                                    String Phone02_1 = "";

                                    // KasbKar arrives as a string holding JSON, so it is parsed a
                                    // second time into its own array.
                                    JSONArray array = new JSONArray(KasbKar);

                                    // Each pass overwrites the same six locals, so only the last
                                    // nested entry survives. With three entries, the row gets the
                                    // values of index 2. With none, all six stay empty strings.
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = array.getJSONObject(j);

                                        Mobile = object.getString("Mobile");
                                        Title_1 = object.getString("Title_1");
                                        ImageUrl = object.getString("ImageUrl");
                                        Address_1 = object.getString("Address_1");
                                        Phone01_1 = object.getString("Phone01_1");
                                        Phone02_1 = object.getString("Phone02_1");
                                    }


                                    // okKasbokar is false exactly when the nested array is empty,
                                    // which tells the model that the six extra fields carry no
                                    // data.
                                    boolean okKasbokar = true;

                                    if (array.length() == 0) {
                                        okKasbokar = false;
                                    }

                                    // The id is always 0 here, so OnClickReport receives 0 for
                                    // rows built by this screen, unless the adapter supplies
                                    // another value.
                                    adp118Country.add(new Mdl118Haqiqi(0, Type, Name, Family, Title, City, Address,
                                            Phone1, okKasbokar, Mobile, Title_1, ImageUrl, Address_1, Phone01_1, Phone02_1));
                                }

                                // On success the search box is hidden, and the empty view replaces
                                // the list only when the array had no elements.
                                btnSearchSound.expand();
                                if (response.length() == 0) {
                                    linNullItem.setVisibility(View.VISIBLE);
                                    recycleList.setVisibility(View.GONE);

                                } else {
                                    linNullItem.setVisibility(View.GONE);
                                    recycleList.setVisibility(View.VISIBLE);
                                }

                                linBoxSearch.setVisibility(View.GONE);

                            } catch (JSONException e) {


                                // A parse failure shows the empty view, but rows added before the
                                // bad element stay in the adapter behind the hidden list.
                                btnSearchSound.expand();
                                linNullItem.setVisibility(View.VISIBLE);
                                recycleList.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // A network or server error leaves the same visible state as an empty
                            // result: the empty view is shown and the list is hidden.
                            btnSearchSound.expand();
                            linNullItem.setVisibility(View.VISIBLE);
                            recycleList.setVisibility(View.GONE);
                        }
                    }
            );


            // The request runs asynchronously on the shared Volley queue, and its listeners run
            // later on the main thread.
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            // With no connection nothing is sent, and the button is restored right away.
            btnSearchSound.expand();
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the ones given to showRecognizerIntent in _Event. The first
        // string of EXTRA_RESULTS replaces that field's text. A missing list or an empty list
        // throws, the exception is swallowed, and the field stays unchanged.
        switch (requestCode) {
            case 400: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // The text is only filled in and no search starts. The user still has to
                        // press the button or the keyboard search key.
                        edtSearch118_1.setText(result.get(0));

                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case 500: {
                try {
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        edtSearch118_2.setText(result.get(0));

                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Show clicks are accepted but do nothing on this screen.
     */
    @Override
    public void OnClickShow(int position) {

    }

    @Override
    public void OnClickShare(int position) {
        // The shared text is built from the row's Name and Family values, each after a fixed
        // label. The same Family value is used as the number for dialing and for the contact.
        String shareBody = "کشور: " + adp118Country.getItem(position).getName() + "\n" + "پیش شماره:" + adp118Country.getItem(position).getFamily();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string._menuShare)));
    }

    @Override
    public void OnClickCall(int position) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
            // call permission is needed. A failure, such as no app to handle the intent, is
            // swallowed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + adp118Country.getItem(position).getFamily()));
            startActivity(callIntent);
        } catch (Exception e) {

        }
    }

    @Override
    public void OnClickAdd(int position) {
        // The position is stored before the permission request because the grant comes back later
        // through onPermissionsGranted, which has no row argument.
        pendingContactPosition = position;
        // From API 23 on, WRITE_CONTACTS has to be granted at runtime, through the base class
        // helper with request code 6000. Below that the install-time grant is enough and the save
        // flow starts at once.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            requestAppPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                    R.string.runtime_permissions_txt, 6000);

        } else {
            saveContact(position);

        }
    }

    private void saveContact(final int position) {
        // Nothing is written until the user confirms. Cancel closes the dialog with no effect.
        DialogPm(getString(R.string.titleApp), getString(R.string.pmAddToContact), getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn, new OnClickDialogPm() {
            @Override
            public void onClickOk() {
                String number = adp118Country.getItem(position).getFamily();
                saveToContact(number, position);
            }

            @Override
            public void onClickNo() {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only request code 6000 belongs to this screen. It resumes the save for the row
        // remembered in pendingContactPosition.
        if (requestCode == 6000) {
            saveContact(pendingContactPosition);
        }
    }

    @Override
    public void OnClickReport(String title, String idphone, int id) {
        // The report type is 1, and the message text ends with the row id (0 for rows built in
        // onResponse).
        DialogReport(title, 1, idphone, "اشکال در کد کشور با آی دی: " + id);
    }


    private void saveToContact(String MobileNumber, int position) {
        try {

            // The display name is a fixed prefix plus the row's Name. Because it is a
            // concatenation it is never null, so the name insert below always runs.
            String DisplayName = "پیش شماره ی کشور " + adp118Country.getItem(position).getName();

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // The raw contact is inserted with a null account type and name, and it must stay at
            // index 0. Each later insert uses withValueBackReference(RAW_CONTACT_ID, 0), which
            // takes the id produced by operation 0 in this batch, so reordering the list would
            // link the data rows to the wrong result.
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            //------------------------------------------------------ Names
            if (DisplayName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                DisplayName).build());
            }
            //------------------------------------------------------ Mobile Number
            if (MobileNumber != null) {
                // The number is stored as a phone row of TYPE_MOBILE. With a null number this
                // insert is skipped and the contact gets only a name.
                ops.add(ContentProviderOperation.
                        newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, MobileNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }


            // Asking the Contact provider to create a new contact
            try {

                // All inserts are applied as one batch. A failure here is printed and reported,
                // and the confirmation below is skipped.
                getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                        ops);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(myView, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                return;
            }

            // The success message is reached only after applyBatch returns without throwing. Any
            // other exception in this method is swallowed with no message.
            Snackbar.make(myView, getString(R.string.pmSaveToContact), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

}
