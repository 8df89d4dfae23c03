/*
 * Wraps a VideoView that plays a stream after an optional preroll ad. prepareVideo resolves the
 * stream URL first, turning YouTube embed URLs into a playable URL on a background task, and
 * reports through OnPreparedListener. playVideo, started by the play button, then fetches a
 * preroll when a preroll URL is set and plays it before the main stream. The two phases swap
 * listener sets on the shared VideoView: the ad's completion, error or touch moves to the main
 * stream, and the end of the main stream brings back the play button. stopVideo halts playback and
 * shows the play button again.
 */
package nl.elletec.rtlnieuws365.widget;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.data.model.PrerollModel;
import nl.elletec.rtlnieuws365.data.model.entity.Preroll;
import nl.elletec.rtlnieuws365.video.YoutubeUtility;

/**
 * VideoView based videoplayer wrapper
 */

public class VideoPlayerView extends FrameLayout {
   private static final boolean DEBUG = false;
   private static final String TAG = VideoPlayerView.class.getName();

   /**
    * The single player used for both the preroll and the main stream.
    */
   private VideoView _videoView;
   /**
    * Resolved URL of the main stream; while it is null, playVideo does nothing.
    */
   private String _streamURL;
   /**
    * Preroll request URL; null or empty skips the ad.
    */
   private String _prerollURL;
   /**
    * Set once a URI has been handed to the player, so stopVideo only stops playback that was
    * actually started.
    */
   private boolean _wasStarted;

   public VideoPlayerView(Context context) {
      super(context);
      _videoView = null;
      _streamURL = null;
      _prerollURL = null;
      _wasStarted = false;
      _init();
   }

