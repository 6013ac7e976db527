/*
 * Searches a remote list with text that is typed or spoken into a search box and shows the
 * returned rows in a RecyclerView backed by Adp118Ostan. Pressing the search button or the
 * keyboard's search action collapses the button, clears the adapter and calls getDetailsOstan.
 * getDetailsOstan posts the query along with device and app values, and its callbacks switch
 * between the list and the empty-state view and hide the search box. Clicking the search button
 * again while the box is hidden only brings the box back. Row buttons call back here to share,
 * dial, report or save a contact. On API 23 and later, saving a contact first goes through a
 * WRITE_CONTACTS permission request, and pendingContactPosition holds the row index until
 * onPermissionsGranted runs.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Ac.AcHelpSearch;
import norvovel.mobile.callcenter118.Adp.Adp118Ostan;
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

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

/**
 * Receives the adapter's row callbacks through OnClickAdp118Haqiqi, and every position these
 * callbacks get is an index into adp118Ostan.
 */
public class Fr118CodeOstan extends BaseFragment2 implements OnClickAdp118Haqiqi {

    private Adp118Ostan adp118Ostan;
    /**
     * Row index stored by OnClickAdd so that onPermissionsGranted can reach the same row once the
     * permission flow finishes; each add click overwrites it.
     */
    private int pendingContactPosition = 0;
    private TextViewFont txtPmNoList;
    private RecyclerView recycleList;
    private EditTextClickImageFont edtSearch118_2;
    private FancyButton btnSearchSound;
    private LinearLayout linNullItem, linBoxSearch;
    private ButtonFont btnShowHelp;

    @Override
    public int getLayout() {
        return R.layout.fr_118_code_ostan;
    }

    @Override
    public void _XML() {

        linBoxSearch = (LinearLayout) myView.findViewById(R.id.linBoxSearch);
        edtSearch118_2 = (EditTextClickImageFont) myView.findViewById(R.id.edtSearch118_2);
        btnSearchSound = (FancyButton) myView.findViewById(R.id.btnSearchSound);
        txtPmNoList = (TextViewFont) myView.findViewById(R.id.txtPmNoList);
        recycleList = (RecyclerView) myView.findViewById(R.id.recycleList);
        linNullItem = (LinearLayout) myView.findViewById(R.id.linNullItem);
        btnShowHelp = (ButtonFont) myView.findViewById(R.id.btnShowHelp);

        // Only the search box is visible at the start, and neither the list nor the empty view
        // appears until a response arrives.
        linNullItem.setVisibility(View.GONE);
        recycleList.setVisibility(View.GONE);
        linBoxSearch.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleList.setLayoutManager(mLayoutManager);
        recycleList.setItemAnimator(new DefaultItemAnimator());

        // The fragment is passed in as the click listener, so row buttons route back to
        // OnClickShare, OnClickCall, OnClickAdd and OnClickReport.
        adp118Ostan = new Adp118Ostan(getContext(), this);
        recycleList.setAdapter(adp118Ostan);


    }

