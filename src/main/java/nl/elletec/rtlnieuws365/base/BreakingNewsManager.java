package nl.elletec.rtlnieuws365.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.Settings;
import nl.elletec.rtlnieuws365.data.SyncManager;
import nl.elletec.rtlnieuws365.data.model.BreakingNewsModel;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;

/**
 * Manages updates from and to the breaking news model.
 */
public class BreakingNewsManager implements SyncManager.Listener
{

    // *************************************************************************
    // Events
    // *************************************************************************

    /** Broadcast action for when breaking news is to be showed. */
    public static final String ACTION_SHOW = BreakingNewsManager.class.getName() + ".SHOW";

    /** Broadcast action when breaking news is to be dismissed. */
    public static final String ACTION_DISMISS = BreakingNewsManager.class.getName() + ".DISMISS";

    /** Broadcast intent extra for content item id. */
    public static final String CONTENT_ITEM_ID = BreakingNewsManager.class.getName()
            + ".CONTENT_ITEM_ID";

    /** Broadcast intent extra for content item reference. */
    public static final String CONTENT_ITEM_REF = BreakingNewsManager.class.getName()
            + ".CONTENT_ITEM_REF";

    private final Context _context;
    private final Settings _settings;
    private final BreakingNewsModel _model;

    public BreakingNewsManager(Context context, Settings settings, BreakingNewsModel model)
    {
        _context = context;
        _settings = settings;
        _model = model;
    }

    // **************************************************************************
    // Public api
    // **************************************************************************

    /**
     * Shows breaking news on top of the currently shown fragment.
     * 
     * @param contentItemRef The content item ref.
     */
    public void showBreakingNews(ContentItemRef contentItemRef)
    {
        // Drops an item whose guid equals the last one the user dismissed. Otherwise each finished
        // sync would bring the same banner back.
        if (_settings.getLastDismissedBreakingNewsId() != contentItemRef.guid)
        {
            Intent intent = new Intent(ACTION_SHOW);
            intent.putExtra(CONTENT_ITEM_REF, contentItemRef);
            // The broadcast is local, so only receivers in this process get it. Only a resumed
            // BreakingNewsFragment is registered.
            LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
        }

    }

    /**
     * Dismisses the breaking news with the specified content item id.
     * 
     * @param contentItemId The id of the breaking news content item.
     */
    public void dismissBreakingNews(int contentItemId)
    {
        // The id is stored before broadcasting, so the suppression check in showBreakingNews
        // already applies when receivers react.
        ServiceContainer.getInstance().getSettings().setLastDismissedBreakingNewsId(contentItemId);
        Intent intent = new Intent(ACTION_DISMISS);
        intent.putExtra(CONTENT_ITEM_ID, contentItemId);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    @Override
    public void onSyncStart()
    {
    }

    @Override
    public void onSyncError()
    {
    }

    @Override
    public void onSyncFinished()
    {
        // Only a finished sync can show news. Start and error events are ignored, so a failed sync
        // leaves the current banner as it is.
        if (_model.hasBreakingNews())
        {
            showBreakingNews(_model.getContentItemRef());
        }
    }

}
