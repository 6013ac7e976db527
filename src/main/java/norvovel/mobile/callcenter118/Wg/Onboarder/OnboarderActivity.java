/*
 * Builds an intro tour entirely in code: a full-screen ViewPager with a skip button at the bottom
 * left and a next button at the bottom right laid over it. A subclass calls setOnboardPagesReady
 * after super.onCreate, because the pager and buttons only exist from then on, and may set the
 * skip and finish titles. Taps on next move one page forward until the last page, where they call
 * onFinishButtonPressed instead. The next label is recomputed whenever the page, the page list or
 * the finish title changes.
 */
package norvovel.mobile.callcenter118.Wg.Onboarder;

import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro tour: a pager of OnboarderPage screens with a skip button and a next button that turns
 * into the finish button on the last page. Subclasses hand over the pages in onCreate.
 */
public abstract class OnboarderActivity extends AppCompatActivity {

    // Label of the next button before the last page ("next").
    private static final String NEXT_TITLE = "بعدی";

    private ViewPager pager;
    private TextViewFont btnSkip;
    private TextViewFont btnNext;
    /**
     * Starts empty rather than null, so isLastPage and the adapter work before any pages are
     * handed over.
     */
    private List<OnboarderPage> pages = new ArrayList<>();
    /**
     * Shown on the next button on the last page; until a title is set, that label is empty.
     */
    private CharSequence finishTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The button bar sits over the pages, so each page's colour shows behind it.
        btnSkip = newButton();
        // Hidden until a non-empty skip title is set.
        btnSkip.setVisibility(View.GONE);
        // LEFT and RIGHT are absolute gravities, so the two buttons keep their sides in a
        // right-to-left layout too.
        root.addView(btnSkip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        btnNext = newButton();
        root.addView(btnNext, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setContentView(root);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipButtonPressed();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLastPage()) {
                    onFinishButtonPressed();
                } else {
                    // The smooth scroll ends in onPageSelected, which relabels the button.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        // With no pages yet, isLastPage holds (0 >= -1), so the button starts with the finish
        // title.
        updateNextButton();
    }

    public void setOnboardPagesReady(List<OnboarderPage> pages) {
        this.pages = pages;
        // A new adapter on each call makes the pager read the new list.
        pager.setAdapter(new PagesAdapter());
        updateNextButton();
    }

    /** An empty title hides the skip button. */
    public void setSkipButtonTitle(CharSequence title) {
        btnSkip.setText(title);
        btnSkip.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setFinishButtonTitle(CharSequence title) {
        finishTitle = title;
        updateNextButton();
    }

    /** Called by the skip button; subclasses decide where to go. */
    public void onSkipButtonPressed() {
    }

    /** Called by the finish button on the last page. */
    public abstract void onFinishButtonPressed();

    private boolean isLastPage() {
        // Example: with 3 pages the last index is 2, so item 2 counts as last; with 0 pages any
        // item does, as 0 >= -1.
        return pager.getCurrentItem() >= pages.size() - 1;
    }

    private void updateNextButton() {
        btnNext.setText(isLastPage() ? finishTitle : NEXT_TITLE);
    }

    private TextViewFont newButton() {
        TextViewFont button = new TextViewFont(this);
        int pad = dp(16);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.WHITE);
        // SP units follow the user's font scale as well as the density.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels, e.g. dp(16) is 24 px at density 1.5 and 32 px at density 2.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OnboarderPage page = pages.get(position);

            LinearLayout layout = new LinearLayout(OnboarderActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Bottom padding keeps the text clear of the button bar.
            layout.setPadding(dp(32), dp(32), dp(32), dp(72));
            // 0 is not a resource id, so it is skipped and the default stays, as it is for the
            // title and description colours.
            if (page.backgroundColorRes != 0) {
                layout.setBackgroundColor(ContextCompat.getColor(OnboarderActivity.this, page.backgroundColorRes));
            }

            ImageView image = new ImageView(OnboarderActivity.this);
            image.setImageResource(page.imageResId);
            layout.addView(image, new LinearLayout.LayoutParams(dp(160), dp(160)));

            TextViewFont title = new TextViewFont(OnboarderActivity.this);
            title.setText(page.title);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setPadding(0, dp(24), 0, dp(12));
            if (page.titleColorRes != 0) {
                title.setTextColor(ContextCompat.getColor(OnboarderActivity.this, page.titleColorRes));
            }
            layout.addView(title);

            TextViewFont description = new TextViewFont(OnboarderActivity.this);
            description.setText(page.description);
            description.setGravity(Gravity.CENTER);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (page.descriptionColorRes != 0) {
                description.setTextColor(ContextCompat.getColor(OnboarderActivity.this, page.descriptionColorRes));
            }
            layout.addView(description);

            // ViewPager expects instantiateItem to add the view itself; destroyItem removes it
            // again when the page leaves the range the pager keeps.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