   public VideoPlayerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      _videoView = null;
      _streamURL = null;
      _prerollURL = null;
      _wasStarted = false;
      _init();
   }

   public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      _videoView = null;
      _streamURL = null;
      _prerollURL = null;
      _wasStarted = false;
      _init();
   }

   /**
    * Inflates the layout into this view and keeps the VideoView. The error listener returns true,
    * which tells MediaPlayer the error was handled so it does not go on to call the completion
    * listener.
    */
   private void _init() {
      /* Inflate view from XML */
      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View container = inflater.inflate(R.layout.view_videoplayer, this);
      _videoView = (VideoView)container.findViewById(R.id.videoView);
      /* Show play button by default */
      _showPlayButton();
      /* Swallow mediaplayer errors */
      _videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
         }
      });
   }

   /**
    * Shows warning to user that playing this video is impossible on this device, also hides play button
    */
   private void _showUnplayableVideoMessage() {
      ((TextView)findViewById(R.id.unplayableVideo)).setVisibility(View.VISIBLE);
      _hidePlayButton();
   }

   private void _hidePlayButton() {
      ((ImageButton)findViewById(R.id.playButton)).setVisibility(View.INVISIBLE);
   }

   private void _showPlayButton() {
      ImageButton playButton = (ImageButton)findViewById(R.id.playButton);
      playButton.setVisibility(View.VISIBLE);
      // The click listener is replaced on every call and always calls playVideo.
      playButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            playVideo();
         }
      });
   }

   /**
    * Call this before playVideo. A null stream clears _streamURL and shows the unplayable message
    * without calling listener; otherwise listener gets one onPrepared or onFail. The preroll URL
    * is stored only on the non-null path, so a null stream leaves any earlier preroll URL in
    * place.
    */
   public void prepareVideo(final String streamURL, final String prerollURL, final OnPreparedListener listener) {
      if (streamURL == null) {
         _streamURL = null;
         /* Display unplayable video message */
         _showUnplayableVideoMessage();
      } else {
         _prerollURL = prerollURL;
         /* Check if YouTube URL */
         if (_isYouTube(streamURL)) {
            /* Start helper task to extract video URL from YouTube */
            new AsyncTask<Void,Void,Object>() {
               @Override
               protected Object doInBackground(Void... params) {
                  // Exceptions are returned rather than thrown, so onPostExecute, which runs on
                  // the UI thread, can pass them to onFail.
                  try {
                     String videoId = YoutubeUtility.getIdFromEmbed(streamURL);
                     return YoutubeUtility.calculateYouTubeUrl("18", true, videoId);
                  } catch (Exception e) {
                     return e;
                  }
               }

               @Override
               protected void onPostExecute(Object result) {
                  // A String is the resolved URL; anything else, including null, is reported as a
                  // failure.
                  if (result instanceof String) {
                     _streamURL = (String)result;
                     listener.onPrepared();
                  } else if (result instanceof Exception) {
                     listener.onFail((Exception)result);
                  } else {
                     listener.onFail(new Exception("Retrieval failed"));
                  }
               }
            }.execute();
         } else {
            _streamURL = streamURL;
            listener.onPrepared();
         }
      }
   }

   /**
    * Prepares the player for the main stream: it removes the preroll's error, prepared and touch
    * listeners so the ad trackers and click-through stop firing. It also makes completion bring
    * back the play button.
    */
   protected void _setVideoListeners() {
      _videoView.setOnErrorListener(null);
      _videoView.setOnPreparedListener(null);
      _videoView.setOnTouchListener(null);
      _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         public void onCompletion(MediaPlayer mp) {
            /* After completion, show play button */
            _showPlayButton();
         }
      });
   }

   /**
    * Installs the ad-phase listeners. Prepared fires the impression trackers. Completion, an error
    * or a touch each make the view unclickable, switch to the main listeners and start _streamURL,
    * so the main stream follows whichever of these happens first.
    */
   protected void _setPrerollListeners(final PrerollModel model, final Preroll preroll) {
      _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         public void onCompletion(MediaPlayer mp) {
            /* Done with preroll, disabling clickability and replace listeners */
            _videoView.setClickable(false);
            _setVideoListeners();
            /* Start actual video */
            _startVideo(_streamURL);
         }
      });
      _videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         public void onPrepared(MediaPlayer mp) {
            /* Got player, notify the impression trackers */
            model.notifyImpressions(preroll);
         }
      });
      _videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(MediaPlayer mp, int what, int extra) {
            /* Done with preroll, disabling clickability and replace listeners */
            _videoView.setClickable(false);
            _setVideoListeners();
            /* Start actual video */
            _startVideo(_streamURL);
            // Returning true marks the error as handled, so the completion listener does not start
            // the main stream a second time.
            return true;
         }
      });
      /* Only make the view clickable when there is a clickThroughURL available */
      if (preroll.clickThroughURL != null) {
         _videoView.setClickable(true);
         // Any touch event counts as a click. _setVideoListeners removes this listener on the
         // first event, so the trackers and the browser intent fire only once.
         _videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               /* Video clicked, notify clickTrackers, open afterwards */
               model.notifyClickTrackers(preroll);
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse(preroll.clickThroughURL));
               getContext().startActivity(intent);
               /* Done with preroll, disabling clickability and replace listeners */
               _videoView.setClickable(false);
               _setVideoListeners();
               /* Start actual video */
               _startVideo(_streamURL);
               return true;
            }
         });
      }
   }

   /**
    * Does nothing until prepareVideo has set a stream URL. The preroll fetch completes
    * asynchronously, and a missing preroll, or one without videoAdURL, falls back to the main
    * stream.
    */
   public void playVideo() {
      if (_streamURL != null) {
         if (_prerollURL != null && !_prerollURL.equalsIgnoreCase("")) {
            /* Fetch preroll */
            final PrerollModel model = ServiceContainer.getInstance().getPrerollModel();
            model.fetchPreroll(_prerollURL, new PrerollModel.FetchCompletionHandler() {
               @Override
               public void onComplete(Preroll preroll) {
                  if (preroll != null && preroll.videoAdURL != null) {
                     /* Start preroll */
                     _setPrerollListeners(model, preroll);
                     _startVideo(preroll.videoAdURL);
                  } else {
                     /* Skip preroll, start video */
                     _setVideoListeners();
                     _startVideo(_streamURL);
                  }
               }
            });
         } else {
            /* Skip preroll, play video */
            _setVideoListeners();
            _startVideo(_streamURL);
         }
      }
   }

   /**
    * Ignores a null URL. Otherwise it hides the play button, loads the URI and starts playback
    * with a new MediaController on each start.
    */
   private void _startVideo(String streamURL) {
      if (streamURL != null) {
         /* Hide play button */
         _hidePlayButton();
         /* Start video */
         _videoView.setVideoURI(Uri.parse(streamURL));
         _wasStarted = true;
         /* Start media controller */
         MediaController mediaController = new MediaController(getContext());
         _videoView.setMediaController(mediaController);
         /* Start play */
         _videoView.start();
         _videoView.requestFocus();
      }
   }

   /**
    * Stops playback only if it was started since the last stop, and shows the play button in every
    * case.
    */
   public void stopVideo() {
      if (_wasStarted) {
         _wasStarted = false;
         _videoView.stopPlayback();
         _videoView.setMediaController(null);
      }
      _showPlayButton();
   }

   private boolean _isYouTube(String streamURL) {
      // Case-insensitive substring test for youtube.com; streamURL is non-null here because
      // prepareVideo checks it first.
      return streamURL.toLowerCase().indexOf("youtube.com") != -1;
   }

   /**
    * Results of prepareVideo: onPrepared once the stream URL is ready, or onFail with the cause
    * when the YouTube lookup fails.
    */
   public interface OnPreparedListener {
      void onPrepared();
      void onFail(Exception e);
   }
}
