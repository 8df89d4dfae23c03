/*
 * Array adapter that shows each traffic jam as a title row and a detail row, styled with fonts,
 * sizes and colours from the given Style. getView inflates a row only when no recycled view is
 * offered. The text views are cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip lookup and styling and only get new text.
 */
package nl.elletec.rtlnieuws.tablet.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Traffic;
import nl.elletec.rtlnieuws.misc.Style;

public class TrafficJamAdapter extends ArrayAdapter<Traffic.Jam> {

    private final Style _style;


    public TrafficJamAdapter(Context context, Style style, ArrayList<Traffic.Jam> jams) {
        // The resource id is 0 because getView is overridden and inflates its own layout.
        super(context, 0, jams);

        this._style = style;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Styling is applied only when a row is first inflated; a recycled row keeps its styling,
        // so only the text changes per position.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.traffic_jam, null);

            holder = new ViewHolder();

            holder.title = (TextView)view.findViewById(R.id.title);
            holder.title.setTypeface(_style.trafficJamTitleTextFont);
            holder.title.setTextSize(_style.trafficJamTitleTextFontSize);
            holder.title.setTextColor(_style.trafficJamTitleTextColor);

            holder.detail = (TextView)view.findViewById(R.id.detail);
            holder.detail.setTypeface(_style.trafficJamSummaryTextFont);
            holder.detail.setTextSize(_style.trafficJamSummaryTextFontSize);
            holder.detail.setTextColor(_style.trafficJamSummaryTextColor);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        Traffic.Jam jam = getItem(position);

        // The title joins road and section with " - ", for example "A2 - Utrecht".
        holder.title.setText(jam.road + " - " + jam.section);
        holder.detail.setText(jam.description);

        return view;
    }

    private static class ViewHolder {
        TextView title;
        TextView detail;
    }

}
