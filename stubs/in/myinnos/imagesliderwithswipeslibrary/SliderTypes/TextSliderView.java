// Stand-in for the image slider library's TextSliderView: a plain stand-in of this project, a slide
// showing its image with the caption along the bottom.
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        slide.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView caption = new TextView(context);
        caption.setTag(DESCRIPTION_TAG);
        caption.setText(getDescription());
        caption.setTextColor(Color.WHITE);
        caption.setBackgroundColor(0x77000000);
        int padding = Math.round(8 * density);
        caption.setPadding(padding, padding, padding, padding);
        caption.setSingleLine(true);
        caption.setEllipsize(TextUtils.TruncateAt.END);
        // A slide with no caption shows the image alone, without an empty dark strip.
        caption.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
        slide.addView(caption, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        bindEventAndShow(slide, image);
        return slide;
    }
}
