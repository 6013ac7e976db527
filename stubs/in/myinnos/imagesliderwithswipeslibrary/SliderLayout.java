// Stand-in for the image slider library's SliderLayout: a plain stand-in of this project. It shows
// the slides it is given one at a time, moves on to the next every few seconds, and marks the shown
// slide with a row of dots.
package in.myinnos.imagesliderwithswipeslibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import in.myinnos.imagesliderwithswipeslibrary.Animations.BaseAnimationInterface;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;

public class SliderLayout extends RelativeLayout {

    /** How one slide gives way to the next. */
    public enum Transformer {
        /** The next slide pushes the shown one out to the side. */
        Default,
        /** The next slide slides in over the shown one, which stays put. */
        Stack,
        /** The next slide fades in over the shown one. */
        Fade
    }

    /** Where the row of dots sits. */
    public enum PresetIndicators {
        Center_Bottom, Right_Bottom, Left_Bottom, Center_Top
    }

    private static final long CHANGE_MS = 400;
    private static final int DOT_ON = 0xFFFFFFFF;
    private static final int DOT_OFF = 0x88FFFFFF;

    // Holds the shown slide, plus the leaving one while a change runs.
    private final FrameLayout pages;
    private final LinearLayout indicator;

    // Each slide's view is built once; the slide itself is reached through the view's click listener.
    private final List<View> slideViews = new ArrayList<View>();
    private int current = -1;

    private Transformer transformer = Transformer.Default;
    private BaseAnimationInterface customAnimation;
    private long duration = 4000;
    private boolean attached;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showSlide((current + 1) % slideViews.size());
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(6);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    /** Picks the transformer by its name, e.g. "Stack"; an unknown name keeps the current one. */
    public void setPresetTransformer(String name) {
        for (Transformer t : Transformer.values()) {
            if (t.name().equalsIgnoreCase(name)) {
                transformer = t;
                return;
            }
        }
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (preset) {
            case Center_Top:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(CENTER_HORIZONTAL);
                break;
            case Right_Bottom:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                break;
            case Left_Bottom:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            case Center_Bottom:
            default:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(CENTER_HORIZONTAL);
                break;
        }
        indicator.setLayoutParams(params);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        customAnimation = animation;
    }

    /** How long each slide stays, in ms, before the next one comes in. */
    public void setDuration(long duration) {
        this.duration = duration;
        restartCycle();
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        slideViews.add(slider.getView());

        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        ViewCompat.setBackground(dot, shape);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotParams.setMargins(dp(3), 0, dp(3), 0);
        indicator.addView(dot, dotParams);

        if (current < 0) {
            showSlide(0);
        } else {
            markDots();
        }
        restartCycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No timer may outlive the screen.
        attached = false;
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private void restartCycle() {
        removeCallbacks(nextSlide);
        if (attached && slideViews.size() > 1) {
            postDelayed(nextSlide, duration);
        }
    }

    private void showSlide(int index) {
        final View next = slideViews.get(index);
        final View leaving = current >= 0 ? slideViews.get(current) : null;
        current = index;
        markDots();
        if (next == leaving) {
            return;
        }

        // Cut short a change still running, so only the leaving and the incoming slide remain.
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            View child = pages.getChildAt(i);
            settle(child);
            if (child != leaving) {
                pages.removeView(child);
            }
        }

        if (customAnimation != null) {
            customAnimation.onPrepareNextItemShowInScreen(next);
        }
        pages.addView(next, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (leaving == null) {
            appeared(next);
            return;
        }

        Runnable done = new Runnable() {
            @Override
            public void run() {
                pages.removeView(leaving);
                settle(leaving);
                appeared(next);
            }
        };
        int width = pages.getWidth();
        switch (transformer) {
            case Stack:
                next.setTranslationX(width);
                ViewCompat.animate(next).translationX(0f).setDuration(CHANGE_MS).withEndAction(done);
                break;
            case Fade:
                next.setAlpha(0f);
                ViewCompat.animate(next).alpha(1f).setDuration(CHANGE_MS).withEndAction(done);
                break;
            case Default:
            default:
                next.setTranslationX(width);
                ViewCompat.animate(leaving).translationX(-width).setDuration(CHANGE_MS);
                ViewCompat.animate(next).translationX(0f).setDuration(CHANGE_MS).withEndAction(done);
                break;
        }
    }

    private void appeared(View slide) {
        if (customAnimation != null) {
            customAnimation.onNextItemAppear(slide);
        }
    }

    /** Stops any movement of a slide view and puts it back in its resting place. */
    private static void settle(View slide) {
        ViewCompat.animate(slide).cancel();
        slide.setTranslationX(0f);
        slide.setAlpha(1f);
    }

    private void markDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(i == current ? DOT_ON : DOT_OFF);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
