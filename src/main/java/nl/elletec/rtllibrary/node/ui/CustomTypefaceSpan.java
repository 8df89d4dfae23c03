/*
 * Applies one typeface to a span of text, both when the text is measured and when it is drawn, so
 * line layout and rendering use the same glyph widths.
 */
package nl.elletec.rtllibrary.node.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface _typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        _typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        _apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        _apply(paint);
    }

    private void _apply(Paint paint) {
        // A null typeface leaves the paint's current typeface as it is.
        if (_typeface != null) {
            paint.setTypeface(_typeface);
        }
    }
}
