package nl.elletec.rtlnieuws.tablet.contentitem;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws.contentitem.ContentItemPagerAdapter;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.tablet.DetailActivity;
import nl.elletec.rtlnieuws.misc.Style;

/**
 * Provides slideout browsing for content item details.
 */
public class ContentItemActivity extends DetailActivity
{

    /**
     * Intent extra keys, written in createIntent and read back in onCreate and the getters.
     */
    private static final String GUID = "GUID";
    private static final String TYPE = "TYPE";
    private static final String NAVIGATION_INDEX = "NAVIGATION_INDEX";
    private static final String SECTION_TITLE = "SECTION_TITLE";
    private static final String TOAST_TITLE = "TOAST_TITLE";
    private static final String STYLE = "STYLE";
    private static final String STYLE_VARIANT = "STYLE_VARIANT";
    private static final String SOURCE_REF = "SOURCE_ARTICLE";
    private static final String ITEM_GUID = "ITEM_GUID";
    private static final String SECTION_TYPE = "SECTION_TYPE";
    private static final String FORCE_LOAD = "FORCE_LOAD";

    // **************************************************************************
    // Public api
    // **************************************************************************

    /**
     * Creates an intent for a content item activity with no section.
     */
    public static Intent createIntent(Context context, int guid, String type, int itemGuid,
            boolean forceLoad)
    {
        return createIntent(context, guid, type, itemGuid, null, null, null, null, null, null,
                forceLoad);
    }

    /**
     * Creates an intent for a content item activity in a section.
     */
    public static Intent createIntent(Context context, int guid, String type, int itemGuid,
            String sectionType, String sectionTitle, String toastTitle, String style,
            String styleVariant, ArrayList<ContentItemRef> navigationIndex, boolean forceLoad)
    {
        Intent intent = createIntent(context, guid, type, sectionTitle, toastTitle, style,
                styleVariant, navigationIndex, null);
        intent.putExtra(ITEM_GUID, itemGuid);
        intent.putExtra(SECTION_TYPE, sectionType);
        intent.putExtra(FORCE_LOAD, forceLoad);
        return intent;
    }

