package norvovel.mobile.callcenter118.Wg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows a popup layout over the activity while the page behind it shrinks back a little.
 * start() shows it and returns the popup's root view; resume() closes it. One instance per popup.
 */
public class ScalingActivityAnimator {

    private static final float SCALE_BACK = 0.9f;
    private static final long DURATION = 250;

    private final Context context;
    private final Activity activity;
    private final int rootViewId;
    private final int popupLayoutRes;

    private FrameLayout content;
    private View rootView;
    private View popup;

    public ScalingActivityAnimator(Context ctx, Activity act, int rootViewId, int popupLayoutRes) {
        this.context = ctx;
        this.activity = act;
        this.rootViewId = rootViewId;
        this.popupLayoutRes = popupLayoutRes;
    }

    public View start() {
        content = (FrameLayout) activity.findViewById(android.R.id.content);
        rootView = activity.findViewById(rootViewId);

        popup = LayoutInflater.from(context).inflate(popupLayoutRes, content, false);
        // Clickable so taps on the popup's empty parts do not reach the page behind it.
        popup.setClickable(true);
        content.addView(popup, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        rootView.animate().scaleX(SCALE_BACK).scaleY(SCALE_BACK).setDuration(DURATION);
        popup.setAlpha(0f);
        popup.animate().alpha(1f).setDuration(DURATION);
        return popup;
    }

    /** Closes the popup and brings the page back to full size; does nothing when nothing is shown. */
    public void resume() {
        if (popup == null) {
            return;
        }
        popup.animate().cancel();
        content.removeView(popup);
        popup = null;
        rootView.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
    }
}
