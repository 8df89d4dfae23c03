/*
 * Passes a content item fragment's load callback on to ContentItemActivity._onContentItemLoad,
 * unchanged, together with the fragment that loaded it.
 */
package nl.elletec.rtlnieuws.tablet.contentitem;

import nl.elletec.rtlnieuws.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;

class ContentItemLoadListener implements ContentItemFragment.OnLoadListener {

    /**
     * Every load callback goes to this activity.
     */
    final ContentItemActivity activity;

    ContentItemLoadListener(ContentItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(ContentItemFragment fragment, ContentItem contentItem) {
        activity._onContentItemLoad(fragment, contentItem);
    }

}
