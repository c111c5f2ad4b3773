/*
 * A Handler that, for each message it receives on its looper, posts the device id and a JSON
 * snapshot of the settings to the sync server, then calls the OnFinishedListener when one is set.
 * SaveSettingJobService creates one on a fresh HandlerThread and relies on onFinished to quit that
 * thread and end the job, so one message per handler is expected there. The request and payload
 * are the same as in SaveSettingService's ServiceHandler.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSettingThread extends Handler {

  /**
   * May be null; handleMessage checks for it, so a handler without a listener just uploads.
   */
  OnFinishedListener mOnFinishedListener;
  /**
   * Used to read preferences and the device id; the job service passes the application context,
   * which outlives the job.
   */
  Context mContext;


  public SaveSettingThread(Looper looper, Context context, OnFinishedListener onFinishedListener) {
    super(looper);
    mContext = context;
    mOnFinishedListener = onFinishedListener;
  }
  // Handler that receives messages from the thread
  @Override
  public void handleMessage(Message msg) {
    String device_id = DeviceUtils.getDeviceId(mContext);
    try {
      URI uri = new URI(Common.SCHEME2, Common.HOST_SYNC2,
              "/saveSetting", "device_id=" + device_id, null);
      URL url = uri.toURL();
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      try {
        final String userCredentials = "YOUR_USERNAME:YOUR_PASSWORD";
        final String encoded = "Basic " + Base64.encodeToString((userCredentials).getBytes(), Base64.NO_WRAP);
        connection.setRequestProperty ("Authorization", encoded);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // A chunk length of 0 selects the default chunk size, so the body streams without a known
        // Content-Length.
        connection.setChunkedStreamingMode(0);
        OutputStream out = new BufferedOutputStream(connection.getOutputStream());
        BufferedWriter writer = new BufferedWriter (new OutputStreamWriter(out, "UTF-8"));
        // The JSON is URL-encoded into one settings form field, so & or = inside setting values
        // cannot split the body.
        writer.write("settings=" + URLEncoder.encode(getSettingData().toString(), "UTF-8"));
        writer.flush();
        writer.close();
        out.close();
        connection.connect();
        InputStream in = new BufferedInputStream(connection.getInputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
          sb.append(line);
          sb.append('\r');
        }

        Log.d("SaveSetting", sb.toString());
      } finally {
        connection.disconnect();
      }
    } catch (URISyntaxException | IOException | JSONException e) {
      e.printStackTrace();
    }
    if (mOnFinishedListener != null) {
      mOnFinishedListener.onFinished();
    }
  }

  /**
   * Same eight keys as the service version; language falls back to en and list order to asc when
   * unset.
   */
  private JSONObject getSettingData() throws JSONException {
    JSONObject books = new JSONObject();

    books.put("language", PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en"));
    books.put("currency", PreferenceSettings.getUnit(mContext).getUnitName());
    books.put("using_redminer", PreferenceSettings.isUsingReminder(mContext));
    books.put("time_redminer", getTimeReminder(mContext));
    books.put("tax_rate", PreferenceSettings.getTaxRate(mContext));
    books.put("tax_rounding", PreferenceSettings.getTaxRounding(mContext));
    books.put("pass_code", PreferenceSettings.loadPassCodeStatus(mContext));
    books.put("list_order", PreferenceSettings.getKeyStringPreference("ExpenseListOrder", mContext, "asc"));

    return books;
  }

  /**
   * Joins the first two array elements with a colon and no zero padding; for example, {21, 0}
   * gives 21:0.
   */
  private String getTimeReminder(Context context){
    final int[] taxRounding = PreferenceSettings.getTimeReminder(context);
    return String.valueOf(taxRounding[0]) + ":" + String.valueOf(taxRounding[1]);
  }


  /**
   * Package-private, so only classes in this package can supply a listener.
   */
  interface OnFinishedListener {
    /** This method will be called upon finishing saving the settings. */
    void onFinished();
  }
}
