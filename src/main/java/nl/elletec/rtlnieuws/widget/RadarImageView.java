/*
 * Scales and positions the drawable through a hand-built image matrix, so it covers the view's
 * width and its on-screen height. The matrix is recomputed before each frame change and after each
 * layout, and nothing is done while no drawable is set.
 */
package nl.elletec.rtlnieuws.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RadarImageView extends ImageView
{
	public RadarImageView(Context context)
	{
		super(context);
		_init();
	}

	public RadarImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_init();
	}

	public RadarImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		_init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RadarImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		_init();
	}

	private void _init()
	{
		// MATRIX is the scale type under which ImageView draws with the matrix passed to
		// setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		_recomputeImgMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Runs before super.setFrame, so it still sees the old size. onLayout recomputes
		// afterwards with the new size.
		_recomputeImgMatrix();
		return super.setFrame(l, t, r, b);
	}

	private void _recomputeImgMatrix() {
		final Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		final Matrix matrix = getImageMatrix();
		float scaleFactor, xTranslate, yTranslate;

		matrix.reset();

		Rect visibleRect = new Rect();
		// The visible height can be less than getHeight when a parent clips the view.
		getGlobalVisibleRect(visibleRect);

		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int visibleHeight = visibleRect.height();
		final int drawableWidth = drawable.getIntrinsicWidth();
		final int drawableHeight = drawable.getIntrinsicHeight();

		// Cross-multiplied aspect test that picks the larger scale. For a 400×200 drawable in a
		// view 100 wide with 100 visible, 40000 > 20000 gives a scale of 0.5, for a size of
		// 200×100 that covers both.
		if (drawableWidth * visibleHeight > drawableHeight * viewWidth) {
			scaleFactor =  (float) visibleHeight / (float) drawableHeight;
		} else {
			scaleFactor =  (float) viewWidth / (float) drawableWidth;
		}

		matrix.setScale(scaleFactor, scaleFactor);

		// Centres any excess width. A scaled width of 200 in a 100-wide view shifts it left by 50;
		// a narrower image is clamped to 0.
		xTranslate = -java.lang.Math.max(((float) drawableWidth * scaleFactor - viewWidth) / 2f, 0);
		// Moves the image down by the hidden height. For example, 500 high with 300 visible shifts
		// it down 200.
		yTranslate = viewHeight - visibleHeight;
		matrix.postTranslate(xTranslate, yTranslate);

		setImageMatrix(matrix);
	}
}
