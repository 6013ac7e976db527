// Stand-in for the image slider library's BaseAnimationInterface: a plain stand-in of this project.
// SliderLayout calls it around each change of slide, so extra parts of a slide can be animated.
package in.myinnos.imagesliderwithswipeslibrary.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    /** The slide view is about to come in. */
    void onPrepareNextItemShowInScreen(View next);

    /** The slide view has finished coming in and is the one shown. */
    void onNextItemAppear(View next);
}
