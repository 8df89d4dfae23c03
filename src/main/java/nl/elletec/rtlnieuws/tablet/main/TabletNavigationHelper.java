/*
 * Builds the tablet navigation menu from the section model and wires the weather, traffic and
 * follow widgets. updateSectionNavigation clears the sections container and adds one icon button,
 * plus a divider, per section of a known type. If no weekend-magazine section exists, it inserts a
 * placeholder with a fixed guid. Tapping the placeholder shows a dialog offering to open
 * WEEKMAG_URL in a browser; tapping any other button reports its Section to the listener.
 * _initWidgets attaches the widget listeners, and updateWidgets refreshes their texts.
 */
package nl.elletec.rtlnieuws.tablet.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;

public class TabletNavigationHelper {

    // ********** FIELDS **********

    private static final String TAG = TabletNavigationHelper.class.getName();

    /**
     * Guid given to the placeholder section; the click handler checks for it to show the dialog
     * instead of notifying the listener.
     */
    public static final String FAKE_WEEKEND_MAGAZINE_GUID = "fakeweekendmag";
    public static final String WEEKMAG_URL = "http://www.news.example/weekend-magazine";

    // ********** PUBLIC METHODS **********

    public static void updateSectionNavigation(ViewGroup navigationLayout, OnSectionChosenListener onSectionChosenListener) {
        // The container is rebuilt from scratch on each call, so repeated calls don't duplicate
        // buttons.
        ArrayList<Section> sections = ServiceContainer.getInstance().getTabletSectionModel().getAllSections();

        LinearLayout sectionsView = (LinearLayout) navigationLayout.findViewById(R.id.sections);
        sectionsView.removeAllViews();

        // Any section typed "weekend-magazine" suppresses the placeholder.
        boolean weekMagAvailable = false;
        for (Section section : sections) {
             if ("weekend-magazine".equals(section.type)) {
                 weekMagAvailable = true;
                 break;
             }
        }

        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            _addNavigationButtonForSection(sectionsView, section, onSectionChosenListener);

            // without a weekend magazine section a placeholder is shown after the sixth section
            if (i == 5 && !weekMagAvailable) {
                _addNavigationButtonForSection(sectionsView, _getPlaceholderWeekMagSection(), onSectionChosenListener);
            }
        }
    }

    private static void _addNavigationButtonForSection(final LinearLayout sectionsView, final Section section, final OnSectionChosenListener onSectionChosenListener) {
        // The container's context must be an Activity; its inflater and resources are used below.
        final Activity activity = (Activity) sectionsView.getContext();

        float density = activity.getResources().getDisplayMetrics().density;

        // Cover sections get no button or divider.
        if (section.type.equals("cover")) {
            return;
        }

        int resource;
        if (section.type.equals("weekend-magazine")) {
            resource = R.drawable.ic_section_weekend;
        } else if (section.type.equals("headlines")) {
            resource = R.drawable.ic_section_headlines;
        } else if (section.type.equals("inbeeld")) {
            resource = R.drawable.ic_section_slideshow;
        } else if (section.type.equals("sport")) {
            resource = R.drawable.ic_section_sport;
        } else if (section.type.equals("boulevard")) {
            resource = R.drawable.ic_section_boulevard;
        } else if (section.type.equals("magazine")) {
            resource = R.drawable.ic_section_by_the_way;
        } else if (section.type.equals("video")) {
            resource = R.drawable.ic_section_video;
        } else if (section.type.equals("economie")) {
            resource = R.drawable.ic_section_economie;
        } else {
            Log.e(TAG, "Unknown section type \"" + section.type + "\"");
            return;
        }

        View button = activity.getLayoutInflater().inflate(R.layout.tablet_menu_button, null);
        // The Section is kept as the button's tag so callers can find which section a button
        // stands for.
        button.setTag(section);

        ImageView iconView = (ImageView) button.findViewById(R.id.icon);
        iconView.setImageDrawable(activity.getResources().getDrawable(resource));

        TextView labelView = (TextView) button.findViewById(R.id.label);
        String sectionTitle = section.title;
        if ("Boulevard".equals(sectionTitle)) {
            // the boulevard section is shown under a longer label
            sectionTitle = "TV Boulevard";
        }
        labelView.setText(sectionTitle);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the placeholder has this guid.
                if(FAKE_WEEKEND_MAGAZINE_GUID.equals(section.guid)){
                    final Dialog weekmagUnavailableDialog = new Dialog(activity);
                    weekmagUnavailableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    weekmagUnavailableDialog.setContentView(R.layout.dialog_weekmag_unavailable);
                    weekmagUnavailableDialog.findViewById(R.id.notNowButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            weekmagUnavailableDialog.dismiss();
                        }
                    });
                    weekmagUnavailableDialog.findViewById(R.id.viewInBrowserButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the magazine URL with ACTION_VIEW, leaving the choice of app
                            // to the system.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEEKMAG_URL));
                            activity.startActivity(browserIntent);
                        }
                    });
                    weekmagUnavailableDialog.show();
                } else {
                    onSectionChosenListener.onSectionChosen(section);
                }
            }
        });

        // Each button is 62 dp tall, rounded to pixels, e.g. 124 px at density 2.0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(62 * density));
        sectionsView.addView(button, params);

        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.menuDivider));
        // One-dp divider after each button; at density 1.5 it rounds to 2 px.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(1 * density)));
        sectionsView.addView(divider);
    }

    private static Section _getPlaceholderWeekMagSection() {
        Section weekMagSection = new Section();
        weekMagSection.guid = FAKE_WEEKEND_MAGAZINE_GUID;
        weekMagSection.type = "weekend-magazine";
        weekMagSection.title = "Magazine";
        return weekMagSection;
    }

    /**
     * Applies the condensed bold typeface and 12 sp text to the three widget buttons. Each click
     * passes its ContentAction to the listener. The follow button is shown only when the config
     * reports follow settings.
     */
    public static void _initWidgets(ViewGroup navigationLayout, final OnActionChosenListener onActionChosenListener) {
        Button weatherButtonView = (Button) navigationLayout.findViewById(R.id.weatherButton);
        weatherButtonView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
        weatherButtonView.setTextSize(12);
        weatherButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionChosenListener.onActionChosen(MainActivity.ContentAction.WEATHER);
            }
        });

        Button trafficButtonView = (Button) navigationLayout.findViewById(R.id.trafficButton);
        trafficButtonView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
        trafficButtonView.setTextSize(12);
        trafficButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionChosenListener.onActionChosen(MainActivity.ContentAction.TRAFFIC);
            }
        });

        Button followButtonView = (Button) navigationLayout.findViewById(R.id.followButton);
        followButtonView.setVisibility(ServiceContainer.getInstance().getConfig().hasFollowSettingsAvailable() ? View.VISIBLE : View.GONE);
        followButtonView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
        followButtonView.setTextSize(12);
        followButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionChosenListener.onActionChosen(MainActivity.ContentAction.FOLLOW_SETTINGS);
            }
        });
    }

    /**
     * The weather text is set to the unknown-temperature string on each call. The traffic model's
     * jams length of -1 means unknown; any other value is formatted into the jams string.
     */
    public static void updateWidgets(ViewGroup navigationLayout) {
        Activity activity = (Activity) navigationLayout.getContext();

        Button weatherButton = (Button) navigationLayout.findViewById(R.id.weatherButton);
        weatherButton.setText(activity.getString(R.string.widget_weather_temp_unknown));

        Button trafficButton = (Button) navigationLayout.findViewById(R.id.trafficButton);
        int jamsLength = ServiceContainer.getInstance().getTrafficModel().getJamsLength();
        if (jamsLength == -1) {
            trafficButton.setText(activity.getString(R.string.widget_traffic_jams_unknown));
        }
        else {
            trafficButton.setText(activity.getString(R.string.widget_traffic_jams, jamsLength));
        }
    }
}
