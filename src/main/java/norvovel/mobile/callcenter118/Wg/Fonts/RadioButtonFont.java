/*
 * RadioButton that takes the typeface AppFont loads once and caches, in each of its three
 * constructors.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/** RadioButton with the app font. */
public class RadioButtonFont extends AppCompatRadioButton {

    public RadioButtonFont(Context context) {
        super(context);
        // Built in code, so apply keeps the default style, or NORMAL if no typeface is set.
        AppFont.apply(this);
    }

    public RadioButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFont.apply(this);
    }

    public RadioButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFont.apply(this);
    }
}
