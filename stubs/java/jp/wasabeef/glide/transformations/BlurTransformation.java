/* Stand-in for glide-transformations (jp.wasabeef, not served by the registry): called members only. It passes the picture through unblurred. */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BlurTransformation implements Transformation<Bitmap> {
    public BlurTransformation(Context context, BitmapPool pool) {
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "BlurTransformation()";
    }
}
