package norvovel.mobile.callcenter118.Wg.Fonts;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Turns touches on a TextView's compound drawables into taps and long presses. Sides are the
 * indexes of getCompoundDrawables(): 0 left, 1 top, 2 right, 3 bottom.
 */
final class DrawableTouch {

    interface Callback {
        void onDrawableTouched(int side, boolean longPress);
    }

    private final TextView view;
    private final Callback callback;

    // True from a down on a drawable until the gesture ends; the text never sees these events.
    private boolean tracking;
    // Side under the finger, or -1 once the finger has left the drawable it went down on.
    private int side = -1;
    private boolean longPressed;

    private final Runnable longPressCheck = new Runnable() {
        @Override
        public void run() {
            if (tracking && side >= 0) {
                longPressed = true;
                callback.onDrawableTouched(side, true);
            }
        }
    };

    DrawableTouch(TextView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    /** Returns true when the event belongs to a drawable gesture and was consumed. */
    boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            side = sideAt(event.getX(), event.getY());
            tracking = side >= 0;
            longPressed = false;
            if (tracking) {
                view.postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
            }
            return tracking;
        }
        if (!tracking) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (side >= 0 && sideAt(event.getX(), event.getY()) != side) {
                    side = -1;
                    view.removeCallbacks(longPressCheck);
                }
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPressCheck);
                tracking = false;
                if (side >= 0 && !longPressed) {
                    callback.onDrawableTouched(side, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPressCheck);
                tracking = false;
                break;
            default:
                break;
        }
        return true;
    }

    private int sideAt(float x, float y) {
        Drawable[] drawables = view.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null && boundsOnView(i, drawables[i]).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    // Where TextView draws the drawable: against the padding on its side, centred on the other axis.
    private Rect boundsOnView(int side, Drawable drawable) {
        int w = drawable.getBounds().width();
        int h = drawable.getBounds().height();
        int width = view.getWidth();
        int height = view.getHeight();
        int centreTop = view.getCompoundPaddingTop()
                + (height - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom() - h) / 2;
        int centreLeft = view.getCompoundPaddingLeft()
                + (width - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight() - w) / 2;
        int left;
        int top;
        switch (side) {
            case 0:
                left = view.getPaddingLeft();
                top = centreTop;
                break;
            case 1:
                left = centreLeft;
                top = view.getPaddingTop();
                break;
            case 2:
                left = width - view.getPaddingRight() - w;
                top = centreTop;
                break;
            default:
                left = centreLeft;
                top = height - view.getPaddingBottom() - h;
                break;
        }
        return new Rect(left, top, left + w, top + h);
    }
}
