/*
 * Builds a two-level list of ad categories for a RecyclerView and opens a listing screen when a
 * category name is clicked. _XML fills the group names and then calls generateData, which pairs
 * each group with its own array of sub-names and returns the tree that AdpCategoryAds displays.
 * OnClick starts AcMoreAds with the clicked name as the title and a fixed "guild" action.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Ac.AcMoreAds;
import norvovel.mobile.callcenter118.Adp.AdpCategoryAds;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.InterFace.OnClickCategory;
import norvovel.mobile.callcenter118.Mdl.MdlCategory1;
import norvovel.mobile.callcenter118.Mdl.MdlCategory2;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class FrAdsCategory extends BaseFragment implements OnClickCategory {

    private RecyclerView listMyStore;
    private AdpCategoryAds adpCategoryAds;
    /**
     * Top-level group names. generateData uses each index both as the group ID and as the key that
     * picks its sub-names, so the order here decides which sub-list each group gets.
     */
    private String[] myJob;
    /**
     * Scratch array that generateData rewrites for each group before building that group's
     * children. A group only reads the previous group's array if its index has no branch in
     * generateData.
     */
    private String[] myJob1;

    @Override
    public int getLayout() {
        return R.layout.fr_ads_category;
    }

    @Override
    public void _XML() {
        listMyStore = (RecyclerView) myView.findViewById(R.id.listMyStore);
        try {
            // Eleven names, indices 0 to 10. generateData has one branch for each of these
            // indices, so adding a name here also needs a matching branch there.
            myJob = new String[]{
                    "همه دسته ها",
                    "استخدام",
                    "املاک",
                    "خدمات",
                    "کسب و کار",
                    "لوازم الکترونیکی",
                    "لوازم خانگی",
                    "لوازم شخصی",
                    "موبایل و تبلت و لوازم",
                    "ورزشی، تفریحی",
                    "وسایل نقلیه",
            };


            listMyStore.setLayoutManager(new LinearLayoutManager(getContext()));
            // The data must be built after myJob is set, because generateData walks myJob.
            ArrayList<MultiItemEntity> list = generateData();
            adpCategoryAds = new AdpCategoryAds(getContext(), list);
            listMyStore.setAdapter(adpCategoryAds);

        } catch (Exception e) {
        }


    }

    @Override
    public void _Event() {

    }

    /**
     * Receives the clicked name. The opened screen gets it under KEY_MORE_TITLE, always with the
     * act value "guild", whichever group the name came from.
     */
    @Override
    public void OnClick(String name) {
        Intent mIntent = new Intent(getContext(), AcMoreAds.class);
        mIntent.putExtra("KEY_MORE_TITLE", name);
        mIntent.putExtra("KEY_MORE_ACT", "guild");
        startActivity(mIntent);
    }


    /**
     * For each group index, builds an MdlCategory1 with that index as its ID, picks the sub-name
     * array by the same index, and adds one MdlCategory2 per sub-name. Example: index 4 has three
     * sub-names, so that group gets children with IDs 0, 1 and 2, each carrying the group name as
     * its third argument.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int posi = 0; posi < myJob.length; posi++) {
            int idGroup = posi;
            String nameGroup = myJob[posi];
            MdlCategory1 category = new MdlCategory1(idGroup, nameGroup);
            // Indices 0 and 1 get a one-element array holding an empty string, so these groups
            // still receive a single child rather than none.
            if (posi == 0) {
                myJob1 = new String[]{
                        "",
                };
            } else if (posi == 1) {
                myJob1 = new String[]{
                        "",
                };
            } else if (posi == 2) {
                myJob1 = new String[]{
                        "فروش مسکونی",
                        "رهن و اجاره مسکونی",
                        "فروش اداری و تجاری",
                        "اجاره اداری و تجاری",
                        "زمین و باغ",
                        "سایر املاک",
                };
            } else if (posi == 3) {
                myJob1 = new String[]{
                        "آموزش",
                        "مراسم و کترینگ",
                        "آرایشگری و زیبایی",
                        "تعمیرات",
                        "طراحی سایت و شبکه",
                        "نظافت و خدمات منزل",
                        "پرستاری و درمانی",
                        "اسباب کشی و حمل و نقل",
                        "ترجمه و تایپ",
                        "ساختمان و دکوراسیون",
                        "سایر خدمات",
                };
            } else if (posi == 4) {
                myJob1 = new String[]{
                        "کسب و کار",
                        "ماشین آلات و لوازم صنعتی",
                        "لوازم اداری و تجاری",
                };
            } else if (posi == 5) {
                myJob1 = new String[]{
                        "لپ تاپ، کامپیوتر و لوازم",
                        "صوتی و تصویری",
                        "دوربین و لوازم",
                        "کنسول بازی و لوازم",
                        "بازیهای اینترنتی",
                        "سایر لوازم الکترونیکی",
                };
            } else if (posi == 6) {
                myJob1 = new String[]{
                        "مبلمان و دکوراسیون",
                        "لوازم برقی و آشپزخانه",
                        "آنتیک",
                        "سایر لوازم خانه",
                };
            } else if (posi == 7) {
                myJob1 = new String[]{
                        "لباس، کیف و کفش",
                        "زیورآلات و ساعت",
                        "بهداشتی و آرایشی",
                        "لباس و لوازم کودک و نوزاد",
                        "سایر لوازم شخصی",
                };
            } else if (posi == 8) {
                myJob1 = new String[]{
                        "موبایل و تبلت",
                        "لوازم موبایل",
                        "سیم کارت",
                };
            } else if (posi == 9) {
                myJob1 = new String[]{
                        "دوچرخه",
                        "تور مسافرتی",
                        "ورزشی",
                        "کتاب و درسی",
                        "اسباب بازی",
                        "حیوانات",
                        "هنر و موسیقی",
                        "کلکسیونی",
                        "سایر سرگرمی ها"
                };
            } else if (posi == 10) {
                myJob1 = new String[]{
                        "خودرو",
                        "موتور سیکلت",
                        "خودرو کلاسیک",
                        "خودرو سنگین و نیمه سنگین",
                        "لوازم وسایل نقلیه",
                        "سایر وسایل نقلیه",
                };
            }
            // Child IDs restart at 0 in every group. A child is therefore identified only by the
            // pair of group index and child index, not by idWare alone.
            for (int j = 0; j < myJob1.length; j++) {
                int idWare = j;
                String nameWare = myJob1[j];
                String faseWare = nameGroup;
                category.addSubItem(new MdlCategory2(idWare, nameWare,faseWare));
            }
            // Groups are added in index order, so the list shows them in the same order as myJob.
            res.add(category);
        }

        return res;
    }


}
