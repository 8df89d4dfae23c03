/*
 * Shows today's horoscope teaser tile and opens the horoscope detail screen when it is tapped.
 * _onCreate loads the component's item list into the shared horoscope model and keeps that model's
 * current horoscope. _onCreateView renders that entry's sign icon, label and rating on a fixed
 * dark red background. A touch listener switches to the page highlight color on press and restores
 * the red on release or cancel.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.Horoscope;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.horoscope.HoroscopeActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class HoroscopeComponent extends AbstractComponent {

    /**
     * Null when the model has no current horoscope; _onCreateView then returns an empty
     * placeholder view.
     */
    private Horoscope _horoscope = null;

    public HoroscopeComponent(Component component, PageFragment page) {
        super(component, page);
    }


    @Override
    protected void _onCreate() {
        ArrayList<? extends Parcelable> rawHoroscopes = getComponent().params.getParcelableArrayList("items");
        // The import has to come before getCurrentHoroscope, which reads from the same shared
        // model.
        ServiceContainer.getInstance().getHoroscopeModel().importHoroscopes(rawHoroscopes);

        _horoscope = ServiceContainer.getInstance().getHoroscopeModel().getCurrentHoroscope();
    }

    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (_horoscope == null) {
            return new View(getActivity());
        }

        Style style = _getPageStyle();
        View view = inflater.inflate(R.layout.component_horoscope, container, false);

        TextView badge = (TextView) view.findViewById(R.id.badge);
        badge.setBackgroundColor(style.badgeBackgroundColor);
        badge.setTypeface(style.badgeFont);
        badge.setTextSize(style.badgeFontSize);
        badge.setTextColor(style.badgeTextColor);

        ImageView signImage = (ImageView)view.findViewById(R.id.signImage);
        // Looks up a drawable by a name built from the sign type, in the form
        // horoscope_<type>_gray; getIdentifier returns 0 when no such drawable exists.
        int resource = getActivity().getResources().getIdentifier("horoscope_" + _horoscope.type + "_gray", "drawable", getActivity().getPackageName());
        signImage.setImageResource(resource);

        Typeface typeFace = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed);

        TextView signText = (TextView)view.findViewById(R.id.signText);
        signText.setTypeface(typeFace);
        signText.setText(getActivity().getString(R.string.horoscope_sign_text, _horoscope.label));

        TextView rating = (TextView)view.findViewById(R.id.rating);
        rating.setTypeface(typeFace);
        // Shows one decimal only when the rating has a fractional part, with the Dutch decimal
        // comma: 3.5 becomes 3,5 and 4.0 becomes 4.
        rating.setText(
                String.format(new Locale("nl"),
                (_horoscope.rating - (int)_horoscope.rating) > 0 ? "%.1f" : "%.0f", _horoscope.rating));

        // Same red that _onTouchCancel restores; the two values must stay in sync.
        view.setBackgroundColor(Color.rgb(167, 0, 23));

        // The top component gets no top padding
        if (getComponent().y == 0) {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }

        //setup highlighted background effect:
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _startHoroscopeActivity();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the highlight.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _onTouchDown();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    _onTouchCancel();
                }
                return false;
            }
        });
        return view;
    }

    private void _onTouchDown() {
        if (getView() != null)
            getView().setBackgroundColor(_getPageStyle().highlightedBackgroundColor);
    }

    private void _onTouchCancel() {
        if (getView() != null)
            getView().setBackgroundColor(Color.rgb(167, 0, 23));
    }

    private void _startHoroscopeActivity() {
        // Ignores a tap that arrives after the view has been torn down.
        if (getView() != null) {

            Intent intent = HoroscopeActivity.createIntent(getActivity());
            getActivity().startDetailActivity(intent);
        }
    }

}
