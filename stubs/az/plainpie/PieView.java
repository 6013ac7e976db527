// Stand-in for the pie chart library's PieView: a plain stand-in of this project, a disc with a ring
// filled to a percentage and the percentage written in the middle.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {

    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private float percentage;
    // The filled part as drawn, in degrees; PieAngleAnimation moves it while the pie fills up.
    private float pieAngle;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setColor(0xFFEEEEEE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
        ringPaint.setColor(0xFF3F51B5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(0xFF3F51B5);
    }

    /** Colour of the filled ring and of the percentage text (ARGB). */
    public void setPercentageBackgroundColor(int color) {
        ringPaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    /** Colour of the disc behind the ring (ARGB). */
    public void setMainBackgroundColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    /** Fills the pie to this share, 0..100; the whole angle is drawn at once unless an animation runs. */
    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        setPieAngle(this.percentage * 3.6f);
    }

    public float getPercentage() {
        return percentage;
    }

    /** The drawn part in degrees, 0..360; the text follows it so it counts up with an animation. */
    public void setPieAngle(float degrees) {
        pieAngle = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float ringWidth = radius / 6f;

        canvas.drawCircle(cx, cy, radius, mainPaint);

        // The stroke is centred on its path, so the path runs half a ring width inside the edge.
        float ringRadius = radius - ringWidth / 2f;
        ringBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        ringPaint.setStrokeWidth(ringWidth);
        // Filled clockwise from twelve o'clock.
        canvas.drawArc(ringBounds, -90f, pieAngle, false, ringPaint);

        textPaint.setTextSize(radius / 2.2f);
        String text = Math.round(pieAngle / 3.6f) + "%";
        // Centre the text on its visible height, not on the baseline.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