    /**
     * Creates an intent for a content item activity.
     * 
     * @param context Context.
     * @param guid The guid.
     * @param type The type.
     * @param page The page to fetch the section title.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int guid, String type,
            Page page)
    {
        // Requires page and page.section to be non-null.
        return createIntent(context, guid, type, page, page.section.navigationIndex);
    }

    /**
     * Creates an intent for a content item activity.
     * 
     * @param context Context.
     * @param guid The guid.
     * @param type The type.
     * @param page The page to fetch the section title.
     * @param navigationIndex The navigation index.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int guid, String type,
            Page page, ArrayList<ContentItemRef> navigationIndex)
    {
        return createIntent(context, guid, type, page, null, navigationIndex);
    }

    /**
     * Creates an intent for a content item activity.
     * 
     * @param context Context.
     * @param guid The guid.
     * @param type The type.
     * @param page The page to fetch the section title.
     * @param toastTitle The toast title.
     * @param navigationIndex The navigation index.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int guid, String type,
            Page page, String toastTitle, ArrayList<ContentItemRef> navigationIndex)
    {
        // Section title, style and variant are taken from the page, and the source ref is left
        // null.
        return createIntent(context, guid, type, page.section.title, toastTitle, page.style,
                page.styleVariant, navigationIndex, null);
    }

    /**
     * Creates an intent for a content item activity.
     * 
     * @param context Context.
     * @param guid The guid.
     * @param type The type.
     * @param sectionTitle The title of the section.
     * @param toastTitle The toast title.
     * @param style The style.
     * @param styleVariant The style variant.
     * @param navigationIndex The navigation index.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int guid, String type, String sectionTitle,
            String toastTitle, String style, String styleVariant,
            ArrayList<ContentItemRef> navigationIndex)
    {
        return createIntent(context, guid, type, sectionTitle, toastTitle, style,
                styleVariant, navigationIndex, null);
    }

    /**
     * Creates an intent for a content item activity.
     * 
     * @param context Context.
     * @param guid The guid.
     * @param type The type.
     * @param sectionTitle The title of the section.
     * @param toastTitle The toast title.
     * @param style The style.
     * @param styleVariant The style variant.
     * @param navigationIndex The navigation index.
     * @param sourceRef The source item ref.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int guid, String type, String sectionTitle,
            String toastTitle, String style, String styleVariant,
            ArrayList<ContentItemRef> navigationIndex, ContentItemRef sourceRef)
    {
        // CLEAR_TOP finishes any activities above an existing instance of this activity in the
        // task instead of stacking a new one on top of them.
        Intent intent = new Intent(Intent.ACTION_VIEW, null, context, ContentItemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(GUID, guid);
        intent.putExtra(TYPE, type);
        intent.putExtra(SECTION_TITLE, sectionTitle);
        intent.putExtra(TOAST_TITLE, toastTitle);
        intent.putExtra(STYLE, style);
        intent.putExtra(STYLE_VARIANT, styleVariant);
        intent.putExtra(SOURCE_REF, sourceRef);
        // The extra is left out when the index is null, so the hasExtra check in onCreate sees no
        // index.
        if (navigationIndex != null)
        {
            intent.putParcelableArrayListExtra(NAVIGATION_INDEX, navigationIndex);
        }
        return intent;
    }

    // **************************************************************************
    // Private members
    // **************************************************************************

    private boolean _navigationEnabled = false;
    private ContentItemPagerAdapter _pagerAdapter = null;
    private AnimatorSet _toastAnimator = null;

    // **************************************************************************
    // Activity
    // **************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_item);

        // Get guid and type from intent
        int guid = getIntent().getIntExtra(GUID, 0);
        String type = getIntent().getStringExtra(TYPE);

        // Set style
        _setStyle(Style.get(getIntent().getStringExtra(STYLE),
                getIntent().getStringExtra(STYLE_VARIANT)));

        // Set section title
        _setPageHeader(getSectionTitle());

        // Construct navigation index
        int position = -1;
        ArrayList<ContentItemRef> navigationIndex = new ArrayList<ContentItemRef>();
        if (getIntent().hasExtra(NAVIGATION_INDEX))
        {
            ArrayList<Parcelable> rawNavigationIndex = getIntent().getParcelableArrayListExtra(
                    NAVIGATION_INDEX);
            for (Parcelable rawRef : rawNavigationIndex)
            {
                ContentItemRef ref = (ContentItemRef) rawRef;
                navigationIndex.add(ref);
                // A match needs both guid and type, and each ref's type must be non-null. If
                // several entries match, the last one decides the position.
                if (ref.guid == guid && ref.type.equals(type))
                {
                    position = navigationIndex.indexOf(ref);
                }
            }
        }
        // Computed before any missing item is inserted. For example, an index of one non-matching
        // ref grows to 2 pages but still shows no toast.
        _navigationEnabled = navigationIndex.size() > 1;

        // Insert missing item
        if (position < 0)
        {
            ContentItemRef ref = new ContentItemRef();
            ref.guid = guid;
            ref.type = type;
            ref.itemGuid = getIntent().getIntExtra(ITEM_GUID, -1);
            navigationIndex.add(0, ref);
            position = 0;
        }

        // Set pager adapter
        _pagerAdapter = new ContentItemPagerAdapter(getSupportFragmentManager(), navigationIndex,
                getSectionType(), getIntent().getBooleanExtra(FORCE_LOAD, false) ? guid : -1);
        _pagerAdapter.setOnLoadListener(new ContentItemLoadListener(this));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(_pagerAdapter);
        // The listener is attached after the initial setCurrentItem, so that selection is handled
        // by the explicit _onPageSelected call below.
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(new ContentItemPageListener(this));

        _onPageSelected(position);
    }

    // **************************************************************************
    // Public api
    // **************************************************************************

    /**
     * Returns the section title.
     * 
     * @return String.
     */
    public String getSectionTitle()
    {
        String title = getIntent().getStringExtra(SECTION_TITLE);
        if (title == null)
        {
            title = "";
        }
        return title;
    }

    /**
     * Returns the section type, null when opened outside a section.
     */
    public String getSectionType()
    {
        return getIntent().getStringExtra(SECTION_TYPE);
    }

    /**
     * Returns the toast title.
     * 
     * @return String.
     */
    public String getToastTitle()
    {
        String title = getIntent().getStringExtra(TOAST_TITLE);
        if (title == null)
        {
            // Falls back to the section title, which is never null because it is "" when absent.
            title = getSectionTitle();
        }
        // Keeps the first character and lowercases the rest, e.g. "HEADLINES" becomes "Headlines".
        // An empty title gives "".
        return (title != null && title.length() != 0) ? title.substring(0, 1)
                + title.toLowerCase().substring(1) : "";
    }

