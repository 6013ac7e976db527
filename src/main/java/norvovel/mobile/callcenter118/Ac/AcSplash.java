/*
 * Routes the app at launch using two preference flags that both default to true. The first flag
 * sends the user to verification and the second to the pre-splash screen. Each of those branches
 * finishes this screen straight away. Otherwise it animates the logo path and shows the app
 * version. It then creates the app's storage folders and, after 1.5 seconds, opens MainActivity
 * and finishes.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.eftimoff.androipathview.PathView;

import java.io.File;

public class AcSplash extends BaseActivity {


    private TextViewFont txtSplashVerjion;
    private PathView pathLogo;

    @Override
    public int getLayout() {
        return R.layout.ac_splash;
    }

    @Override
    public void _XML() {
        // A fresh install has neither key stored, so it goes to AcVerification first. The second
        // flag is only consulted once the first is false.
        boolean verification = myshare.getBoolean("KEY_VERIFI_SPLASH", true);
        boolean pishSplash = myshare.getBoolean("KEY_PISH_SPLASH", true);


        if (verification) {
            startActivity(new Intent(this, AcVerification.class));
            // finish removes the splash from the back stack, so pressing back from the next screen
            // does not return here.
            finish();
        } else if (pishSplash) {
            startActivity(new Intent(this, AcPishSplash.class));
            finish();
        } else {


            // These views are bound only in this branch, and the two redirect branches never touch
            // them.
            txtSplashVerjion = findViewById(R.id.txtSplashVerjion);
            pathLogo = findViewById(R.id.pathLogo);


            // The stroke animation waits 100 ms and runs for 1000 ms, ending at 1100 ms, before
            // the 1500 ms handoff below.
            pathLogo.getPathAnimator()
                    .delay(100)
                    .duration(1000)
                    .interpolator(new AccelerateDecelerateInterpolator())
                    .start();
            pathLogo.setFillAfter(true);


            txtSplashVerjion.setText(" نسخه : " + appVersion);
            createFile();
            // The Handler is created on the UI thread, so the delayed start of MainActivity runs
            // there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(AcSplash.this, MainActivity.class));
                    finish();

                }
            }, 1500);
        }
    }

    @Override
    public void _Event() {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Each folder is created only if it does not already exist. mkdir creates a single level and
     * returns false on failure, which is ignored. Any exception is swallowed, so startup continues
     * regardless.
     */
    private void createFile() {
        try {
            File fileBase = new File(BasePath1, ".callcenter118");
            if (!fileBase.exists())
                fileBase.mkdir();

            File fileImage = new File(BasePath2, "AdsImg");
            if (!fileImage.exists())
                fileImage.mkdir();
            File fileProfile = new File(BasePath2, "profile");
            if (!fileProfile.exists())
                fileProfile.mkdir();
            File fileNews = new File(BasePath2, "NewsImg");
            if (!fileNews.exists())
                fileNews.mkdir();


            File fileNull = new File(BasePath2, "NullFile");
            if (!fileNull.exists())
                fileNull.mkdir();
        } catch (Exception ex) {

        }
    }
}
