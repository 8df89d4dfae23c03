/*
 * Fills an AdView with a rectangle ad for a section. The view is hidden while a background task
 * asks the shared AdHelper for an ad and, for an image ad, downloads and decodes the picture. The
 * UI thread then shows the image below the title or keeps the view hidden. The bitmap and click
 * URL pass between the two steps in an Ad holder. Any failure while requesting or downloading
 * leaves the view hidden.
 */
package nl.elletec.rtlnieuws365.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.lanvirio.sdk.AdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.elletec.rtlnieuws365.ServiceContainer;

public class AdViewLoader {
    
    private static final boolean DEBUG = false;
    private static final String  TAG = AdView.class.getName();
    
    /**
     * Returns at once, leaving the view unchanged, when adView or parentActivity is null.
     */
    public static void load(AdView adView, String zoneKey, Activity parentActivity) {
        if (adView != null && parentActivity != null) {
            // The view is hidden before loading starts, so a view without a usable ad never shows
            // its bare title.
            adView.setVisibility(View.GONE);
            
            final Activity activity = parentActivity;
            final AdView view = adView;
            // doInBackground runs the network calls on a worker thread; onPostExecute runs on the
            // UI thread, where the view may be changed.
            new AsyncTask<Void, Void, Ad>() {
                @Override
                protected Ad doInBackground(Void... parameters) {
                    Ad adObject = null;
                    HttpURLConnection connection = null;
                    InputStream input = null;

                    try {
                        AdHelper adHelper = ServiceContainer.getInstance().getAdHelper();
                        AdResponse adResponse = adHelper.requestRectangle(activity, zoneKey);

                        // A null response, or any type other than image_ad, leaves adObject null
                        // and the view hidden.
                        if (adResponse != null && AdHelper.ADTYPE_IMAGE.equalsIgnoreCase(adResponse.getResponseType())) {
                            URL iconURL = new URL(adResponse.getImageAd().getUrl());
                            connection = (HttpURLConnection) iconURL.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            input = connection.getInputStream();

                            Ad a = new Ad();
                            // decodeStream returns null when the data is not a decodable image;
                            // the check below drops that case.
                            a.image = BitmapFactory.decodeStream(input);
                            a.clickURL = adResponse.getImageAd().getClickBehaviour().getUrl();

                            if (a.image != null) {
                                adObject = a;
                            }
                        }
                    }
                    catch (Exception e) {
                        // No ad is shown when loading fails
                    }
                    finally {
                        // The stream and the connection are released on every path, including
                        // after an exception from the request or the download.
                        if (input != null) {
                            try {
                                input.close();
                            }
                            catch (IOException e) {
                                // Nothing more to release
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    return adObject;
                }

                @Override
                protected void onPostExecute(Ad adspace) {
                    if (adspace != null) {
                        BitmapDrawable image = new BitmapDrawable(adspace.image);
                        // Placed in the bottom slot, below the title text, at the bitmap's own
                        // size.
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, image);

                        // Without a click URL, the image is shown but no click listener is set.
                        if (adspace.clickURL != null) {
                            view.setClickable(true);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View ui) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(adspace.clickURL));
                                    // Opens the click URL in whatever app handles ACTION_VIEW for
                                    // it, started from the activity passed to load.
                                    activity.startActivity(i);
                                }
                            });
                        }

                        view.setVisibility(View.VISIBLE);
                    }
                    else {
                        view.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }
    }
    
    private static class Ad {
        public Bitmap image;
        public String clickURL;
    }
    
}
