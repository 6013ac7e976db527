// Stand-in for the image slider library's DescriptionAnimation: a plain stand-in of this project
// that fades a slide's caption in once the slide is shown.
package in.myinnos.imagesliderwithswipeslibrary.Animations;

import android.support.v4.view.ViewCompat;
import android.view.View;

import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;

public class DescriptionAnimation implements BaseAnimationInterface {

    private static final long FADE_MS = 400;

    public DescriptionAnimation() {
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        View caption = next.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        if (caption != null) {
            ViewCompat.animate(caption).cancel();
            caption.setAlpha(0f);
        }
    }

    @Override
    public void onNextItemAppear(View next) {
        View caption = next.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        if (caption != null) {
            ViewCompat.animate(caption).alpha(1f).setDuration(FADE_MS);
        }
    }
}
