/* Stand-in for the flip AnimationFactory (tekle, not served by any registry): written from the app's calls. The flip shows the next child of the ViewAnimator without the 3D animation. */
package com.tekle.oss.android.animation;

import android.widget.ViewAnimator;

public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction) {
        if (direction == FlipDirection.LEFT_RIGHT) {
            viewAnimator.showPrevious();
        } else {
            viewAnimator.showNext();
        }
    }
}
