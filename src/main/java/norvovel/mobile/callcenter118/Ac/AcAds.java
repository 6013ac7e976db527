/*
 * Hosts the ads section, where one container, frmKasboKar, holds one fragment at a time. The
 * fragment is switched either by a BottomNavigationView or by five custom TextViewFont menu
 * buttons. Every switch puts a new fragment instance into the container, so a page is rebuilt from
 * scratch on each visit. The two menus run independently: the navigation listener changes only the
 * fragment, and each button changes its own colors and icons plus the fragment. Neither menu
 * updates the other's selection. _XML shows the home page first, and _Event then attaches all
 * listeners.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Fr.FrAdsCategory;
import norvovel.mobile.callcenter118.Fr.FrAdsFav1;
import norvovel.mobile.callcenter118.Fr.FrAdsHome;
import norvovel.mobile.callcenter118.Fr.FrAdsMe;
import norvovel.mobile.callcenter118.Fr.FrAdsSearch;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;

public class AcAds extends BaseActivity
{
    private BottomNavigationView navigation;
    /**
     * Custom menu buttons whose text color and top icon show which ads page is active.
     */
    private TextViewFont imgMenuMe;
    private TextViewFont imgMenuHome;
    private TextViewFont imgMenuFav;
    private TextViewFont imgMenuSearch;
    private TextViewFont imgMenuCategory;

    /**
     * Maps each navigation item id to its fragment and returns true so the bar marks that item as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case R.id.homeAds:
                        // replace removes whatever fragment sits in frmKasboKar, so the container
                        // never holds more than one ads page.
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsHome()).commit();
                        return true;
                    case R.id.categoryAds:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsCategory()).commit();
                        return true;
                    case R.id.searchAds:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsSearch()).commit();
                        return true;
                    case R.id.favAds:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsFav1()).commit();
                        return true;
                    case R.id.meAds:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsMe()).commit();
                        return true;
                }
            } catch (Exception ex) {
            }
            // Reached for an id not listed above or after a swallowed exception; returning false
            // leaves the previously selected item marked.
            return false;
        }
    };

    @Override
    public int getLayout() {
        return R.layout.ac_ads;
    }

    @Override
    public void _XML()
    {
        imgMenuMe = (TextViewFont) findViewById(R.id.imgMenuMe);
        imgMenuHome = (TextViewFont) findViewById(R.id.imgMenuHome);
        imgMenuFav = (TextViewFont) findViewById(R.id.imgMenuFav);
        imgMenuSearch = (TextViewFont) findViewById(R.id.imgMenuSearch);
        imgMenuCategory = (TextViewFont) findViewById(R.id.imgMenuCategory);

        // xml
        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        // The home fragment is placed directly rather than through the navigation listener.
        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsHome()).commit();
        // If _Event has not yet attached the listener, this call only marks Home as selected. With
        // the listener already attached, it would also replace the home fragment a second time.
        navigation.setSelectedItemId(R.id.homeAds);
    }

    @Override
    public void _Event() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // click Menu
        imgMenuMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Color.parseColor throws IllegalArgumentException on a malformed string. The
                    // empty catch would then skip the rest of the styling and the fragment switch.
                    imgMenuMe.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuFav.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuSearch.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuCategory.setTextColor(Color.parseColor("#A5D6A7"));
                    // Arguments are left, top, right and bottom drawable resource ids, with 0
                    // meaning none, so each icon sits above its label.
                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person1, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home3, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite3, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_3, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category4, 0, 0);
                    // The navigation bar's selected item is not touched here, so the bar keeps
                    // whatever item it last marked.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsMe()).commit();
                } catch (Exception ex) {
                }
            }
        });
        imgMenuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Home handler: the same pattern, with ic_home1 marking Home as active and
                    // FrAdsHome shown.
                    imgMenuHome.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuMe.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuFav.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuSearch.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuCategory.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person3, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home1, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite3, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_3, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category4, 0, 0);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsHome()).commit();
                } catch (Exception ex) {
                }
            }
        });
        imgMenuFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Favorites handler: ic_favorite1 marks it active and FrAdsFav1 replaces the
                    // container.
                    imgMenuFav.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuSearch.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuCategory.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person3, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home3, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite1, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_3, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category4, 0, 0);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsFav1()).commit();
                } catch (Exception ex) {
                }
            }
        });
        imgMenuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Search handler: ic_search_1 marks it active and FrAdsSearch replaces the
                    // container.
                    imgMenuSearch.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuFav.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuCategory.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person3, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home3, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite3, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_1, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category4, 0, 0);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsSearch()).commit();
                } catch (Exception ex) {
                }
            }
        });
        imgMenuCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Category handler: ic_category1 marks it active, while the unselected
                    // category icon elsewhere is ic_category4, and FrAdsCategory replaces the
                    // container.
                    imgMenuCategory.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuFav.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuSearch.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setTextColor(Color.parseColor("#A5D6A7"));
                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person3, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home3, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite3, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_3, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category1, 0, 0);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrAdsCategory()).commit();
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i) {

    }
}
