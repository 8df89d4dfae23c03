/*
 * Builds ad requests. Each method composes an ad unit path from the AdMob publisher ID and, in
 * most cases, section and source names supplied by LabelHelper. It then picks a size set by ad
 * kind and by phone or tablet platform, and attaches targeting labels that also come from
 * LabelHelper. List, rectangle and advertorial ads come back as Ad objects, while the interstitial
 * method returns only the unit path string.
 */
package nl.elletec.rtlnieuws.data.model;

import com.google.android.gms.ads.AdSize;

import java.util.Map;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;

public class AdService {

    public static enum AdsPlace {ARTICLE, CAME_FROM_BACKGROUND}

    private static final AdSize[] AD_SIZE_LISTBANNER = new AdSize[]{
            new AdSize(320, 50),
            new AdSize(320, 100),
            new AdSize(320, 240),
            new AdSize(320, 240),
            new AdSize(300, 250),
            new AdSize(300, 175)
    };

    private static final AdSize[] AD_SIZE_RECTANGLE_PHONE = new AdSize[]{
            new AdSize(300, 250),
            new AdSize(320, 240)
    };

    private static final AdSize[] AD_SIZE_RECTANGLE_TABLET = new AdSize[]{
            new AdSize(300, 250),
            new AdSize(336, 280)
    };

    private static final AdSize[] AD_SIZE_ADVERTORIAL_PHONE = new AdSize[]{
            new AdSize(320, 400),
            new AdSize(320, 240)
    };

    private static final AdSize[] AD_SIZE_ADVERTORIAL_TABLET = new AdSize[]{
            new AdSize(550, 550),
    };

    private static final AdSize AD_SIZE_SWIPEABLE = new AdSize(1280, 800);

    private final Config _config;
    private final LabelHelper _labelHelper;

    public AdService(Config config, LabelHelper labelHelper) {
        _config = config;
        _labelHelper = labelHelper;
    }

    // --------------------
    // Advertisements

    public Ad getListAdForBuienradar() {
        // With publisher ID 1234 the unit path reads /1234/rtlnieuwsapp.index/buienradar.
        String unitId = String.format("/%s/rtlnieuwsapp.index/buienradar", _config.getAdMobPublisherId());
        Map<String, String> labels = _labelHelper.getLabelsForContentItem(LabelHelper.LabelType.AD, null, "buienradar.home", "mbanner1", false);
        // These four keys are written after the helper call, so they replace any values it set for
        // them; this needs the helper to return a mutable map.
        labels.put("zender", "");
        labels.put("neerslag", "unknown");
        labels.put("titel", "");
        labels.put("seizoen", "unknown");
        return new Ad(unitId, AD_SIZE_LISTBANNER, null, labels);
    }

    public Ad getListAdForSection(AbstractSection section, int position) {
        // The section's type is mapped twice by LabelHelper: once to fill the middle segment and
        // once to fill the last.
        String unitId = String.format("/%s/rtlnieuwsapp.%s/%s",
                _config.getAdMobPublisherId(),
                _labelHelper.getSectionType(section.type),
                _labelHelper.getSourceType(section.type));

        // Position 2 gives the slot name mbanner2, which goes into the labels.
        String adPosition = "mbanner" + position;
        return new Ad(unitId, AD_SIZE_LISTBANNER, null,
                _labelHelper.getLabelsForSection(LabelHelper.LabelType.AD, section, null, adPosition, false));

    }

    public Ad getRectangleAdForContentItem(ContentItem contentItem, String sectionType, int position) {
        String unitId = String.format("/%s/rtlnieuwsapp.article/%s", _config.getAdMobPublisherId(), _labelHelper.getSourceType(sectionType));
        String adPosition = "mrectangle" + position;

        // Only articles carry a share URL to send as the content URL; other content items send
        // null.
        String contentUrl = null;
        if (contentItem instanceof Article) {
            contentUrl = ((Article) contentItem).shareURL;
        }

        // Tablets offer 300x250 or 336x280, and phones offer 300x250 or 320x240.
        AdSize[] sizes = _config.getPlatform() == Config.Platform.TABLET ? AD_SIZE_RECTANGLE_TABLET : AD_SIZE_RECTANGLE_PHONE;

        return new Ad(unitId, sizes, contentUrl,
                _labelHelper.getLabelsForContentItem(LabelHelper.LabelType.AD, contentItem, sectionType, adPosition, false));
    }

    public Ad getAdvertorialAdForContentItem(ContentItem contentItem, String sectionType) {
        String unitId = String.format("/%s/rtlnieuwsapp.article/%s", _config.getAdMobPublisherId(), _labelHelper.getSourceType(sectionType));
        String adPosition = "madvertorial";

        AdSize sizes[] = _config.getPlatform() == Config.Platform.TABLET ? AD_SIZE_ADVERTORIAL_TABLET : AD_SIZE_ADVERTORIAL_PHONE;
        String url = contentItem instanceof Article ? ((Article) contentItem).shareURL : null;

        return new Ad(unitId, sizes, url,
                _labelHelper.getLabelsForContentItem(LabelHelper.LabelType.AD, contentItem, sectionType, adPosition, false));
    }

    /**
     * The section type picks the source segment; an unknown or null type falls back to rtlnieuws.
     */
    public String getInterstitialAd(AdsPlace place, String sectionType) {

        String source = "rtlnieuws";
        if ("economie".equals(sectionType)) {
            source = "rtlz";
        } else if ("boulevard".equals(sectionType)) {
            source = "rtlboulevard";
        } else if ("magazine".equals(sectionType)) {
            source = "editienl";
        }


        // Ads shown on return from background always use the home unit. For example, ARTICLE with
        // economie gives /<publisher>/rtlnieuwsapp.article/rtlz.
        return place == AdsPlace.CAME_FROM_BACKGROUND ?
                "/" + _config.getAdMobPublisherId() + "/rtlnieuwsapp.home" :
                "/" + _config.getAdMobPublisherId() + "/rtlnieuwsapp.article/" + source;
    }
}
