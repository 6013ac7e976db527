// Stand-in for the number picker library's ScrollableNumberPicker: a plain stand-in of this project,
// a "- value +" stepper built in code.
package com.michaelmuenzer.android.scrollablennumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScrollableNumberPicker extends LinearLayout {

    private final ImageView buttonMinusView;
    private final TextView valueView;
    private final ImageView buttonPlusView;

    // Counts start at 0 and have no upper bound of their own; the app sets no other limits.
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private int value;

    private ScrollableNumberPickerListener listener;

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int buttonSize = Math.round(40 * density);
        int buttonPadding = Math.round(10 * density);

        buttonMinusView = new ImageView(context);
        buttonMinusView.setImageDrawable(new SignDrawable(false, density));
        buttonMinusView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        buttonMinusView.setContentDescription("-");
        addView(buttonMinusView, new LayoutParams(buttonSize, buttonSize));

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueView.setMinWidth(buttonSize);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        buttonPlusView = new ImageView(context);
        buttonPlusView.setImageDrawable(new SignDrawable(true, density));
        buttonPlusView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        buttonPlusView.setContentDescription("+");
        addView(buttonPlusView, new LayoutParams(buttonSize, buttonSize));

        // Each click steps by exactly one; the library's picker also keeps stepping while a button
        // is held down and has an adjustable step size, which this stub does not.
        buttonMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        buttonPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });

        value = MIN_VALUE;
        showValue();
    }

    public int getValue() {
        return value;
    }

    /** Sets the shown value at once, kept within min..max. The listener hears only the user's steps. */
    public void setValue(int value) {
        this.value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        showValue();
    }

    public void setListener(ScrollableNumberPickerListener listener) {
        this.listener = listener;
    }

    public TextView getValueView() {
        return valueView;
    }

    public ImageView getButtonMinusView() {
        return buttonMinusView;
    }

    public ImageView getButtonPlusView() {
        return buttonPlusView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled picker must not step, so its buttons follow.
        buttonMinusView.setEnabled(enabled);
        valueView.setEnabled(enabled);
        buttonPlusView.setEnabled(enabled);
    }

    private void step(int delta) {
        // long, so a step past Integer.MAX_VALUE cannot wrap round.
        long next = (long) value + delta;
        if (next < MIN_VALUE || next > MAX_VALUE) {
            return;
        }
        value = (int) next;
        showValue();
        if (listener != null) {
            listener.onNumberPicked(value);
        }
    }

    private void showValue() {
        valueView.setText(String.valueOf(value));
    }

    /** A drawn minus or plus sign, so the buttons need no image resources. */
    private static final class SignDrawable extends Drawable {

        private final boolean plus;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignDrawable(boolean plus, float density) {
            this.plus = plus;
            paint.setColor(0xFF616161);
            paint.setStrokeWidth(2.5f * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float half = Math.min(getBounds().width(), getBounds().height()) / 2f - paint.getStrokeWidth();
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            if (plus) {
                canvas.drawLine(cx, cy - half, cx, cy + half, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
