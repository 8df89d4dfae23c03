/*
 * Renders a magazine cover: a cover photo, a share button and up to three table-of-contents
 * entries, each of which opens a weekend magazine item. A runnable posted to the photo recomputes
 * its width from the aspect ratio of the most suitable image format. Tapping the photo plays a
 * sound and nudges the activity's pager with a short fake drag as a scroll hint. During that drag,
 * touches on the activity are disabled until the animation reaches its last value.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagCoverComponent extends BaseMagazineComponent {

	private final Handler _handler = new Handler();

	//region Lifecyle

	public MagCoverComponent(Component component, PageFragment fragment) {
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		// inflate the component's XML layout
		final View view = inflater.inflate(R.layout.component_magazine_cover, container, false);

		final ImageView photoView = (ImageView)view.findViewById(R.id.photo);

		//load the correct version of image into the photoView
		Bundle image = (Bundle)getComponent().params.get("photoCover");
		loadImageInView(image, photoView);

		_setupShareButton(view);

		_setupTocItems(view);

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_scrollHint();
			}
		});

		// Screen density, used to turn the pixel width into density-independent units for the
		// image lookup.
		final float scale = getFragment().getResources().getDisplayMetrics().density;

		photoView.post(new Runnable() {
			@Override
			public void run() {
				final ViewGroup.LayoutParams params = photoView.getLayoutParams();
				Bundle image = (Bundle)getComponent().params.get("photoCover");
				if (image != null) {
					ArrayList<Bundle> formats = image.getParcelableArrayList("formats");
					// Requests a format for a square of the current width in dp; for example, 600
					// px at density 2 asks for 300 by 300.
					APIHelper.ImageResult photoResult = APIHelper.getMostSuitableImage(formats, Math.round(params.width / scale), Math.round(params.width / scale), false);
					float ratio = photoResult.width / (float) photoResult.height;
					// Keeps the height and scales the width by the chosen format's ratio: a
					// 1200x800 format gives 1.5, so a photo 600 px tall becomes 900 px wide.
					params.width = (int) (photoView.getHeight() * ratio);
					photoView.requestLayout();
				}
			}
		});

		// return the view
		return view;
	}

	//endregion

	//region Methods

	private void _setupTocItems(View view) {
		final ArrayList<Bundle> tocItems = getComponent().params.getParcelableArrayList("toc");

		// Without a "toc" list, the three entries keep their layout defaults.
		if (tocItems != null) {
			_setupSingleTocItem(view, tocItems, 0, R.id.title1, R.id.byline1, R.id.tocItem1);
			_setupSingleTocItem(view, tocItems, 1, R.id.title2, R.id.byline2, R.id.tocItem2);
			_setupSingleTocItem(view, tocItems, 2,R.id.title3, R.id.byline3, R.id.tocItem3);
		}
	}

	private void _setupSingleTocItem(View view, final ArrayList<Bundle> tocItems, final int index, int titleViewId, int bylineViewId, int tocItemId) {
		// Entries past the end of the list are left untouched, so a two-item list fills only the
		// first two slots.
		if ((tocItems.size() > index)) {
			TextView titleView = (TextView) view.findViewById(titleViewId);
			TextView bylineView = (TextView) view.findViewById(bylineViewId);
			View tocItemView = view.findViewById(tocItemId);

			String title = tocItems.get(index).get("title") == null ? "" : (String) tocItems.get(index).get("title");
			titleView.setText(title);

			String byline = tocItems.get(index).get("byline") == null ? "" : (String) tocItems.get(index).get("byline");
			bylineView.setText(byline);

			tocItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked entry's bundle is passed to the activity as a WEEKEND_MAGAZINE
					// content action.
					Bundle componentBundle = tocItems.get(index);

					getActivity().startContentAction(
							MainActivity.ContentAction.WEEKEND_MAGAZINE,
							componentBundle
					);
				}
			});
		}
	}

	private static final int FROG_DURATION = 500;
	private static final int MAX_DRAG_STEP = 8;

	/**
	 * Briefly fake-drag the pager back and forth as a scroll hint.
	 */
	private void _scrollHint() {

		final ViewPager pager = getActivity().getPager();

		// Taps are ignored while a fake drag is already running, so hints never overlap.
		if (!pager.isFakeDragging()) {
			ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.COVER);
			// Touches stay disabled for the whole hint and are re-enabled only in the update
			// listener below, when the last value arrives.
			getActivity().setTouchesEnabled(false);
			pager.beginFakeDrag();

			// Animates from -MAX_DRAG_STEP through 0 to MAX_DRAG_STEP over FROG_DURATION ms, and
			// each frame's value is applied as a relative drag offset.
			final ValueAnimator animator = ValueAnimator.ofInt(-MAX_DRAG_STEP, 0, MAX_DRAG_STEP);

			animator.setDuration(FROG_DURATION);

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (pager != null) {
						Integer value = (Integer) animation.getAnimatedValue();
						pager.fakeDragBy(value);
						// The int values reach MAX_DRAG_STEP at the end of the animation, which is
						// where the drag is finished and touches are restored.
						if (value == MAX_DRAG_STEP) {

							pager.endFakeDrag();
							getActivity().setTouchesEnabled(true);
						}
					}
				}
			});

			animator.start();
		}
	}

	//endregion

}
