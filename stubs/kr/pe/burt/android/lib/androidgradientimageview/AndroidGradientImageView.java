// Stand-in for the gradient image view library's AndroidGradientImageView: a plain stand-in of this
// project, an image with a dark vertical gradient drawn over its lower part.
package kr.pe.burt.android.lib.androidgradientimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

// A plain ImageView: it needs no tinting, and so no appcompat resources.
public class AndroidGradientImageView extends ImageView {

    private final Paint gradientPaint = new Paint();

    // Where the gradient starts, as a share of the height from the top (0..1).
    private float startY = 0f;
    // How dark the gradient gets at the bottom edge (0..1).
    private float gradientAlpha = 1f;

    public AndroidGradientImageView(Context context) {
        super(context);
    }

    public AndroidGradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidGradientImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The setters are public because the app animates "startY" and "gradientAlpha" by name.
    public void setStartY(float startY) {
        this.startY = startY;
        invalidate();
    }

    public float getStartY() {
        return startY;
    }

    public void setGradientAlpha(float gradientAlpha) {
        this.gradientAlpha = gradientAlpha;
        invalidate();
    }

    public float getGradientAlpha() {
        return gradientAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * startY;
        if (top >= getHeight()) {
            return;
        }
        // Clear at startY, darkening to gradientAlpha black at the bottom edge.
        int bottomColor = Color.argb(Math.round(255 * gradientAlpha), 0, 0, 0);
        gradientPaint.setShader(new LinearGradient(0, top, 0, getHeight(),
                Color.TRANSPARENT, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), getHeight(), gradientPaint);
    }
}
