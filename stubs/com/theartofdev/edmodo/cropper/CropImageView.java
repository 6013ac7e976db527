// Stand-in for the image cropper's CropImageView: a plain stand-in of this project. It shows the
// bitmap with a fixed crop frame (the largest centred region of the asked aspect ratio) and crops
// that region synchronously; the frame cannot be dragged.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Result of an asynchronous crop. The app only names the type; this stand-in crops synchronously. */
    public static class CropResult {
        CropResult() {
        }
    }

    private final ImageView imageView;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();

    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    // Kept for the asynchronous load and crop calls, which this stand-in does not have:
    // setImageBitmap and getCroppedImage finish at once, so nothing is reported to these.
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        shadePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        invalidate();
    }

    /**
     * The framed region of the bitmap, cut out now. With the oval shape the corners outside the
     * oval are transparent. Null when no image is set.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = cropRect();
        if (cropShape == CropShape.RECTANGLE) {
            return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        }
        int width = crop.width();
        int height = crop.height();
        Bitmap oval = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Row by row, so a large photo does not need a second full-size pixel array.
        int[] row = new int[width];
        double radiusX = width / 2.0;
        double radiusY = height / 2.0;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, crop.left, crop.top + y, width, 1);
            double dy = (y + 0.5 - radiusY) / radiusY;
            for (int x = 0; x < width; x++) {
                double dx = (x + 0.5 - radiusX) / radiusX;
                if (dx * dx + dy * dy > 1.0) {
                    row[x] = Color.TRANSPARENT;
                }
            }
            oval.setPixels(row, 0, width, 0, y, width, 1);
        }
        return oval;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Where the image sits on screen: scaled to fit and centred, as FIT_CENTER shows it.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2f;
        RectF image = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        Rect crop = cropRect();
        RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);

        // Even-odd filling shades the image everywhere except inside the frame.
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(image, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            shadePath.addOval(frame, Path.Direction.CW);
            canvas.drawPath(shadePath, shadePaint);
            canvas.drawOval(frame, framePaint);
        } else {
            shadePath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(shadePath, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    /** The largest region of the bitmap with the asked aspect ratio, centred, in bitmap pixels. */
    private Rect cropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth;
        int cropHeight;
        if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
            // The image is wider than the ratio: use its full height.
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
        } else {
            cropWidth = width;
            cropHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
        }
        // A very thin image could round a side down to nothing.
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }
}
