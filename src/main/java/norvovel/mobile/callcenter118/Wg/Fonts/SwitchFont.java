/*
 * SwitchCompat whose label gets the shared app typeface in each constructor, after the superclass
 * call.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** Switch with the app font. */
public class SwitchFont extends SwitchCompat {

    public SwitchFont(Context context) {
        super(context);
        AppFont.apply(this);
    }

    public SwitchFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same call as the other font widgets here, so they all share one cached Typeface object.
        AppFont.apply(this);
    }

    public SwitchFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFont.apply(this);
    }
}
