/*
 * Lets the user pick an ad placement, fetch its tariff from the server and confirm an order that
 * hands off to AcPayMent. The spinner position indexes two parallel arrays: a label shown to the
 * user and a key sent to the server. Each selection triggers getLoadsDetails, whose response fills
 * the shared fields pathImage, Body, Price and Min and refreshes the note, unit price, quantity
 * picker, total and preview image. The picker listener and the order button then read the shared
 * Price and the displayed total text, so they reflect the most recent tariff response.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest2;
import norvovel.mobile.callcenter118.InterFace.OnClickDialogPm;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.Searchablespinnerlibrary.SearchableSpinner;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.michaelmuenzer.android.scrollablennumberpicker.ScrollableNumberPicker;
import com.michaelmuenzer.android.scrollablennumberpicker.ScrollableNumberPickerListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcSefareshAds extends BaseActivity {
    private ImageView imgBackFav1, imgDefaltAds;
    private TextViewFont txtNote, txtPriceOne, txtPriceAll;
    private ScrollableNumberPicker number_picker_horizontal;
    private SearchableSpinner spinSearch;
    private ButtonFont btnSefaresh;
     /**
      * Spinner labels, paired by index with listBanerValu; both arrays must keep the same length
      * and order, because one spinner position indexes both.
      */
     private String[] listBaner = new String[]{
            "اتصال کسب و کار به 118",
            "بنر اسلایدر صفحه ی اصلی",
            "بنر اسلایدر صفحه کسب و کار",
             "کسب و کار - تازه\u200cترین - راست",
             "کسب و کار - تازه\u200cترین - چپ",
             "بنر تمام عرض زیر داغ ترین ها",
             "کسب و کار - پربازدیدترین\u200cها - راست",
             "کسب و کار - پربازدیدترین\u200cها - چپ",
             "بنر پایین صفحه 118"
    };
     /**
      * Server keys, sent as the "type" parameter when fetching a tariff and passed to the payment
      * screen as KEY_VALUE_PEY.
      */
     private String[] listBanerValu = new String[]{
             "118",
            "main_banner",
            "market_banner",
             "market_new_right",
             "market_new_left",
             "market_hot_down",
             "market_visit_right",
             "market_visit_left",
             "118_down"
    };
    /**
     * Values from the latest tariff response, kept as strings and parsed with Integer.parseInt
     * when used; on any failure they are reset to Price "0" and Min "10".
     */
    String pathImage = "", Body = "", Price = "0", Min = "10";



    @Override
    public int getLayout() {
        return R.layout.ac_sefaresh;
    }

    @Override
    public void _XML() {
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        txtNote = (TextViewFont) findViewById(R.id.txtNote);
        txtPriceOne = (TextViewFont) findViewById(R.id.txtPriceOne);
        txtPriceAll = (TextViewFont) findViewById(R.id.txtPriceAll);
        spinSearch = (SearchableSpinner) findViewById(R.id.spinSearch);
        btnSefaresh = (ButtonFont) findViewById(R.id.btnSefaresh);
        imgDefaltAds = (ImageView) findViewById(R.id.imgDefaltAds);
        number_picker_horizontal = (ScrollableNumberPicker) findViewById(R.id.number_picker_horizontal);


        // Each row is inflated from one_item_spiner, and the label text goes into its
        // txtOneItemSpinner view.
        ArrayAdapter adpBaner = new ArrayAdapter<String>(this, R.layout.one_item_spiner, R.id.txtOneItemSpinner, listBaner);
        spinSearch.setAdapter(adpBaner);
        spinSearch.setSelection(0);
        spinSearch.setPositiveButton(getString(R.string.btnTitleOk));
        spinSearch.setTitle(getString(R.string.strSelectBaner));
    }

    @Override
    public void _Event() {
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spinSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position 0 locks the quantity: the picker is disabled, its buttons are
                    // hidden and its value view is stretched and centered, so the count stays at
                    // the server's Min.
                    if (i == 0) {
                        number_picker_horizontal.setEnabled(false);
                        number_picker_horizontal.getValueView()
                                .setTypeface(Typeface.createFromAsset(getAssets(), "yekan.ttf"));
                        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        number_picker_horizontal.getValueView().setLayoutParams(par);
                        number_picker_horizontal.getValueView().setGravity(Gravity.CENTER);

                        number_picker_horizontal.getButtonMinusView().setVisibility(View.INVISIBLE);
                        number_picker_horizontal.getButtonPlusView().setVisibility(View.INVISIBLE);
                    } else {
                        // Other positions re-enable the picker and show its buttons; the value
                        // view layout set for position 0 is left as it is.
                        number_picker_horizontal.setEnabled(true);
                        number_picker_horizontal.getButtonMinusView().setVisibility(View.VISIBLE);
                        number_picker_horizontal.getButtonPlusView().setVisibility(View.VISIBLE);
                    }
                    // Any exception thrown here, including from the picker calls above, is
                    // swallowed, so the screen keeps its previous values.
                    getLoadsDetails(listBanerValu[i]);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        number_picker_horizontal.setListener(new ScrollableNumberPickerListener() {
            @Override
            public void onNumberPicked(int value) {
                try {
                    // Position 0 is skipped because its quantity is fixed. For example, Price
                    // "2000" and a picked value of 15 display 30000; if Price cannot be parsed,
                    // the exception is swallowed and the old total remains.
                    if (spinSearch.getSelectedItemPosition() != 0) {
                        long kol = (Integer.parseInt(Price) * value);
                        txtPriceAll.setText(kol + "");
                    }
                } catch (Exception e) {
                }
            }
        });

        btnSefaresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The confirmation text uses the selected label and the total exactly as
                // displayed, so it matches what is sent to payment.
                DialogPm(getString(R.string.titleApp), "شما در حال سفارش\n" + listBaner[spinSearch
                                .getSelectedItemPosition()] + "\nبه مبلغ\n" + txtPriceAll.getText().toString()
                                + "\nهستید.آیا درخواست سفارش را تایید میکنید؟",
                        getString(R.string.btnTitleOk), getString(R.string.btnTitleCancel),
                        true, R.drawable.bg_btn_ads, new OnClickDialogPm() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(AcSefareshAds.this, AcPayMent.class);
                                // The amount is the displayed total with a "0" appended as text,
                                // for example "30000" becomes "300000"; the subject and key both
                                // come from the current spinner position.
                                intent.putExtra("KEY_AMOUNT", txtPriceAll.getText().toString() + "0");
                                intent.putExtra("KEY_SUBJECT", listBaner[spinSearch
                                        .getSelectedItemPosition()]);
                                intent.putExtra("KEY_VALUE_PEY", listBanerValu[spinSearch
                                        .getSelectedItemPosition()]);
                                startActivity(intent);
                                // Finishing removes this form from the back stack, so leaving
                                // AcPayMent does not return to it.
                                finish();
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Posts the placement key to phpAdsTariff behind the wait dialog; when checkNet fails, only a
     * toast is shown and the fields and views keep their values.
     */
    private void getLoadsDetails(String type) {
        if (checkNet()) {
            DialogPlizShow();
            Map<String, String> params = new HashMap<>();
            params.put("type", type);

            CustomRequest2 ObjectRequest = new CustomRequest2(Request.Method.POST,
                    BasePublic.phpAdsTariff, params, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Each element overwrites the shared fields, so only the last element's
                        // values are used. An empty array leaves the values from the previous
                        // selection or the defaults.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            pathImage = obj.getString("Image");
                            Body = obj.getString("Body");
                            Price = obj.getString("Price");
                            Min = obj.getString("Min");
                        }
                        txtNote.setText(Body);
                        txtPriceOne.setText(Price);
                        // The total is computed from the value read back from the picker after
                        // setting it to Min, so it uses whatever the picker actually holds.
                        number_picker_horizontal.setValue(Integer.parseInt(Min));
                        int count = number_picker_horizontal.getValue();
                        long kol = (Integer.parseInt(Price) * count);
                        txtPriceAll.setText(kol + "");

                        // Loads the preview as a GIF, with bg_btn shown on a load error; any
                        // exception from the load setup is ignored.
                        try {
                            Glide.with(AcSefareshAds.this)
                                    .load(pathImage)
                                    .asGif()
                                    .skipMemoryCache(false).error(R.drawable.bg_btn)
                                    .into(imgDefaltAds);
                        } catch (Exception e) {
                        }

                        DialogPlizClose();
                    } catch (JSONException e) {
                        // A parse failure closes the dialog and restores the defaults, so the unit
                        // price shows 0, the picker is set to 10 and the total is 0 × 10 = 0.
                        DialogPlizClose();
                        pathImage = "";
                        Body = "";
                        Price = "0";
                        Min = "10";
                        txtNote.setText(Body);
                        txtPriceOne.setText(Price);
                        number_picker_horizontal.setValue(Integer.parseInt(Min));
                        int count = number_picker_horizontal.getValue();
                        long kol = (Integer.parseInt(Price) * count);
                        txtPriceAll.setText(kol + "");

                        try {
                            Glide.with(AcSefareshAds.this)
                                    .load(pathImage)
                                    .asGif()
                                    .skipMemoryCache(false).error(R.drawable.bg_btn)
                                    .into(imgDefaltAds);
                        } catch (Exception e1) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A request error applies the same reset as a parse failure, so the screen
                    // never keeps a partly applied tariff.
                    DialogPlizClose();
                    pathImage = "";
                    Body = "";
                    Price = "0";
                    Min = "10";
                    txtNote.setText(Body);
                    txtPriceOne.setText(Price);
                    number_picker_horizontal.setValue(Integer.parseInt(Min));
                    int count = number_picker_horizontal.getValue();
                    long kol = (Integer.parseInt(Price) * count);
                    txtPriceAll.setText(kol + "");

                    try {
                        Glide.with(AcSefareshAds.this)
                                .load(pathImage)
                                .asGif()
                                .skipMemoryCache(false).error(R.drawable.bg_btn)
                                .into(imgDefaltAds);
                    } catch (Exception e) {
                    }
                }
            });
            // The request goes onto the app-wide Volley queue; the listeners above run later with
            // the result.
            AppController.getInstance().addToRequestQueue(ObjectRequest);
        } else
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
    }

}
