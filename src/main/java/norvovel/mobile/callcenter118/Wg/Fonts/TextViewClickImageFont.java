package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView with the app font. The screens use only its long-press listener type, through
 * EditTextClickImageFont, which reports long presses on a compound drawable with this enum.
 */
public class TextViewClickImageFont extends TextViewFont {

    public interface DrawableLongClickListener {

        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onClick(DrawablePosition target);
    }

    // Indexed like getCompoundDrawables(): left, top, right, bottom.
    static final DrawableLongClickListener.DrawablePosition[] LONG_CLICK_SIDES = {
            DrawableLongClickListener.DrawablePosition.LEFT, DrawableLongClickListener.DrawablePosition.TOP,
            DrawableLongClickListener.DrawablePosition.RIGHT, DrawableLongClickListener.DrawablePosition.BOTTOM};

    public TextViewClickImageFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
