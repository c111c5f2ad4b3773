/*
 * Uploads the app's settings as JSON to the sync server. start picks the route: from Android O on
 * it hands off to SaveSettingJobService; on earlier versions it starts this service, whose
 * onCreate builds one background HandlerThread. Each onStartCommand queues a message tagged with
 * its start id. ServiceHandler posts the device id and the settings, logs the reply, then calls
 * stopSelf with that id, and onDestroy quits the looper.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Base64;
import android.util.Log;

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

public class SaveSettingService extends Service {

  private ServiceHandler mServiceHandler;

  public static void start(Context context){
    // Background service starts are restricted from Android O on, so newer systems go through the
    // job scheduler instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      SaveSettingJobService.start(context);
    } else {
      Log.d("SaveSettingService", "start()...");
      final Intent mIntent = new Intent(context, SaveSettingService.class);
      context.startService(mIntent);
    }
  }

  // Handler that receives messages from the thread
  private final class ServiceHandler extends Handler {
    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The device id goes in the query string, while the settings go in the POST body.
      String device_id = DeviceUtils.getDeviceId(SaveSettingService.this);
      try {
        URI uri = new URI(Common.SCHEME2, Common.HOST_SYNC2,
                "/saveSetting", "device_id=" + device_id, null);
        URL url = uri.toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
          final String userCredentials = "YOUR_USERNAME:YOUR_PASSWORD";
          // NO_WRAP keeps the base64 value on one line, since a trailing newline would break the
          // header.
          final String encoded = "Basic " + Base64.encodeToString((userCredentials).getBytes(), Base64.NO_WRAP);
          connection.setRequestProperty ("Authorization", encoded);
          connection.setRequestMethod("POST");
          connection.setDoInput(true);
          connection.setDoOutput(true);
          // A chunk length of 0 selects the default chunk size, so the body streams without a
          // known Content-Length.
          connection.setChunkedStreamingMode(0);
          OutputStream out = new BufferedOutputStream(connection.getOutputStream());
          BufferedWriter writer = new BufferedWriter (new OutputStreamWriter(out, "UTF-8"));
          // The body is a single form field; the JSON is URL-encoded so that characters like & or
          // = in setting values cannot split it.
          writer.write("settings=" + URLEncoder.encode(getSettingData().toString(), "UTF-8"));
          writer.flush();
          writer.close();
          out.close();
          // getOutputStream has already opened the connection, so this connect call has no further
          // effect.
          connection.connect();
          InputStream in = new BufferedInputStream(connection.getInputStream());
          BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
          String line;
          StringBuilder sb = new StringBuilder();
          // Lines are joined with \r only for the log line; the reply is not used otherwise.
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
      // stopSelf(startId) stops the service only if no newer start has arrived, so a request
      // queued in the meantime still runs.
      stopSelf(msg.arg1);
    }

    /**
     * Collects eight preference values; the stored language defaults to en and the list order to
     * asc when unset, unlike GuideTextView's empty language default.
     */
    private JSONObject getSettingData() throws JSONException {
      JSONObject books = new JSONObject();

      books.put("language", PreferenceSettings.getKeyStringPreference("LanguageSetting", SaveSettingService.this, "en"));
      books.put("currency", PreferenceSettings.getUnit(SaveSettingService.this).getUnitName());
      books.put("using_redminer", PreferenceSettings.isUsingReminder(SaveSettingService.this));
      books.put("time_redminer", getTimeReminder(SaveSettingService.this));
      books.put("tax_rate", PreferenceSettings.getTaxRate(SaveSettingService.this));
      books.put("tax_rounding", PreferenceSettings.getTaxRounding(SaveSettingService.this));
      books.put("pass_code", PreferenceSettings.loadPassCodeStatus(SaveSettingService.this));
      books.put("list_order", PreferenceSettings.getKeyStringPreference("ExpenseListOrder", SaveSettingService.this, "asc"));

      return books;
    }

    /**
     * Formats the two-element reminder array as first:second with no padding; for example, {9, 5}
     * gives 9:5.
     */
    private String getTimeReminder(Context context){
      final int[] taxRounding = PreferenceSettings.getTimeReminder(context);
      return String.valueOf(taxRounding[0]) + ":" + String.valueOf(taxRounding[1]);
    }

  }

  @Override
  public void onCreate() {
    HandlerThread thread = new HandlerThread("ServiceStartArguments",
            Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();

    mServiceHandler = new ServiceHandler(thread.getLooper());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("SaveSetting", "Service starting");
    Message msg = mServiceHandler.obtainMessage();
    msg.arg1 = startId;
    mServiceHandler.sendMessage(msg);

    // START_STICKY lets the system recreate the service after it is killed; onStartCommand may
    // then receive a null intent, which this code does not use.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    // Quitting the looper ends the HandlerThread, and any messages still queued are dropped.
    mServiceHandler.getLooper().quit();
    super.onDestroy();
  }

}
