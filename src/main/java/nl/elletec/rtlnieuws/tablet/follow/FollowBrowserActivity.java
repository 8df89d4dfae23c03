/*
 * Turns one custom login URL into a user-linking call and lets every other URL fall through. When
 * a browser page navigates to the login scheme, the token and email query parameters go to
 * FollowModel. The screen then closes whether linking succeeds or fails. Returning false for other
 * URLs leaves their loading to the base BrowserActivity.
 */
package nl.elletec.rtlnieuws.tablet.follow;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.tablet.main.BrowserActivity;

public class FollowBrowserActivity extends BrowserActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this._setCategoryName("follow_browser");
	}

	@Override
	protected boolean _shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean handled = false;

		if (url.startsWith("rtlnieuws://login")) {
			// Only the text after the prefix is parsed, so the query parameters come from whatever
			// follows it; a missing parameter comes back as null and is passed on as null.
			Uri uri = Uri.parse(url.substring("rtlnieuws://login".length()));
			String token = uri.getQueryParameter("token");
			String email = uri.getQueryParameter("email");

			FollowModel.INSTANCE.linkRTLidUser(token, email, new FollowModel.OnActionListener() {
				@Override
				public void onActionComplete()
				{
					FollowBrowserActivity.this.onBackPressed();
				}

				@Override
				public void onActionError(String error)
				{
					FollowBrowserActivity.this.onBackPressed();
				}
			});

			// Marking the URL handled stops the WebView from trying to load the custom scheme
			// itself.
			handled = true;
		}

		return handled;
	}
}
