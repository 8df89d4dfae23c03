/*
 * Base activity that connects the lifecycle to analytics tracking, a breaking-news banner
 * fragment, in-app breaking-news popups, interstitial ads, the privacy consent dialog and a
 * one-time launch alert. onResume registers a local broadcast receiver and adds the banner
 * fragment, and onPause unregisters the receiver, pauses tracking and removes any popup, so each
 * pair must stay matched. Subclasses change behaviour through the protected hooks for section
 * type, ad blocking and popup offset. The asynchronous consent checks all end in
 * _showPrivacyDialog. When the fragment state cannot take a transaction, that method parks the
 * advertising id in _advertisingId, and onResumeFragments shows the dialog later.
 */
package nl.elletec.rtlnieuws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.model.TrackerService;
import nl.elletec.rtlnieuws.ad.TestDeviceHelper;
import nl.elletec.rtlnieuws.data.model.LabelHelper;
import nl.elletec.rtlnieuws.data.model.TermsModel;
import nl.elletec.rtlnieuws.phone.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Bundle key that onCreate reads to learn whether the launch alert was already shown before
     * the activity was recreated.
     */
    protected static final String ALERT_DIALOG_KEY = "alertDialogWasShown";
    /**
     * Length of the push-down animation of the in-app popup, in milliseconds.
     */
    public static final int POPUP_ANIMATION_DURATION_MILLIS = 1000;
    /**
     * Fragment tag that onResume looks up, so each activity gets at most one banner fragment.
     */
    private static final String BREAKING_NEWS_FRAGMENT = BaseActivity.class.getName() + ".BREAKING_NEWS_FRAGMENT";

    private static final String TAG = BaseActivity.class.getName();

    /**
     * Static, so it is shared by every instance: it holds the result of the most recent onResume
     * or onPause of any of them.
     */
    public static boolean isResumed = false;
    public static final boolean DEBUG = false;

    protected InterstitialAd _interstitial;

    protected boolean _isStateSaved;
    /**
     * Starts true, so the first _showInterstitialAd call only clears it and loading begins on the
     * next call. It is set true again after an ad is shown and by _processGcmIntent, and each time
     * that skips one ad opportunity.
     */
    protected boolean _skipAd = true;
    protected boolean _restarted = false;
    /**
     * True while a load is in flight, so repeated calls do not create a second InterstitialAd.
     */
    protected boolean _pendingForAd = false;
    protected boolean _alertDialogWasShown = false;

    /**
     * Default privacy field name, replaced when the terms model reports one. It is passed to the
     * dialog and used to ask whether consent was already shown for that field.
     */
    protected String _privacyFieldName = "privacy_original";

    /**
     * Advertising id of a privacy dialog that could not be shown yet. A non-empty value means a
     * dialog is pending, and onResumeFragments consumes it.
     */
    private String _advertisingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            _alertDialogWasShown = savedInstanceState.getBoolean(ALERT_DIALOG_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;

        // Registered on every resume and unregistered in onPause, so popups only arrive while this
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this)
                             .registerReceiver(_messageReceiver, new IntentFilter("showInAppNotificationAction"));

        if (TrackerService.INSTANCE.isComScoreEnabled()) {
            comScore.onEnterForeground();
        }

        if (TrackerService.INSTANCE.isAdobeEnabled()) {
            com.adobe.mobile.Config.setContext(this);
            com.adobe.mobile.Config.collectLifecycleData(this);
        }

        // The fragment manager keeps the fragment across pauses, and this lookup stops a duplicate
        // being added on each resume. It is placed over android.R.id.content, the root content
        // container of the activity.
        if (getSupportFragmentManager().findFragmentByTag(BREAKING_NEWS_FRAGMENT) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, BreakingNewsFragment.newInstance(), BREAKING_NEWS_FRAGMENT);
            ft.commit();
        }

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            SectionThemeHelper.updateActionBar(this, _getSectionType());
        }
    }

    /**
     * Hook for subclasses. It returns null by default, and subclasses return their section type so
     * the phone action bar can be themed for it.
     */
    protected String _getSectionType() {
        return null;
    }

    @Override
    public void onResumeFragments() {
        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            SectionThemeHelper.updateActionBar(this, _getSectionType());
        }

        // Fragment transactions are allowed again at this point. The flag is cleared before the
        // pending dialog is retried; otherwise _showPrivacyDialog would only store the id again.
        _isStateSaved = false;

        if (!TextUtils.isEmpty(_advertisingId)) {
            _showPrivacyDialog(_advertisingId, "Pending after resume");
            // Cleared after the call. If showing throws, _showPrivacyDialog stores the id again
            // inside the call, and this line then clears it.
            _advertisingId = null;
        }

        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // _restarted is true only between onRestart and the next onPause.
        _restarted = false;
        isResumed = false;
        // The popup receiver is removed below, so a popup left on screen is removed now.
        _hideNotification();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(_messageReceiver);

        if (TrackerService.INSTANCE.isComScoreEnabled()) {
            comScore.onExitForeground();
        }

        if (TrackerService.INSTANCE.isAdobeEnabled()) {
            com.adobe.mobile.Config.pauseCollectingLifecycleData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _restarted = true;
    }

    /**
     * Uses type as the ad unit id. Each call either consumes a pending skip, or, when no load is
     * running, builds a request and loads it; the request carries the label helper's key/value
     * pairs as AdMob extras plus the test devices, and the ad is shown as soon as it loads.
     * Example: with _skipAd true, call one sets it false and returns, call two loads and shows an
     * ad and sets _skipAd true, and call three is skipped again.
     */
    protected void _showInterstitialAd(String type) {
        if (_blockInterstitialAd()) {
            // do not show ad
            return;
        }

        if (!_skipAd) {
            if (!_pendingForAd) {
                _interstitial = new InterstitialAd(this);
                _interstitial.setAdUnitId(type);

                // Prepare labels
                Bundle extraParams = new Bundle();
                LabelHelper labelHelper = ServiceContainer.getInstance().getLabelHelper();
                for (Map.Entry<String, String> entry : labelHelper.getLabelsForInterstitials().entrySet()) {
                    extraParams.putString(entry.getKey(), entry.getValue());
                }
                AdMobExtras adMobExtras = new AdMobExtras(extraParams);

                // Create an ad request with the labels and the test devices.
                AdRequest.Builder request = new AdRequest.Builder();
                request.addNetworkExtras(adMobExtras);
                for (String device : TestDeviceHelper.getTestDevices()) {
                    request.addTestDevice(device);
                }
                AdRequest adRequest = request.build();

                // Start loading the ad in the background.
                _pendingForAd = true;
                // _pendingForAd is set before loading begins, so a call arriving during the load
                // does nothing.
                _interstitial.loadAd(adRequest);

                _interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Show the interstitial once the ad is loaded.
                        _skipAd = true;
                        // _skipAd is set to true before show, so successful ads appear on every
                        // other call at most.
                        _interstitial.show();
                        _pendingForAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Only the pending flag is cleared and _skipAd stays false, so the next
                        // call starts a new load straight away.
                        _pendingForAd = false;
                    }
                });
            }
        } else {
            _skipAd = false;
        }
    }

    /**
     * Activities that can't display an ad will signal this by returning true from this method
     *
     * @return whether or not the ad for this activities should be blocked
     */
    protected boolean _blockInterstitialAd() {
        // By default every activity blocks the ad; only subclasses that override this and return
        // false reach the loading code.
        return true;
    }

    public void setSkipAd(boolean skip) {
        _skipAd = skip;
    }

    /**
     * Starts two independent asynchronous checks. The first fetches the privacy field name and,
     * for a linked user, asks the Gigya model whether the latest terms were accepted. The second
     * runs for unlinked users with a connection and checks whether the advertising id was
     * approved. The approval callback reads _privacyFieldName as it is at that moment, which is
     * the default until the first callback has run.
     */
    protected void _checkIfShowTermsDialog() {
        // Fetch privacy field name and check if we have collaboration with Gigya
        ServiceContainer.getInstance().getTermsModel().getTermsPrivacyFieldName(new TermsModel.FetchPrivacyFieldCompletionHandler() {
            @Override
            public void onComplete(String privacyFieldName, String privacyFieldType) {
                if (privacyFieldName != null) {
                    _privacyFieldName = privacyFieldName;
                    // The field type is compared with "boolean" ignoring case, and the result
                    // tells the Gigya model whether the field holds a boolean.
                    GigyaModel.INSTANCE.setPrivacyFieldName(privacyFieldName, "boolean".equalsIgnoreCase(privacyFieldType));
                    if (FollowModel.INSTANCE.isUserLinked()) {
                        _checkIfUserAcceptedTermsInGigya();
                    }
                }
            }
        });

        if (!FollowModel.INSTANCE.isUserLinked()) {
            // Check if the advertising Id was approved by the user
            final String advertisingId = ServiceContainer.getInstance().getAdvertisingId();
            // When there is no connection the check is skipped without deferring anything, so no
            // dialog appears until the method is called again.
            if (ServiceContainer.getInstance().getConnectivity().isConnected()) {
                ServiceContainer.getInstance().getTermsModel().getTermsApproval(advertisingId, new TermsModel.FetchCompletionHandler() {
                    @Override
                    public void onComplete(boolean isApproved) {
                        // Four outcomes: approved and shown for this field gives nothing; approved
                        // but not shown gives the dialog; not approved but shown in an earlier
                        // version records the approval; not approved and never shown gives the
                        // dialog.
                        if (isApproved) {
                            // Check if the consent was also shown for the current privacy field
                            boolean wasShown = ServiceContainer.getInstance().getIntroModel().wasConsentDialogShownForPrivacyFieldName(_privacyFieldName);
                            if (!wasShown) {
                                _showPrivacyDialog(advertisingId, "Was not shown");
                            }
                        } else {
                            // Not approved. If dialog was shown in earlier app version, it's now approved
                            if (ServiceContainer.getInstance().getIntroModel().wasConsentDialogShownInEarlyAppVersion()) {
                                // Records the approval for this advertising id, so the dialog is
                                // not needed.
                                ServiceContainer.getInstance().getTermsModel().onTermsApproved(advertisingId);

                                // Don't hold on to this approval in the app model.
                                ServiceContainer.getInstance().getIntroModel().forgetConsentDialogWasShownInEarlyVersion();
                            } else {
                                _showPrivacyDialog(advertisingId, "No approval given, not shown in earlier app version");
                            }
                        }
                    }
                });
            }
        }
    }

    private void _checkIfUserAcceptedTermsInGigya() {
        GigyaModel.INSTANCE.fetchTermsApprovalStatus(this, new GigyaModel.ResponseHandler() {
            @Override
            public void onResponse(int cause, Object object) {
                // 5: the user didn't accept the latest terms
                if (cause == 5) {
                    // The advertising id is read again here rather than captured, because this
                    // path runs only for linked users.
                    _showPrivacyDialog(ServiceContainer.getInstance().getAdvertisingId(), "User didn't accept latest terms in gigya");
                }
            }
        });
    }

    /**
     * Shows the non-cancelable consent dialog or defers it. With the state saved, only the id is
     * stored. With empty privacy text nothing is shown and nothing is deferred. If show throws
     * IllegalStateException, the context is logged to Crashlytics and the id is stored so
     * onResumeFragments can retry.
     */
    private void _showPrivacyDialog(final String advertisingId, final String info) {
        if (_isStateSaved) {
            _advertisingId = advertisingId;
        } else if (!TextUtils.isEmpty(Utils.getPrivacyDialogText())) {
            PrivacyDialogFragment introFragment = new PrivacyDialogFragment();
            introFragment.setAdvertisingId(advertisingId);
            introFragment.setPrivacyFieldName(_privacyFieldName);
            introFragment.setCancelable(false);

            try {
                introFragment.show(getSupportFragmentManager(), "intro");
            } catch (IllegalStateException e) {
                Crashlytics.log("Info given: " + info + "AdvertisingId empty? " + TextUtils.isEmpty(advertisingId) + "Activity isStateSaved? " + _isStateSaved);
                _advertisingId = advertisingId;
            }
        }
    }

    /**
     * Opens the content item named by a push intent. The guid falls back to -1 when the extra is
     * missing, and that value is still used for the dismissal and the node. Example: guid 123 with
     * type "video" gives node "123", url "/nodes/123/html" and render type NATIVE; any type other
     * than video or slideshow gives HTML. Clearing the intent at the end means later getIntent
     * calls do not return this push again.
     */
    protected void _processGcmIntent(Intent intent) {
        int contentItemGuid = intent.getIntExtra("CONTENT_ITEM_GUID", -1);

        // Hide the breaking news notification
        ServiceContainer.getInstance().getBreakingNewsManager().dismissBreakingNews(contentItemGuid);

        // skip the next interstitial ad
        _skipAd = true;
        String type = intent.getStringExtra("CONTENT_ITEM_TYPE");

        Node node = new Node(String.valueOf(contentItemGuid));
        node.setUrl("/nodes/" + contentItemGuid + "/html");
        boolean isNative = "video".equals(type) || "slideshow".equals(type);
        node.setRenderType(isNative ? Node.RenderType.NATIVE : Node.RenderType.HTML);

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            NodeActivity.startNodeActivity(this, node, true);
        } else {
            nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity.startNodeActivity(this, node, true);
        }

        setIntent(null);
    }

    protected void _showBreakingNewsNotification(Intent intent) {
        // The popup goes into the first child of the content root, or into its R.id.content view
        // if it has one. It is added with RelativeLayout params, so the container that is picked
        // has to accept them.
        ViewGroup view = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (view != null) {
            if (view.findViewById(R.id.content) != null) {
                view = (ViewGroup) view.findViewById(R.id.content);
            }
            ViewGroup finalRootView = view;
            final View breakingNewsPopup = getLayoutInflater().inflate(R.layout.breaking_news_popup, finalRootView, false);
            TextView textView = (TextView) breakingNewsPopup.findViewById(R.id.messageView);
            String message = intent.getStringExtra("text");
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }
            View close = breakingNewsPopup.findViewById(R.id.closeButton);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalRootView.removeView(breakingNewsPopup);
                }
            });
            breakingNewsPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalRootView.removeView(breakingNewsPopup);
                    // Tapping the popup body removes it and opens the item the same way a push
                    // does; the close button only removes it.
                    _processGcmIntent(intent);
                }
            });

            // setup the layout params to offset the popup by the coordinates shift
            int[] coordinatesShift = _getPopupCoordinatesShift();
            // The width is the container width minus the x shift, and the margins move the popup
            // by the shift. Example: a container 1000 px wide with a shift of {200, 50} gives a
            // width of 800, a left margin of 200 and a top margin of 50. The animation starts 50
            // px higher and slides down over one second; with the default {0, 0} it does not move.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(finalRootView.getWidth() - coordinatesShift[0], ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParams.setMargins(coordinatesShift[0], coordinatesShift[1], 0, 0);
            finalRootView.addView(breakingNewsPopup, relativeParams);

            // Add 'push down' animation
            TranslateAnimation animation = new TranslateAnimation(0, 0, -coordinatesShift[1], 0);
            animation.setDuration(POPUP_ANIMATION_DURATION_MILLIS);
            // Fill-after keeps the popup at the end position of the animation.
            animation.setFillAfter(true);
            breakingNewsPopup.startAnimation(animation);
        }
    }

    /**
     * Hook giving the popup's x and y offset in pixels. The default is no offset, and subclasses
     * override it to clear their own chrome.
     */
    protected int[] _getPopupCoordinatesShift() {
        return new int[] {0, 0};
    }

    /**
     * Removes the first view found with the popup id. Failures, such as a parent that is not a
     * ViewGroup, are logged rather than thrown, because this runs during onPause.
     */
    private void _hideNotification() {
        try {
            View notification = findViewById(R.id.breakingNewsPopup);
            if (notification != null) {
                ((ViewGroup) notification.getParent()).removeView(notification);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when hiding notification", e);
        }
    }

    /**
     * Shows the configured launch alert once, if there is one.
     */
    protected void _launchAlertDialogIfNeeded() {
        // The positive button opens button 1's URL and the neutral button opens button 2's URL
        // through an ACTION_VIEW intent; when the URL is empty the dialog is dismissed instead.
        // The dialog can only be cancelled when the alert is not sticky.
        final Config config = ServiceContainer.getInstance().getConfig();
        // No alert text, do nothing
        if (config.getLaunchAlertText() != null && !_alertDialogWasShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String uri;
                    // Any button other than the positive one, which in practice is the neutral
                    // one, maps to button 2's URL.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        uri = config.getLaunchAlertButton1URL();
                    } else {
                        uri = config.getLaunchAlertButton2URL();
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } else {
                        dialog.dismiss();
                    }
                }
            };
            builder.setPositiveButton(config.getLaunchAlertButton1Text(), listener);
            builder.setNeutralButton(config.getLaunchAlertButton2Text(), listener);
            builder.setCancelable(!config.isLaunchAlertSticky());
            builder.setMessage(config.getLaunchAlertText());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Set after show, so later calls in this activity instance do nothing.
            _alertDialogWasShown = true;
        }
    }

    /**
     * Handles "showInAppNotificationAction" broadcasts; the intent's "text" extra becomes the
     * popup message.
     */
    private BroadcastReceiver _messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _showBreakingNewsNotification(intent);
        }
    };
}
