/*
 * Turns [advertentie] and [advertorial] article tags into empty placeholder divs, and adds a
 * native ad view for each one to the container web view. The div id is passed both into the view's
 * layout params and into the returned HTML. Ad loading waits until the detail fragment is visible.
 * An instance counter numbers rectangle ads in the order they are processed.
 */
package nl.elletec.rtlnieuws.contentitem.article.tag;

import android.view.Gravity;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.ad.RTLAdView;
import nl.elletec.rtlnieuws.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.misc.ContainerWebView;

public class AdTagProcessor extends AbstractTagProcessor
{
    private static final boolean DEBUG = false;
    private static final String TAG = AdTagProcessor.class.getName();

    /**
     * Counts every ad this instance places, advertorials included. Rectangle ads request position
     * _adCounter + 1, so the first one gets 1 and a rectangle placed after an advertorial gets 2.
     */
    private int _adCounter = 0;

    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("advertentie") || tag.tagName.equals("advertorial");
    }

    @Override
    public String process(final Tag tag, ContainerWebView containerWebView, DetailFragment detailFragment) {
        String result = "";
        boolean advertorial = tag.tagName.equals("advertorial");
        // Unless Ligatus is allowed, nothing is placed and the empty result removes the tag. An
        // advertorial also needs the content item's bodyAd flag.
        if (detailFragment.isLigatusAllowed() &&
                (!advertorial || detailFragment.getContentItem().bodyAd))
        {
            // Rectangle ids carry the tag's parse index, so the fourth tag in the text gives
            // ac_advertentie-3, while every advertorial shares one fixed id.
            String adDivId = advertorial ? "ac_advertorial" : "ac_advertentie-" + tag.index;

            Ad ad;
            if (advertorial) {
                ad = ServiceContainer.getInstance()
                        .getAdService().getAdvertorialAdForContentItem(
                            detailFragment.getContentItem(),
                            detailFragment.getSectionType()
                        );
            } else {
                ad = ServiceContainer.getInstance()
                        .getAdService().getRectangleAdForContentItem(
                            detailFragment.getContentItem(),
                            detailFragment.getSectionType(),
                            this._adCounter +1
                        );
            }

            final RTLAdView adView = new RTLAdView(detailFragment.getActivity(), ad);
            adView.setGravity(Gravity.CENTER_HORIZONTAL);
            containerWebView.addView(adView,
                new ContainerWebView.LayoutParams(adDivId, advertorial, true));

            // NOTE: we defer loading the advertisement until the fragment is actually visible.
            if (detailFragment.isUserVisible()) {
                adView.load();
            } else {
                // The listener removes itself on the first appearance, so the ad loads only once.
                detailFragment.addVisibilityListener(new ContentItemFragment.VisibilityListener() {
                    @Override
                    public void onAppear(ContentItemFragment fragment) {
                        fragment.removeVisibilityListener(this);
                        adView.load();
                    }

                    @Override
                    public void onDisappear(ContentItemFragment fragment) {
                    }
                });
            }

            this._adCounter++;

            result = advertorial
                    ? String.format("<div class=\"ac_advertorial\" id=\"%s\" style=\"height: 0px; width: 0px\"></div>",
                    adDivId)
                    : String.format("<div class=\"ac_advertentie\" id=\"%s\" style=\"min-width:300px; " +
                    "margin-left:-16px; margin-right:-16px; padding: 0px\"></div>", adDivId);
        }
        return result;
    }
}
