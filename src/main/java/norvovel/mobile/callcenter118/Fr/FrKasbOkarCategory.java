/*
 * Shows a two-level, expandable list of business categories, each with its own sub-categories, and
 * opens a detail screen when a category is clicked. _XML fills the top-level names into myJob, and
 * generateData pairs each index with a hard-coded sub-category array, so myJob has to be set
 * before the list is built. OnClick receives a name from the list and launches AcMoreKasbOkar with
 * that name as the title. The inner task filters the same myJob names on a background thread.
 */
package norvovel.mobile.callcenter118.Fr;

import norvovel.mobile.callcenter118.Ac.AcMoreKasbOkar;
import norvovel.mobile.callcenter118.Adp.AdpCategoryKasBokar;
import norvovel.mobile.callcenter118.Base.BaseFragment;
import norvovel.mobile.callcenter118.InterFace.OnClickCategory;
import norvovel.mobile.callcenter118.Mdl.MdlCategory1;
import norvovel.mobile.callcenter118.Mdl.MdlCategory2;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Implements OnClickCategory so that a tapped item can report its name back to this fragment
 * through OnClick.
 */
public class FrKasbOkarCategory extends BaseFragment implements OnClickCategory {
    /**
     * RecyclerView found in the inflated layout, which holds every group row and sub-category row.
     */
    private RecyclerView listMyStore;
    /**
     * Top-level category names, whose array position is both the group id and the key that
     * generateData uses to pick that group's sub-categories.
     */
    private String[] myJob;
    /**
     * Scratch array that generateData overwrites once per group before it copies the entries into
     * child items.
     */
    private String[] myJob1;

    /**
     * Adapter built once in _XML from the generated group list.
     */
    private AdpCategoryKasBokar adpCategoryKasBokar;

    @Override
    public int getLayout() {
        return R.layout.fr_kasb_o_kar_category;
    }

    @Override
    public void _XML() {
        // myView comes from BaseFragment and must already hold the inflated layout, or
        // findViewById has nothing to search.
        listMyStore = myView.findViewById(R.id.listMyStore);
        listMyStore.setItemAnimator(new DefaultItemAnimator());

        // These 27 entries take indexes 0 to 26, and the if-chain in generateData has a branch for
        // each index, so reordering, inserting or removing a name here shifts which sub-list each
        // group gets. This assignment must also stay above the generateData call below, which
        // reads myJob.
        myJob = new String[]{"همه دسته ها", "کامپیوتر و الکترونیک", "آرایشی بهداشتی", "آموزشی", "حمل و نقل",
                "خدمات اداری و تجاری", "خدمات ساختمانی", "خدمات شهری", "خدمات وسایل نقلیه", "خدمات مجالس",
                "خدمات گردشگری و مسافرتی ", "خدمات منازل", "خیاطی و خرازی", "کشاورزی، دام و طیور",
                "دکوراسیون و مبلمان", "زیورآلات", "صنایع", "غذا و رستوران", "لوازم خانگی", "مواد غذایی",
                "نشر و انتشارات", "هنر و فرهنگ", "صنایع دستی", "ورزشی و سرگرمی", "پزشکی", "پوشاک", "سایر خدمات",};

        // A vertical LinearLayoutManager makes the rows scroll as one column.
        listMyStore.setLayoutManager(new LinearLayoutManager(getContext()));
        // The whole hierarchy is built at once, before the adapter exists, and handed to it in a
        // single list.
        ArrayList<MultiItemEntity> list = generateData();
        adpCategoryKasBokar = new AdpCategoryKasBokar(getContext(), list);
        listMyStore.setAdapter(adpCategoryKasBokar);


    }

    @Override
    public void _Event() {

    }


    @Override
    public void OnClick(String name) {
        // Only the clicked name travels to the next screen; no group or sub-category id is passed.
        Intent mIntent = new Intent(getContext(), AcMoreKasbOkar.class);
        mIntent.putExtra("KEY_MORE_TITLE", name);
        // The fixed action value "guild" goes with every click from this fragment, whatever name
        // was chosen.
        mIntent.putExtra("KEY_MORE_ACT", "guild");
        startActivity(mIntent);

    }


    // Builds the expandable list: one group per category in myJob, each with its sub-categories
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> res = new ArrayList<>();

