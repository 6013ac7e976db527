/*
 * Shows a city picker and up to six server-supplied information cards, and saves the chosen city's
 * spinner position in shared preferences. The layout setup binds the views, fills the spinner from
 * the city string array, selects the inherited positionCity, hides every card and then starts the
 * fetch. The event setup wires the back, save and refresh buttons. getJsonAmar posts to the
 * server, and its response handler rebuilds amars and turns on one card per array index. A parse
 * or network failure closes the progress dialog and offers a reload whose OK calls getJsonAmar
 * again.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.Mdl.MdlAmar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;

import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class AcSetting extends BaseActivity {

    private SearchableSpinner spinCity;

    /**
     * City names from the resource array. The spinner shows them in order, and its position is
     * what gets saved.
     */
    private String[] aryListCity;

    private ButtonFont btnSaveSetting;
    private TextViewFont txtTitle1, txtTitle2, txtTitle3, txtTitle4, txtTitle5, txtTitle6;
    private TextViewFont txtNote1, txtNote2, txtNote3, txtNote4, txtNote5, txtNote6;
    private CardView card1, card2, card3, card4, card5, card6;

    private ImageView imgBackFav1;
    private ImageView imgRefresh;
    private View bodyPage;

    /**
     * Parsed entries from the last response. Both the refresh button and the response handler
     * clear it before it is refilled.
     */
    private ArrayList<MdlAmar> amars = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.ac_setting;
    }

    @Override
    public void _XML() {
        spinCity = findViewById(R.id.spinCity);
        btnSaveSetting = findViewById(R.id.btnSaveSetting);
        imgBackFav1 = findViewById(R.id.imgBackFav1);
        imgRefresh = findViewById(R.id.imgRefresh);

        aryListCity = getResources().getStringArray(R.array.aryListCity);
        ArrayAdapter<String> adpCity = new ArrayAdapter<String> (this,  R.layout.one_item_spiner, R.id.txtOneItemSpinner, aryListCity);
        spinCity.setAdapter(adpCity);
        // positionCity is the same value the save button writes, so the spinner opens on the last
        // saved position.
        spinCity.setSelection(positionCity);
        spinCity.setPositiveButton(getString(R.string.btnTitleOk));
        spinCity.setTitle(getString(R.string.strSelectCity));

        bodyPage = findViewById(R.id.bodyPage);

        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        card5 = findViewById(R.id.card5);
        card6 = findViewById(R.id.card6);
        txtTitle1 = findViewById(R.id.txtTitle1);
        txtTitle2 = findViewById(R.id.txtTitle2);
        txtTitle3 = findViewById(R.id.txtTitle3);
        txtTitle4 = findViewById(R.id.txtTitle4);
        txtTitle5 = findViewById(R.id.txtTitle5);
        txtTitle6 = findViewById(R.id.txtTitle6);
        txtNote1 = findViewById(R.id.txtNote1);
        txtNote2 = findViewById(R.id.txtNote2);
        txtNote3 = findViewById(R.id.txtNote3);
        txtNote4 = findViewById(R.id.txtNote4);
        txtNote5 = findViewById(R.id.txtNote5);
        txtNote6 = findViewById(R.id.txtNote6);

        // Cards start hidden so only entries with data appear once the response arrives. Without a
        // network connection they all stay hidden.
        hideCards();

        getJsonAmar();

    }

    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSaveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SharedPreferences.Editor editor = myshare.edit();
                    // The index is stored, not the city name, so reordering the aryListCity
                    // resource changes which city a stored value refers to.
                    editor.putInt("KEY_POSITION_CITY", spinCity.getSelectedItemPosition());
                    // commit writes synchronously before the screen closes below. Its boolean
                    // result is not checked.
                    editor.commit();
                    // Keeps the in-memory value equal to the stored one, so other code reading
                    // positionCity sees the new choice without reloading preferences.
                    positionCity = spinCity.getSelectedItemPosition();
                    Toast.makeText(AcSetting.this, getString(R.string._btnSave), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }catch (Exception ex){

                }
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The response hides the cards of an earlier load before it fills them again.
                    amars.clear();
                    getJsonAmar();
                }catch (Exception ex){

                }
            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * GONE rather than INVISIBLE, so hidden cards take no space in the layout.
     */
    private void hideCards() {
        card1.setVisibility(View.GONE);
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);
        card4.setVisibility(View.GONE);
        card5.setVisibility(View.GONE);
        card6.setVisibility(View.GONE);
    }

    /**
     * With a connection, it shows the progress dialog and queues a POST with an empty parameter
     * map. Each of the three callback outcomes (success, JSON error, network error) closes the
     * dialog. Without a connection it only shows a snackbar, and no dialog is opened.
     */
    private void getJsonAmar() {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<String, String>();

            CustomRequest2 customRequest = new CustomRequest2(Request.Method.POST, BasePublic.phpAmar, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Clearing here keeps a retry or refresh from appending a second
                                // copy of every entry, and no card keeps an entry that is gone.
                                amars.clear();
                                hideCards();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    // getInt and getString throw if a key is missing or mistyped,
                                    // which ends the loop in the catch below. Cards filled before
                                    // that element stay visible and amars keeps a partial list.
                                    // For example, if element 2 lacks "Value", cards 1 and 2 show,
                                    // and then the reload dialog appears.
                                    int ID = obj.getInt("ID");
                                    String Title = obj.getString("Title");
                                    String Body = obj.getString("Value");
                                    amars.add(new MdlAmar(ID, Title, Body));

                                    // The element's position picks the card, not its ID. Elements
                                    // past index 5 are kept in amars but get no card. An ID of 0
                                    // leaves that card hidden.
                                    if (i == 0 ){
                                        // Example: for a response of ID 5, ID 0 and ID 7, cards 1
                                        // and 3 are shown, card 2 stays hidden and amars holds all
                                        // three entries.
                                        if (ID != 0){
                                            card1.setVisibility(View.VISIBLE);
                                            txtTitle1.setText(Title);
                                            txtNote1.setText(Body);
                                        }
                                    }
                                    else if (i == 1 ){
                                        if (ID != 0){
                                            card2.setVisibility(View.VISIBLE);
                                            txtTitle2.setText(Title);
                                            txtNote2.setText(Body);
                                        }
                                    }
                                    else if (i == 2 ){
                                        if (ID != 0){
                                            card3.setVisibility(View.VISIBLE);
                                            txtTitle3.setText(Title);
                                            txtNote3.setText(Body);
                                        }
                                    }
                                    else if (i == 3 ){
                                        if (ID != 0){
                                            card4.setVisibility(View.VISIBLE);
                                            txtTitle4.setText(Title);
                                            txtNote4.setText(Body);
                                        }
                                    }
                                    else if (i == 4 ){
                                        if (ID != 0){
                                            card5.setVisibility(View.VISIBLE);
                                            txtTitle5.setText(Title);
                                            txtNote5.setText(Body);
                                        }
                                    }
                                    else if (i == 5 ){
                                        if (ID != 0){
                                            card6.setVisibility(View.VISIBLE);
                                            txtTitle6.setText(Title);
                                            txtNote6.setText(Body);
                                        }
                                    }

                                }


                                DialogPlizClose();


                            } catch (JSONException e) {
                                DialogPlizClose();
                                // OK reissues the whole request. No leaves the page as it was
                                // after the partial fill.
                                showDoaligReload(new OnClickDialogPm() {
                                    @Override
                                    public void onClickOk() {
                                        getJsonAmar();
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
                    DialogPlizClose();
                    showDoaligReload(new OnClickDialogPm() {
                        @Override
                        public void onClickOk() {
                            getJsonAmar();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                }
            });
            // The request runs asynchronously, so getJsonAmar returns before any card changes.
            AppController.getInstance().addToRequestQueue(customRequest);

        } else {
            // The snackbar is anchored to bodyPage. No retry is offered here, unlike the failure
            // paths above.
            Snackbar.make(bodyPage, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
        }
    }


}
