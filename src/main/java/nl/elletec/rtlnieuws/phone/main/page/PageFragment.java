/*
 * Base class for the main screen's pages that ties each page to the action bar and to sync events.
 * onResume passes the subclass's section type to MainActivity and SectionThemeHelper and registers
 * the sync listener, and onPause removes it, so the hooks fire only while the page is resumed. The
 * listener calls the overridable hooks only while the fragment is added and has a view, and clears
 * the FollowModel cache before start and finish.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.support.v4.app.Fragment;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

public abstract class PageFragment extends Fragment {
  private static final boolean DEBUG = false;
  
  /**
   * Null by default; subclasses tied to a section return its type.
   */
  protected String _getSectionType() {
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();

    if (getActivity() instanceof MainActivity) {
      ((MainActivity)getActivity()).setSectionType(_getSectionType());
    }
    SectionThemeHelper.updateActionBar(getActivity(), _getSectionType());

    ServiceContainer.getInstance().getSyncManager().addListener(_syncListener);
  }

  @Override
  public void onPause() {
    super.onPause();

    ServiceContainer.getInstance().getSyncManager().removeListener(_syncListener);
  }

  protected void _onSyncStart() {
    
  }

  protected void _onSyncFinished() {
    
  }

  protected void _onSyncError() {
    
  }

  private SyncManager.Listener _syncListener = new SyncManager.Listener() {
    @Override
    public void onSyncStart() {
      // The hooks work on views, so they are skipped when the fragment has none.
      if (!isDetached() && isAdded() && getView() != null) {
        // Dropping the cache makes follow statuses fetched after the sync come fresh.
        FollowModel.INSTANCE.clearCache();
        
        PageFragment.this._onSyncStart();
      }
    }
    
    @Override
    public void onSyncFinished() {
      if (!isDetached() && isAdded() && getView() != null) {
        FollowModel.INSTANCE.clearCache();
        
        PageFragment.this._onSyncFinished();
      }
    }

    @Override
    public void onSyncError() {
      if (!isDetached() && isAdded() && getView() != null) {
        PageFragment.this._onSyncError();
      }
    }
  };
}
