/*
 * Fetches the plugin's puzzle data from the server on a new background thread and reports the raw
 * response to the registered listener. The request body joins a header (device id, app version,
 * language, region, ops version) with a subscription code attribute. The result goes to
 * PuzzlesLoaded when a response arrives, or to PuzzlesFailed when the response is null or any
 * exception is thrown.
 */
package com.caltavex.android.plugin.client;

import com.caltavex.android.client.OpsBase;
import com.caltavex.android.puzzleplayer.OpsClientListener;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Settings;

public class OpsClient extends OpsBase {

  /**
   * Read from the worker thread, so a listener set after LoadPuzzles starts may or may not receive
   * that call's result.
   */
  OpsClientListener clientListener;

  public void setResultListener(OpsClientListener listener) {
    clientListener = listener;
  }

  public void LoadPuzzles() {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {

          String paramstring = getParamHeader() + getParamWithAttribute("subscriptioncode", "YOUR_SUBSCRIPTION_CODE") + getParamFooter();
          String data = executePost(Config.Plugin_Ops_server_url + "GetPuzzlesForPlugin", paramstring);

          // Both callbacks run on the background thread, so listeners must switch to the UI thread
          // before touching views.
          if (clientListener != null && data != null) {
            clientListener.PuzzlesLoaded(data);
          } else if (clientListener != null) {
            clientListener.PuzzlesFailed();
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (clientListener != null) {
            clientListener.PuzzlesFailed();
          }
        }
      }
    });

    thread.start();
  }

  private String getParamHeader() {
    return super.getParamHeader(Settings.getDeviceId(), Config.App_version, Config.Language(), Config.Region(), Config.Ops_version, null);
  }
}
