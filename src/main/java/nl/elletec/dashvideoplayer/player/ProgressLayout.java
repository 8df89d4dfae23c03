/*
 * Image view that displays a frame-by-frame spinner animation as its background. The constructor
 * fixes its size from dimension resources, onFinishInflate attaches and starts the animation, and
 * startAnimation and stopAnimation show or hide it by alpha.
 */
package nl.elletec.dashvideoplayer.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import nl.elletec.dashvideoplayer.R;

public class ProgressLayout extends AppCompatImageView {

    private AnimationDrawable mProgressAnimation;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // If no layout params exist yet, new ones are made with the spinner size. Otherwise the
        // existing width and height are overwritten.
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = (int)context.getResources().getDimension(R.dimen.spinner_height);
        int width = (int)context.getResources().getDimension(R.dimen.spinner_width);
        if(params == null){
            params = new ViewGroup.LayoutParams(width, height);
        }else {
            params.height = height;
            params.width = width;
        }
        setLayoutParams(params);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background resource is cast to AnimationDrawable, so it has to inflate to one or
        // this line throws ClassCastException.
        setBackgroundResource(R.drawable.progress_animation);
        mProgressAnimation = (AnimationDrawable) getBackground();

        // Edit mode is the layout preview, where the animation is not started.
        if(!isInEditMode()) {
            startAnimation();
        }
    }



    /**
     * Needs onFinishInflate to have run first, because the animation field is only set there.
     */
    public void startAnimation(){
        setAlpha(1f);
        mProgressAnimation.start();
    }


    /**
     * Sets alpha to zero rather than changing visibility, so the view keeps its space in the
     * layout.
     */
    public void stopAnimation(){
        mProgressAnimation.stop();
        setAlpha(0f);
    }
}
