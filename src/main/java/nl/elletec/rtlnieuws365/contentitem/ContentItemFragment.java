package nl.elletec.rtlnieuws365.contentitem;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * Parent fragment for content items with style and load monitoring.
 */
public class ContentItemFragment extends Fragment
{

    // **************************************************************************
    // Events
    // **************************************************************************

    /** Content item load listener interface. */
    public interface OnLoadListener
    {
        /**
         * Called when the content item has been loaded.
         * 
         * @param fragment The content item fragment.
         * @param contentItem The content item.
         */
        void onLoad(ContentItemFragment fragment, ContentItem contentItem);
    }

    /**
     * Interface describing a class that wants to know when a contentItem fragment appears and
     * disappears
     */
    public interface VisibilityListener
    {
        /**
         * Called when the contentItemfragment appears
         * 
         * @param fragment The contentitemfragment
         */
        void onAppear(ContentItemFragment fragment);

        /**
         * Called when the contentItemfragment disappears
         * 
         * @param fragment The contentitemfragment
         */
        void onDisappear(ContentItemFragment fragment);
    }

    // **************************************************************************
    // Construction
    // **************************************************************************

    private static final String GUID = "GUID";

    /**
     * Subclasses build their arguments with this so that _getGuid can read the guid back.
     */
    protected static Bundle _createArguments(int guid)
    {
        Bundle args = new Bundle();
        args.putInt(GUID, guid);
        return args;
    }

    protected int _getGuid()
    {
        // Requires arguments to be set. A bundle without the key yields 0.
        return getArguments().getInt(GUID);
    }

    protected Style _getStyle()
    {
        // The item's own style wins once the item is loaded and has one. Otherwise the host's
        // style is used, so the host must be a ContentItemActivity.
        return _contentItem != null
                && _contentItem.style != null ? Style.get(_contentItem.style,
                _contentItem.styleVariant) : ((ContentItemActivity) getActivity()).getStyle();
    }

    /**
     * Returns the header style.
     * 
     * @return The header style.
     */
    public DetailActivity.HeaderStyle getHeaderStyle()
    {
        // Subclasses override this. ContentItemActivity applies the value whenever the page is
        // selected.
        return DetailActivity.HeaderStyle.DEFAULT;
    }

    private boolean _isVisibleToUser = false;

    /**
     * True if the user can currently see this fragment
     */
    public boolean isUserVisible()
    {
        return _isVisibleToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Listeners are notified only when the value actually changes, so appear and disappear
        // events alternate with no repeats.
        if (isVisibleToUser != _isVisibleToUser)
        {
            _isVisibleToUser = isVisibleToUser;

            // Adding or removing a listener from inside one of these callbacks would throw
            // ConcurrentModificationException in this loop.
            for (VisibilityListener listener : _visibilityListeners)
            {
                if (isVisibleToUser)
                    listener.onAppear(this);
                else
                    listener.onDisappear(this);
            }
        }
    }

    // **************************************************************************
    // Private members
    // **************************************************************************

    private ContentItem _contentItem = null;

    private OnLoadListener _onLoadListener = null;

    private java.util.ArrayList<VisibilityListener> _visibilityListeners = new ArrayList<VisibilityListener>();

    /**
     * Returns the content item.
     * 
     * @return ContentItem.
     */
    public ContentItem getContentItem()
    {
        return _contentItem;
    }

    /**
     * Sets the content item.
     * 
     * @param contentItem The content item.
     */
    protected void _setContentItem(ContentItem contentItem)
    {
        _contentItem = contentItem;
        // Setting null clears the item without notifying the listener.
        if (contentItem != null && _onLoadListener != null)
        {
            _onLoadListener.onLoad(this, contentItem);
        }
    }

    /**
     * Sets the content item load listener.
     * 
     * @param listener The content item load listener.
     */
    public void setOnLoadListener(OnLoadListener listener)
    {
        // There is only one load listener, and each call replaces the previous one.
        _onLoadListener = listener;
    }

    /**
     * Adds a VisibilityListener listener to the fragment. It will be notified when the fragment
     * becomes visible to the user and invisible
     * 
     * @param listener
     */
    public void addVisibilityListener(VisibilityListener listener)
    {
        // Duplicates are allowed and are notified once per entry. Each remove call takes out one
        // occurrence.
        _visibilityListeners.add(listener);
    }

    /**
     * Removes the given listener from this fragment
     * 
     * @param listener The VisibilityListener to remove
     */
    public void removeVisibilityListener(VisibilityListener listener)
    {
        _visibilityListeners.remove(listener);
    }

}