    /**
     * Returns the reference of the source content item.
     *
     * @return ContentItemRef.
     */
    public ContentItemRef getSourceRef()
    {
        return getIntent().getParcelableExtra(SOURCE_REF);
    }

    // **************************************************************************
    // Internal events
    // **************************************************************************

    /**
     * @see DetailActivity#_setHeaderStyle(TabletHeaderStyle)
     */
    @Override
    protected void _setHeaderStyle(TabletHeaderStyle headerStyle)
    {
        super._setHeaderStyle(headerStyle);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(
                R.id.pager).getLayoutParams();

        // A transparent header lets the pager start at the top. Otherwise the pager begins 54 px
        // lower, leaving room for the header.
        if (headerStyle == TabletHeaderStyle.TRANSPARENT)
        {
            layoutParams.topMargin = 0;
        }
        else
        {
            layoutParams.topMargin = 54;
        }
    }

    void _onPageSelected(int position)
    {
        // Tracking happens here only if the item is already loaded. Otherwise _onContentItemLoad
        // tracks it when loading completes.
        ContentItemFragment fragment = (ContentItemFragment) _pagerAdapter.getItem(position);
        if (fragment.getContentItem() != null)
        {
            ContentItem contentItem = fragment.getContentItem();
            int count = _pagerAdapter.getCount();
            ServiceContainer.getInstance().getTrackerService()
                    .trackContentItemView(contentItem, getSectionTitle(), getSectionType(), position, count, false);
        }

        setFullScreen(false, true);
        _setHeaderStyle(fragment.getTabletHeaderStyle());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        Style style = getStyle();

        if (_navigationEnabled)
        {
            // Show toast
            String toastTitle = getToastTitle();

            TextView toastView = (TextView) findViewById(R.id.toast);
            toastView.setBackgroundResource(style.toastImage);
            toastView.setTypeface(style.toastTitleTextFont);
            toastView.setTextSize(style.toastTitleTextFontSize);
            toastView.setTextColor(style.toastTitleTextColor);
            toastView.setText(toastTitle);

            TextView indexView = (TextView) findViewById(R.id.index);
            indexView.setTypeface(style.toastTextFont);
            indexView.setTextSize(style.toastTextFontSize);
            indexView.setTextColor(style.toastTextColor);
            // The index shown is 1-based, e.g. position 2 of 5 shows "3/5".
            indexView.setText((position + 1) + "/" + pager.getAdapter().getCount());

            ObjectAnimator toastFadeIn = ObjectAnimator.ofFloat(toastView, "alpha",
                    new float[] { 0, 1 });
            toastFadeIn.setDuration(600);
            ObjectAnimator toastFadeOut = ObjectAnimator.ofFloat(toastView, "alpha", new float[]
            {
                    0
            });
            toastFadeOut.setStartDelay(4000);
            toastFadeOut.setDuration(600);
            ObjectAnimator indexFadeIn = ObjectAnimator.ofFloat(indexView, "alpha", new float[] { 0,
                    1 });
            indexFadeIn.setDuration(toastFadeIn.getDuration());
            ObjectAnimator indexFadeOut = ObjectAnimator.ofFloat(indexView, "alpha",
                    new float[] { 0 });
            indexFadeOut.setDuration(toastFadeOut.getDuration());
            if (_toastAnimator != null)
            {
                _toastAnimator.cancel();
            }
            AnimatorSet toastAnimator = new AnimatorSet();
            _toastAnimator = toastAnimator;
            // Timeline: a 1000 ms delay, a 600 ms fade-in, 4000 ms held, then a 600 ms fade-out.
            // The toast is gone about 6.2 s after the page is selected.
            toastAnimator.setStartDelay(1000);
            toastAnimator.play(toastFadeIn).with(indexFadeIn);
            toastAnimator.play(toastFadeOut).after(toastFadeIn);
            // The index label fades out together with the toast.
            toastAnimator.play(toastFadeOut).with(indexFadeOut);
            toastAnimator.start();
        }
    }

    void _onContentItemLoad(ContentItemFragment fragment, ContentItem contentItem)
    {
        // Only the fragment the user sees is tracked, so preloaded neighbouring pages are not
        // counted as views.
        if (fragment.isUserVisible())
        {
            int position = _pagerAdapter.getItemPosition(fragment);
            int count = _pagerAdapter.getCount();
            ServiceContainer.getInstance().getTrackerService()
                    .trackContentItemView(contentItem, getSectionTitle(), getSectionType(), position, count, false);
        }
    }

}
