/*
 * Builds a magazine album page: a title, a chapeau, a vertical pager of slides with a radio-button
 * indicator, and this page's number within its section. The pager adapter receives the full params
 * together with this component. Each page change checks the radio button whose id equals the new
 * position. A page transformer scales and fades pages slightly while they slide.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.component.adapters.AlbumListItemAdapter;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagAlbumComponent extends BaseMagazineComponent {

    private VerticalViewPager _verticalPager;
    private PagerAdapter _pagerAdapter;

    /**
     * At 0.99, a page on screen never shrinks below 99 percent of its size or fades below 99
     * percent opacity, so the effect is very subtle.
     */
    private static final float MIN_SCALE = 0.99f;
    private static final float MIN_ALPHA = 0.99f;

    public MagAlbumComponent(Component component, PageFragment page) {
        super(component, page);
    }

    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.component_magazine_album, container, false);

        // A missing title or chapeau falls back to an empty string instead of null text.
        String pageTitle = (getComponent().params.get("pageTitle") == null) ? "" : (String) getComponent().params.get("pageTitle");
        String chapeau = (getComponent().params.get("chapeau") == null) ? "" : (String) getComponent().params.get("chapeau");

        TextView pageTitleView = (TextView) view.findViewById(R.id.pageTitle);
        _setupShareButton(view);
        pageTitleView.setText(pageTitle);

        TextView chapeauView = (TextView) view.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);

        ArrayList<Bundle> slides = getComponent().params.getParcelableArrayList("slides");

        _verticalPager = (VerticalViewPager)view.findViewById(R.id.pager);

        _verticalPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                // Position is the page's offset from the current page, in pages. Inside [-1,1] the
                // scale is max(0.99, 1 - |position|), so it reaches 0.99 at |position| 0.01 and
                // stays there. Alpha maps scale 0.99 to 1 linearly onto 0.99 to 1, so at scale
                // 0.995 the alpha is 0.995.
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen.
                    view.setAlpha(0);

                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Margins left by the shrink; for a 1000 by 800 page at scale 0.99 these are 5
                    // and 4, giving a translationY of 5 - 2 = 3 for negative positions and -3 for
                    // positive ones.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        view.setTranslationY(vertMargin - horzMargin / 2);
                    } else {
                        view.setTranslationY(-vertMargin + horzMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +(scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else { // (1,+Infinity]
                    // This page is way off-screen.
                    view.setAlpha(0);
                }
            }
        });

        _pagerAdapter = new AlbumListItemAdapter(this.getActivity(), getComponent().params, this);
        _verticalPager.setAdapter(_pagerAdapter);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.pagerRadioGroup);

        // One indicator button per slide, using the slide index as its view id, so check(position)
        // selects it directly.
        for(int i = 0; i < slides.size(); i++) {
            RadioButton radioButton = new RadioButton(this.getActivity());
            radioButton.setButtonDrawable(R.drawable.album_radio_button);
            radioButton.setId(i);
            radioGroup.addView(radioButton);
        }

        // Selects the first indicator to match the pager's initial page 0.
        radioGroup.check(0);
        _verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                radioGroup.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);

        // One-based position of this page among its section's pages, so index 2 of 5 pages gives
        // 3/5; a page missing from the list would show 0/n.
        String pageNumber = (getComponent().page.section.pages.indexOf(getComponent().page) + 1) + "/" + getComponent().page.section.pages.size();
        pageNumberView.setText(pageNumber);

        return view;
    }
}
