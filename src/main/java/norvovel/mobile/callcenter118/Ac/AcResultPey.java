/*
 * Shows the outcome of a payment from the extras passed in the intent: the success flag, a result
 * text, the price and the subject. The current date comes from Date_Persian.getIranianDate. Both
 * the back button and the back image finish the activity.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Date_Persian;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AcResultPey extends BaseActivity {
    /**
     * These defaults apply only when the intent carries no extras bundle.
     */
    private boolean resultPay = true;
    private String strPay = "", strPrice = "0",subject="";
    // Fonts
    private ButtonFont btnBack;
    private TextViewFont txtResult, txtPeyType, txtPeyPrice, txtPeyDate;
    private ImageView imgResult,imgBackFav1;


    @Override
    public int getLayout() {
        return R.layout.ac_result_pay;
    }

    @Override
    public void _XML() {
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            // When the bundle exists but has no KEY_RESULT, getBoolean returns false, so the
            // failure branch is shown.
            resultPay = bnd.getBoolean("KEY_RESULT");
            strPay = bnd.getString("KEY_RESULT_PAY");
            strPrice = bnd.getString("KEY_RESULT_PRICE");
            subject = bnd.getString("KEY_RESULT_SUBJ");
        }

        txtResult = (TextViewFont) findViewById(R.id.txtResult);
        txtPeyType = (TextViewFont) findViewById(R.id.txtPeyType);
        txtPeyPrice = (TextViewFont) findViewById(R.id.txtPeyPrice);
        txtPeyDate = (TextViewFont) findViewById(R.id.txtPeyDate);
        imgResult = (ImageView) findViewById(R.id.imgResult);
        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);
        btnBack = (ButtonFont) findViewById(R.id.btnBack);

        Date_Persian persian = new Date_Persian();
        txtPeyPrice.setText(strPrice);
        txtPeyType.setText(subject);
        txtPeyDate.setText(persian.getIranianDate());


        if (resultPay) {
            // Success removes every "code=" from the result text, so "code=12345" is shown as
            // 12345 under the success message. The failure branch shows the text unchanged.
            strPay = strPay.replace("code=", "");
            imgResult.setImageResource(R.drawable.ic_buy_ok);
            txtResult.setText("پرداخت با موفقیت انجام شد." + "\n" + strPay);
        } else {
            imgResult.setImageResource(R.drawable.ic_buy_no);
            txtResult.setText("پرداخت ناموفق!" + "\n" + strPay);
        }

    }

    @Override
    public void _Event() {
        // Both controls call finish() rather than onBackPressed(), so the activity closes
        // immediately.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
