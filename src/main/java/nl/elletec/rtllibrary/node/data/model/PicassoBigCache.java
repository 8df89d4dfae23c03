package nl.elletec.rtllibrary.node.data.model;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso instance with a larger memory cache (a quarter of the heap), for the big images of
 * pages and slideshows.
 */
public enum PicassoBigCache {
    INSTANCE;

    private Picasso _picasso;

    public synchronized Picasso getPicassoBigCache(Context context) {
        if (_picasso == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
            _picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(new LruCache(cacheSize))
                    .build();
        }
        return _picasso;
    }
}
