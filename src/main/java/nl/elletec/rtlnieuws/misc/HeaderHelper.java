/*
 * Slides a header (by its top margin) and a navigation bar (by its left margin) of MainActivity in
 * or out with one 600 ms ValueAnimator. Shown means margin 0; hidden means the negative header
 * height or navigation width from Metrics. All state is static, so it is shared by every caller,
 * and each hideOrShowMenu cancels the running animation before starting its own. The current
 * margins decide which view is already at its target, and only the others move, starting from
 * wherever they are.
 */
package nl.elletec.rtlnieuws.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

public class HeaderHelper {
    /**
     * Only the latest animator is kept, and cancelRunningAnimations cancels only that one.
     */
    private static ValueAnimator _animator = null;
    private static final Integer MENU_ANIMATION_DURATION = 600;

    private enum AnimationStatus {
        HIDING, SHOWING, HIDDEN, SHOWN
    }

    /**
     * Both statuses are corrected from the real margins at the start of each hideOrShowMenu.
     */
    private static AnimationStatus _navigationBarAnimationStatus = AnimationStatus.HIDDEN;
    private static AnimationStatus _headerAnimationStatus = AnimationStatus.HIDDEN;

    public static void toggleMenu(final MainActivity activity) {
        final View headerView = activity.getHeader();
        final View navigatorBar = activity.getNavigationBar();

        final int currentMarginTop = ((ViewGroup.MarginLayoutParams)headerView.getLayoutParams()).topMargin;
        final int currentMarginLeft = ((ViewGroup.MarginLayoutParams) navigatorBar.getLayoutParams()).leftMargin;
        // The menu counts as closed only when both margins are nonzero; e.g. header at 0 and bar
        // at -66 counts as open, so toggling hides both.
        final boolean isMenuOpen = !(currentMarginLeft != 0 && currentMarginTop != 0);

        if (isMenuOpen) {
            hideOrShowMenu(activity, false, false);
        } else {
            hideOrShowMenu(activity, true, true);
        }
    }
    public static void cancelRunningAnimations(){
        if (_animator != null){
            _animator.cancel();
        }
    }
    public static void hideOrShowMenu(final MainActivity activity, final boolean shouldShowHeader, final boolean shouldShowNavigation) {

        // Cancelling first freezes the margins wherever the previous animation left them before
        // they are read below.
        HeaderHelper.cancelRunningAnimations();

        Metrics metrics = ServiceContainer.getInstance().getMetrics();

        final int finalHeaderEnd = shouldShowHeader ? 0 : -metrics.getHeaderHeight();
        final int finalNavigatorEnd = shouldShowNavigation ? 0 : -metrics.getNavigationWidth();

        final View headerView = activity.getHeader();
        final View navigatorBar = activity.getNavigationBar();

        final int currentMarginTop = ((ViewGroup.MarginLayoutParams)headerView.getLayoutParams()).topMargin;
        final int currentMarginLeft = ((ViewGroup.MarginLayoutParams) navigatorBar.getLayoutParams()).leftMargin;
        // A margin strictly between 0 and the hidden target leaves the status unchanged, e.g.
        // SHOWING or HIDING from a cancelled run.
        if(currentMarginLeft == 0){
            _navigationBarAnimationStatus = AnimationStatus.SHOWN;
        } else if (currentMarginLeft == finalNavigatorEnd){
            _navigationBarAnimationStatus = AnimationStatus.HIDDEN;
        }
        if (currentMarginTop == 0){
            _headerAnimationStatus = AnimationStatus.SHOWN;
        } else if (currentMarginTop == finalHeaderEnd){
            _headerAnimationStatus = AnimationStatus.HIDDEN;
        }

        boolean disableHeaderAnimation = false;
        boolean disableNavAnimation = false;

        // disable animation if the view is already at its target
        if (shouldShowHeader && _headerAnimationStatus == AnimationStatus.SHOWN) {
            disableHeaderAnimation = true;
        } if (!shouldShowHeader && _headerAnimationStatus == AnimationStatus.HIDDEN) {
            disableHeaderAnimation = true;
        } if (shouldShowNavigation && _navigationBarAnimationStatus == AnimationStatus.SHOWN) {
            disableNavAnimation = true;
        } if (!shouldShowNavigation && _navigationBarAnimationStatus == AnimationStatus.HIDDEN) {
            disableNavAnimation = true;
        }

        if(!disableHeaderAnimation) {
            _headerAnimationStatus = shouldShowHeader ? AnimationStatus.SHOWING : AnimationStatus.HIDING;
            HeaderHelper.cancelRunningAnimations();
        }

        if(!disableNavAnimation) {
            _navigationBarAnimationStatus = shouldShowNavigation ? AnimationStatus.SHOWING : AnimationStatus.HIDING;
            HeaderHelper.cancelRunningAnimations();
        }

        // The animator starts even when both views are already at their targets; its updates then
        // only request layout.
        _animator = ValueAnimator.ofFloat(0f, 1f);
        _animator.setInterpolator(new AccelerateDecelerateInterpolator());

        final ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams)headerView.getLayoutParams();
        final ViewGroup.MarginLayoutParams navParams = (ViewGroup.MarginLayoutParams) navigatorBar.getLayoutParams();

        final boolean fDisableHeaderAnimation = disableHeaderAnimation;
        final boolean fDisableNavAnimation = disableNavAnimation;

        _animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (animation == null || animation.getAnimatedValue() == null) {
                    return;
                }

                final Float value = (Float)animation.getAnimatedValue();
                // Close to the end, the exact target is written so rounding cannot leave a view a
                // pixel off.
                if (value > 0.999) {
                    if (!fDisableHeaderAnimation) {
                        headerParams.topMargin = shouldShowHeader ? 0 : finalHeaderEnd;
                    }
                    if (!fDisableNavAnimation) {
                        navParams.leftMargin = shouldShowNavigation ? 0 : finalNavigatorEnd;
                    }
                } else {
                    if (!fDisableNavAnimation) {
                        // Linear interpolation from the starting margin, e.g. from 0 toward -66 at
                        // value 0.5 gives -33; the int cast truncates toward zero.
                        navParams.leftMargin = (int) (currentMarginLeft - (value * (currentMarginLeft - finalNavigatorEnd)));
                    }
                    if (!fDisableHeaderAnimation) {
                        headerParams.topMargin = (int) (currentMarginTop - (value * (currentMarginTop - finalHeaderEnd)));
                    }
                }
                // The margins were changed in place on the existing params, so layout has to be
                // requested for them to take effect.
                headerView.requestLayout();
                navigatorBar.requestLayout();
            }
        });

        // onAnimationEnd also runs after cancel, so removing the listeners stops a cancelled
        // animator from changing the margins.
        _animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ValueAnimator) animation).removeAllUpdateListeners();
            }
        });

        _animator.setDuration(MENU_ANIMATION_DURATION);
        _animator.start();
    }

}
