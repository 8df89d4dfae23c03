/*
 * Connects synced breaking-news data to the UI through local broadcasts. After each finished sync
 * it takes the model's current item and broadcasts a show, unless its guid matches the last
 * dismissed one. Dismissing stores that guid in settings and broadcasts a dismiss carrying the id.
 */
package nl.elletec.rtlnieuws;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.data.model.BreakingNewsModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

public class BreakingNewsManager implements SyncManager.Listener {

    public static final String ACTION_SHOW = BreakingNewsManager.class.getName() + ".SHOW";
    public static final String ACTION_DISMISS = BreakingNewsManager.class.getName() + ".DISMISS";

    public static final String CONTENT_ITEM_ID = BreakingNewsManager.class.getName() + ".CONTENT_ITEM_ID";
    public static final String CONTENT_ITEM_REF = BreakingNewsManager.class.getName() + ".CONTENT_ITEM_REF";

    private final Context _context;
    private final Settings _settings;

    public BreakingNewsManager(Context context, Settings settings) {
        _context = context;
        _settings = settings;
    }

    public void showBreakingNews(ContentItemRef contentItemRef) {
        // Only the last dismissed id is kept. Example: after dismissing 42, a sync reporting 42
        // shows nothing and one reporting 43 broadcasts a show; after 43 is dismissed, 42 could
        // show again.
        if (_settings.getLastDismissedBreakingNewsId() != contentItemRef.guid) {
            Intent intent = new Intent(ACTION_SHOW);
            intent.putExtra(CONTENT_ITEM_REF, contentItemRef);
            LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
        }
    }

    public void dismissBreakingNews(int contentItemId) {
        // Stored before the broadcast, so receivers and the next sync already treat the item as
        // dismissed.
        ServiceContainer.getInstance().getSettings().setLastDismissedBreakingNewsId(contentItemId);

        Intent intent = new Intent(ACTION_DISMISS);
        intent.putExtra(CONTENT_ITEM_ID, contentItemId);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    /**
     * Starting a sync or an error in a sync leaves the banner as it is; only a finished sync can
     * trigger a show.
     */
    @Override
    public void onSyncStart() {
    }

    @Override
    public void onSyncError() {
    }

    @Override
    public void onSyncFinished() {
        // The breaking item of the synced front page is shown, unless it was dismissed last.
        BreakingNewsModel model = ServiceContainer.getInstance().getBreakingNewsModel();
        if (model.hasBreakingNews()) {
            showBreakingNews(model.getContentItemRef());
        }
    }
}
