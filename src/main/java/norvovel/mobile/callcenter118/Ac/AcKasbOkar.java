/*
 * Shows one screen area, the container frmKasboKar, and swaps a different fragment into it for
 * each section: Me, Home, Favorites, Search or Category. Two sets of controls drive the swaps.
 * Five custom text views act as tabs; each click recolors all five, sets their icons and replaces
 * the fragment. A BottomNavigationView listener replaces the fragment for four menu ids. The
 * KEY_SHOW_ME extra picks the first section shown. _XML must run before _Event, because _Event
 * attaches listeners to the views that _XML looks up.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.Fr.FrKasbOkarCategory;
import norvovel.mobile.callcenter118.Fr.FrKasbOkarFav;
import norvovel.mobile.callcenter118.Fr.FrKasbOkarHome;
import norvovel.mobile.callcenter118.Fr.FrKasbOkarMe;
import norvovel.mobile.callcenter118.Fr.FrKasbOkarSearch;
import norvovel.mobile.callcenter118.Mdl.MdlSlideImage;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

public class AcKasbOkar extends BaseActivity {

    private TextViewFont imgMenuMe;
    private TextViewFont imgMenuHome;
    private TextViewFont imgMenuFav;
    private TextViewFont imgMenuSearch;
    private TextViewFont imgMenuCategory;
    /**
     * Set once from the launching intent in _XML. When true, the screen opens on the Me section
     * instead of Home.
     */
    private boolean showMe = false;

    public ArrayList<MdlSlideImage> mdlSlideImagesMarket = new ArrayList<>();

    private BottomNavigationView navigation;


    @Override
    public int getLayout() {
        return R.layout.ac_kasbokar;
    }


    @Override
    public void _XML() {

        // When the activity starts without extras, showMe stays false and the Home branch below
        // runs.
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            // Bundle.getBoolean returns false when the key is absent, so a bundle without
            // KEY_SHOW_ME also leads to Home.
            showMe = bnd.getBoolean("KEY_SHOW_ME");
        }

        // The casts assume the layout declares these ids as TextViewFont; each lookup is kept in a
        // field for the click handlers in _Event.
        imgMenuMe = (TextViewFont) findViewById(R.id.imgMenuMe);
        imgMenuHome = (TextViewFont) findViewById(R.id.imgMenuHome);
        imgMenuFav = (TextViewFont) findViewById(R.id.imgMenuFav);
        imgMenuSearch = (TextViewFont) findViewById(R.id.imgMenuSearch);
        imgMenuCategory = (TextViewFont) findViewById(R.id.imgMenuCategory);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);


        try {
            if (showMe) {
                // Highlight scheme used by every tab handler: the chosen tab gets white text
                // (#FFFFFF) and its "1" icon variant, and the other four get #F48FB1 text and
                // their other variants. All five tabs are set each time, so no highlight from an
                // earlier tab is left behind.
                imgMenuMe.setTextColor(Color.parseColor("#FFFFFF"));
                imgMenuHome.setTextColor(Color.parseColor("#F48FB1"));
                imgMenuFav.setTextColor(Color.parseColor("#F48FB1"));
                imgMenuSearch.setTextColor(Color.parseColor("#F48FB1"));
                imgMenuCategory.setTextColor(Color.parseColor("#F48FB1"));

                // Passing 0 for left, right and bottom clears those drawables and places only a
                // top icon above each label.
                imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person1, 0, 0);
                imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home2, 0, 0);
                imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite2, 0, 0);
                imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_2, 0, 0);
                imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category3, 0, 0);

                // replace removes whatever fragment the container holds and adds a new instance,
                // so each switch builds the section again from scratch.
                getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarMe()).commit();

            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarHome()).commit();
                // Marks the home item as selected in the bottom bar. The bar's listener is
                // attached only later, in _Event.
                navigation.setSelectedItemId(R.id.homeKasbOkar);
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void _Event() {


        // Bottom bar selections go through the field listener below, which swaps fragments but
        // does not change the tab colors or icons.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // The Me tab handler repeats the same recoloring that _XML applies when showMe is true, so
        // both paths leave the tabs in the same state.
        imgMenuMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    imgMenuMe.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuFav.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuSearch.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuCategory.setTextColor(Color.parseColor("#F48FB1"));

                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person1, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home2, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite2, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_2, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category3, 0, 0);

                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarMe()).commit();

                } catch (Exception e) {

                }
            }
        });


        // In the Home tab handler, the person icon switches to its "2" variant, and only Home gets
        // white text and its "1" icon.
        imgMenuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    imgMenuHome.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuMe.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuFav.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuSearch.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuCategory.setTextColor(Color.parseColor("#F48FB1"));

                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person2, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home1, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite2, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_2, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category3, 0, 0);

                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarHome()).commit();

                } catch (Exception e) {

                }
            }
        });


        // The Favorites tab is highlighted and FrKasbOkarFav is shown; the other tabs return to
        // the #F48FB1 color and their other icon variants.
        imgMenuFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    imgMenuFav.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuMe.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuSearch.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuCategory.setTextColor(Color.parseColor("#F48FB1"));

                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person2, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home2, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite1, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_2, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category3, 0, 0);

                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarFav()).commit();


                } catch (Exception e) {

                }
            }
        });


        // The Search tab is the only section reached by a tab and not by the bottom bar, because
        // the bar's listener has no case for search.
        imgMenuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    imgMenuSearch.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuFav.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuMe.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuCategory.setTextColor(Color.parseColor("#F48FB1"));

                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person2, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home2, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite2, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_1, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category3, 0, 0);


                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarSearch()).commit();


                } catch (Exception e) {

                }
            }
        });


        // The Category tab is highlighted with ic_category1; every other handler gives Category
        // its ic_category3 icon.
        imgMenuCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    imgMenuCategory.setTextColor(Color.parseColor("#FFFFFF"));
                    imgMenuHome.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuFav.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuSearch.setTextColor(Color.parseColor("#F48FB1"));
                    imgMenuMe.setTextColor(Color.parseColor("#F48FB1"));

                    imgMenuMe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person2, 0, 0);
                    imgMenuHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home2, 0, 0);
                    imgMenuFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite2, 0, 0);
                    imgMenuSearch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_search_2, 0, 0);
                    imgMenuCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category1, 0, 0);

                    getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarCategory()).commit();

                } catch (Exception e) {

                }
            }
        });


    }


    /**
     * Maps four bottom bar ids to their fragments. Returning true tells BottomNavigationView to
     * show the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            try {

                // Any id other than these four falls out of the switch and returns false at the
                // end.
                switch (item.getItemId()) {
                    case R.id.homeKasbOkar:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarHome()).commit();
                        return true;
                    case R.id.categoryKasbOkar:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarCategory()).commit();
                        return true;
                    case R.id.favKasbOkar:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarFav()).commit();
                        return true;
                    case R.id.meKasbOkar:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frmKasboKar, new FrKasbOkarMe()).commit();
                        return true;
                }
            } catch (Exception e) {

            }

            // This is reached for an unmatched id or after an exception in a transaction.
            // Returning false leaves the previous bar selection in place.
            return false;
        }

    };

    /**
     * Permission grants cause no action on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
