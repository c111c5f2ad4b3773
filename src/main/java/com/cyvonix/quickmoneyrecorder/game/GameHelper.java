/*
 * Builds the game page URL from stored settings and copies server feed results into
 * PreferenceGameSetting. It then reads those stored values back to pick the pet's speech text,
 * icon and notifications. The update methods and getSpeechText share state only through
 * PreferenceGameSetting, so updateData or updateDataAfterFeed must run before getSpeechText
 * reflects a feed, and resetData clears the same keys. Server timestamps arrive as text and pass
 * through convertStringToLongTime, where 0 stands for absent or unparsable. Small helpers cover
 * locale, analytics, notifications and API-level checks.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.base.Strings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class GameHelper {
    private static GameHelper INSTANCE;

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GameHelper();
        }
        return INSTANCE;
    }


    /**
     * Creates a message channel and keeps port1 here with a callback; port2 travels to the page
     * inside a "sendData" message posted with target origin "*", which matches whatever page is
     * loaded.
     */
    public void getDatatrigger(WebView webView, Context mContext) {
        WebMessagePort[] ports = webView.createWebMessageChannel();
        WebMessagePort port1 = ports[0];
        WebMessagePort port2 = ports[1];

        port1.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort port, WebMessage message) {
                message.getData();
            }
        });
        // hand the second port to the page so it can reply
        webView.postWebMessage(new WebMessage("sendData", new WebMessagePort[]{port2}), Uri.parse("*"));
    }

    /**
     * Asks for category details from the calendar date 30 days back through today, both written as
     * yyyy-MM-dd in the device zone; a call on the 31st of a 31-day month gives a range starting
     * on the 1st.
     */
    public List<FoodData> getAllCategoryDetail(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        String from = getDateFromDate(calendar.getTimeInMillis());
        String to = getDateFromDate(Calendar.getInstance().getTimeInMillis());
        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(context);
        return categoriesDataSource.getAllCategoryDetail(from, to);
    }

    /**
     * Same as the three-argument form with no screen target, so no screenTarget parameter is
     * added.
     */
    public static String formatGameURL(Context context, String gameURL) {
        return formatGameURL(context, gameURL, "");
    }

    /**
     * Appends the app's state to the game URL as query parameters and returns the rebuilt URL, or
     * gameURL unchanged if it cannot be parsed. Each parameter is added only when its name does
     * not already occur anywhere in the query text, so values already in gameURL are kept.
     */
    public static String formatGameURL(Context context, String gameURL,String screenTarget) {
        String languageCode = PreferenceSettings.getCurrentLanguage(context);
        String currency = "";


        try {
            URI oldURI = new URI(gameURL);

            String path = oldURI.getPath();
            String authority = oldURI.getAuthority();
            String scheme = oldURI.getScheme();


            String query =   oldURI.getQuery();
            // language is set only when the URL has no query at all; an existing query keeps
            // whatever it holds.
            if(query == null){
                query = "language=" + languageCode;
            }


            if(!query.contains("currency")){

               // The text after the first colon of the unit string, with spaces turned to
               // underscores; empty while no currency is stored (the unit string is then "0").
               String[] unit = PreferenceSettings.getUnitString(context).split(":");
               currency = unit.length > 1 ? unit[1].replaceAll(" ","_") : "";
                query = query + "&currency=" + currency;
            }

            if(!query.contains("os")){
                query = query + "&os=android";
            }

            if(!query.contains("app")){
                query = query + "&app=qma";
            }

            if(!query.contains("userPurchase")){

                // Booleans go out as "1" or "0"; a non-premium account gives userPurchase=0.
                String usePurchase = PurchaseUtils.isPremiumAccount(context)?"1":"0";
                query = query + "&userPurchase=" + usePurchase;
            }

            if(!query.contains("statusResetData")){
                String statusResetData = PreferenceGameSetting.isResetDataGame(context)?"1":"0";
                query = query + "&statusResetData=" + statusResetData;
            }

            if(!query.contains("statusNotification")){
                String statusNotification = PreferenceGameSetting.isEnableGameNoti(context)?"1":"0";
                query = query + "&statusNotification=" + statusNotification;
            }

            if(!query.contains("screenTarget") && !Strings.isNullOrEmpty(screenTarget)){
                query = query + "&screenTarget="+screenTarget;
            }

            if(!query.contains("version")){
                String version = MainPreferenceHelper.loadVersionName(context);
                query = query + "&version=" + version;
            }

            // The multi-argument URI constructor quotes characters that are illegal in a query, so
            // a currency name with spaces or non-ASCII letters is escaped rather than rejected. A
            // URL with no query and language en yields a query starting
            // language=en&currency=...&os=android&app=qma&userPurchase=.
            URI newURI = new URI(scheme, authority, path, query, oldURI.getFragment());

            Log.e("open link: ",newURI.toString() );
            return newURI.toString();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        return gameURL;
    }

    /**
     * Returns the pet to its starting state: not evolved, no meal times, no pocket id, pocket
     * status 0. getSpeechText then gives the hungry_1 string. Text fields other than the hungry
     * game text keep their values.
     */
    public static void resetData(Context mContext) {
        PreferenceGameSetting.setGameStatusEvo(mContext, false);
        PreferenceGameSetting.setLastTimePocketEat(mContext, 0);
        PreferenceGameSetting.setLastTimeEatEvo(mContext, 0);
        PreferenceGameSetting.setGameTextHungry(mContext, "");

        PreferenceGameSetting.setGamePocketId(mContext, "");
        PreferenceGameSetting.setStatusPocket(mContext, 0);
    }


    /**
     * Stores a feed result, then makes sure both meal times are set: if the server sent no time,
     * or one more than a day ahead, the stored time becomes now plus one day. An empty lastTimeEat
     * makes updateData store 0, and this step then replaces it with tomorrow at the current clock
     * time.
     */
    public void updateDataAfterFeed(Context mContext, FoodDataResponse foodDataResponse) {
        updateData(mContext, foodDataResponse);

        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DAY_OF_MONTH, 1);

        long lastTimeEatLocalPocket = convertStringToLongTime(foodDataResponse.getLastTimeEat());
        if (Strings.isNullOrEmpty(foodDataResponse.getLastTimeEat()) || lastTimeEatLocalPocket > currentCal.getTimeInMillis()) {
            PreferenceGameSetting.setLastTimePocketEat(mContext, currentCal.getTimeInMillis());
        }

        long lastTimeEatEvoPocket = convertStringToLongTime(foodDataResponse.getLastTimeEatEvo());
        if (Strings.isNullOrEmpty(foodDataResponse.getLastTimeEatEvo()) || lastTimeEatEvoPocket > currentCal.getTimeInMillis()) {
            PreferenceGameSetting.setLastTimeEatEvo(mContext, currentCal.getTimeInMillis());
        }
    }

    /**
     * Copies a feed result into preferences. A meal time is stored only when it is no later than
     * one day from now, so a time further ahead keeps the previous value; an empty or unparsable
     * time becomes 0 and is stored, which getSpeechText treats as never fed. The evo flag and all
     * texts are always overwritten.
     */
    public void updateData(Context mContext, FoodDataResponse foodDataResponse) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DAY_OF_MONTH, 1);

        long lastTimeEatLocalPocket = convertStringToLongTime(foodDataResponse.getLastTimeEat());
        if (lastTimeEatLocalPocket <= currentCal.getTimeInMillis()) {
            PreferenceGameSetting.setLastTimePocketEat(mContext, lastTimeEatLocalPocket);
        }

        long lastTimeEatEvoPocket = convertStringToLongTime(foodDataResponse.getLastTimeEatEvo());
        if ( lastTimeEatEvoPocket <= currentCal.getTimeInMillis()) {
            PreferenceGameSetting.setLastTimeEatEvo(mContext, lastTimeEatEvoPocket);
        }
        PreferenceGameSetting.setGameStatusEvo(mContext, foodDataResponse.isStatusEvo());

        //save messages
        PreferenceGameSetting.setGameTextHungry(mContext, foodDataResponse.getTextHungry());
        PreferenceGameSetting.setGamePocketId(mContext, foodDataResponse.getId());
        PreferenceGameSetting.setTextFull(mContext, foodDataResponse.getTextFull());
        PreferenceGameSetting.setTextNormal(mContext, foodDataResponse.getTextNormal());
        PreferenceGameSetting.setTextEvolution(mContext, foodDataResponse.getTextEvolutionl());
        // The hungry text is saved under both setGameTextHungry and setTextHungry; getSpeechText
        // reads the latter.
        PreferenceGameSetting.setTextHungry(mContext, foodDataResponse.getTextHungry());
        PreferenceGameSetting.setStatusPocket(mContext, foodDataResponse.getStatusPocket());

    }

    /**
     * Picks the pet's line from stored state, checked in order: never fed with status 0, never fed
     * with a status, evolved, then hungry versus normal.
     */
    public static String getSpeechText(Context mContext) {
        if(PreferenceGameSetting.getLastTimePocketEat(mContext) == 0 && PreferenceGameSetting.getLastTimeEatEvo(mContext) == 0
            && PreferenceGameSetting.getStatusPocket(mContext) == 0){
            return mContext.getResources().getString(R.string.hungry_1);
        }

        // A nonzero pocket status with no meal times uses the server's hungry text instead of the
        // built-in one.
        if(PreferenceGameSetting.getLastTimePocketEat(mContext) == 0 && PreferenceGameSetting.getLastTimeEatEvo(mContext) == 0
                && PreferenceGameSetting.getStatusPocket(mContext) > 0){
            return PreferenceGameSetting.getTextHungry(mContext);
        }

        // When evolved, the reminder text appears once the clock is past 11:59 on the day after
        // the last evo meal; an evo meal at 09:00 on one day gives the full text until 11:59 the
        // next day and the reminder after that.
        if (PreferenceGameSetting.isGameStatusEvo(mContext) ) {
            long lastTimeEatEvo = PreferenceGameSetting.getLastTimeEatEvo(mContext);
            if(lastTimeEatEvo > 0){
                LocalDateTime lastTimeEatEvoAfter1DayAndNoon = LocalDateTime.of(LocalDateTime.ofInstant(Instant.ofEpochMilli(lastTimeEatEvo), TimeZone.getDefault().toZoneId())
                        .plusDays(1)
                        .toLocalDate(), LocalTime.of(11,59));
                if(LocalDateTime.now().isAfter(lastTimeEatEvoAfter1DayAndNoon)) {
                    return mContext.getResources().getString(R.string.evo_notif_content);
                }
            }

            return PreferenceGameSetting.getTextFull(mContext);
        }else{
            long lastTimeEatToLocalPocket = PreferenceGameSetting.getLastTimePocketEat(mContext);

            // 12 hours is 1000*60*60*12 = 43,200,000 ms, which fits in an int. A stored time of 0
            // skips this test and gives the normal text.
            long diff = System.currentTimeMillis() - lastTimeEatToLocalPocket;
            if(lastTimeEatToLocalPocket > 0 && diff >= (1000 * 60 * 60 * 12)) {
                return PreferenceGameSetting.getTextHungry(mContext);
            }

            return PreferenceGameSetting.getTextNormal(mContext);

        }
    }

    /**
     * Adds the device zone's offset at that instant, daylight saving included, so the result is
     * local wall-clock time read as if it were UTC; in a UTC+7 zone, 0 becomes 25,200,000.
     */
    public static long convertServerToLocal(long milliseconds){
        String dateFormat = Calendar.getInstance().getTimeZone().getID();
        Date date = new Date(milliseconds);
        return new Date(date.getTime() + TimeZone.getTimeZone(dateFormat).getOffset(date.getTime())).getTime();

    }


    /**
     * Reads text in the form yyyy-MM-dd'T'HH:mm:ss with no zone part, so it is taken as
     * device-zone time. Text after the seconds is ignored, since parse stops at the end of the
     * pattern. Null, empty and unparsable input all give 0, the value used for never fed.
     */
    private long convertStringToLongTime(String datetime) {
        if(Strings.isNullOrEmpty(datetime)){
            return 0;
        }

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date convertedDate = simpleDateFormat.parse(datetime);
            return convertedDate.getTime();
        } catch (ParseException e) {
            return 0;
        }

    }

    private String getDateFromDate(long millis){
        Date now = new Date(millis);
        SimpleDateFormat sdfWithTime =
                new SimpleDateFormat("yyyy-MM-dd");
        sdfWithTime.setTimeZone(TimeZone.getTimeZone(ZoneId.systemDefault()));
        return sdfWithTime.format(now);
    }

    /**
     * Formats the time of day in UTC whatever the device zone; 3,600,000 ms gives 01:00:00.
     */
    private String getTimeFromDate(long millis) {
        Date now = new Date(millis);
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(now);
    }

    /**
     * Matches the pocket id ignoring case, so "1_C" and "1_c" give the same drawable; any id not
     * listed falls through to ic_2_ww. id must be non-null, as equalsIgnoreCase is called on it.
     */
    public Drawable getPocketIcon(Context context, String id) {

        if (id.equalsIgnoreCase("0_e")) {
            return context.getResources().getDrawable(R.drawable.ic_0_e);
        } else if (id.equalsIgnoreCase("1_c")) {
            return context.getResources().getDrawable(R.drawable.ic_1_c);
        } else if (id.equalsIgnoreCase("1_m")) {
            return context.getResources().getDrawable(R.drawable.ic_1_m);
        } else if (id.equalsIgnoreCase("1_w")) {
            return context.getResources().getDrawable(R.drawable.ic_1_w);
        } else if (id.equalsIgnoreCase("2_cc")) {
            return context.getResources().getDrawable(R.drawable.ic_2_cc);
        } else if (id.equalsIgnoreCase("2_cm")) {
            return context.getResources().getDrawable(R.drawable.ic_2_cm);
        } else if (id.equalsIgnoreCase("2_cw")) {
            return context.getResources().getDrawable(R.drawable.ic_2_cw);
        } else if (id.equalsIgnoreCase("2_mm")) {
            return context.getResources().getDrawable(R.drawable.ic_2_mm);
        } else if (id.equalsIgnoreCase("2_mw")) {
            return context.getResources().getDrawable(R.drawable.ic_2_mw);
        } else {
            return context.getResources().getDrawable(R.drawable.ic_2_ww);
        }
    }

    /**
     * Refreshes the two game user properties before each event, so every event carries the current
     * ON/OFF switch states. Nothing is logged unless the application is a QMRApplication, and
     * exceptions are printed, not thrown.
     */
    public static void logEventToFirebase(Application application, String eventName, Bundle params) {
        try {
            if(application != null && application instanceof QMRApplication){
                FirebaseAnalytics mFirebase = ((QMRApplication) application).getFirebaseAnalytics();
                mFirebase.setUserProperty("game_enabled", PreferenceGameSetting.isEnableGame(application)?"ON":"OFF");
                mFirebase.setUserProperty("game_notif_enabled",!PreferenceGameSetting.isEnableGameNoti(application)?"OFF":"ON");

                mFirebase.logEvent(eventName, params);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows a notification that opens GameActivity and closes when tapped; posting again with the
     * same notificationID replaces it. From API 26 it uses the channel named by
     * channel_default_id; older versions use the compat builder without a channel.
     */
    public static void createNotification(Context mContext, int notificationID, String message) {
        Intent mainActivityIntent = new Intent(mContext, GameActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent.
        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity
                (mContext, 0, mainActivityIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification notification = new Notification.Builder(mContext, mContext.getString(R.string.channel_default_id))
                    .setContentTitle(mContext.getResources().getString(R.string.hungry_notice_title))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentIntent(mainActivityPendingIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .build();
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationID, notification);
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentTitle(mContext.getResources().getString(R.string.hungry_notice_title))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
                    .setContentIntent(mainActivityPendingIntent)
                    .setAutoCancel(true);
            NotificationManager notificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationMgr.notify(notificationID, builder.build());
        }
    }

    /**
     * Applies the stored LanguageSetting ("en" when unset) to the JVM default locale and the
     * context's resources. A five-character code with an underscore at index 2 is split, so
     * "pt_BR" gives Locale("pt", "BR"); other non-empty text is the whole language code; empty
     * keeps the device locale.
     */
    public static void setLanguage(Context context) {
        String languageToLoad = PreferenceSettings.getKeyStringPreference("LanguageSetting",context,"en");
        Locale locale;
        if(languageToLoad == null || languageToLoad.equals("")){
            locale = Locale.getDefault();
        }else{
            if(languageToLoad.length() == 5 && languageToLoad.charAt(2) == '_'){
                locale = new Locale(languageToLoad.substring(0,2), languageToLoad.substring(3));
            }else{
                locale = new Locale(languageToLoad);
            }
        }

        Configuration config = new Configuration();
        config.locale = locale;
        Locale.setDefault(locale);
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * True only above API 26, that is from API 27 onward.
     */
    public static boolean isVersionActiveGame(){
        return   Build.VERSION.SDK_INT > Build.VERSION_CODES.O  ;
    }

    public static boolean isVersionNotActiveGame(){
        return  !isVersionActiveGame();
    }

    /**
     * From API 26 the app-level switch must be on and no channel may be at IMPORTANCE_NONE, so
     * blocking any one channel gives false, while an empty channel list gives true. Older versions
     * check only the app-level switch.
     */
    public static boolean isAvailableNotification(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) return false;

            List<NotificationChannel> channels = notificationManager.getNotificationChannels();

            for (NotificationChannel channel : channels) {
                if(channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                    return false;
                }
            }

            return true;

        } else {
            return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        }
    }



}
