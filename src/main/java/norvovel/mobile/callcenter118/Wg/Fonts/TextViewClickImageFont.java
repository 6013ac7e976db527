package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TextView with the app font that reports taps and long presses on its compound drawables.
 * Touches that start on a drawable are not passed to the text.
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

    private EditTextClickImageFont.DrawableClickListener clickListener;
    private DrawableLongClickListener longClickListener;

    private final DrawableTouch drawableTouch = new DrawableTouch(this, new DrawableTouch.Callback() {
        @Override
        public void onDrawableTouched(int side, boolean longPress) {
            if (longPress) {
                if (longClickListener != null) {
                    longClickListener.onClick(LONG_CLICK_SIDES[side]);
                }
            } else if (clickListener != null) {
                clickListener.onClick(EditTextClickImageFont.CLICK_SIDES[side]);
            }
        }
    });

    public TextViewClickImageFont(Context context) {
        super(context);
    }

    public TextViewClickImageFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewClickImageFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(EditTextClickImageFont.DrawableClickListener listener) {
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
