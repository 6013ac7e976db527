/*
 * CheckBox that applies the shared AppFont typeface in all three constructors, each time after the
 * superclass call.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/** CheckBox with the app font. */
public class CheckBoxFont extends AppCompatCheckBox {

    public CheckBoxFont(Context context) {
        super(context);
        AppFont.apply(this);
    }

    /**
     * Layout inflation uses this form; the style from attrs is set before the font changes.
     */
    public CheckBoxFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFont.apply(this);
    }

    public CheckBoxFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFont.apply(this);
    }
}
