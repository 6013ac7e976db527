// Stand-in for the pie chart library's PieAngleAnimation: a plain stand-in of this project that fills
// a PieView from empty up to its percentage.
package az.plainpie.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import az.plainpie.PieView;

public class PieAngleAnimation extends Animation {

    private final PieView pieView;

    public PieAngleAnimation(PieView pieView) {
        this.pieView = pieView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The target is read on every frame, so a percentage set after this was made is still reached.
        pieView.setPieAngle(pieView.getPercentage() * 3.6f * interpolatedTime);
    }
}
