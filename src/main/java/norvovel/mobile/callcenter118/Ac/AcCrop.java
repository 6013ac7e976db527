/*
 * Loads an image file, whose directory and name arrive as intent extras, into a crop view. The
 * crop outline is an oval or a rectangle with a given aspect ratio, chosen from extras. Saving
 * scales the crop so that its longer side is 1200 px and writes it as a PNG under a second file
 * name in the same directory. It then shows the result briefly and leaves. Every exit goes through
 * the overridden onBackPressed, which deletes the source file, so save, cancel and the system back
 * all remove it.
 */
package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.Base.BaseActivity;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

    /**
     *     Page : بر اساس اندازه دلخواه کاربر تصویر را ببرد
     */

public class AcCrop extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private ImageView imgShowCrop;
    /**
     * The file names and directory stay empty strings when the intent has no extras. Paths are
     * then built as directory, a slash, and the file name.
     */
    private String Name_IMAGE_START = "";
    private String Name_IMAGE_STOP = "";
    private String Name_PATH_IMAGE = "";
    private String Name_PATH_PHP = "";
    private CropImageView cropImageView;
    private ButtonFont btnCropok;
    private ButtonFont btnCropCancel;
    private CircularImageView imgCropUser;
    /**
     * Aspect ratio of the rectangular crop. When both stay 0 the crop is an oval instead.
     */
    private int CROP_SHAPE_X = 0;
    private int CROP_SHAPE_Y = 0;

    @Override
    public int getLayout() {
        return R.layout.ac_crop;
    }

    @Override
    public void _XML() {
        // مکان ها و نام تصاویر
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            // Bundle.getString returns null for an absent key, and string concatenation below
            // turns a null into the text null inside the path.
            Name_IMAGE_START = bnd.getString("KEY_Name_IMAGE_START");
            Name_IMAGE_STOP  = bnd.getString("KEY_Name_IMAGE_STOP");
            Name_PATH_IMAGE  = bnd.getString("KEY_PATH_IMAGE");
            Name_PATH_PHP    = bnd.getString("KEY_PATH_PHP");
            // نوع دریافت تصویر ردیف افقی یا عمودی
            CROP_SHAPE_X=bnd.getInt("KEY_CROP_SHAPE_X");
            CROP_SHAPE_Y=bnd.getInt("KEY_CROP_SHAPE_Y");
        }

        // interface
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        btnCropok = (ButtonFont)       findViewById(R.id.btnCropok);
        btnCropCancel = (ButtonFont)   findViewById(R.id.btnCropCancel);
        imgCropUser = (CircularImageView) findViewById(R.id.imgCropUser);
        imgShowCrop = (ImageView) findViewById(R.id.imgShowCrop);

        // Both zero gives an oval with a 5:5, that is 1:1, ratio. For example, X=16 and Y=9 gives
        // a 16:9 rectangle.
        if ((CROP_SHAPE_X==0) && (CROP_SHAPE_Y==0)) {
            // no shape given: round crop
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            cropImageView.setAspectRatio(5, 5);
        }else{
            cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImageView.setAspectRatio(CROP_SHAPE_X,CROP_SHAPE_Y);
        }
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        try {
            File fl = new File(Name_PATH_IMAGE + "/" + Name_IMAGE_START);
            if (fl.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(Name_PATH_IMAGE + "/" + Name_IMAGE_START);
                cropImageView.setImageBitmap(bmp);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void _Event() {
        // ذخیره تصویر بریده شده
        btnCropok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Saving runs only when checkNet passes. Offline, nothing is written and the
                    // noNet Snackbar is shown.
                    if (checkNet()) {
                        // The crop is scaled so that its longer side is 1200 px, without
                        // filtering. See scaleDown for the arithmetic.
                        Bitmap cropped = scaleDown(cropImageView.getCroppedImage(), 1200.0f, false);
                        File fd2 = new File(Name_PATH_IMAGE + "/" + Name_IMAGE_STOP);

                        // Any earlier output file is removed before the new one is written, so the
                        // output name always holds the latest crop.
                        if (fd2.exists()) {
                            fd2.delete();
                        }

                        OutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(new File(Name_PATH_IMAGE + "/" + Name_IMAGE_STOP));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // PNG is lossless, so Android ignores the quality argument of 0 for this
                        // format.
                        cropped.compress(Bitmap.CompressFormat.PNG, 0, fOut);
                        try {
                            fOut.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // show imgCropDesing
                        imgCropUser.setImageBitmap(cropped);

                        // The 100 ms delay lets the preview draw before onBackPressed removes the
                        // source and leaves. The output file is kept.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 100);

                    } else {
                        Snackbar.make(v, getString(R.string.noNet), Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception e){Snackbar.make(v, getString(R.string.onResult), Snackbar.LENGTH_LONG).show();}

            }
        });


        // Cancel goes through the overridden onBackPressed, so the source image is deleted here as
        // well.
        btnCropCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Previews the current crop area in the round view without scaling it or writing a file.
        imgShowCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bitmap cropped = cropImageView.getCroppedImage();
                    imgCropUser.setImageBitmap(cropped);
                }catch (Exception e){}
            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {

    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

    }

    /**
     * The source image is deleted before the normal back handling runs. A failure while deleting
     * is caught, so leaving the page always proceeds.
     */
    @Override
    public void onBackPressed() {
        try{
            File fd1 = new File(Name_PATH_IMAGE + "/" + Name_IMAGE_START);
            if (fd1.exists()) {
                fd1.delete();
            }
        }catch (Exception e){}
        super.onBackPressed();
    }

    /**
     * Fits the image so its longer side equals maxImageSize, keeping the aspect ratio; smaller
     * images are scaled up. For example, 3000x2000 gives ratio min(0.4, 0.6) = 0.4 and a 1200x800
     * result, and 600x400 gives ratio min(2, 3) = 2 and also 1200x800.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        // When filter is false, no bilinear filtering is applied while scaling.
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }


}
