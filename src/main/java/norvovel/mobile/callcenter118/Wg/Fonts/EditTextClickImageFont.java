package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with the app font that reports taps and long presses on its compound drawables (for
 * example a backspace icon). Touches that start on a drawable do not move the cursor or select text.
 */
public class EditTextClickImageFont extends EditTextFont {

    public interface DrawableClickListener {

        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onClick(DrawablePosition target);
    }

    /** Long presses report the side with the TextViewClickImageFont enum, as the callers expect. */
    public interface DrawableLongClickListener extends TextViewClickImageFont.DrawableLongClickListener {
    }

    // Indexed like getCompoundDrawables(): left, top, right, bottom.
    static final DrawableClickListener.DrawablePosition[] CLICK_SIDES = {
            DrawableClickListener.DrawablePosition.LEFT, DrawableClickListener.DrawablePosition.TOP,
            DrawableClickListener.DrawablePosition.RIGHT, DrawableClickListener.DrawablePosition.BOTTOM};

    private DrawableClickListener clickListener;
    private DrawableLongClickListener longClickListener;

    private final DrawableTouch drawableTouch = new DrawableTouch(this, new DrawableTouch.Callback() {
        @Override
        public void onDrawableTouched(int side, boolean longPress) {
            if (longPress) {
                if (longClickListener != null) {
                    longClickListener.onClick(TextViewClickImageFont.LONG_CLICK_SIDES[side]);
                }
            } else if (clickListener != null) {
                clickListener.onClick(CLICK_SIDES[side]);
            }
        }
    });

    public EditTextClickImageFont(Context context) {
        super(context);
    }

    public EditTextClickImageFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextClickImageFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(DrawableLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((clickListener != null || longClickListener != null) && drawableTouch.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
