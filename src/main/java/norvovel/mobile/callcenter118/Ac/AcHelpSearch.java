/*
 * Shows the fixed ac_help_search layout, with a back image that calls onBackPressed.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;

import android.view.View;
import android.widget.ImageView;

/**
 *     Page : نمایش صفحات جستجو
 */

public class AcHelpSearch extends BaseActivity {


    private ImageView imgBackFav1;

    @Override
    public int getLayout() {
        return R.layout.ac_help_search;
    }

    @Override
    public void _XML() {

        // The cast assumes imgBackFav1 in ac_help_search is an ImageView.
        imgBackFav1=(ImageView) findViewById(R.id.imgBackFav1);
    }

    @Override
    public void _Event() {

        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
