package nl.elletec.rtlnieuws;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.elletec.networklayer.Installation;
import com.elletec.networklayer.inject.BackendInjector;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.model.ContentModel;
import nl.elletec.rtllibrary.node.data.model.RestAdapter;
import nl.elletec.rtllibrary.node.data.model.TrackerService;
import nl.elletec.rtlnieuws.api.APIClient;

/**
 * Application that prepares the library components needed by the app before any activity is started.
 */
public class Application extends MultiDexApplication {

    private static final boolean DEBUG = false;
    private static final String TAG = Application.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();

        // to use vectors on older android versions
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //
        // init service container.
        //
        ServiceContainer.setupInstance(getApplicationContext());

        //
        // The public config
        //

        Config config = ServiceContainer.getInstance().getConfig();

        //
        // The Fabric SDK
        //
        Fabric.with(getApplicationContext(), new Crashlytics());

        //
        // Facebook SDK
        //
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Activation is logged only after sdkInitialize above.
        AppEventsLogger.activateApp(this);

        //
        //  Follow component initialize
        //
        FollowModel.INSTANCE.init(this.getApplicationContext(),
                config.getMsgsServiceURL(),
                config.getMsgsApiKey(),
                new String[]{"rtlnieuws", "rtlnieuws_nb"});

        //
        // ContentModel initialize
        //
        try {
            RestAdapter restAdapter =
                    new RestAdapter(config.getRtlzBaseURL(),
                            config.getRtlzConsumerKey(),
                            "3.16.1",
                            APIClient.getAppPlatform(),
                            config.getRtlzDomain());
            // SlideshowActivity fetches through ContentModel.INSTANCE, so this runs before any
            // activity starts. If it fails, later fetches use an uninitialised model.
            ContentModel.INSTANCE.init(getApplicationContext(), restAdapter);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error while initialising content model..." + e.toString());
        }

        //
        // Video backend (its URL is the networklayer's backend.url setting)
        //
        BackendInjector.setup("rtlnieuws", getApplicationContext(), new Installation(getApplicationContext()));

        //
        // Tracking Service initialize
        //
        try {
            TrackerService.INSTANCE.init(getApplicationContext(),
                    // google analytics tracker account id
                    config.getGoogleAnalyticsTrackerAccountId(),
                    // Comscore pixel url
                    config.getComScorePixelURL(),
                    // Comscore publisher secret
                    config.getComScorePublisherSecret(),
                    // Comscore labels
                    config.getComScoreLabels(),
                    // advertising Id
                    ServiceContainer.getInstance().getAdvertisingId(),
                    // lotame client id
                    Integer.parseInt(config.getLotameClientId()),
                    // Enable or disable Google Analytics tracker
                    true,
                    // allow Dfp tracking
                    false);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error while initialising Tracker Service." + e.toString());
        }

        //
        // Push registration with the sender id (the call blocks, so it runs off the main thread)
        //
        final String gcmSender = config.getGCMSender();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleCloudMessaging.getInstance(getApplicationContext()).register(gcmSender);
                } catch (IOException e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error while registering for push messages." + e.toString());
                }
            }
        }).start();
    }
}
