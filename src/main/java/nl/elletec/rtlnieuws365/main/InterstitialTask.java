/*
 * Fetches an image interstitial for a section in the background and turns it into a one-cell Page.
 * doInBackground asks the ad helper for an interstitial and downloads an image response to a
 * temporary file in the app's private interstitials directory. It checks that the file decodes,
 * then builds the Page with one component carrying the file path and click URL. onPostExecute, on
 * the main thread, renames the file to the section type and passes the page to onPageReady. On any
 * failure it passes null.
 */
package nl.elletec.rtlnieuws365.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvirio.sdk.AdResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.ad.AdHelper;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.data.model.entity.Section;
import nl.elletec.rtlnieuws365.misc.Utils;

/**
 * An async task for fetching and constructing a fullscreen interstitial.
 */
public abstract class InterstitialTask extends AsyncTask<Void, Void, Page> {
	private static final String TAG = InterstitialTask.class.getName();

	private static final boolean DEBUG = false;

	private static final int IO_BUFFER_SIZE = 10 * 1024;
	private static final String IMAGE_PATH_KEY = "imagePath";
	private static final String CLICK_URL_KEY = "clickURL";

	private final Activity _activity;
	private final Section _section;

	public InterstitialTask(Activity activity, Section section) {
		_activity = activity;
		_section = section;
	}

	@Override
	protected Page doInBackground(Void... params) {
		Page page = null;
		AdHelper helper = ServiceContainer.getInstance().getAdHelper();

		// ask for an interstitial for the configured section type

		AdResponse response = helper.requestInterstitial(_activity, _section.type);

		// check and process the response

		if (response != null && "image_ad".equalsIgnoreCase(response.getResponseType())) {
			// download the image

			String imagePath = _downloadImage(response.getImageAd().getUrl());

			// generate interstitial data

			if (imagePath != null) {
				// The hash covers the section guid, image URL and click URL joined by '#', so it
				// changes when any of them does.
				String hash = Utils.md5(_section.guid + "#" + response.getImageAd().getUrl() + "#" + response.getImageAd().getClickBehaviour().getUrl());

				page = new Page();
				page.hash = hash;
				page.type = Page.Type.INTERSTITIAL;
				// For example, a section with guid 12 gives page guid -12.
				page.guid = -(_section.guid); // dynamic interstitial guids (negative range)
				page.section = _section;
				page.hideHeader = true;
				page.hideNavigation = true;
				page.rows = 1;
				page.columns = 1;
				page.style = "default";

				Component comp = new Component();
				comp.hash = hash;
				comp.page = page;
				comp.type = "interstitial";
				comp.x = 0;
				comp.y = 0;
				comp.width = 1;
				comp.height = 1;

				comp.params.putString(IMAGE_PATH_KEY, imagePath);
				comp.params.putString(CLICK_URL_KEY, response.getImageAd().getClickBehaviour().getUrl());
				page.components.add(comp);
			}
		}

		return page;
	}

	@Override
	protected final void onPostExecute(Page page) {
		if (page != null) {
			// rename the temporary file to the section type

			Component comp = page.components.get(0);
			File tmpFile = new File(comp.params.getString(IMAGE_PATH_KEY));
			File file = new File(tmpFile.getParent(), _section.type);

			// The final name is the bare section type with no extension, so the next interstitial
			// for the same type replaces this file.
			tmpFile.renameTo(file);
			comp.params.putString(IMAGE_PATH_KEY, file.getPath());
		}

		// finish

		onPageReady(page);
	}

	/**
	 * Downloads and saves an image.
	 */
	private String _downloadImage(String imageURL) {
		String result = null;

		try {
			File path = _activity.getDir("interstitials", Context.MODE_PRIVATE);

			if (!path.exists()) {
				path.mkdir();
			}

			// There is one temporary file per section type, so type T writes T.tmp.
			File file = new File(path, _section.type + ".tmp");
			FileOutputStream fos = new FileOutputStream(file);
			HttpURLConnection connection = null;
			InputStream inputStream = null;

			try {
				connection = (HttpURLConnection) new URL(imageURL).openConnection();

				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				inputStream = connection.getInputStream();
				int read = -1;

				byte[] buffer = new byte[IO_BUFFER_SIZE];

				while ((read = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
				}
			} finally {
				// The output stream is closed in the inner finally, so it is closed even when
				// closing the input stream throws.
				if (connection != null) {
					connection.disconnect();
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} finally {
					fos.close();
				}
			}

			// test the download

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are decoded, so no pixels are loaded. A file that cannot be decoded
			// leaves the size below 10 and the path is not returned.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(file.getPath(), options);

			if (options.outHeight >= 10 && options.outWidth >= 10) {
				result = file.getPath();
			}
		} catch (Exception e) {
			// Any failure, from the directory to the network or the write, is logged and leaves
			// the result null.
			Log.w(TAG, "Interstitial image download failed", e);
		}

		return result;
	}

	protected abstract void onPageReady(Page page);
}
