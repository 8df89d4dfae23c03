/*
 * Draws a small circular progress dial that fills clockwise across a whole sequence of ads, not
 * just the current one. The caller sets the ad count once and sets the current ad before each ad
 * plays. It then feeds progress values, and each update turns them into one sweep angle. The
 * view's size is fixed at 30dp whatever the parent asks for. Drawing reads only the angle set by
 * the latest progress update.
 */
package nl.elletec.dashvideoplayer.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RTLAdIndicator extends View implements AdIndicator {
    private int mAdCount;

    private int mCurrentIndex;

    private int mCurrentDuration;
    private int mSize;

    /**
     * Outer bounds fill the whole view; the inner oval is inset 10% on each side, so the dark
     * wedge and its outline leave a white ring around them.
     */
    RectF mFullOval;
    RectF mOval;
    Paint mPaint;

    float mCurrAngle = 0f;
    private float mStartAngle = 0f;
    private float mSweepAngle = 360f;

    public RTLAdIndicator(Context context) {
        super(context);
        init();
    }

    public RTLAdIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTLAdIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts 30dp to pixels; the int cast truncates, so at density 1.5 this gives 45.
        mSize = (int)(getContext().getResources().getDisplayMetrics().density * 30);
        mFullOval = new RectF(0, 0, mSize, mSize);
        mOval = new RectF(mSize * 0.1f, mSize * 0.1f, mSize * 0.9f, mSize * 0.9f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void changeVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setAdCount(int count) {
        mAdCount = count;
    }

    @Override
    public void setCurrentAd(int index, int duration) {
        mCurrentIndex = index;
        mCurrentDuration = duration;
    }

    @Override
    public void updateAdProgress(float progress) {
        // The index is treated as 1-based. With 4 ads and index 2, each ad owns 25% of the dial
        // and this ad starts at 25%. A progress of 15 out of a duration of 30 adds 12.5, giving
        // 37.5%, which is an angle of 135 degrees. Progress and duration must share a unit.
        float basePosition = ((float)(mCurrentIndex - 1) / (float)mAdCount) * 100f;
        float progresspct = basePosition + (progress / (float)mCurrentDuration) * ((1f / mAdCount) * 100f);

        mCurrAngle = mStartAngle + ((mSweepAngle - mStartAngle) * (progresspct / 100f));
        // Posting the invalidate to the view's thread lets progress arrive from a player thread.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is set back to FILL on every draw because the last step leaves the shared
        // paint in STROKE.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setARGB(255, 255, 255, 255);
        canvas.drawOval(mFullOval, mPaint);

        mPaint.setARGB(255, 51, 51, 51);
        // The wedge starts at -90 degrees, the top of the circle, and sweeps clockwise by the
        // current angle.
        canvas.drawArc(mOval, -90f, mCurrAngle, true, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f * getContext().getResources().getDisplayMetrics().density);
        canvas.drawOval(mOval, mPaint);
    }
}
