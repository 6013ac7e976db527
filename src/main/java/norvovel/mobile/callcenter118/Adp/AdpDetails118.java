/*
 * Supplies four fragment pages to a ViewPager through FragmentPagerAdapter. It builds a new
 * fragment whenever the pager asks for a page.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.Fr.Fr118CodeKeshvar;
import norvovel.mobile.callcenter118.Fr.Fr118CodeOstan;
import norvovel.mobile.callcenter118.Fr.Fr118Haqiqi;
import norvovel.mobile.callcenter118.Fr.Fr118Hquqi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AdpDetails118 extends FragmentPagerAdapter {
   public AdpDetails118(FragmentManager fm)
    {
        super(fm);
    }
    
    @Override
    public Fragment getItem(int position) {
		// Position 3 gives Fr118Haqiqi, 2 gives Fr118Hquqi and 1 gives Fr118CodeOstan. Position 0,
		// and any other value, falls through to Fr118CodeKeshvar.
		return position==3? new Fr118Haqiqi(): position==2? new Fr118Hquqi(): position==1? new Fr118CodeOstan(): new Fr118CodeKeshvar(); 
	}

	@Override
	public int getCount() {
		// Must equal the number of branches above. Raising it without adding a branch would show
		// Fr118CodeKeshvar again.
		return 4;
	}
}
