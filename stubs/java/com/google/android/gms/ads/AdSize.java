/* Stand-in for Google Mobile Ads (Play Services, not served by the registry): written from the app's calls; no ad is ever filled. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int _width;
    private final int _height;

    public AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public int getWidthInPixels(android.content.Context context) {
        return (int) (_width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(android.content.Context context) {
        return (int) (_height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return _width + "x" + _height;
    }
}
