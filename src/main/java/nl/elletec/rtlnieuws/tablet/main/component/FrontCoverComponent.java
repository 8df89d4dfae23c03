package nl.elletec.rtlnieuws.tablet.main.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FrontCoverComponent extends AbstractComponent {

    private static final String TAG = FrontCoverComponent.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Length in milliseconds of the fake-drag hint animation in _scrollHint.
     */
    private static final int FROG_DURATION = 500;
    /**
     * Largest per-frame fakeDragBy offset in pixels; the hint animates from minus this value
     * through zero up to this value.
     */
    private static final int MAX_DRAG_STEP = 8;

    /**
     * Dutch-locale pattern printing the literal DAG with the day of the year, then day of month,
     * full month name and year, then a 24-hour time without a zero-padded hour, with the parts
     * separated by literal vertical bars.
     */
    private static final DateFormat _dayFormatter = new SimpleDateFormat("'DAG 'D' | 'd MMMM yyyy' | 'H':'mm", new Locale("nl", "NL"));

    static {
        // Pins the formatter to Amsterdam time so the shown clock does not follow the device time
        // zone.
        _dayFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    /**
     * Hash of the last cover whose intro fade ran; because it is static it outlives this instance
     * and is shared by every cover component.
     */
    private static String _lastHash = null;

    /**
     * Handler bound to the looper of the constructing thread; it carries the self-rescheduling
     * clock task.
     */
    private final Handler _handler = new Handler();
    private Runnable _updateDayTask = null;
    /**
     * Set once the fade has run or been skipped, so _onAppear starts it at most once per instance.
     */
    private boolean _didAppear = false;

    public FrontCoverComponent(Component component, PageFragment page) {
        super(component, page);
    }


    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        Style style = _getPageStyle();
        View view = inflater.inflate(R.layout.component_front_cover, container, false);
        view.setBackgroundColor(style.backgroundColor);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getComponent().params.getString("title"));

        TextView headline1 = (TextView) view.findViewById(R.id.headline1);
        headline1.setText(getComponent().params.getString("headline1"));
        headline1.setVisibility(headline1.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);

        TextView headline2 = (TextView) view.findViewById(R.id.headline2);
        headline2.setText(getComponent().params.getString("headline2"));
        headline2.setVisibility(headline2.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);

        TextView copyright = (TextView) view.findViewById(R.id.copyright);
        copyright.setText(getComponent().params.getString("copyright"));
        copyright.setVisibility(copyright.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);

        TextView day = (TextView) view.findViewById(R.id.day);
        // Initial render; the minute ticker started in _onStart keeps it current afterwards.
        day.setText(_dayFormatter.format(new Date()));
        
        ImageView photo = (ImageView)view.findViewById(R.id.photo);
        Bundle img = (Bundle) getComponent().params.get("photo");
        // The photo arrives as a nested Bundle and is passed to the base class image loader.
        loadImageInView(img, photo);

        View logo = view.findViewById(R.id.logo);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _scrollHint();
            }
        });

        // Same cover as the last animated one: mark it as appeared and force full opacity, so
        // _onAppear does not fade it in again.
        if (_lastHash != null && getComponent().hash.equals(_lastHash)) {
            _didAppear = true;

            title.setAlpha(1f);
            headline1.setAlpha(1f);
            headline2.setAlpha(1f);
            logo.setAlpha(1f);
            day.setAlpha(1f);
        }

        return view;
    }

    @Override
    protected void _onStart() {
        // The runnable captures this TextView, so the task has to be removed in _onStop before the
        // view goes away.
        final TextView day = (TextView) findViewById(R.id.day);
        _updateDayTask = new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                day.setText(_dayFormatter.format(calendar.getTime()));

                // Milliseconds left until the next whole minute; at 12 s and 300 ms past the
                // minute this is 60000 - 12000 - 300 = 47700, so the text changes right as the
                // minute turns.
                int delay = 1000 * 60 - calendar.get(Calendar.SECOND) * 1000 - calendar.get(Calendar.MILLISECOND);
                _handler.postDelayed(this, delay);
            }
        };

        day.setText(_dayFormatter.format(new Date()));
        // Runs the task at once; each run reposts itself, forming a chain that continues until
        // removeCallbacks.
        _handler.post(_updateDayTask);
    }

    @Override
    protected void _onStop() {
        // Removal matches this exact Runnable instance, which is why it is kept in a field.
        _handler.removeCallbacks(_updateDayTask);
        _updateDayTask = null;
    }

    @Override
    protected void _onAppear() {
        if (!_didAppear) {
            _didAppear = true;
            // Records the hash before animating, so a recreated cover with the same content skips
            // the fade.
            _lastHash = getComponent().hash;

            ServiceContainer.getInstance().getTrackerService().trackMainCoverView(getComponent().params.getString("title"));

            _startAnimation();
        }
    }

    /**
     * Chains alpha fades from 0 to 1: the title over 2000 ms, then headline1, then headline2, then
     * logo and day together, each over 1000 ms. With the 500 ms start delay the sequence ends 500
     * + 2000 + 3 × 1000 = 5500 ms after start.
     */
    private void _startAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fader;
        ObjectAnimator previous;
        View view;

        view = findViewById(R.id.title);
        fader = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        fader.setDuration(2000);
        animatorSet
            .play(fader);
        previous = fader;

        view = findViewById(R.id.headline1);
        fader = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        fader.setDuration(1000);
        animatorSet
            .play(fader)
                .after(previous);
        previous = fader;

        view = findViewById(R.id.headline2);
        fader = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        fader.setDuration(1000);
        animatorSet
                .play(fader)
                .after(previous);
        previous = fader;

        view = findViewById(R.id.logo);
        fader = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        fader.setDuration(1000);
        // previous is not advanced after the logo, so the day fader below also starts after
        // headline2.
        animatorSet
            .play(fader)
                .after(previous);

        // The day fades in together with the logo
        view = findViewById(R.id.day);
        fader = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f });
        fader.setDuration(1000);
        animatorSet
                .play(fader)
                .after(previous);

        animatorSet.setStartDelay(500);
        animatorSet.start();
    }
    
    /**
     * Simulates a brief swipe to hint that more pages exist; it does nothing while a fake drag is
     * already in progress, so drags are never nested.
     */
    private void _scrollHint() {
        final ViewPager pager = getActivity().getPager();
        
        if (pager.isFakeDragging() == false) {
            ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.COVER);

            // Real touches stay blocked during the fake drag and are re-enabled only when the
            // final step is reached.
            getActivity().setTouchesEnabled(false);
            pager.beginFakeDrag();
            
            // Animates through -8, 0, 8 over FROG_DURATION; each frame passes its current value to
            // fakeDragBy as that frame's offset, so the pager moves one way and then back.
            ValueAnimator animator = ValueAnimator.ofInt(- MAX_DRAG_STEP, 0, MAX_DRAG_STEP);
            animator.setDuration(FROG_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    try {
                        pager.fakeDragBy(value);
                        if (value == MAX_DRAG_STEP) {
                            pager.endFakeDrag();
                            getActivity().setTouchesEnabled(true);
                        }
                    } catch (Exception e) {
                        // Fake drag failures are ignored
                    }
               }
            });
            animator.start();
        }
    }
}
