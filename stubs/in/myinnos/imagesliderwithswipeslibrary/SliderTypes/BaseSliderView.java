// Stand-in for the image slider library's BaseSliderView: a plain stand-in of this project for one
// slide (image url, caption, scale type, click listener and a Bundle of caller data).
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    /** How the image fills the slide. */
    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /** Tag of the caption view inside a slide view, so a slide animation can find it. */
    public static final String DESCRIPTION_TAG = "slider_description";

    private final Context context;
    private String description;
    private String url;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener onSliderClickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /** Data the caller keeps with the slide; getBundle returns this same object. */
    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Builds the view that shows this slide. */
    public abstract View getView();

    protected Context getContext() {
        return context;
    }

    protected String getDescription() {
        return description;
    }

    /** Makes a tap anywhere on the slide report this slide, and starts loading the image. */
    protected void bindEventAndShow(View slide, ImageView target) {
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after the view was built still counts.
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        // The image loader rejects an empty path; a slide without an image stays blank.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        // fit() waits for the slide's size, so a large picture is decoded no bigger than shown.
        RequestCreator request = Picasso.with(context).load(url).fit();
        switch (scaleType) {
            case CenterInside:
                request.centerInside();
                break;
            case Fit:
                // Stretched to the slide's exact size.
                break;
            case CenterCrop:
            case FitCenterCrop:
            default:
                request.centerCrop();
                break;
        }
        request.into(target);
    }
}
