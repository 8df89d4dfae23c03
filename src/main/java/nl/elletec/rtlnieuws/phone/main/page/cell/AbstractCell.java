package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.PageListAdapter;

/**
 * Base for list cells. Each cell owns one lazily created view and tracks whether it has been
 * configured. setListAdapter must be called before getView, because the activity comes from the
 * adapter.
 */
public abstract class AbstractCell {
	private boolean _isConfigured;
	private PageListAdapter _listAdapter;
	protected View _view;

	public boolean isReusable() {
		return true;
	}

	public boolean isConfigured() {
		return _isConfigured;
	}

	public void setConfigured(boolean isConfigured) {
		_isConfigured = isConfigured;
	}

	public void setListAdapter(PageListAdapter listAdapter) {
		_listAdapter = listAdapter;
	}

	protected PageListAdapter _getListAdapter() {
		return _listAdapter;
	}

	/**
	 * Needs the list adapter to be set, and the adapter's activity to be a MainActivity.
	 */
	protected MainActivity _getActivity() {
		return (MainActivity)_listAdapter.getActivity();
	}

	/**
	 * The view is created on the first call and the same instance is returned afterwards. The
	 * click listener that forwards to _onClick is attached only then.
	 */
	public View getView() {
		if (_view == null) {
			LayoutInflater inflater = LayoutInflater.from(_getActivity());
			_view = _createView(inflater, (ViewGroup)_getActivity().findViewById(R.id.list));
			_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					_onClick();
				}
			});
		}
		return _view;
	}

	protected abstract View _createView(LayoutInflater inflater, ViewGroup parentView);

	/**
	 * Called when the cell is considered to be 'clicked'. Override this method
	 * if you want to utilize tap gestures on cells.
	 */
	protected void _onClick() {}

	/**
	 * Populates the cell with the given model object.
	 *
	 * @param modelObj
	 *            The model
	 */
	public void configure(int position, Object modelObj) {}

	/**
	 * Load an image into the container, but do not apply transformations to it.
	 *
	 * @param url
	 *            URL of the new image to be loaded.
	 * @param imageView
	 *            View where the image should be loaded.
	 */
	protected void _loadImage(String url, final ImageView imageView) {
		// Clears the previous bitmap so a reused cell does not show the old image while the new
		// one loads.
		imageView.setImageBitmap(null);
		imageView.setVisibility(View.VISIBLE);
		if (imageView.getTag() instanceof Target) {
			PicassoBigCache.INSTANCE.getPicassoBigCache(imageView.getContext()).cancelRequest((Target)imageView.getTag());
		}
		// A fixed height lets Picasso load straight into the view. Only a WRAP_CONTENT height, or
		// one set here from an earlier bitmap, is resized to the bitmap's aspect ratio below.
		if (imageView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && !(imageView.getTag() instanceof Target)) {
			PicassoBigCache.INSTANCE.getPicassoBigCache(imageView.getContext()).load(url).into(imageView);
		} else {
			// Watch out: we force the cell to be as high as the image. We
			// do this by observing when the image actually loads and change
			// the layoutsettings of the imageview accordingly.
			//
			imageView.setAdjustViewBounds(true);
			imageView.requestLayout();
			imageView.setImageBitmap(null);
			// Collapses the view until the bitmap arrives. The target kept in the tag marks the
			// view so later calls on it take this branch again.
			imageView.getLayoutParams().height = 0;
			imageView.requestLayout();
			imageView.setVisibility(View.VISIBLE);
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					imageView.setImageBitmap(bitmap);
					// A width of 0 means the view has not been laid out yet, so the height is
					// computed after the next layout pass instead.
					if(imageView.getWidth()==0){
						ViewTreeObserver vto = imageView.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Removed first so the height is adjusted only once per load.
								imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								_adjustHeight(imageView, bitmap);
							}
						});
					}
					else{
						_adjustHeight(imageView, bitmap);
					}
				}

				private void _adjustHeight(View view, Bitmap bitmap) {
					if (view == null || bitmap == null) {
						return;
					}

					// Scales the bitmap height to the view width. A 1080 px wide view and an
					// 800x600 bitmap give round(1.35 * 600) = 810.
					int targetHeight = Math.round(((float)view.getWidth() / (float)bitmap.getWidth()) * bitmap.getHeight());
					// A zero result, as from a view that is still zero-wide, leaves the collapsed
					// height as it is.
					if (targetHeight != 0) {
						imageView.getLayoutParams().height = targetHeight;
						imageView.requestLayout();
					}
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {}
			};
			// Picasso keeps only a weak reference to a Target, so the tag keeps it reachable until
			// the load completes.
			imageView.setTag(target);
			PicassoBigCache.INSTANCE.getPicassoBigCache(imageView.getContext()).load(url).into(target);
		}
	}

	/**
	 * Populate the imageView target with the most suitable image, if it's
	 * different from currentURL. Fit the image to the size of imageView.
	 *
	 * @param formats
	 *            Possible image formats (as supplied by the data model).
	 * @param currentURL
	 *            Current URL of the image loaded into imageView.
	 * @param imageView
	 *            Target view where image should be loaded.
	 * @return New url of the loaded image.
	 */
	protected String _loadImage(ArrayList<Bundle> formats, String currentURL, ImageView imageView) {
		// Sizes go from pixels to dips before choosing a format. At density 2.0, a 720x400 px view
		// asks for 360x200.
		float scale = _getActivity().getResources().getDisplayMetrics().density;
		APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(formats, Math.round((float) imageView.getWidth() / scale), Math.round((float) imageView.getHeight() / scale), false);

		// Reloads only when the chosen URL differs. The same URL keeps the current image and is
		// returned unchanged.
		if (imageResult != null && !imageResult.url.equals(currentURL)) {
			currentURL = imageResult.url;

			_loadImage(currentURL, imageView);
		} else if (imageResult == null) {
			// With no suitable format the view is hidden and null is returned, so the next call
			// loads whatever it finds.
			imageView.setImageBitmap(null);
			imageView.setVisibility(View.GONE);
			currentURL = null;
		}

		return currentURL;
	}

	/**
	 * Provides spannable to wrap text lines around an image.
	 *
	 * @param title
	 *            Text to flow around the image.
	 * @param titleView
	 *            TextView in which to insert the text.
	 * @param imageWidth
	 *            Width of the image in dips.
	 * @param imageHeight
	 *            Height of the image in dips.
	 * @param imageRightMargin
	 *            Right margin of the image in dips.
	 * @param imageBottomMargin
	 *            Bottom margin of the image in dips.
	 */
	protected void _flowTextTitle(String title, final TextView titleView, int imageWidth, int imageHeight, int imageRightMargin, int imageBottomMargin) {
		float scale = _getActivity().getResources().getDisplayMetrics().density;
		int leading = Math.round(imageWidth * scale);
		int margin = Math.round(imageRightMargin * scale);
		int width = leading + margin;
		int height = Math.round(imageHeight * scale) + Math.round(imageBottomMargin * scale);
		float textSize = titleView.getPaint().getTextSize();
		// Float division. An 80 dip image with an 8 dip margin at density 2 gives 176 px; with 36
		// px text that is round(4.89) = 5 indented lines.
		int lines = Math.round(height / textSize);
		SpannableString titleText = new SpannableString(title);

		// The span covers the whole text, but only the first lines get the margin.
		titleText.setSpan(new ImageFlowText(width, lines), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(titleText);
	}

	/**
	 * Like _flowTextTitle, but the summary sits under the title, so only the part of the image
	 * height not covered by the title is indented. A null summary clears the view at once.
	 */
	protected void _flowTextSummary(String summary, final TextView summaryView, final TextView titleView, int imageWidth, int imageHeight, int imageRightMargin, int imageBottomMargin) {
		if (summary == null) {
			summaryView.setText("");
			return;
		}

		final String text = summary;
		float scale = _getActivity().getResources().getDisplayMetrics().density;
		int leading = Math.round(imageWidth * scale);
		int margin = Math.round(imageRightMargin * scale);
		final int width = leading + margin;
		final int height = Math.round(imageHeight * scale) + Math.round(imageBottomMargin * scale);

		// The number of indented lines depends on the title's height, known only after layout
		ViewTreeObserver vto = titleView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int titleHeight = titleView.getHeight();
				// Removed so the summary is set only once per call.
				titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				final float textSize = summaryView.getPaint().getTextSize();
				// For example, a 176 px image area, a 100 px title and 36 px text give round(2.11)
				// = 2 lines. A title as tall as the image area gives 0 or less, and then plain
				// text is set.
				int lines = Math.round((height - titleHeight) / textSize);

				if(lines > 0) {
					SpannableString summaryText = new SpannableString(text);
					summaryText.setSpan(
						new ImageFlowText(width, lines), 0, summaryText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					summaryView.setText(summaryText);
				} else {
					summaryView.setText(text);
				}
			}
		});
	}

	/**
	 * Indents the first _lines lines by _margin pixels to leave room for an image beside them.
	 * Nothing is drawn in the margin.
	 */
	private class ImageFlowText implements LeadingMarginSpan.LeadingMarginSpan2 {
		private int _margin;
		private int _lines;

		public ImageFlowText(int margin, int line) {
			_margin = margin;
			_lines = line;
		}

		@Override
		public int getLeadingMargin(boolean first) {
			// For a LeadingMarginSpan2, first is true for the first getLeadingMarginLineCount
			// lines of the paragraph.
			return first ? _margin : 0;
		}

		@Override
		public int getLeadingMarginLineCount() {
			return _lines;
		}

		@Override
		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
		                              int top, int baseline, int bottom,
		                              CharSequence text, int start, int end,
		                              boolean first, Layout layout) {
		}
	}
}
