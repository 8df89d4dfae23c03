/*
 * Fetches the Google advertising ID info on an AsyncTask worker thread and hands the outcome to
 * the subclass's Callback methods on the main thread. doInBackground wraps the info or the caught
 * exception in an AsyncResult. onPostExecute unpacks it into onSuccess or onError, so subclasses
 * implement only those two callbacks.
 */
package com.elletec.networklayer.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elletec.networklayer.async.Callback;

import java.io.IOException;

import timber.log.Timber;

/**
 * Asynchronously retrieves the Google Advertisement Id info.
 */
public abstract class RetrieveAdIdTask
        extends AsyncTask<Void, Void, AsyncResult<AdvertisingIdClient.Info>>
        implements Callback<AdvertisingIdClient.Info> {

    private Context mApplicationContext;

    /**
     * Constructs the task.
     *
     * @param context The context to use for obtaining the Google Advertisement Id info.
     */
    public RetrieveAdIdTask(Context context) {
        // Keeps only the application context, not the context passed in.
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    protected AsyncResult<AdvertisingIdClient.Info> doInBackground(Void... params) {

        AsyncResult<AdvertisingIdClient.Info> result;
        // Each of the three checked Play services failures becomes an error result. The first two
        // are logged as warnings and the repairable case as an error; other exceptions are not
        // caught here.
        try {

            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mApplicationContext);
            result = AsyncResult.onSuccess(adInfo);

        } catch (GooglePlayServicesNotAvailableException e) {
            Timber.w(e, "Google Play services is not available.");
            result = AsyncResult.onError(e);
        } catch (IOException e) {
            Timber.w(e, "Unrecoverable error connecting to Google Play services.");
            result = AsyncResult.onError(e);
        } catch (GooglePlayServicesRepairableException e) {
            Timber.e(e, "Google Play services is not available, but can be fixed.");
            result = AsyncResult.onError(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(AsyncResult<AdvertisingIdClient.Info> result) {

        // Runs on the main thread, so both callbacks are invoked there.
        if (result.isSuccessful()) {
            onSuccess(result.getData());
        } else {
            onError(result.getError());
        }
    }
}