        // Runs once per entry of myJob, so the list gets exactly myJob.length groups, in array
        // order.
        for (int posi = 0; posi < myJob.length; posi++) {
            int idGroup = posi;
            String nameGroup = myJob[posi];
            // The group id is simply the array index, so group 0 is the first name in myJob.
            MdlCategory1 lv0 = new MdlCategory1(idGroup, nameGroup);

            // Indexes 0 and 26 get a one-element array holding an empty string, so those groups
            // still receive one child with an empty name rather than none. If myJob ever had an
            // index above 26, no branch would match and myJob1 would keep the previous group's
            // array; index 27, for example, would repeat index 26's single empty child.
            if (posi == 0) {
                myJob1 = new String[]{""};
            } else if (posi == 1) {
                myJob1 = new String[]{"موبایل، تبلت و تلفن", "کامپیوتر و لپ تاپ",
                        "دوربین عکاسی و فیلم برداری", "ماشین‌های اداری", "دوربین‌های مدار بسته",
                        "تجهیزات الکترونیک", "فروشندگان نرم‌افزار و سی‌دی", "کافی‌نت و گیم‌نت", "شرکت‌های کامپیوتری", "طراحی وب و برنامه موبایل"};

            } else if (posi == 2) {
                myJob1 = new String[]{"آرایشگاه زنانه", "آرایشگاه مردانه", "عطر و ادکلن", "محصولات آرایشگاهی", "موسسات زیبایی"};

            } else if (posi == 3) {
                myJob1 = new String[]{"دانشگاه و مراکز آموزش عالی", "مدارس و هنرستان‌ها", "آموزشگاه‌های آزاد",
                        "مدارس", "مراکز مشاوره تحصیلی", "مهدکودک و پیش‌دبستانی", "موسسه‌های آموزش زبان", "تدریس خصوصی"};

            } else if (posi == 4) {
                myJob1 = new String[]{"تاکسی تلفنی", "وانت تلفنی", "وانت سیار", "حمل و نقل کالا",
                        "حمل و نقل مسافر برون شهری", "پیک موتوری", "کرایه اتومبیل", "کرایه کامیون و کامیونت", "جرثقیل", "باسکول"};

            } else if (posi == 5) {
                myJob1 = new String[]{"تاسیسات اداری، فکس و پرینتر", "خدمات بازرگانی و تجاری", "دارالترجمه", "دفاتر فنی و مهندسی",
                        "دفاتر مشاوره تجاری", "دفتر کاریابی", "صرافی", "مالی و حسابداری", "چاپ و خدمات دیجیتال", "کانون‌های تبلیغاتی"};

            } else if (posi == 6) {
                myJob1 = new String[]{"ابزارآلات ساختمانی", "مصالح ساختمانی", "آسانسور و بالابر", "دفاتر مهندسی و پیمانکاری", "در و پنجره",
                        "سرویس بهداشتی", "سنگ، کاشی و سرامیک", "شیرآلات و لوازم ساختمانی", "چوب و سازه", "تجهیزات آتش‌نشانی", "حمل و نقل صنعتی",
                        "رنگ فروشی", "پارکت و کاغذ دیواری", "دکوراسیون داخلی", "برق و الکتریک ساختمان", "داربست و تیرچه", "شیشه ساختمان",
                        "شوفاژ و تاسیسات ساختمان", "گازرسانی", "کابینت سازی", "نماسازی، حلب‌سازی و گلدسته‌سازی"};

            } else if (posi == 7) {
                myJob1 = new String[]{"بانک‌ها و موسسات مالی و اعتباری", "بیمه", "املاک و بنگاه", "دفتر وکالت و مشاوره حقوقی", "حمام عمومی",
                        "خوابگاه", "دفاتر ازدواج و طلاق", "دفاتر اسناد رسمی", "دفاتر خدمات ارتباطی و پیشخوان", "پلیس +10", "مراکز تجاری",
                        "مراکز خیریه", "مراکز رفاهی و تفریحی", "پارکینگ", "پست و دفاتر پستی و تیپاکس", "گل‌فروشی و گلخانه", "پمپ بنزین",
                        "موسسه حفاظتی مراقبتی", "کفاشی"};

            } else if (posi == 8) {
                myJob1 = new String[]{"نمایشگاه اتومبیل", "نمایشگاه کامیون و خودروهای سنگین", "نمایندگی فروش خودروهای ایرانی و خارجی",
                        "قطعات و لوازم یدکی اتومبیل", "تعمیرگاه موتورسیکلت", "تعمیرگاه اتومبیل", "تعمیرگاه خودروهای سنگین",
                        "تزئینات اتومبیل", "کارواش", "فروش و لوازم یدکی دوچرخه", "فروش و لوازم یدکی موتور سیکلت", "لاستیک فروشی"};

            } else if (posi == 9) {
                myJob1 = new String[]{"آتلیه عکاسی", "استودیو فیلم‌سازی", "تالار پذیرایی و باغ", "تشریفات مجالس",
                        "سفره عقد، کارت عروسی و موزیک مجالس", "کرایه ظروف و لوازم مجالس", "ظروف یکبار مصرف", "گل‌فروشی و تزئینات ماشین عروس"};

            } else if (posi == 10) {
                myJob1 = new String[]{"آژانس‌های مسافرتی", "تورهای مسافرتی و زیارتی", "هتل‌ها و متل‌ها", "مسافرخانه‌ها",
                        "لوازم سفر و شکار", "پلاژ و سوئیت", "ویلا"};

            } else if (posi == 11) {
                myJob1 = new String[]{"تخلیه چاه و لوله بازکنی", "تعمیر لوازم خانگی", "تعمیر مبل", "خدمات نظافتی", "خدمات نگهداری کودکان و سالمندان",
                        "خشکشویی", "سمساری", "سمپاشی منازل", "قالیشویی", "کلیدسازی و قفل‌سازی"};

            } else if (posi == 12) {
                myJob1 = new String[]{"خیاطی زنانه", "خیاطی مردانه", "خدمات و تعمیر لباس", "نساجی و پارچه فروشی", "فروشگاه لوازم خیاطی",
                        "خرازی", "کاموا فروشی", "اتوشویی-خشکشویی", "فروشگاه لوازم قالی بافی", "تشک و لحاف دوزی"};

            } else if (posi == 13) {
                myJob1 = new String[]{"لوازم کشاورزی", "سموم کشاورزی", "بذر های گیاهی و دانه های روغنی", "خوراک دام", "آکواریوم", "دامپزشکی",
                        "فروشندگان حیوانات و پرندگان", "مرغداری", "دامداری", "شیلات", "تولیدکننده قارچ", "زنبور عسل و کرم ابریشم"};

            } else if (posi == 14) {
                myJob1 = new String[]{"پرده", "مبلمان و صنایع چوبی", "کالای خواب", "تزئینات داخلی", "لوستر و صنایع روشنایی", "تعمیرات مبلمان"};

            } else if (posi == 15) {
                myJob1 = new String[]{"فروش طلا و جواهر و نقره", "تعمیرات طلا", "ساعت فروشی", "تعمیرات ساعت", "بدلیجات", "عتیقه فروشی"};

            } else if (posi == 16) {
                myJob1 = new String[]{"آلومینیوم", "چوب فروشی و نجاری", "آهن فروشی", "خرید و فروش ضایعات", "ابزار و یراق", "تابلو سازی",
                        "آزمایشگاه صنعتی", "تجهیزات آزمایشگاهی", "تراشکاری و قالبسازی", "پمپ فروشی و تعمیرات", "ماشین آلات صنعتی"};

            } else if (posi == 17) {
                myJob1 = new String[]{"رستوران", "آشپزخانه و تهیه غذا", "کبابی و جگرکی", "کافی‌شاپ", "ساندویچی و فست فود",
                        "قهوه‌خانه و چایخانه", "سفره‌خانه و رستوران سنتی", "کله‌پزی و طباخی"};

            } else if (posi == 18) {
                myJob1 = new String[]{"فروشگاه صوتی و تصویری", "فروشگاه لوازم خانگی", "تعمیرات لوازم خانگی", "چینی و بلور",
                        "پلاستیک فروشی", "پتوفروشی و حوله"};

            } else if (posi == 19) {
                myJob1 = new String[]{"قنادی و شیرینی‌پزی", "مواد و لوازم شیرینی‌پزی", "آجیل و خشکبار", "بستنی و آبمیوه‌فروشی",
                        "برنج‌فروشی", "عمده‌فروشان و بنکداران", "تعاونی مصرف", "سوپر مواد غذایی و خواربار", "فرآورده‌های لبنی و عسل‌فروشی",
                        "پخش مواد غذایی", "قصابی و فرآورده‌های گوشتی", "مرغ‌فروشی", "ماهی‌فروشی", "میوه‌فروشی و تره‌بار", "نانوایی و سایر فرآورده‌های آردی",
                        "ترشی و مربا"};

            } else if (posi == 20) {
                myJob1 = new String[]{"انتشارات و چاپخانه", "خدمات تایپ و کپی", "روزنامه فروشی و دکه مطبوعاتی",
                        "کتاب‌فروشی و لوازم تحریر", "فروشندگان کاغذ و مقوا", "مهرسازی و پلاک", "کانون‌های تبلیغاتی"};

            } else if (posi == 21) {
                myJob1 = new String[]{"ادوات موسیقی", "تابلو نویسی", "خطاطی و خوشنویسی", "مراکز هنری", "موزه و گنجینه", "گالری و نگارخانه",
                        "نقاشی", "عکاسی و فیلم برداری", "ویدئو کلوب", "سینما و تئاتر", "سنگ‌نویسی"};

            } else if (posi == 22) {
                myJob1 = new String[]{"فرش و تابلوفرش", "موکت‌فروشی", "معرق و منبت‌کاری",
                        "فروشگاه لوازم هنری و صنایع دستی"};

            } else if (posi == 23) {
                myJob1 = new String[]{"استخر و سونا", "باشگاه ورزشی", "فروشگاه لوازم ورزشی", "مجموعه چندمنظوره ورزشی و تفریحی", "ایروبیک و یوگا", "کلاس‌های ورزشی", "اسباب\u200cبازی و سرگرمی"};

            } else if (posi == 24) {
                myJob1 = new String[]{"بیمارستان", "درمانگاه", "تزریقات و پرستاری", "آزمایشگاه", "رادیولوژی", "سونوگرافی", "داروخانه",
                        "مراکز مشاوره درمانی ", "رادیوتراپی", "پزشک و مطب", "لوازم پزشکی", "طب سنتی و طب سوزنی", "فیزیوتراپی و توان بخشی",
                        "بینایی‌سنجی و شنوایی‌سنجی", "مراکز ترک اعتیاد", "گفتار درمانی", "عینک‌فروشی و عینک‌سازی", "عطاری", "داروهای گیاهی",
                        "مراکز پرتودرمانی"};

            } else if (posi == 25) {
                myJob1 = new String[]{"کیف، کفش و چمدان", "شال و روسری", "پوشاک زنانه", "پوشاک مردانه",
                        "سیسمونی و پوشاک بچگانه", "بوتیک", "فروش و کرایه لباس عروس ", "تولید و فروش پوشاک زیر زنانه",
                        "مزون و شو لباس"};

            } else if (posi == 26) {
                myJob1 = new String[]{""};

            }


            // Child ids restart at 0 in every group, so an id is unique only inside its group. For
            // group 2 the five entries become children 0 to 4.
            for (int j = 0; j < myJob1.length; j++) {
                int idWare = j;
                String nameWare = myJob1[j];
                // Each child also stores its parent group's name, so a sub-category row can tell
                // which top-level category it belongs to without a separate lookup.
                String faseWare = nameGroup;
                lv0.addSubItem(new MdlCategory2(idWare, nameWare, faseWare));
            }

            // The group is added only after all of its children are attached, so each entry in res
            // already holds its full sub-list.
            res.add(lv0);
        }


        return res;
    }


    // Filters the top-level categories by a case-insensitive substring; an empty query returns all of them
    private class searchCat extends AsyncTask<String, String, ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            // A fresh list is built on each run, so no result from an earlier search is carried
            // over.
            ArrayList<String> ary = new ArrayList<>();
            // The task reads only strings[0]. With no argument it throws an index exception, and
            // with a null argument it throws on equals. An empty string returns every name in
            // myJob, in its original order.
            if (strings[0].equals("")) {
                for (String s : myJob) {
                    ary.add(s);
                }
            } else {
                for (String s : myJob) {
                    // Both sides are lowercased with the default locale before the substring test,
                    // so a match can sit anywhere in the name. For example, the query "خدمات"
                    // keeps eight names: indexes 5 through 11 and "سایر خدمات" at index 26.
                    if (s.toLowerCase().indexOf(strings[0].toLowerCase()) != -1) {
                        ary.add(s);
                    }
                }
            }


            // Matches keep their order from myJob. A query that matches nothing returns an empty
            // list, not null.
            return ary;
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
        }
    }
}