    @Override
    public void _Event() {

        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AcHelpSearch.class));
            }
        });

        edtSearch118_2.setDrawableClickListener(new EditTextClickImageFont.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        // Request code 700 must match the case in onActivityResult, where the
                        // recognised text is read back. Taps on any drawable other than the left
                        // one are ignored.
                        showRecognizerIntent(700, getString(R.string.speech_prompt_01));
                        break;
                    default:
                        break;
                }

            }


        });

        btnSearchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The button has two roles. When a previous result has hidden the search box,
                    // a click only shows the box again, and the next click runs the search.
                    if (linBoxSearch.getVisibility() == View.GONE) {
                        linBoxSearch.setVisibility(View.VISIBLE);
                    } else {
                        btnSearchSound.collapse();

                        // With an empty query no request is sent: the collapsed button is expanded
                        // again right away and a snackbar asks for input.
                        if (edtSearch118_2.getText().length() > 0) {
                            hideSoftKeyboard();
                            // The adapter is cleared before the new request because onResponse
                            // only appends rows, so rows from the previous search would otherwise
                            // stay in the list.
                            adp118Ostan.clear();
                            recycleList.removeAllViews();

                            getDetailsOstan();

                        } else {
                            btnSearchSound.expand();

                            Snackbar.make(v, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        }
                    }


                } catch (Exception ignored) {

                }
            }
        });

        edtSearch118_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Returning true consumes the search key, and any
                    // other action is left to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        btnSearchSound.collapse();

                        if (edtSearch118_2.getText().length() > 0) {
                            hideSoftKeyboard();
                            adp118Ostan.clear();
                            recycleList.removeAllViews();

                            getDetailsOstan();

                        } else {
                            btnSearchSound.expand();

                            Snackbar.make(myView, getString(R.string.noNullFild), Snackbar.LENGTH_LONG).show();
                        }

                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        });


    }

    ///get data from Database online with JsonArray

    private void getDetailsOstan() {


        // With no connection no request is queued; the button is expanded and a snackbar shown.
        if (checkNet()) {


            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The device id goes to the server as the "pe" parameter.
            String imeiCode = telephonyManager.getDeviceId();

            // Post params to be sent to the server
            Map<String, String> params = new HashMap<String, String>();
            // p1 is a fixed string and p2 is the typed query, while p3 to p5 are always sent
            // empty.
            params.put("p1", "استان");
            params.put("p2", edtSearch118_2.getText().toString());
            params.put("p3", "");
            params.put("p4", "");
            params.put("p5", "");
            params.put("pe", imeiCode);
            params.put("pv", appVersion);
            params.put("mobile", numberMobile);

            // The listeners run later, after getDetailsOstan has returned. Volley delivers them on
            // the main thread, so they can change views directly.
            CustomRequest2 jsObjRequest = new CustomRequest2(Request.Method.POST, BasePublic.php118, params, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {

                    try {

                        for (int i = 0; i < response.length(); i++) {

                            // Each element must contain all seven keys. getString throws
                            // JSONException on a missing key, which jumps to the catch below while
                            // any rows already added stay in the adapter behind the hidden list.
                            JSONObject obj = response.getJSONObject(i);

                            String Type = obj.getString("Type");
                            String Name = obj.getString("Name");
                            String Family = obj.getString("Family");
                            String Title = obj.getString("Title");
                            String City = obj.getString("City");
                            String Address = obj.getString("Address");
                            String Phone1 = obj.getString("Phone1");


                            // Each model is built from the seven response fields, with a fixed 0
                            // first and fixed false and empty-string values after the fields.
                            adp118Ostan.add(new Mdl118Haqiqi(0, Type, Name, Family, Title, City, Address, Phone1, false, "", "", "", "", "", ""));

                        }

                        // The button collapsed before the search is expanded again on success, on
                        // a parse error, on a network error and with no connection.
                        btnSearchSound.expand();

                        // For example, a reply of [] has length 0, so the empty view is shown and
                        // the list is hidden. Either way the search box is hidden after this
                        // check.
                        if (response.length() == 0) {
                            linNullItem.setVisibility(View.VISIBLE);
                            recycleList.setVisibility(View.GONE);
                        } else {
                            linNullItem.setVisibility(View.GONE);
                            recycleList.setVisibility(View.VISIBLE);
                        }

                        linBoxSearch.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // A malformed reply is shown the same way as an empty result, but the
                        // search box stays visible.
                        btnSearchSound.expand();

                        linNullItem.setVisibility(View.VISIBLE);
                        recycleList.setVisibility(View.GONE);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors also show the empty view rather than a separate
                    // message.
                    btnSearchSound.expand();

                    linNullItem.setVisibility(View.VISIBLE);
                    recycleList.setVisibility(View.GONE);
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest);


        } else {
            btnSearchSound.expand();
            Snackbar.make(myView, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 700: {
                // A cancelled recognition or a missing intent leaves the search text unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        // Only the first entry, the best match, is used. It fills the box but does
                        // not start a search, so the user still has to press search.
                        edtSearch118_2.setText(result.get(0));
                    } catch (Exception ignored) {

                    }

                }
                break;
            }


        }
    }

    @Override
    public void OnClickShow(int position) {

    }

    @Override
    public void OnClickShare(int position) {
        try {
            // The shared text joins the row's Family field and its Phone1 field, each after a
            // fixed label.
            String shareBody = "استان: " + adp118Ostan.getItem(position).getFamily() + "\n" + "پیش شماره:" + adp118Ostan.getItem(position).getPhone1();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "" + getString(R.string._menuShare)));
        } catch (Exception ignored) {

        }

    }

    @Override
    public void OnClickCall(int position) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no CALL_PHONE permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + adp118Ostan.getItem(position).getPhone1()));
            startActivity(callIntent);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void OnClickAdd(int position) {

        pendingContactPosition = position;

        // Request code 6000 must match the check in onPermissionsGranted. Below API 23,
        // permissions are granted at install time, so the confirmation dialog opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestAppPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, R.string.runtime_permissions_txt, 6000);
        } else {
            saveContact(position);
        }


    }

    private void saveContact(final int position) {
        // The contact is written only when OK is pressed, and cancelling does nothing.
        DialogPm(getString(R.string.titleApp), getString(R.string.pmAddToContact), getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel), true, R.drawable.bg_btn, new OnClickDialogPm() {
            @Override
            public void onClickOk() {
                // The number is read from the adapter when OK is pressed, not when the row was
                // clicked.
                String number = adp118Ostan.getItem(position).getPhone1();
                saveToContact(number, position);
            }

            @Override
            public void onClickNo() {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Other request codes are ignored here, so a grant for any other permission request does
        // not save a contact.
        if (requestCode == 6000) {
            saveContact(pendingContactPosition);
        }
    }

    @Override
    public void OnClickReport(String title, String idphone, int id) {
        // The row id is appended to a fixed message, and 1 is passed as the second argument along
        // with the title and idphone.
        DialogReport(title, 1, idphone, "اشکال در کد استان با آی دی: " + id);
    }

    private void saveToContact(String MobileNumber, int position) {

        try {
            String DisplayName = "پیش شماره ی استان " + adp118Ostan.getItem(position).getFamily();

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // The first operation inserts a raw contact with a null account type and name, so the
            // contact is not tied to any sync account.
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

            if (DisplayName != null) {
                // The back reference to index 0 links this name row to the raw contact created by
                // the first operation in the same batch, so that insert must stay first in ops.
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, DisplayName).build());
            }

            if (MobileNumber != null) {
                // The phone row links back to the same raw contact in the same way and is stored
                // with TYPE_MOBILE.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, MobileNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }

            // A failed batch is printed and reported, and the success snackbar below is skipped.
            try {
                // applyBatch runs all the operations together and needs WRITE_CONTACTS, which
                // OnClickAdd requests on API 23 and later.
                getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(myView, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();
                return;
            }

            // This snackbar is reached only when the batch succeeds.
            Snackbar.make(myView, getString(R.string.pmSaveToContact), Snackbar.LENGTH_LONG).show();
        } catch (Exception ignored) {

        }

    }

}
