/*
 * Shows a web page inside the app. The URL and a title-bar colour resource arrive as intent
 * extras, and the URL is shown as the page title. showWeb loads the URL in a WebView with
 * JavaScript enabled, behind a progress dialog. Downloads the page starts are handed to whichever
 * app handles ACTION_VIEW for that URL.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AcWeb extends BaseActivity
{
    private String pathUrl = "";
    /**
     * Colour resource id from the KEY_COLOR_URL extra, resolved with getColor for the title bar.
     */
    private int colorTitle = 0;
    private LinearLayout linTitleWeb;
    private WebView webShow;
    private ImageView imgClosePage;
    private TextViewFont txtTitleApp;

    @Override
    public int getLayout() {
        return R.layout.ac_web;
    }

    @Override
    public void _XML() {
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            pathUrl = bnd.getString("KEY_PATH_URL");
            colorTitle = bnd.getInt("KEY_COLOR_URL");
        }
        linTitleWeb = findViewById(R.id.linTitleWeb);
        webShow = findViewById(R.id.webShow);
        imgClosePage = findViewById(R.id.imgClosePage);

        txtTitleApp = findViewById(R.id.txtTitleApp);
        txtTitleApp.setText(pathUrl);

        linTitleWeb.setBackgroundColor(getResources().getColor(colorTitle));

        // The page loads only when a connection is available; otherwise the WebView stays empty
        // and a short toast explains why.
        if (checkNet()){
            showWeb(pathUrl);
        }else{
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void _Event() {
        imgClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private void showWeb(String urlAddress){
        DialogPlizShow();
        // Clears earlier content first, so an old page is not visible while the new one loads.
        webShow.loadUrl("about:blank");
        webShow.getSettings().setDefaultTextEncodingName("utf-8");
        webShow.getSettings().setJavaScriptEnabled(true);
        // The progress dialog is closed either when the page finishes or when progress reaches
        // 100, whichever comes first.
        webShow.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogPlizClose();
            }
        });
        webShow.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress==100){
                    DialogPlizClose();
                }
            }
        });
        webShow.loadUrl(urlAddress);
        // Download links are not loaded in the WebView; they are passed to another app through an
        // ACTION_VIEW intent.
        webShow.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }
}
