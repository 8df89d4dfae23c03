package nl.elletec.rtlnieuws.contentitem;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Vector;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;

/**
 * The ContentItemFragment displays detail of a specified ContentItem.
 */
public class ContentItemFragment extends Fragment {
    private static final String REF = "REF";
    private static final String FORCE_LOAD = "FORCE_LOAD";

    private boolean _isVisibleToUser = false;
    private ContentItem _contentItem = null;
	private OnLoadListener _onLoadListener = null;
    private java.util.Vector<VisibilityListener> _visibilityListeners = new Vector<VisibilityListener>();

    protected static Bundle _createArguments(ContentItemRef reference, boolean forceLoad) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(REF, reference);
        bundle.putBoolean(FORCE_LOAD, forceLoad);
        return bundle;
    }

	/**
	 * get the content item reference.
	 * @return ContentItemRef
	 */
	public ContentItemRef getContentItemRef() {
		return getArguments().getParcelable(REF);
	}

    /**
     * get the force load value.
     * @return boolean
     */
    public boolean getForceLoad() {
        return getArguments().getBoolean(FORCE_LOAD, false);
    }

    protected int _getGuid() {
        return getContentItemRef().guid;
    }

    /**
     * get the style for the tablet.
     * @return Style
     */
    protected Style _getTabletStyle() {
        if (_contentItem != null && _contentItem.style != null) {
            return Style.get(_contentItem.style, _contentItem.styleVariant);
        } else if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
            return ((ContentItemActivity)getActivity()).getStyle();
        }
        return null;
    }

    /**
     * get the header style for the tablet.
     * @return TabletHeaderStyle
     */
    public DetailActivity.TabletHeaderStyle getTabletHeaderStyle() {
        return DetailActivity.TabletHeaderStyle.DEFAULT;
    }

    /**
     * get the orientation for the phone.
     * @return int
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int getPhoneOrientation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Get the visibility state of this page.
     * @return boolean
     */
    public boolean isUserVisible() {
        return _isVisibleToUser;
    }

    /**
     * Set the visibility of this page.
     * @param isVisibleToUser boolean
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser != _isVisibleToUser) {
            _isVisibleToUser = isVisibleToUser;
            ArrayList<VisibilityListener> visibilityListeners = new ArrayList<VisibilityListener>(_visibilityListeners);
            for (VisibilityListener visibilityListener : visibilityListeners) {
                if (isVisibleToUser) {
                    visibilityListener.onAppear(this);
                } else {
                    visibilityListener.onDisappear(this);
                }
            }
        }
    }

	/**
	 * get the content item, null if not loaded.
	 * @return ContentItem
	 */
	public ContentItem getContentItem() {
		return _contentItem;
	}

    /**
     * set the content item.
     * @param contentItem ContentItem
     */
	protected void _setContentItem(ContentItem contentItem) {
		_contentItem = contentItem;

		if (_contentItem != null && _onLoadListener != null) {
			_onLoadListener.onLoad(this, _contentItem);
		}
	}

	/**
	 * On load listener.
	 */
	public interface OnLoadListener {
		/**
		 * listener.
		 * @param f ContentItemFragment
		 * @param c ContentItem
		 */
		void onLoad(ContentItemFragment f, ContentItem c);
	}

	/**
	 * Set the on load listener.
	 * @param listener OnLoadListener
	 */
	public void setOnLoadListener(OnLoadListener listener) {
		_onLoadListener = listener;
	}

    /**
     * add visibility listener.
     * @param listener VisibilityListener
     */
    public void addVisibilityListener(VisibilityListener listener) {
        _visibilityListeners.add(listener);
    }

    /**
     * remove visibility listener.
     * @param listener VisibilityListener
     */
    public void removeVisibilityListener(VisibilityListener listener) {
        _visibilityListeners.remove(listener);
    }

    /**
     * visibility listener
     */
    public interface VisibilityListener {
        /**
         * listeners.
         * @param fragment ContentItemFragment
         */
        void onAppear(ContentItemFragment fragment);
        void onDisappear(ContentItemFragment fragment);
    }
}
