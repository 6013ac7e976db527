/*
 * Gate screen that asks for the app's runtime permissions on Android 6.0 and later, then moves on
 * to AcSplash. Older versions grant permissions at install, so it opens the splash screen at once.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

public class AcPermission extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.ac_permission;
    }

    @Override
    public void _XML() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 6000 ties this request to the one case that onPermissionsGranted
            // handles.
            super.requestAppPermissions(new String[]{
                            Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECEIVE_SMS}
                    , R.string.runtime_permissions_txt, 6000);
        } else {
            startActivity(new Intent(AcPermission.this, AcSplash.class));
            finish();
        }
    }

    @Override
    public void _Event() {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {


        // Only request code 6000 leads on to the splash screen; any other code does nothing.
        switch (requestCode) {
            case 6000:
                startActivity(new Intent(AcPermission.this, AcSplash.class));
                finish();
                break;
        }


    }
}
