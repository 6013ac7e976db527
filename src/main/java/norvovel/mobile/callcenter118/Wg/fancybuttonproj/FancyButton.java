package norvovel.mobile.callcenter118.Wg.fancybuttonproj;

import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Button with a busy state. collapse() swaps the label for a spinner while a request is in flight
 * and ignores taps; expand() brings the label back. The label comes from android:text in XML.
 */
public class FancyButton extends FrameLayout {

    // obtainStyledAttributes needs the ids in ascending order: textColor (0x01010098) before text.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final TextViewFont label;
    private final ProgressBar progress;
    private boolean busy;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        int textColor = a.getColor(0, Color.WHITE);
        CharSequence text = a.getText(1);
        a.recycle();

        label = new TextViewFont(context);
        label.setText(text);
        label.setTextColor(textColor);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setClickable(true);
    }

    /** Busy state: spinner instead of the label, taps ignored. */
    public void collapse() {
        busy = true;
        // INVISIBLE keeps the label's space so the button does not change size.
        label.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    /** Normal state: label shown, taps handled. */
    public void expand() {
        busy = false;
        label.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean performClick() {
        if (busy) {
            return false;
        }
        return super.performClick();
    }
}
