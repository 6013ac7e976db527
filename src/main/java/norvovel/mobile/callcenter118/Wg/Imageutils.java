package norvovel.mobile.callcenter118.Wg;

import norvovel.mobile.callcenter118.InterFace.ImageAttachmentListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user take a photo or pick one from the gallery, and hands the result to the activity,
 * which must implement ImageAttachmentListener.
 */
public class Imageutils {

    private static final String TAG = "Imageutils";

    // The request code carries the caller's "from" value in its low byte, so the answer can be
    // matched to the call that asked for it. The codes stay within 16 bits, as FragmentActivity
    // requires.
    private static final int REQUEST_CAMERA = 0x4100;
    private static final int REQUEST_GALLERY = 0x4200;
    private static final int FROM_MASK = 0xff;

    private Activity act;

    public Imageutils(Activity act) {
        this.act = act;
    }

    /**
     * Asks whether to use the camera or the gallery, then starts that screen. The answer comes
     * back through the activity's onActivityResult, which must pass it on to onActivityResult here.
     */
    public void imagepicker(final int from) {
        CharSequence[] choices = {"دوربین", "گالری"};
        new AlertDialog.Builder(act)
                .setTitle("انتخاب تصویر")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Without EXTRA_OUTPUT the camera returns a small bitmap in the "data" extra.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            act.startActivityForResult(intent, REQUEST_CAMERA | (from & FROM_MASK));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            act.startActivityForResult(intent, REQUEST_GALLERY | (from & FROM_MASK));
                        }
                    }
                })
                .show();
    }

    /**
     * Decodes the picked image and reports it through image_attachment. Results of other requests,
     * and cancelled picks, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int kind = requestCode & ~FROM_MASK;
        if (kind != REQUEST_CAMERA && kind != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int from = requestCode & FROM_MASK;

        String filename;
        Bitmap bitmap;
        Uri uri = data.getData();
        if (kind == REQUEST_GALLERY) {
            if (uri == null) {
                return;
            }
            try {
                InputStream in = act.getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + uri, e);
                return;
            }
            filename = uri.getLastPathSegment();
        } else {
            Bundle extras = data.getExtras();
            bitmap = extras == null ? null : (Bitmap) extras.get("data");
            // A camera thumbnail has no name of its own.
            filename = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        }
        if (bitmap == null) {
            return;
        }
        ((ImageAttachmentListener) act).image_attachment(from, filename, bitmap, uri);
    }

    /**
     * Writes bmp as dirPath/fileName in JPEG before returning, creating dirPath first if needed.
     * The file always gets exactly that name. With replace true an existing file of that name is
     * deleted before the new one is written; with false it is overwritten in place.
     */
    public void createImage(Bitmap bmp, String fileName, String dirPath, boolean replace) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (replace && file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Full quality: the crop screen re-encodes the picture afterwards.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
