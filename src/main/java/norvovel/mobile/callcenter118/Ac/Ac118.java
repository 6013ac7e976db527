/*
 * Shows a four-page ViewPager with a tab strip and a banner GIF taken from the first entry of
 * MainActivity.mdlSlideImages118Down. _XML binds the views, builds the adapter and tabs, and loads
 * the banner. _Event attaches the back and banner click listeners to fields that _XML sets, so
 * _XML must have run first. A banner tap posts a visit count to the server. Only when the server
 * answers "ok" does it open either the banner's business page or its link in a web view; every
 * other outcome ends in a Snackbar on bodyPage.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BasePublic;
import norvovel.mobile.callcenter118.Adp.AdpDetails118;
import norvovel.mobile.callcenter118.Base.AppController;
import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Base.CustomRequest;
import norvovel.mobile.callcenter118.Mdl.MdlSlideImage;
import norvovel.mobile.callcenter118.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Ac118 extends BaseActivity
{
    private View bodyPage;
    private ViewPager vpDetails;
    private TabLayout tblDetails;
    private ImageView imgAds;
    private ImageView imgBackFav1;

    private ArrayList<MdlSlideImage> mdlSlideImages = new ArrayList<>();

    /**
     * Built in _XML on the activity's support fragment manager; the tabs are created from the
     * pages this adapter supplies.
     */
    private AdpDetails118 adpDetails118;

    @Override
    public int getLayout()
    {
        return R.layout.ac_118;
    }

    @Override
    public void _XML()
    {
        bodyPage = findViewById(R.id.bodyPage);
        vpDetails = (ViewPager) findViewById(R.id.vpDetails118);
        tblDetails = (TabLayout) findViewById(R.id.tblDetails118);
        imgAds = (ImageView) findViewById(R.id.imgAds);

        imgBackFav1 = (ImageView) findViewById(R.id.imgBackFav1);

        // add adapter for viewPage
        adpDetails118 = new AdpDetails118(
                getSupportFragmentManager()
        );
        vpDetails.setAdapter(adpDetails118);
        // With four pages, a limit of 3 reaches every other page from any position, so all four
        // pages stay created whichever one is shown.
        vpDetails.setOffscreenPageLimit(3);
        // setupWithViewPager creates one tab per adapter page. The getTabAt calls below need at
        // least four pages, or getTabAt(3) returns null and setText throws.
        tblDetails.setupWithViewPager(vpDetails);
        // Titles go from the last index down: index 3 gets titleTab118_1 and index 0 gets
        // titleTab118_3.
        tblDetails.getTabAt(3).setText(getString(R.string.titleTab118_1));
        tblDetails.getTabAt(2).setText(getString(R.string.titleTab118_2));
        tblDetails.getTabAt(1).setText(getString(R.string.titleTab118_4));
        tblDetails.getTabAt(0).setText(getString(R.string.titleTab118_3));

        // Opens on index 3, the tab titled titleTab118_1, rather than on index 0.
        vpDetails.setCurrentItem(3);

        // Must come after setupWithViewPager, because the tab views it restyles exist only once
        // the tabs have been created.
        changeTabsFont();

        try
        {
            // If the banner list is still empty, get(0) throws, the empty catch swallows it, and
            // the image keeps its layout content. An image that fails to load shows bg_btn
            // instead.
            Glide.with(this)
                    .load(MainActivity.mdlSlideImages118Down.get(0).getPathImage())
                    .asGif()
                    .skipMemoryCache(false)
                    .error(R.drawable.bg_btn)
                    .into(imgAds);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Walks the TabLayout's first child, the strip holding one view per tab, then each tab's
     * children, and restyles every TextView it finds. A failed cast or a missing font asset stops
     * the loop, leaves the remaining tabs with their default style, and is swallowed.
     */
    private void changeTabsFont()
    {
        try
        {
            ViewGroup vg = (ViewGroup)tblDetails.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++)
            {
                ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++)
                {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView)
                    {
                        // font is loaded from the assets folder (name is case sensitive)
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "yekan.ttf"));
                        ((TextView) tabViewChild).setTextSize(30);
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void _Event()
    {
        imgBackFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        imgAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the banners have loaded the list is empty, and the tap does nothing.
                if (!MainActivity.mdlSlideImages118Down.isEmpty())
                    sendCounterAds(MainActivity.mdlSlideImages118Down.get(0).getId() + "");
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i) {

    }

    /**
     * Reports a banner visit by posting act=visit and the banner id to BasePublic.phpTabligh. With
     * no network nothing is sent and a noNet Snackbar shows instead.
     */
    private void sendCounterAds(String id)
    {
        if ( checkNet() )
        {
            Map<String, String> param = new HashMap<>();
            param.put("act", "visit");
            param.put("id", id);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                    BasePublic.phpTabligh,
                    param,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                // Both keys must be present. A reply missing either one throws
                                // JSONException and shows the generic onResult message, even when
                                // Result would have been ok.
                                String Result = response.getString("Result");
                                String Message = response.getString("Message");

                                if( Result.equals("ok") )
                                {
                                    // An empty link opens the business page of the banner's
                                    // ProfileID. Any other link opens in the web view.
                                    if ( MainActivity.mdlSlideImages118Down.get(0).getLinkUrl().equals("") )
                                    {
                                        Intent intent = new Intent(Ac118.this, AcSignalKasbOkar.class);
                                        // ProfileID arrives as a string and is parsed to an int
                                        // for the KEY_KASBOKAR_ID extra.
                                        intent.putExtra("KEY_KASBOKAR_ID", Integer.parseInt(MainActivity.mdlSlideImages118Down.get(0).getProfileID()));
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent( Ac118.this , AcWeb.class);
                                        intent.putExtra( "KEY_PATH_URL" , MainActivity.mdlSlideImages118Down.get(0).getLinkUrl() );
                                        // The color resource id itself, not a resolved color
                                        // value, is passed under KEY_COLOR_URL.
                                        intent.putExtra( "KEY_COLOR_URL" , R.color.color118);
                                        startActivity( intent );
                                    }
                                }
                                else
                                {
                                    // Any Result other than exactly "ok" (the comparison is
                                    // case-sensitive) shows the server's own Message text.
                                    Snackbar.make( bodyPage , Message , Snackbar.LENGTH_LONG).show();
                                }
                            }
                            catch (JSONException ex)
                            {
                                Snackbar.make( bodyPage , getString(R.string.onResult) , Snackbar.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Network and HTTP errors show the same generic onResult text as an
                            // unparsable reply.
                            Snackbar.make( bodyPage , getString(R.string.onResult) , Snackbar.LENGTH_LONG).show();
                        }
                    });
            // The request runs asynchronously on the shared AppController queue, so the listeners
            // above fire later, after the tap handler has already returned.
            AppController.getInstance().addToRequestQueue(customRequest);
        }
        else
        {
            Snackbar.make( bodyPage , getString(R.string.noNet) , Snackbar.LENGTH_LONG ).show();
        }
    }
}
