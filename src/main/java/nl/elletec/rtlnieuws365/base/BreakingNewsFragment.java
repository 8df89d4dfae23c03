/*
 * Shows a breaking-news banner over the host activity's content. While the fragment is resumed, a
 * local broadcast receiver listens for the show and dismiss actions that BreakingNewsManager
 * sends. A show broadcast fills the banner with the title from the content item ref in the intent.
 * If nothing was showing yet, it also fades the layout in, slides the banner in and plays a sound.
 * _contentItemRef is the shared state: a non-null value means a banner is on screen. A user close
 * reports the guid to the manager, while a dismiss broadcast only hides the banner. Tapping the
 * banner opens the item in ContentItemActivity.
 */
package nl.elletec.rtlnieuws365.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.Button;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws365.misc.SoundEffectHelper;

/**
 * A fragment displaying a "breaking news" banner.
 */
public class BreakingNewsFragment extends Fragment
{

    /**
     * Creates a new breaking news fragment instance.
     * 
     * @return Fragment.
     */
    public static BreakingNewsFragment newInstance()
    {
        return new BreakingNewsFragment();
    }

    /**
     * Created in onResume and cleared in onPause, so broadcasts reach this fragment only while it
     * is resumed.
     */
    private BroadcastReceiver _breakingNewsReceiver = null;
    /**
     * Set by _showBreakingNews and cleared as soon as a dismiss starts, so it also serves as the
     * "banner is showing" flag.
     */
    private ContentItemRef _contentItemRef = null;

    /**
     * @see Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // listen to breaking news updates
        _breakingNewsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The filter admits only the show and dismiss actions, so anything else here is a
                // dismiss. It passes false because the manager sent it and needs no report back.
                if (intent.getAction().equals(BreakingNewsManager.ACTION_SHOW))
                {
                    _showBreakingNews(intent);
                }
                else
                    _dismissBreakingNews(false);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BreakingNewsManager.ACTION_SHOW);
        filter.addAction(BreakingNewsManager.ACTION_DISMISS);
        // A new receiver is registered on every resume, paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_breakingNewsReceiver, filter);
    }

    /**
     * @see Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // The receiver must be unregistered with the same instance that onResume registered.
        // Nulling the field lets the next onResume create a fresh one.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_breakingNewsReceiver);
        _breakingNewsReceiver = null;
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.breaking_news, container, false);
        // The whole banner stays hidden until the first show broadcast makes the layout visible.
        layout.setVisibility(View.GONE);

        // Add click handler for button
        Button bannerButton = (Button) layout.findViewById(R.id.banner);
        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                _showContentItem();
            }
        });
        Button closeButton = (Button) layout.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                _dismissBreakingNews();
            }
        });

        return layout;
    }

    private void _showBreakingNews(Intent intent)
    {
        // Read before the ref is overwritten. A second show while a banner is already up only
        // replaces the title, with no animation and no sound.
        boolean wasAlreadyShowing = _contentItemRef != null;
        _contentItemRef = intent.getParcelableExtra(BreakingNewsManager.CONTENT_ITEM_REF);

        Button bannerButton = (Button) getView().findViewById(R.id.banner);
        bannerButton.setText(_contentItemRef.title);

        if (!wasAlreadyShowing)
        {
            // The banner starts 560 pixels left of its resting place and is animated back to 0.
            bannerButton.setTranslationX(-560);
            View layout = getView().findViewById(R.id.layout);
            layout.setAlpha(0);
            layout.setVisibility(View.VISIBLE);

            ObjectAnimator layoutAnim = ObjectAnimator.ofFloat(layout, "alpha", new float[] { 1 });
            layoutAnim.setDuration(500);
            ObjectAnimator bannerAnim = ObjectAnimator.ofFloat(bannerButton, "translationX",
                    new float[] { 0 });
            bannerAnim.setDuration(500);
            AnimatorSet anim = new AnimatorSet();
            // The layout first fades from 0 to 1 over 500 ms, then the banner slides to 0 over the
            // next 500 ms, about one second in all.
            anim.play(bannerAnim).after(layoutAnim);
            anim.start();

            // The sound plays only when the banner first appears, not when a later show updates
            // the title.
            ServiceContainer.getInstance().getSoundEffectHelper()
                    .play(SoundEffectHelper.SoundEffect.BREAKING_NEWS);
        }
    }

    private void _dismissBreakingNews()
    {
        _dismissBreakingNews(true);
    }

    private void _dismissBreakingNews(boolean notifyManager)
    {
        if (_contentItemRef != null)
        {
            int guid = _contentItemRef.guid;
            // Clearing the ref before animating makes a repeat call a no-op. An example is the
            // dismiss broadcast that the manager sends back after a user close: it finds null and
            // does nothing.
            _contentItemRef = null;
            final View layout = getView().findViewById(R.id.layout);
            ObjectAnimator anim = ObjectAnimator.ofFloat(layout, "alpha", new float[] { 0 });
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim)
                {
                    // The view is set to GONE only when the fade ends, so the fade stays visible
                    // and the hidden banner stops taking touches.
                    layout.setVisibility(View.GONE);
                }
            });
            anim.start();
            if (notifyManager)
            {
                // The manager stores this guid as the last dismissed id and broadcasts a dismiss.
                // showBreakingNews then skips that same guid on later syncs.
                ServiceContainer.getInstance().getBreakingNewsManager().dismissBreakingNews(guid);
            }
        }
    }

    private void _showContentItem()
    {
        // Taps that arrive while no banner is showing are ignored.
        if (_contentItemRef == null)
        {
            return;
        }
        // The intent is built from the stored ref before the dismiss below sets that ref to null.
        Intent intent = ContentItemActivity.createIntent(getActivity(),
                _contentItemRef.guid, _contentItemRef.type, "HEADLINES", null,
                "default", null, null);
        // Dismissing with a report to the manager marks this item as dismissed, so it is not shown
        // again after the user has opened it.
        _dismissBreakingNews();

        getActivity().startActivity(intent);
    }

}
