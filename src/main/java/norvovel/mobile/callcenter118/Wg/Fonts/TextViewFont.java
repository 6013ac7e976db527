/*
 * TextView that takes the app font in each constructor; TextViewClickImageFont extends it and gets
 * the font through its one constructor.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** TextView with the app font. */
public class TextViewFont extends AppCompatTextView {

    public TextViewFont(Context context) {
        super(context);
        AppFont.apply(this);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML inflation enters here; the style from attrs survives the font swap.
        AppFont.apply(this);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFont.apply(this);
    }
}
