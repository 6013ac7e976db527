/*
 * EditText that gets the shared app typeface in every constructor; EditTextClickImageFont inherits
 * this through its super calls.
 */
package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** EditText with the app font. */
public class EditTextFont extends AppCompatEditText {

    public EditTextFont(Context context) {
        super(context);
        AppFont.apply(this);
    }

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFont.apply(this);
    }

    public EditTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defStyleAttr form also ends in AppFont.apply, so styled instances get the font too.
        AppFont.apply(this);
    }
}
