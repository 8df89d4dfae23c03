/*
 * Shows three overlapping panels, each with a title, an HTML body, lead text and a darkened photo,
 * filled from the first three entries of the "panels" param list. _onCreateView builds the views
 * and stores them in fields, and a posted runnable sizes and places the panels once the inner
 * container has a height. A shared click listener calls _updateState to move the single _state
 * value. It then slides the center and right panels with 500 ms animations to margins derived from
 * that state, while the left panel stays put.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

/**
 * ValueAnimator and setLayerType, both used here, are API 11 (Honeycomb) calls, and this
 * annotation marks the class as meant for that level and above.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MagPanelsComponent extends BaseMagazineComponent {

	/**
	 * Enum to determine the state of the component
	 */
	private static enum State {
		/**
		 * In CLOSED all three panels rest side by side with their white arrows showing. Each
		 * *_OPENED value names the one panel currently revealed.
		 */
		CLOSED,
		FIRST_OPENED,
		SECOND_OPENED,
		THIRD_OPENED
	}

	/**
	 * _parent is the inflated root. The other views are looked up in _onCreateView and read later
	 * by the posted sizing runnable and by the click listener.
	 */
	private View _parent;
	private View _innerContainer;
	private View _left;
	private View _leftLeadContainer;
	private View _center;
	private View _centerLeadContainer;
	private View _right;
	private View _rightLeadContainer;
	private ImageView _whiteArrowLeft;
	private ImageView _whiteArrowCenter;
	private ImageView _whiteArrowRight;

	/**
	 * Only _updateState changes this. The click listener derives arrow visibility and the target
	 * margins from it.
	 */
	private State _state = State.CLOSED;

	public MagPanelsComponent(Component component, PageFragment ownerPage) {
		super(component, ownerPage);
	}

	
	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		_parent = inflater.inflate(R.layout.component_magazine_panels, container, false);
        _innerContainer = _parent.findViewById(R.id.innerContainer);
		
		_left = _parent.findViewById(R.id.leftContainer);
		_center = _parent.findViewById(R.id.centerContainer);
		_right = _parent.findViewById(R.id.rightContainer);
		
		// All three containers share one listener, and _updateState tells them apart by view id.
		_left.setOnClickListener(clickListener);
		_center.setOnClickListener(clickListener);
		_right.setOnClickListener(clickListener);

        //size the inner container to a 4:3 ratio and position the panels once its height is known after layout
        _parent.post(new Runnable() {
            @Override
            public void run() {
                // This runs after _onCreateView has returned, which is why it can read the
                // lead-container fields assigned further down that method. With a height of 600
                // the inner width is 800. Each panel is then 800 wide, the center starts at 266
                // and the right at 533, so the panels overlap and each lead container fills one
                // 266-wide visible third.
                ViewGroup.LayoutParams innerContainerParams = _innerContainer.getLayoutParams();
                innerContainerParams.width = (int) ((4f * _innerContainer.getHeight()) / 3f);

                ViewGroup.LayoutParams leftParams = _left.getLayoutParams();
                leftParams.width = innerContainerParams.width;

                ViewGroup.LayoutParams leadInLeftParams = _leftLeadContainer.getLayoutParams();
                leadInLeftParams.width = (innerContainerParams.width/3);

                FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams)_center.getLayoutParams();
                centerParams.leftMargin = innerContainerParams.width / 3;
                centerParams.width = innerContainerParams.width;

                ViewGroup.LayoutParams leadInCenterParams = _centerLeadContainer.getLayoutParams();
                leadInCenterParams.width = (innerContainerParams.width/3);

                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) _right.getLayoutParams();
                rightParams.leftMargin = (innerContainerParams.width * 2)/3;
                rightParams.width = innerContainerParams.width;

                ViewGroup.LayoutParams leadInRightParams = _rightLeadContainer.getLayoutParams();
                leadInRightParams.width = (innerContainerParams.width/3);

                _innerContainer.requestLayout();
            }
        });

        // params.pageTitle
        String pageTitle = "";
        if (getComponent().params.get("pageTitle") != null) {
            pageTitle = (String)getComponent().params.get("pageTitle");
        }

        // params.chapeau
        String chapeau = "";
        if (getComponent().params.get("chapeau") != null) {
            chapeau = (String)getComponent().params.get("chapeau");
        }

        TextView pageTitleView = (TextView)_parent.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);
        TextView chapeauView = (TextView)_parent.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);


		// Only indices 0, 1 and 2 are read, for the left, center and right panels; any further
		// entries are ignored.
		ArrayList<Bundle> panels = getComponent().params.getParcelableArrayList("panels");

        //determine color filter for the panel photos
        int colorFilter = (getActivity()).getResources().getColor(R.color.halfTransparentBlack);

        // ----
        // LEFT
        // ----

        Bundle leftData = panels.get(0);
        _whiteArrowLeft = (ImageView)_parent.findViewById(R.id.whiteArrowLeft);
        _leftLeadContainer = _parent.findViewById(R.id.leftLeadContainer);

		TextView leftTitle = (TextView)_parent.findViewById(R.id.titleLeft);

        String leftTitleText = "";
        if (leftData.get("title") != null) {
            leftTitleText = (String)leftData.get("title");
        }
		leftTitle.setText(leftTitleText);
        leftTitle.setTextSize(41*_getMetrics().getScale());

		WebView leftBody = (WebView)_parent.findViewById(R.id.bodyLeft);
        leftBody.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		String leftBodyText = "";
        if (leftData.get("body") != null) {
            leftBodyText = (String) leftData.get("body");
        }
        leftBody.setBackgroundColor(0x00000000);
        leftBody.setBackgroundResource(R.color.transparent);
        // The body HTML is loaded in white through the inherited helper, with the same arguments
        // for all three panels.
        _loadIntoWebViewWithColorAndSize(leftBodyText, leftBody, "#ffffff", 0);

		TextView leftLead = (TextView)_parent.findViewById(R.id.leadLeft);

        String leftLeadText = "";
        if (leftData.get("lead") != null) {
            leftLeadText = (String)leftData.get("lead");
        }
		leftLead.setText(leftLeadText);
        leftLead.setTextSize(15*_getMetrics().getScale());


		ImageView leftPhoto = (ImageView)_parent.findViewById(R.id.photoLeft);
        loadImageInView((Bundle)leftData.get("photo"), leftPhoto);
        // DARKEN with the halfTransparentBlack color dims the photo; all three panel photos get
        // the same filter.
        leftPhoto.setColorFilter(colorFilter, PorterDuff.Mode.DARKEN);

        // ------
        // CENTER
        // ------
        
        Bundle centerData = panels.get(1);
        _whiteArrowCenter = (ImageView)_parent.findViewById(R.id.whiteArrowCenter);
		_centerLeadContainer = _parent.findViewById(R.id.centerLeadContainer);

		TextView centerTitle = (TextView)_parent.findViewById(R.id.titleCenter);
        centerTitle.setTextSize(41 * _getMetrics().getScale());
        String centerTitleText = "";
        if (centerData.get("title") != null) {
            centerTitleText = (String)centerData.get("title");
        }
		centerTitle.setText(centerTitleText);


		WebView centerBody = (WebView)_parent.findViewById(R.id.bodyCenter);
        centerBody.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        centerBody.setBackgroundColor(0x00000000);
        centerBody.setBackgroundResource(R.color.transparent);

		String centerBodyText = "";
        if (centerData.get("body") != null) {
            centerBodyText = (String)centerData.get("body");
        }
        _loadIntoWebViewWithColorAndSize(centerBodyText, centerBody, "#ffffff", 0);

		TextView centerLead = (TextView)_parent.findViewById(R.id.leadCenter);
        String centerLeadText = "";
        if (centerData.get("lead") != null) {
            centerLeadText = (String)centerData.get("lead");
        }
		centerLead.setText(centerLeadText);
        centerLead.setTextSize(15 * _getMetrics().getScale());


		ImageView centerPhoto = (ImageView)_parent.findViewById(R.id.photoCenter);
        loadImageInView((Bundle)centerData.get("photo"), centerPhoto);
        centerPhoto.setColorFilter(colorFilter, PorterDuff.Mode.DARKEN);

        // -----
        // RIGHT
        // -----

        Bundle rightData = panels.get(2);
        _whiteArrowRight = (ImageView)_parent.findViewById(R.id.whiteArrowRight);
        _rightLeadContainer = _parent.findViewById(R.id.rightLeadContainer);

		TextView rightTitle = (TextView)_parent.findViewById(R.id.titleRight);
        String rightTitleText = "";
        if (rightData.get("title") != null){
            rightTitleText = (String)rightData.get("title");
        }
		rightTitle.setText(rightTitleText);
        rightTitle.setTextSize(41 * _getMetrics().getScale());


		WebView rightBody = (WebView)_parent.findViewById(R.id.bodyRight);
        rightBody.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rightBody.setBackgroundColor(0x00000000);
        rightBody.setBackgroundResource(R.color.transparent);

        String rightBodyText = "";
        if (rightData.get("body") != null) {
            rightBodyText = (String)rightData.get("body");
        }
        _loadIntoWebViewWithColorAndSize(rightBodyText, rightBody, "#ffffff", 0);

		TextView rightLead = (TextView)_parent.findViewById(R.id.leadRight);
        String rightLeadText = "";
        if (rightData.get("lead") != null) {
            rightLeadText = (String)rightData.get("lead");
        }
		rightLead.setText(rightLeadText);
        rightLead.setTextSize(15 * _getMetrics().getScale());


		ImageView rightPhoto = (ImageView)_parent.findViewById(R.id.photoRight);
        loadImageInView((Bundle)rightData.get("photo"), rightPhoto);
        rightPhoto.setColorFilter(colorFilter, PorterDuff.Mode.DARKEN);

		return _parent;
	}


	/**
	 * Click listener for each of the containers, which animates the panels
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		// Each tap first moves _state and shows the white arrows only when it becomes CLOSED. It
		// then animates the center and right left margins toward targets computed from the
		// container's width and the magazine_panels_padding dimension.
		@Override
		public void onClick(View v) {
			_updateState(v);
			_whiteArrowLeft.setVisibility(_state == State.CLOSED ? View.VISIBLE : View.GONE);
			_whiteArrowCenter.setVisibility(_state == State.CLOSED ? View.VISIBLE : View.GONE);
			_whiteArrowRight.setVisibility(_state == State.CLOSED ? View.VISIBLE : View.GONE);
			
			int width = _innerContainer.getWidth();
			int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.magazine_panels_padding);

			final FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams)_center.getLayoutParams();
			int targetPositionCenter;
			// Center targets for a width of 1200 and a padding of 40: FIRST_OPENED gives 1200 - 80
			// = 1120, pushing the panel nearly off the right edge. CLOSED gives 400, its resting
			// third. SECOND_OPENED and THIRD_OPENED give 40, sliding it left over the left panel.
			if (_state == State.FIRST_OPENED) {
				targetPositionCenter = width - (padding * 2);
			} else if (_state == State.CLOSED) {
				targetPositionCenter = width / 3;
			} else {
				targetPositionCenter = padding;
			}
			
			// Each animation starts from the current leftMargin, not a fixed position. Every
			// update writes the animated value into the same LayoutParams object and requests
			// layout, so the margin change shows frame by frame.
			ValueAnimator centeranimator = ValueAnimator.ofInt(centerParams.leftMargin, targetPositionCenter);
			centeranimator.setInterpolator(new AccelerateDecelerateInterpolator());
			centeranimator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					centerParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
					_center.requestLayout();
				}
			});
			
			final FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) _right.getLayoutParams();
			int targetPositionRight;
			// Right targets with the same numbers: THIRD_OPENED gives 80, leaving 40-wide strips
			// of the left and center panels visible. CLOSED gives 800, and the other two states
			// give 1160. In FIRST_OPENED, placing the center at width - 2 * padding and the right
			// at width - padding keeps a strip of each at the right edge.
			if (_state == State.THIRD_OPENED) {
				targetPositionRight = padding * 2;
			} else if (_state == State.CLOSED) {
				targetPositionRight = (width * 2) / 3;
			} else {
				targetPositionRight = width - padding;
			}
			
			ValueAnimator rightanimator = ValueAnimator.ofInt(rightParams.leftMargin, targetPositionRight);
			rightanimator.setInterpolator(new AccelerateDecelerateInterpolator());
			rightanimator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					rightParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
					_right.requestLayout();
				}
			});
			
			// Both animators run for 500 ms with the same interpolator, so the center and right
			// panels move together.
			centeranimator.setDuration(500);
			centeranimator.start();
			
			rightanimator.setDuration(500);
			rightanimator.start();
		}
	};

	
	/**
	 * Determine the new state of the component based on the clicked view
	 */
	private void _updateState(View v) {
		// Determine what the state was that was touched
		State state = v.getId() == R.id.leftContainer ? State.FIRST_OPENED : v.getId() == R.id.centerContainer ? State.SECOND_OPENED : State.THIRD_OPENED;
		
		// If the touched state was open, close
		if (_state == state) {
			// Tapping the panel that is already open returns to CLOSED. Tapping any other panel
			// opens it directly, so from FIRST_OPENED a tap on the right container goes straight
			// to THIRD_OPENED. Any id other than the left or center container counts as the right
			// panel.
			_state = State.CLOSED;
			
		// If the touched item is a different state, open that one
		} else {
			_state = state;
		}
	}

    
}
