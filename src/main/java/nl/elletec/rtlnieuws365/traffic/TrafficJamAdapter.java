/*
 * Turns each traffic jam into a list row with a title line and a detail line, styled with the
 * fonts, sizes and colors from the Style it is given. Rows are inflated only when no recycled view
 * is available, and each new row stores its text views in a ViewHolder tag so recycled rows skip
 * the lookups.
 */
package nl.elletec.rtlnieuws365.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.Traffic;
import nl.elletec.rtlnieuws365.misc.Style;

public class TrafficJamAdapter extends ArrayAdapter<Traffic.Jam>
{
    private final Style _style;


    /**
     * The resource id passed to the superclass is 0 because getView inflates its own layout and
     * never uses the default one.
     */
    public TrafficJamAdapter(Context context, Style style, ArrayList<Traffic.Jam> jams)
    {
        super(context, 0, jams);
        _style = style;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        View view = convertView;

        // Styling is applied only when a row is first inflated; a recycled row keeps its typeface,
        // size and color, so only the text is set on each call.
        if (view == null)
        {
            LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.traffic_jam, null);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.id.title);
            viewHolder.title.setTypeface(_style.trafficJamTitleTextFont);
            viewHolder.title.setTextSize(_style.trafficJamTitleTextFontSize);
            viewHolder.title.setTextColor(_style.trafficJamTitleTextColor);

            viewHolder.detail = (TextView)view.findViewById(R.id.detail);
            viewHolder.detail.setTypeface(_style.trafficJamSummaryTextFont);
            viewHolder.detail.setTextSize(_style.trafficJamSummaryTextFontSize);
            viewHolder.detail.setTextColor(_style.trafficJamSummaryTextColor);

            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag();
        }
 
        Traffic.Jam jam = getItem(position);
 
        // For example, a road of "A2" and a section of "X" give the title "A2 - X".
        viewHolder.title.setText(jam.road + " - " + jam.section);
        viewHolder.detail.setText(jam.description);
 
        return view;
    }

    // Private classes ********************************************************

    private static class ViewHolder
    {
        TextView title;
        TextView detail;
    }
}
