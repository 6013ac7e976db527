/*
 * Builds four onboarding pages, each with a title from string resources, inline description text,
 * an icon and a background color. It gives every page the same title and description colors and
 * hands the list to the OnboarderActivity base class. The finish button closes the activity.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Onboarder.OnboarderActivity;
import norvovel.mobile.callcenter118.Wg.Onboarder.OnboarderPage;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *     Page : طراحی صفحات راهنمای برنامه
 */

public class AcHelpApp extends OnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnboarderPage onboarderPage1 = new OnboarderPage(getString(R.string.txtSplash118),"جستجوی آسان و سریع \n* شماره تلفن افراد حقیقی , کسب و کار(حقوقی)\n* کد کشورها و استان ها", R.drawable.ic_118_2);
        OnboarderPage onboarderPage2 = new OnboarderPage(getString(R.string.txtSplashQabz),"جستجو، مشاهده و پرداخت قبض تلفن های ثابت ", R.drawable.ic_telephone_2);
        OnboarderPage onboarderPage3 = new OnboarderPage(getString(R.string.txtSplashWork), "* ثبت کسب و کار در سامانه جهت برقراری ارتباط بهتر با مشتریان\n* جستجوی آسان و سریع کسب و کار مورد نظر",R.drawable.ic_kasb_o_kar_2);
        OnboarderPage onboarderPage4 = new OnboarderPage(getString(R.string.txtSplashAds), "ثبت و جستجوی آگهی و نیازمندی های مورد نظر",R.drawable.ic_ads_2);

        // These calls receive color resource ids, not resolved color values.
        onboarderPage1.setBackgroundColor(R.color.color118);
        onboarderPage2.setBackgroundColor(R.color.colorQabz);
        onboarderPage3.setBackgroundColor(R.color.colorKacbOKar);
        onboarderPage4.setBackgroundColor(R.color.colorTabliqat);

        // The pages are added in the order one to four.
        List<OnboarderPage> pages = new ArrayList<>();

        pages.add(onboarderPage1);
        pages.add(onboarderPage2);
        pages.add(onboarderPage3);
        pages.add(onboarderPage4);

        // Title and description colors
        for (OnboarderPage page : pages) {
            page.setTitleColor(R.color.material17);
            page.setDescriptionColor(R.color.material18);
        }

        // The skip button title is set to an empty string.
        setSkipButtonTitle("");
        setFinishButtonTitle("پایان");

        setOnboardPagesReady(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        // Finishing the walkthrough closes this activity.
        finish();
    }
}
