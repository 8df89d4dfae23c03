/*
 * Loads a picture from a URL into this view through Glide. Callers add bitmap transformations to
 * the view's one Config and then call load, which applies every transformation added so far, in
 * the order they were added.
 */
package com.valraro.tfimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that loads its picture from an URL through Glide, with the transformations set in
 * its config.
 */
public class TFImageView extends ImageView {

    /**
     * Created with the view; transformations added to it are never removed, so they accumulate
     * over every later load.
     */
    private final Config mConfig = new Config();

    public TFImageView(Context context) {
        super(context);
    }

    public TFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * An inner class, so load can reach the view's context and target the view itself as
     * TFImageView.this.
     */
    public class Config {
        private final List<Transformation<Bitmap>> mTransformations = new ArrayList<>();

        public Config addTransformation(Transformation<Bitmap> transformation) {
            mTransformations.add(transformation);
            return this;
        }

        @SuppressWarnings("unchecked")
        public void load(String url) {
            if (mTransformations.isEmpty()) {
                Glide.with(getContext()).load(url).into(TFImageView.this);
            } else {
                // The list is copied into a raw Transformation array, which is why the method
                // suppresses unchecked warnings.
                Glide.with(getContext()).load(url).bitmapTransform(mTransformations.toArray(new Transformation[mTransformations.size()])).into(TFImageView.this);
            }
        }
    }
}
