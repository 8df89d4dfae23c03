/*
 * Renders a match's event timeline as list rows. Each row shows an optional home-side entry, an
 * optional away-side entry and an optional score. The activity fills the adapter through clear and
 * addAll. getView then fills each row from a recycled or newly inflated layout and maps the event
 * type text to an icon through _getImageForType.
 */
package nl.elletec.rtlnieuws.tablet.livegame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.LiveGame;

public class LiveGameEventAdapter extends ArrayAdapter<LiveGame.Event> {
	/**
	 * Holds the row's child views on the row itself via setTag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		TextView homeMinute;
		TextView homePlayerAndType;
		ImageView homeIcon;
		TextView awayMinute;
		TextView awayPlayerAndType;
		ImageView awayIcon;
		TextView score;
	}

	public LiveGameEventAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default view.
		super(context, 0, new ArrayList<LiveGame.Event>());
	}

	/**
	 * Goals and shots on target must match the text exactly. Cards match by prefix, so any type
	 * starting with "Geel" or "Rood" gets the yellow or red card icon. Every other type returns 0,
	 * which getView treats as no icon.
	 */
	private int _getImageForType(String type) {
		if (type.equals("Doelpunt")) {
			return R.drawable.live_game_goal;
		} else if (type.equals("Schot op doel")) {
			return R.drawable.live_game_missed_shot;
		} else if (type.matches("^Geel.*")) {
			return R.drawable.live_game_yellow_card;
		} else if (type.matches("^Rood.*")) {
			return R.drawable.live_game_red_card;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.live_game_event, null);

			holder = new ViewHolder();
			holder.homeMinute = (TextView) view.findViewById(R.id.homeMinute);
			holder.homePlayerAndType = (TextView) view
					.findViewById(R.id.homePlayerAndType);
			holder.homeIcon = (ImageView) view.findViewById(R.id.homeIcon);
			holder.awayMinute = (TextView) view.findViewById(R.id.awayMinute);
			holder.awayPlayerAndType = (TextView) view
					.findViewById(R.id.awayPlayerAndType);
			holder.awayIcon = (ImageView) view.findViewById(R.id.awayIcon);
			holder.score = (TextView) view.findViewById(R.id.score);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		LiveGame.Event event = getItem(position);

		// Each side is optional. A null side gives no icon, an empty minute and empty text. When a
		// player is named, the text is, for example, "Player (Doelpunt)"; when the player string
		// is empty, only the type is shown.
		int homeIcon = event.home == null ? 0 : _getImageForType(event.home.type);
		String homePlayerAndType = "";
		if (event.home!=null && event.home.player.length()>0) {
			homePlayerAndType = event.home.player + " (" + event.home.type + ")";
		} else if (event.home!=null) {
			homePlayerAndType = event.home.type;
		}

		int awayIcon = event.away == null ? 0 : _getImageForType(event.away.type);
		String awayPlayerAndType = "";
		if (event.away!=null && event.away.player.length()>0) {
			awayPlayerAndType = event.away.player + " (" + event.away.type + ")";
		} else if (event.away!=null) {
			awayPlayerAndType = event.away.type;
		}

		holder.homeMinute.setText(event.home==null ? "" : event.home.minute);
		holder.homePlayerAndType.setText(homePlayerAndType);
		// The image must be cleared, because a recycled row may still show the previous event's
		// icon.
		if (homeIcon != 0) {
			holder.homeIcon.setImageResource(homeIcon);
		} else {
			holder.homeIcon.setImageBitmap(null);
		}

		holder.awayMinute.setText(event.away==null ? "" : event.away.minute);
		holder.awayPlayerAndType.setText(awayPlayerAndType);
		if (awayIcon != 0) {
			holder.awayIcon.setImageResource(awayIcon);
		} else {
			holder.awayIcon.setImageBitmap(null);
		}

		holder.score.setText(event.score);
		// A row with no score text hides the score view with GONE, so the view takes up no space.
		holder.score.setVisibility(holder.score.getText().length()>0 ? View.VISIBLE : View.GONE);

		return view;
	}
}
