/*
 * Builds the front cover page: a title, up to two headlines, a photo, a logo and a Dutch-format
 * day line that refreshes every full minute while the component is started. The first time a cover
 * with a given hash appears, it tracks the view and fades the elements in one after another; a
 * later instance with the same hash shows them at once. A static hash is shared by all instances
 * for this. Tapping the cover fake-drags the page pager a little to hint that the user can swipe.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws365.misc.Style;

public class FrontCoverComponent extends AbstractComponent
{
	/**
	 * The pattern gives a literal "DAG ", the day of the year, then the date with a Dutch month
	 * name and the 24-hour time, separated by " | ". The formatter is static and shared by the
	 * create step and the minute-refresh task.
	 */
	private final static DateFormat _dayFormatter = new SimpleDateFormat("'DAG 'D' | 'd MMMM yyyy' | 'H':'mm", new Locale("nl", "NL"));
	private final Handler _handler = new Handler();
	private Runnable _updateDayTask = null;

	private boolean _didAppear = false;
	/**
	 * Static so it outlives a single instance: it holds the hash of the last cover that played its
	 * fade-in, and a recreated cover with the same hash skips both animation and tracking.
	 */
	private static String _lastHash = null;

	static
	{
		// Pins the displayed clock to Amsterdam time whatever the device time zone is.
		_dayFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

	public FrontCoverComponent(final Component component, final PageFragment fragment)
	{
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		final Style pageStyle = _getPageStyle();
		final View view = inflater.inflate(R.layout.component_front_cover, container, false);
		view.setBackgroundColor(pageStyle.backgroundColor);
		final TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Interstate-BoldCondensed.otf"));
		titleView.setText(getComponent().params.getString("title"));
		final TextView headline1View = (TextView) view.findViewById(R.id.headline1);
		headline1View.setText(getComponent().params.getString("headline1"));
		headline1View.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Interstate-RegularCondensed.otf"));
		final TextView headline2View = (TextView) view.findViewById(R.id.headline2);
		headline2View.setText(getComponent().params.getString("headline2"));
		headline2View.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Interstate-RegularCondensed.otf"));
		final TextView dayView = (TextView) view.findViewById(R.id.day);
		dayView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Interstate-BoldCondensed.otf"));
		dayView.setText(_dayFormatter.format(new Date()));
		final ImageView photoView = (ImageView)view.findViewById(R.id.photo);
		_loadImageInView((Bundle) getComponent().params.get("photo"), photoView);

		final View logoView = view.findViewById(R.id.logo);

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				_scrollHint();
			}
		});

		// Direct tonen wanneer deze component al eerder is getoond
		if (_lastHash != null && getComponent().hash.equals(_lastHash))
		{
			_didAppear = true;
			titleView.setAlpha(1.0f);
			// An empty headline keeps alpha 0, in line with the animation, which skips empty
			// headlines.
			headline1View.setAlpha(headline1View.getText().length() > 0 ? 1.0f : 0.0f);
			headline2View.setAlpha(headline2View.getText().length() > 0 ? 1.0f : 0.0f);
			logoView.setAlpha(1.0f);
			dayView.setAlpha(1.0f);
		}

		return view;
	}

	@Override
	protected void _onStart()
	{
		final TextView dayView = (TextView) findViewById(R.id.day);
		_updateDayTask = new Runnable()
		{
			@Override
			public void run()
			{
				final Calendar now = Calendar.getInstance();
				dayView.setText(_dayFormatter.format(now.getTime()));
				final int secs = now.get(Calendar.SECOND);
				final int msecs = now.get(Calendar.MILLISECOND);
				// Waits until the next whole minute. For example, at 20 seconds and 250 ms past
				// the minute the delay is 60000 - 20000 - 250 = 39750 ms.
				final int delay = 60000 - secs * 1000 - msecs;
				_handler.postDelayed(this, delay);
			}
		};
		// Sets the text at once, so the view is current before the posted task first runs.
		dayView.setText(_dayFormatter.format(new Date()));
		_handler.post(_updateDayTask);
	}

	@Override
	protected void _onStop()
	{
		// Stops the minute loop. Without this the task would keep rescheduling itself and updating
		// a stopped view.
		_handler.removeCallbacks(_updateDayTask);
		_updateDayTask = null;
	}

	@Override
	protected void _onAppear()
	{
		// Only the first appearance tracks and animates. The flag is also set in the create step
		// when the hash matches the last shown cover.
		if (!_didAppear)
		{
			_didAppear = true;
			_lastHash = getComponent().hash;
			ServiceContainer.getInstance().getTrackerService().trackMainCoverView(getComponent().params.getString("title"));
			_startAnimation();
		}
	}

	/**
	 * Chains the fades: title over 2 s, then each non-empty headline over 1 s, then logo and day
	 * together over 1 s, after a 500 ms delay. With both headlines the last fade ends at 0.5 + 2 +
	 * 1 + 1 + 1 = 5.5 s.
	 */
	private void _startAnimation()
	{
		final AnimatorSet animatorSet = new AnimatorSet();
		final View titleView = findViewById(R.id.title);
		final ObjectAnimator animatorTitle = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
		animatorTitle.setDuration(2000);
		animatorSet.play(animatorTitle);
		ObjectAnimator lastAnimator = animatorTitle;

		// Headline 1
		final String headline1 = getComponent().params.getString("headline1");
		if (headline1 != null && headline1.length() > 0)
		{
			final View headline1View = findViewById(R.id.headline1);
			final ObjectAnimator animatorHeadline1 = ObjectAnimator.ofFloat(headline1View, "alpha", 0, 1);
			animatorHeadline1.setDuration(1000);
			animatorSet.play(animatorHeadline1).after(lastAnimator);
			lastAnimator = animatorHeadline1;
		}

		// Headline 2
		final String headline2 = getComponent().params.getString("headline2");
		if (headline2 != null && headline2.length() > 0)
		{
			final View headline2View = findViewById(R.id.headline2);
			final ObjectAnimator animatorHeadline2 = ObjectAnimator.ofFloat(headline2View, "alpha", 0, 1);
			animatorHeadline2.setDuration(1000);
			animatorSet.play(animatorHeadline2).after(lastAnimator);
			lastAnimator = animatorHeadline2;
		}

		final View logoView = findViewById(R.id.logo);
		final ObjectAnimator animatorLogo = ObjectAnimator.ofFloat(logoView, "alpha", 0, 1);
		animatorLogo.setDuration(1000);
		// Logo and day are both set after the same animator, so they fade at the same time.
		animatorSet.play(animatorLogo).after(lastAnimator);

		final View dayView = findViewById(R.id.day);
		final ObjectAnimator animatorDay = ObjectAnimator.ofFloat(dayView, "alpha", 0, 1);
		animatorDay.setDuration(1000);
		animatorSet.play(animatorDay).after(lastAnimator);

		animatorSet.setStartDelay(500);
		animatorSet.start();
	}

	private void _scrollHint()
	{
		final ViewPager pager = getActivity().getPager();
		// Skips the hint while a fake drag is already running, so taps during the hint do not
		// start a second one.
		if (!pager.isFakeDragging())
		{
			ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.COVER);

			final long startTime = SystemClock.uptimeMillis();
			final OvershootInterpolator interpolator = new OvershootInterpolator(0.2f);

			// Real touches are disabled so they cannot interfere with the fake drag. Every exit
			// path below enables them again.
			getActivity().setTouchesEnabled(false);
			pager.beginFakeDrag();

			// The first step runs right away through run(), and later steps are posted on the
			// shared handler every 25 ms.
			new Runnable() {

				@Override
				public void run() {

					// If the fake drag was ended elsewhere, this only restores touches and stops
					// rescheduling.
					if (!pager.isFakeDragging())
					{
						getActivity().setTouchesEnabled(true);
					}
					else
					{
						final long now = SystemClock.uptimeMillis();
						// Progress is elapsed time over 500 ms, so 250 ms elapsed gives 0.5.
						// Because it follows real time, it can pass 1.0 on the last step.
						final float progress = (now - startTime) / 500.0f;
						final float distance = interpolator.getInterpolation(progress);

						// The overshoot interpolator with tension 0.2 pushes the distance slightly
						// past 1 before it returns to 1 at the end.
						pager.fakeDragBy(-120.0f * distance + pager.getScrollX());
						if (progress < 1.0f)
						{
							_handler.postDelayed(this,25);
						}
						else
						{
							// Ending the fake drag hands the pager back to its own settling.
							pager.endFakeDrag();
							getActivity().setTouchesEnabled(true);
						}
					}
				}
			}.run();

		}
	}



}
