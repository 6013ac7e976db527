/*
 * Button that swaps in the shared app typeface from each constructor, once the superclass has
 * applied its XML attributes.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** Button with the app font. */
public class ButtonFont extends AppCompatButton {

    public ButtonFont(Context context) {
        super(context);
        AppFont.apply(this);
    }

    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so that the bold or italic style read from attrs is kept.
        AppFont.apply(this);
    }

    public ButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFont.apply(this);
    }
}
