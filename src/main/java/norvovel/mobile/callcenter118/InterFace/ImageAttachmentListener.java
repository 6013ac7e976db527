package norvovel.mobile.callcenter118.InterFace;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface to get image with its path and bitmap;
 */
public interface ImageAttachmentListener {

	/**
	 * The same image arrives three ways at once: as a file name, as a decoded bitmap and as a uri.
	 */
	public void image_attachment(int from, String filename,
								 Bitmap bitmap, Uri uri);

}
