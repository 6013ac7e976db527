/*
 * Runs a payment in a WebView and turns the result page it reaches into a launch of AcResultPey.
 * _XML builds the payment URL from the mobile number and the amount, subject and type extras, then
 * loads it with JavaScript on and a wait dialog that closes at full progress. MyWebViewClient
 * checks each navigation URL for a success or error marker, opens the result screen and finishes,
 * and otherwise loads the URL in the same view.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AcPayMent extends BaseActivity {

    private WebView webViewBuy;
    private String amount = "0", subject = "", valuPey = "", strCode = "";

    @Override
    public int getLayout() {
        return R.layout.ac_payment;
    }

    @Override
    public void _XML() {

        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            amount = bnd.getString("KEY_AMOUNT");
            subject = bnd.getString("KEY_SUBJECT");
            valuPey = bnd.getString("KEY_VALUE_PEY");
        }

        webViewBuy = (WebView) findViewById(R.id.webViewBuy);
        // The values are joined into the query string as they are, so the server receives the
        // extras in the order mobile, subject, money, type.
        String strUrl = BasePublic.phpPayment + "?mobile=" + numberMobile + "&subject=" + subject + "&money=" + amount + "&type=" + valuPey;

        webViewBuy.getSettings().setJavaScriptEnabled(true);
        DialogPlizShow();
        webViewBuy.loadUrl(strUrl);
        webViewBuy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    DialogPlizClose();
                }
            }
        });

        webViewBuy.setWebViewClient(new MyWebViewClient());

    }

    @Override
    public void _Event() {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // All patterns ignore case and match anywhere in the URL.
            boolean boolScc = url.matches("(?i).*result=success.*");
            boolean boolErr = url.matches("(?i).*result=error.*");
            boolean boolEmp = url.matches("(?i).*result=&message.*");
            boolean boolOth = url.matches("(?i).*resNum=.*");

            if (boolScc) {
                boolean okShode = true;
                try {

                    // The stored code keeps its "code=" prefix. If the URL has no "code=",
                    // lastIndexOf returns -1, substring throws, and the result is reported as
                    // failed with code "Error".
                    int codePos = url.lastIndexOf("code=");
                    strCode = url.substring(codePos, url.length());

                } catch (Exception e) {
                    strCode = "Error";
                    okShode = false;
                }

                Intent intent = new Intent(AcPayMent.this, AcResultPey.class);
                intent.putExtra("KEY_RESULT_PAY", strCode);
                intent.putExtra("KEY_RESULT", okShode);
                intent.putExtra("KEY_RESULT_PRICE", amount);
                intent.putExtra("KEY_RESULT_SUBJ", subject);
                startActivity(intent);
                // Each result branch finishes this activity, so leaving the result screen does not
                // return to the payment page.
                finish();
            } else if (boolErr || boolEmp) {
                boolean okShode = false;
                Intent intent = new Intent(AcPayMent.this, AcResultPey.class);
                intent.putExtra("KEY_RESULT_PAY", "کاربر از انجام تراکنش منصرف شده است");
                intent.putExtra("KEY_RESULT", okShode);
                intent.putExtra("KEY_RESULT_PRICE", amount);
                intent.putExtra("KEY_RESULT_SUBJ", subject);
                startActivity(intent);
                finish();
                return false;
            } else {
                // Any other URL is loaded into the same WebView, keeping the payment flow inside
                // the app.
                webViewBuy.loadUrl(url);
            }
            return true;
        }
    }

    // Back navigation is disabled while the payment page is open.
    @Override
    public void onBackPressed() {
    }
}
