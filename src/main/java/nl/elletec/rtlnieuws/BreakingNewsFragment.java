/*
 * Shows an overlay banner driven by the local broadcasts that BreakingNewsManager sends. While
 * resumed it listens for show and dismiss. On show it sets the title and, if no banner was
 * showing, fades the layout in, slides the banner in and plays a sound. On dismiss it fades the
 * layout out and then hides it. _contentItemRef is the state shared by these paths: a non-null
 * value means a banner is showing. Tapping the banner opens the item, and the close button
 * dismisses it and reports the dismissal to the manager.
 */
package nl.elletec.rtlnieuws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

public class BreakingNewsFragment extends Fragment {

    /**
     * Static, so it reflects the most recent onResume or onPause of any instance.
     */
    private static boolean _active;

    private BroadcastReceiver _breakingNewsReceiver = null;
    private ContentItemRef _contentItemRef = null;
    private ObjectAnimator _layoutFadeOut = null;

    public static BreakingNewsFragment newInstance() {
        return new BreakingNewsFragment();
    }

    public static boolean isActive() {
        return _active;
    }

    @Override
    public void onResume() {
        super.onResume();
        _active = true;

        // A new receiver is made on each resume and unregistered in onPause. Any action other than
        // SHOW counts as a dismiss, and the manager is not notified because it already stored the
        // dismissed id before broadcasting.
        _breakingNewsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BreakingNewsManager.ACTION_SHOW)) {
                    _showBreakingNews(intent);
                } else {
                    _dismissBreakingNews(false);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BreakingNewsManager.ACTION_SHOW);
        intentFilter.addAction(BreakingNewsManager.ACTION_DISMISS);

        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(_breakingNewsReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        _active = false;

        LocalBroadcastManager
                .getInstance(getActivity())
                .unregisterReceiver(_breakingNewsReceiver);
        _breakingNewsReceiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout starts GONE and becomes visible on the first show.
        int resourceId = ServiceContainer.getInstance().getConfig().isTablet() ? R.layout.tablet_breaking_news : R.layout.phone_breaking_news;
        final View layout = inflater.inflate(resourceId, container, false);
        layout.setVisibility(View.GONE);

        View banner = layout.findViewById(R.id.banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _showContentItem();
            }
        });

        View close = layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dismissBreakingNews();
            }
        });

        return layout;
    }

    private void _showBreakingNews(Intent intent) {
        // If a banner is already showing, a new show only changes the title, with no animation and
        // no sound. Example: two show broadcasts in a row animate once and then swap the text.
        boolean refresh = _contentItemRef != null;
        _contentItemRef = intent.getParcelableExtra(BreakingNewsManager.CONTENT_ITEM_REF);

        View view = getView();
        View banner = view.findViewById(R.id.banner);

        TextView title = (TextView) view.findViewById(R.id.title);
        if (title == null) {
            // without a separate title view the banner itself is the title
            title = (TextView) banner;
        }
        title.setText(_contentItemRef.title);

        if (!refresh) {
            final View layout = view.findViewById(R.id.layout);
            // Stops a fade-out that is still running. _contentItemRef is already set above, so if
            // that animation's end listener runs it sees non-null and does not hide the layout.
            if (_layoutFadeOut != null) {
                _layoutFadeOut.cancel();
            }
            ViewHelper.setAlpha(layout, 0f);
            layout.setVisibility(View.VISIBLE);

            // The offset is in dp and is converted to pixels. Example: 305 dp at density 2 starts
            // the banner at -610 px. The layout fades in over 500 ms, then the banner slides to 0
            // over 500 ms.
            float translationAmount = ServiceContainer.getInstance().getConfig().isTablet() ? 540 : 305;
            ViewHelper.setTranslationX(banner, -translationAmount * getResources().getDisplayMetrics().density);

            ObjectAnimator layoutFadeIn = ObjectAnimator.ofFloat(layout, "alpha", 1f);
            layoutFadeIn.setDuration(500);

            ObjectAnimator bannerTranslateIn = ObjectAnimator.ofFloat(banner, "translationX", 0f);
            bannerTranslateIn.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(bannerTranslateIn).after(layoutFadeIn);
            animatorSet.start();

            // Play the breaking news sound
            ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.BREAKING_NEWS);
        }
    }

    private void _dismissBreakingNews() {
        _dismissBreakingNews(true);
    }

    private void _dismissBreakingNews(boolean notify) {
        // Does nothing when no banner is showing, so a second dismiss is harmless.
        if (_contentItemRef != null) {
            int contentItemId = _contentItemRef.guid;
            // Cleared before the fade, so the end listener hides the layout; a show that arrives
            // during the fade sets it again and keeps the layout visible.
            _contentItemRef = null;

            final View layout = getView().findViewById(R.id.layout);

            ObjectAnimator layoutFadeOut = ObjectAnimator.ofFloat(layout, "alpha", 0f);
            layoutFadeOut.setDuration(500);
            layoutFadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (_contentItemRef == null) {
                        layout.setVisibility(View.GONE);
                    }
                }
            });
            _layoutFadeOut = layoutFadeOut;
            layoutFadeOut.start();

            if (notify) {
                // Only dismissals started by the user are reported, and the manager records the id
                // so the same item is not shown again after a sync.
                ServiceContainer.getInstance().getBreakingNewsManager().dismissBreakingNews(contentItemId);
            }
        }
    }

    private void _showContentItem() {
        if (_contentItemRef == null) {
            return;
        }
        // The intent is built before dismissing, because the dismiss sets _contentItemRef to null.
        // The phone intent also carries the section guid.
        Intent intent;
        if (ServiceContainer.getInstance().getConfig().isTablet()) {
            intent = MainActivity.createViewContentItemIntent(getActivity(), _contentItemRef.guid, _contentItemRef.type, _contentItemRef.itemGuid, true);
        } else {
            intent = nl.elletec.rtlnieuws.phone.main.MainActivity.createViewContentItemIntent(getActivity(), _contentItemRef.guid, _contentItemRef.type, _contentItemRef.itemGuid, _contentItemRef.sectionGuid, true);
        }

        _dismissBreakingNews();
        getActivity().startActivity(intent);
    }
}
