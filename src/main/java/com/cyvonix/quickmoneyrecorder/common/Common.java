/*
 * Collects app-wide constants and stateless static helpers: store product ids, deep-link parts,
 * language codes, server hosts and API paths, plus helpers for list sizing, screen and device
 * queries, byte packing, charset detection, string handling, storage checks and dialog dismissal.
 * Server values are fixed once, at class load. Each URL constant passes its test, real and
 * sometimes pre-deploy candidates through switchServerValue, which picks one by SERVER_MODE.
 * serverScheme, serverHost or serverUrl then redirect the choice to the qmr.server system property
 * when it is set. Field initializers can call these helpers before SERVER_MODE, SERVER_PROPERTY
 * and CAMERA_PICTURE_SIZE are declared only because those are compile-time constants. The only
 * mutable state is two non-final public static fields, domainS3 and check_first_passcode.
 */
package com.cyvonix.quickmoneyrecorder.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * All members are static, so the class is used without an instance.
 */
public class Common {
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String USERNAME = "qmrcloud";

    // select the server: test server/real server
    public static final String SERVER_MODE = "deploy"; // test / predeploy / deploy

    public static final String SKU_ONEMONTH="sku_quickmoney_monthlysubscription";
    /**
     * Seven one-time product ids, each also kept as its own SKU_FUNCTION_ constant below. The
     * order here is not the numeric order in the ids, so any index-based use depends on this exact
     * sequence.
     */
    public static final String[] skuFunctions = new String[]{
            "sku_quickmoney_01calculator",
            "sku_quickmoney_06grap",
            "sku_quickmoney_07backup",
            "sku_quickmoney_04excel",
            "sku_quickmoney_05ad",
            "sku_quickmoney_03category",
            "sku_quickmoney_02color"};
    public static final String SKU_FUNCTION_CALCULATOR_FREE = "sku_quickmoney_01calculator_free";
    public static final String SKU_FUNCTION_CALCULATOR = "sku_quickmoney_01calculator";
    public static final String SKU_FUNCTION_CATEGORY_COLOR_CHANGE = "sku_quickmoney_06grap";
    public static final String SKU_FUNCTION_DATA_BACKUP = "sku_quickmoney_07backup";
    public static final String SKU_FUNCTION_EXEL_CVS_EXPORT = "sku_quickmoney_04excel";
    public static final String SKU_FUNCTION_HIDE_BANNDER = "sku_quickmoney_05ad";
    public static final String SKU_FUNCTION_INCREASE_CATEGORY = "sku_quickmoney_03category";
    public static final String SKU_FUNCTION_SYNC_DATA = "sku_quickmoney_syncdata_subscription";
    public static final String SKU_FUNCTION_THEME_COLOR = "sku_quickmoney_02color";
    public static final String SKU_FUNCTION_YEARLY_SUBCRIPTION_SALE = "sku_quickmoney_syncdata_yearly_subscription_sale";
    /**
     * Purchase deep links use the DEEPLINK_SCHEME_QMR scheme, the host "purchase" and a product id
     * as the path.
     */
    public static final String URL_FUNC_YEARLY_SUBSCRIPTIONS_SALE1 = "quickmoneyrecorder://purchase/sku_quickmoney_yealysubscriptionsale1";
    public static final String URL_FUNC_YEARLY_SUBSCRIPTIONS_SALE = "quickmoneyrecorder://purchase/sku_quickmoney_syncdata_yearly_subscription_sale";
    public static final String SKU_FUNCTION_PREMIUM_SUBSCRIPTION = "sku_quickmoney_premium_subscription";
    public static final String SKU_FUNCTION_PREMIUM_SUBSCRIPTION_MONTH = "sku-quickmoney-premium-subscription-monthly";
    public static final String SKU_FUNCTION_PREMIUM_SUBSCRIPTION_YEAR = "sku-quickmoney-premium-subscription-yearly";
    public static final String URL_FUNCTION_PREMIUM_SUBSCRIPTION = "quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-yearly";
    public static final String URL_FUNCTION_PREMIUM_SUBSCRIPTION_MONTH = "quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-monthly";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_JA = "ja";
    public static final String LANGUAGE_ZH_SIMPLIFIED = "zh_CN";
    public static final String LANGUAGE_ZH_TRADITIONAL = "zh_TW";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_ES = "es";
    /**
     * Six codes in this order. getCurrentLocale maps only en, ja and the two Chinese codes, so fr
     * and es fall back to Locale.ENGLISH there.
     */
    public static final String[] LANGUAGES = new String[]{LANGUAGE_EN,
            LANGUAGE_JA,
            LANGUAGE_ZH_SIMPLIFIED,
            LANGUAGE_ZH_TRADITIONAL,
            LANGUAGE_FR,
            LANGUAGE_ES,};
    public static final int MAX_DATA_SYNC_ONE_TIME = 300;

    // Host sync to cloud server
    public static final String SCHEME = serverScheme(switchServerValue("https", "https"));

    public static final String HOST_SYNC = serverHost(switchServerValue("www.test.ledger.example", "predeploy.ledger.example", "ledger.example"));
    
    private static final String HOST_SYNC_TEST = "192.168.0.196";
    private static final String HOST_SYNC_REAL = "ledger.example";
    private static final String HOST_SYNC_DEV = "www.test.ledger.example";

    // Host load image from cloud server
    public static final String HOST_IMAGE = serverUrl(switchServerValue("https://www.test.ledger.example/", "https://s3-ap-northeast-1.amazonaws.com/example-bucket/"));
    private static final String HOST_IMAGE_TEST = "https://192.168.0.196/qmrcloud/";
    private static final String HOST_IMAGE_DEV = "https://www.test.ledger.example/";
    private static final String HOST_IMAGE_REAL = "https://s3-ap-northeast-1.amazonaws.com/example-bucket/";

    // Query to communicate with cloud server
    public static final String QUERY_LOGIN = switchServerValue("/api/login", "/api/login");
    /**
     * Both candidates are the same, so SERVER_MODE has no effect on these query paths. They are
     * bare paths and the qmr.server setting does not rewrite them.
     */
    public static final String QUERY_REGISTER = switchServerValue("/api/register", "/api/register");
    /**
     * Per-mode variants kept beside the switched constants. The switched ones use their own
     * literals, so editing a _TEST, _DEV or _REAL value leaves QUERY_LOGIN and the other switched
     * paths unchanged.
     */
    public static final String QUERY_LOGIN_TEST = "/qmrcloud/api/login";
    public static final String QUERY_REGISTER_TEST = "/qmrcloud/api/register";
    public static final String QUERY_LOGIN_DEV = "/api/login";
    public static final String QUERY_REGISTER_DEV = "/api/register";
    public static final String QUERY_LOGIN_REAL = "/api/login";
    public static final String QUERY_REGISTER_REAL = "/api/register";
    public static final String QUERY_SYNC_IMAGE = switchServerValue("/api/syncImageAdvance", "/api/syncImageAdvance");
    public static final String QUERY_SYNC_CATEGORY = switchServerValue("/api/syncCategory", "/api/syncCategory");
    public static final String QUERY_SYNC_PAYMENT_METHOD = switchServerValue("/api/syncPaymentMethod", "/api/syncPaymentMethod");
    public static final String QUERY_SYNC_SHOP_NAME = switchServerValue("/api/syncShopName", "/api/syncShopName");
    public static final String QUERY_SYNC_LABEL = switchServerValue("/api/syncLabel", "/api/syncLabel");
    public static final String QUERY_SYNC_EXPENSE = switchServerValue("/api/syncExpenseAdvance", "/api/syncExpenseAdvance");
    public static final String QUERY_SYNC_REPEAT = switchServerValue("/api/syncRepeat", "/api/syncRepeat");

    public static final String QUERY_SYNC_EXPENSE_REPEAT = switchServerValue("/api/syncExpenseRepeat", "/api/syncExpenseRepeat");

    public static final String QUERY_FORGOT_PASSWORD = switchServerValue("/api/forgotPassword", "/api/forgotPassword");
    public static final String QUERY_GET_CLOUD_INFO = switchServerValue("/api/getCloudInfo", "/api/getCloudInfo");
    public static final String QUERY_GET_POINT_SITE = switchServerValue("/api/getPointSite", "/api/getPointSite");
    public static final String QUERY_DELETE_PHOTO = switchServerValue("/api/deleteImageAdvance", "/api/deleteImageAdvance");
    public static final String QUERY_GET_SMART_IDEA_AD = switchServerValue("/api/getAdsDetail", "/api/getAdsDetail");
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE = switchServerValue("/api/getAdsDetailAdvance2", "/api/getAdsDetailAdvance2");
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE_4 = switchServerValue("/api/getAdsDetailAdvance4", "/api/getAdsDetailAdvance4");
    public static final String QUERY_CHECK_BLANK_ITEM = switchServerValue("/api/checkBlankItem", "/api/checkBlankItem");

    // Test
    public static final String QUERY_SYNC_IMAGE_TEST = "/qmrcloud/api/syncImage";
    public static final String QUERY_SYNC_CATEGORY_TEST = "/qmrcloud/api/syncCategory";
    public static final String QUERY_SYNC_PAYMENT_METHOD_TEST = "/qmrcloud/api/syncPaymentMethod";
    public static final String QUERY_SYNC_EXPENSE_TEST = "/qmrcloud/api/syncExpense";
    public static final String QUERY_SYNC_REPEAT_TEST = "/qmrcloud/api/syncRepeat";

    public static final String QUERY_SYNC_EXPENSE_REPEAT_TEST = "/qmrcloud/api/syncExpenseRepeat";
    public static final String QUERY_FORGOT_PASSWORD_TEST = "/qmrcloud/api/forgotPassword";
    public static final String URL_BUY_CREDIT_TEST = "/qmrcloud/api/buyCreditAndroid";

    // Real
    public static final String QUERY_SYNC_IMAGE_REAL = "/api/syncImageAdvance";
    public static final String QUERY_SYNC_CATEGORY_REAL = "/api/syncCategory";
    public static final String QUERY_SYNC_PAYMENT_METHOD_REAL = "/api/syncPaymentMethod";
    public static final String QUERY_SYNC_SHOP_NAME_REAL = "/api/syncShopName";
    public static final String QUERY_SYNC_LABEL_REAL = "/api/syncLabel";
    public static final String QUERY_SYNC_EXPENSE_REAL = "/api/syncExpenseAdvance";
    public static final String QUERY_SYNC_REPEAT_REAL = "/api/syncRepeat";

    public static final String QUERY_SYNC_EXPENSE_REPEAT_REAL = "/api/syncExpenseRepeat";

    public static final String QUERY_DELETE_PHOTO_REAL = "/api/deleteImageAdvance";
    public static final String QUERY_FORGOT_PASSWORD_REAL = "/api/forgotPassword";
    public static final String QUERY_GET_CLOUD_INFO_REAL = "/api/getCloudInfo";
    public static final String URL_BUY_CREDIT_REAL = "/api/buyCreditAndroid";

    public static final String QUERY_GET_POINT_SITE_REAL = "/api/getPointSite";
    public static final String QUERY_GET_SMART_IDEA_AD_REAL = "/api/getAdsDetail";
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE_REAL = "/api/getAdsDetailAdvance2";
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE_4_REAL = "/api/getAdsDetailAdvance4";
    public static final String QUERY_CHECK_BLANK_ITEM_REAL = "/api/checkBlankItem";
    public static final String QUERY_ACTIVE_COUPON_CODE = "/api/activeCouponCode";

    // Dev
    public static final String QUERY_SYNC_IMAGE_DEV = "/api/syncImageAdvance";
    public static final String QUERY_SYNC_CATEGORY_DEV = "/api/syncCategory";
    public static final String QUERY_SYNC_PAYMENT_METHOD_DEV = "/api/syncPaymentMethod";
    public static final String QUERY_SYNC_SHOP_NAME_DEV = "/api/syncShopName";
    public static final String QUERY_SYNC_LABEL_DEV = "/api/syncLabel";
    public static final String QUERY_SYNC_EXPENSE_DEV = "/api/syncExpenseAdvance";
    public static final String QUERY_SYNC_REPEAT_DEV = "/api/syncRepeat";
    public static final String QUERY_SYNC_EXPENSE_REPEAT_DEV = "/api/syncExpenseRepeat";
    public static final String QUERY_DELETE_PHOTO_DEV = "/api/deleteImageAdvance";
    public static final String QUERY_FORGOT_PASSWORD_DEV = "/api/forgotPassword";
    public static final String QUERY_GET_CLOUD_INFO_DEV = "/api/getCloudInfo";

    public static final String URL_BUY_CREDIT_DEV = "/api/buyCreditAndroid";
    public static final String QUERY_GET_POINT_SITE_DEV = "/api/getPointSite";
    public static final String QUERY_GET_SMART_IDEA_AD_DEV = "/api/getAdsDetail";
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE_DEV = "/api/getAdsDetailAdvance2";
    public static final String QUERY_GET_SMART_IDEA_AD_ADVANCE_4_DEV = "/api/getAdsDetailAdvance4";
    public static final String QUERY_CHECK_BLANK_ITEM_DEV = "/api/checkBlankItem";


    /**
     * These paths have no SERVER_MODE switch and are the same in every mode.
     */
    public static final String QUERY_CHECK_UPDATE = "/api/checkAppVersion";

    public static final String QUERY_GET_SPLASH_ALERT_DETAIL = "/api/getSplashAlertDetail";

    public static final String QUERY_GET_GUIDE_TEXT = "/api/getGuideText";

    public static final String QUERY_UPDATE_AFTER_INPUT_IMP = "/api/updateAfterInputImp";
    public static final String QUERY_REPORT_ERROR = "/api/reportMemberError";

    /**
     * Parts used to recognise incoming deep links. The purchase URLs above are built on
     * DEEPLINK_SCHEME_QMR.
     */
    public static final String DEEPLINK_PATH_LAUNCH = "launch";
    public static final String DEEPLINK_PATH_RECEIPT_MODE = "receipt_mode";
    public static final String DEEPLINK_SCHEME_QMR = "quickmoneyrecorder";
    public static final String DEEPLINK_SCHEME_RECOPASS = "qmarecopass";
    public static final String DEEPLINK_SCHEME_QMR_DAILY_LOGIN = "qmrdailylogin";

    public static final String DEEPLINK_HOST_RECOPASS_LOGIN = "short_login";
    public static final String DEEPLINK_HOST_CAMERA = "camera";
    public static final String DEEPLINK_HOST_LIST = "list";
    public static final String DEEPLINK_HOST_GRAPH = "graph";
    public static final String DEEPLINK_HOST_WEBVIEW = "webview";
    public static final String DEEPLINK_HOST_PURCHASE = "utils";
    public static final String DEEPLINK_HOST_DAILY_LOGIN_AUTH = "auth_dailyloginbonus";

    public static final String QUERY_REQUIRE_USER_SUBCRIPTION = "/api/updateUserSubcriptions";
    public static final String QUERY_REQUIRE_SUBCRIPTION = "/api/updateAndroidSubcription";
    public static final String QUERY_GET_EXPIRE_DATE = "/api/getExpireDate";

    public static final String order_asc = "asc";

    public static final int CATEGORY_REPEAT = -99;

    /**
     * Unlike the final URLs, this field is not final. Any later assignment replaces the value
     * chosen by SERVER_MODE and qmr.server.
     */
    public static String domainS3 = serverUrl(switchServerValue("https://s3-ap-northeast-1.amazonaws.com/example-bucket-dev/", "https://s3-ap-northeast-1.amazonaws.com/example-bucket/"));

    public static final long SYNC_DATA_TIME_OUT = 150000;

    public static final String URL_POINTSITE = serverUrl(switchServerValue("https://test-award.ledger.example", "https://award.ledger.example"));
    /**
     * Only the real candidate carries the /auth_idfa path. serverUrl keeps that path when the
     * setting is active, and the test candidate keeps none.
     */
    public static final String URL_POINTSITE_SEND_GAID = serverUrl(switchServerValue("https://test-award.ledger.example", "https://award.ledger.example/auth_idfa"));
    public static final String URL_BUY_CREDIT = switchServerValue("/api/buyCreditAndroid", "/api/buyCreditAndroid");


    /**
     * Rounds the quotient up when x leaves a remainder. For x=7, y=2: div=3 and 7>6, so the result
     * is 4. For x=6 it stays 3. For x=-7, y=2: div=-3 and -7>-6 is false, so the result is -3. A y
     * of 0 throws ArithmeticException.
     */
    public static int divRound(int x, int y) {
        int div = (x / y);
        if (x > (y * div))
            return div + 1;
        return div;
    }

    /**
     * for list is inside scrollview
     */
    public static int getHeightOfListView(ListView listView) {
        // Measures every item the adapter holds. A null list or a list without an adapter gives 0.
        if (listView != null && listView.getAdapter() != null) {
            return getHeightOfListView(listView, listView.getAdapter().getCount());
        }
        return 0;
    }

    /**
     * Sums the measured heights of the first countItem rows plus the dividers between them, so a
     * list placed inside a scroll view can be given its full height.
     */
    public static int getHeightOfListView(ListView listView, int countItem) {
        if (listView != null && listView.getAdapter() != null) {
            int totalHeight = 0;
            ListAdapter mAdapter = listView.getAdapter();
            // Clamps to the adapter size, so a larger request only measures existing rows. A zero
            // or negative count skips the loop, and the divider term below drops to 0.
            countItem = Math.min(countItem, mAdapter.getCount());
            for (int i = 0; i < countItem; i++) {
                // Passing a null convertView makes the adapter build a fresh view for each row, so
                // no recycled view is measured twice.
                View mView = mAdapter.getView(i, null, listView);

                if (mView != null) {
                    // A measure spec of 0 means UNSPECIFIED with size 0 for both dimensions, so
                    // each row reports its natural size without the list's width as a limit.
                    mView.measure(
                            0,
                            0);
                    totalHeight += mView.getMeasuredHeight();
                }
            }
            // Dividers sit only between rows. For example, three rows of 50 px with a 2 px divider
            // give 150 + 2*2 = 154.
            return totalHeight + (listView.getDividerHeight() * Math.max(countItem - 1, 0));
        }
        return 0;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Requires an adapter to be set. Unlike getHeightOfListView, this call reads getAdapter()
        // without a null check.
        int itemCount = listView.getAdapter().getCount();
        setListViewHeightBasedOnChildren(listView, itemCount);
    }

    /**
     * Fixes the list's layout height to the summed row height in pixels. Call it after the adapter
     * holds its data, or rows added later are cut off. The list must already have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int itemCount) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int totalHeight = getHeightOfListView(listView, itemCount);
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    public static void removeGlobalTreeObserver(ViewTreeObserver viewTreeObserver, final ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, so a dead or null observer is skipped.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static void setBackgroundDrawable(final View viewToHaveBg, final Drawable drawable) {
        // Thin wrapper around View.setBackground. A null drawable clears the background.
        viewToHaveBg.setBackground(drawable);
    }

    /**
     * Width and height in pixels of the default display, taken from its DisplayMetrics.
     */
    public static Point getScreenSize(Context context) {
        Point p = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        p.set(metrics.widthPixels, metrics.heightPixels);
        return p;
    }

    /**
     * The display's density bucket in dots per inch. DisplayMetrics.DENSITY_DEFAULT is 160.
     */
    public static int getDesityDpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }


    public static Locale getCurrentLocale(Context context) {
        Locale res = null;
        // Reads the "LanguageSetting" preference, defaulting to "en". Only ja, zh_CN and zh_TW get
        // their own locale, and every other value, fr and es included, yields Locale.ENGLISH.
        String currLang = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, LANGUAGE_EN);
        if (currLang.equals(LANGUAGE_JA))
            res = Locale.JAPANESE;
        else if (currLang.equals(LANGUAGE_ZH_SIMPLIFIED))
            res = Locale.SIMPLIFIED_CHINESE;
        else if (currLang.equals(LANGUAGE_ZH_TRADITIONAL))
            res = Locale.TRADITIONAL_CHINESE;
        else
            res = Locale.ENGLISH;

        return res;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the topmost task. An empty list means no task is visible to this caller,
        // which counts as background.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task.isEmpty()) {
            return false;
        }
        // The app counts as foreground when that task's top activity belongs to this package,
        // compared ignoring case.
        return task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
    }

    public static boolean isScreenOn(Context context) {
        // Starts at true, so a failed PowerManager lookup reports the screen as on.
        boolean result = true;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            result = pm.isScreenOn();
        } catch (Exception ex) {
        }
        return result;
    }

    public static void clearFocusAndHideIME(Context context, View view) {
        if (context == null || view == null)
            return;
        // Hides the keyboard using the view's window token first, then clears focus, so a focus
        // change does not reopen the input method. A null context or view does nothing.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    // Reads the first 4 bytes as a big-endian unsigned 32-bit value
    public static long unpackNStar(byte[] bytes) {
        long result = 0;

        for (int i = 0; i < 4; i++) {
            // Each step shifts the total left one byte and adds the next byte masked to 0..255.
            // Bytes {0x01,0x02,0x03,0x04} give 0x01020304 = 16909060. The array must hold at least
            // four bytes.
            result = (result << 8) + (bytes[i] & 0xff);
        }
        return (result);
    }

    // Reads the first 4 bytes as a little-endian unsigned 32-bit value
    public static long unpackLStar(byte[] bytes) {
        long result = 0;

        for (int i = 3; i >= 0; i--) {
            // Same accumulation but from index 3 down to 0, so {0x01,0x02,0x03,0x04} gives
            // 0x04030201 = 67305985. Masking keeps the result in 0..4294967295.
            result = (result << 8) + (bytes[i] & 0xff);
        }
        return (result);
    }

    public static byte[] packLStar(long longValue) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // The cast keeps only the low 32 bits, written least significant first. 258 becomes
        // {2,1,0,0}, and unpackLStar on that array returns 258 again for any value from 0 to
        // 4294967295.
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt((int) longValue);
        byte[] result = buffer.array();
        // Logs each byte as a signed Java byte, so a stored 0xFF prints as -1.
        Log.i("Little endian buffer of " + longValue + " = ");
        for (int i = 0; i < result.length; i++) {
            Log.i(result[i] + " ");
        }
        return result;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed makes getPackageInfo throw. Every exception, not
            // only that one, is reported as false.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            String name = info.packageName;
            // Compares the reported package name with the one asked for before answering true.
            if (packageName.equals(name)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static InputStream createStreamFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // Both branches open the URI through the content resolver, which accepts content, file
            // and android.resource URIs. The caller owns the returned stream and must close it.
            if (uri.toString().startsWith("content:")) {
                return context.getContentResolver().openInputStream(uri);
            }
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any failure to open, so callers must handle null as well as a null uri.
        return null;
    }

    // Strips diacritical marks, leaving the base characters
    public static String convertAsciiToUTF8(String string) {
        try {
            // NFD splits accented letters into a base letter plus combining marks, and the next
            // line deletes those marks: "café" becomes "cafe". A null input throws inside
            // normalize and is returned unchanged by the catch.
            String process = Normalizer.normalize(string, Normalizer.Form.NFD);
            return process.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return string;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns the versionName from the package manifest. Any lookup failure falls through
            // to "".
            return packageInfo.versionName;
        } catch (Exception ex) {
        }
        return "";
    }

    public static String detectorEncodeCharset(InputStream is) {
        String DEFAULT_ENCODE = "UTF-8";
        if (is == null)
            return DEFAULT_ENCODE;

        try {
            // Feeds the stream to the universal charset detector in 4 KB chunks until the stream
            // ends or the detector has decided.
            UniversalDetector detector = new UniversalDetector(null);

            byte[] buf = new byte[4096];
            // The wrapped stream is read but neither reset nor closed, so the bytes consumed here
            // are gone. Callers need a fresh stream to read the content itself.
            BufferedInputStream bis = new BufferedInputStream(is);

            int nread;
            while ((nread = bis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            // dataEnd lets the detector settle on a guess from the bytes seen so far, even if it
            // never reported done.
            detector.dataEnd();

            String encoding = detector.getDetectedCharset();
            detector.reset();
            // No confident guess, a null stream and any exception all fall back to "UTF-8".
            if (encoding == null) {
                encoding = DEFAULT_ENCODE;
            }
            return encoding;
        } catch (Exception ex) {
            return DEFAULT_ENCODE;
        }
    }

    public static String getString(String s) {
        // Turns null into "" so callers can concatenate or compare without a null check.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static boolean isEmpty(String s) {
        // Besides null and "", the literal text "null" also counts as empty.
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean isEmpty(List list) {
        // True for a null list or one with no elements.
        return list == null || list.size() == 0;
    }

    public static void putStringToContentValues(ContentValues cv, String column, String value) {
        // Null or "" is stored as SQL NULL rather than an empty string. The text "null" is stored
        // as text, since TextUtils.isEmpty does not treat it as empty.
        if (TextUtils.isEmpty(value)) {
            cv.putNull(column);
        } else {
            cv.put(column, value);
        }
    }

    public static boolean deviceHasGoogleAccount(Context context) {
        // Accounts can be listed only with the contacts permission.
        if (ActivityUtils.checkContactsPermission(context)) {
            final AccountManager mgr = AccountManager.get(context);
            final Account[] accts = mgr.getAccountsByType("com.google");
            // True when at least one account of type "com.google" exists.
            return accts.length >= 1;
        } else {
            // Without the permission the check cannot run, and the method answers true.
            return true; // Contacts permission not granted
        }
    }

    public static String splitNumber(String value) {
        try {
            String pattern = "##,###,###.###";
            String temp = value;
            // Double.valueOf throws on null or non-numeric text, which lands in the catch and
            // yields "0". The pattern keeps at most three decimals.
            temp = FormatString.localizedFormat(pattern, Double.valueOf(value));
            // Removes grouping commas, so the result can be parsed back as a plain number.
            return temp.replace(",", "");
        } catch (Exception ex) {
        }
        return "0";
    }

    public static String formatPrice(double value) {
        // The fallback is Java's own double text, e.g. 1.5 gives "1.5" and 1.0E7 gives "1.0E7". It
        // is returned if the localized formatting throws.
        String result = value + "";
        try {
            String pattern = "##,###,###.######";
            // Up to six decimal places with grouping, unlike splitNumber's three.
            result = FormatString.localizedFormat(pattern, value);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * If writable = true, then fs + state must be writable, else
     * fs + (either state - writable or readable) are OK.
     */
    public static boolean hasStorage(boolean writable) {
        String state = Environment.getExternalStorageState();
        boolean rv = false;

        // Mounted storage is always readable, and for a write request it must also pass
        // checkFsWritable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (writable) {
                rv = checkFsWritable();
            } else {
                rv = true;
            }
        } else {
            // A read-only mount satisfies only a read request. Every other state, such as
            // unmounted or removed, gives false.
            if (!writable) {
                if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    rv = true;
                }
            }
        }
        return rv;
    }

    /**
     * Try to create dir "${sdcard}/DCIM"; if it exists (or was created),
     * return whether it is writable.
     */
    private static boolean checkFsWritable() {
        // Probes the DCIM folder at the root of external storage.
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        File directory = new File(directoryName);

        if (!directory.isDirectory()) {
            // Creating the folder is a side effect of the probe, and a failed mkdirs counts as not
            // writable.
            if (!directory.mkdirs()) {
                return false;
            }
        }
        // An existing or newly created folder answers with its write permission.
        return directory.canWrite();
    }

    public static String getCurrentUnit(Context context) {
        Unit unit = PreferenceSettings.getUnit(context);
        String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, Common.LANGUAGE_EN);
        // The Japanese unit name is used only when the language setting is exactly "ja", and every
        // other language gets getUnitName().
        return Common.LANGUAGE_JA.equals(language) ? unit.getUnitNameJa() : unit.getUnitName();
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            // Dismisses only a dialog that is showing and still has a context. A
            // QuickMoneyActivity context additionally needs isAvaiable() to be true. All
            // exceptions are swallowed, so a failed dismissal is silent.
            if (dialog != null && dialog.isShowing()) {
                if (dialog.getContext() != null) {
                    if (dialog.getContext() instanceof QuickMoneyActivity) {
                        if (((QuickMoneyActivity) dialog.getContext()).isAvaiable()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sample size that scales the longer side of the image down to about 640 px.
     */
    public static int calculateBitmapSampleSizeFromCamera(byte[] currentByte) {
        if (currentByte == null) {
            // With no data, a sample size of 1 means decoding at full size.
            return 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds makes the decoder fill only outWidth and outHeight without allocating
        // pixels. Undecodable bytes leave both at -1.
        BitmapFactory.decodeByteArray(currentByte, 0, currentByte.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Divides the longer side by 480 + 160 = 640 with integer division. 4032x3024 gives 6,
        // 1000x800 gives 1, and 600x400 gives 0, which the next line raises to 1, as it does for
        // undecodable data.
        int sampleSize = Math.max(width, height) / (CAMERA_PICTURE_SIZE + 160);
        sampleSize = Math.max(1, sampleSize);
        Log.i("Common.calculateBitmapSampleSizeFromCamera: " + sampleSize + "  --- width: " + width + ", height: " + height);
        return sampleSize;
    }

    /**
     * Second API host, chosen three ways like HOST_SYNC and redirected by serverHost. SCHEME2
     * pairs with it.
     */
    public static final String HOST_SYNC2 = serverHost(switchServerValue("test-api.ledger.example", "predeploy-api.ledger.example", "api.ledger.example"));
    public static final String SCHEME2 = serverScheme(switchServerValue("https", "https"));
    /**
     * Used by calculateBitmapSampleSizeFromCamera, where 480 + 160 sets the 640 px divisor. It is
     * a compile-time constant, so the earlier method sees its value.
     */
    public static final int CAMERA_PICTURE_SIZE = 480;
    /**
     * These URLs live on a different host than HOST_SYNC, with v1 in test mode and v2 in real
     * mode. serverUrl keeps the path and changes only scheme and host.
     */
    public static final String URL_CLOUD_SYNC_LOG = serverUrl(switchServerValue("https://dev-api.accounts.example/v1/cloud-sync-log/log", "https://api.accounts.example/v2/cloud-sync-log/log"));
    public static final String URL_CLOUD_SET_TERM_VERSION = serverUrl(switchServerValue("https://dev-api.accounts.example/v1/term-privacy/agree", "https://api.accounts.example/v2/term-privacy/agree"));

    /**
     * Only "ja" gets the Japanese help page, and every other language code, null included, gets
     * the default one.
     */
    public static String getHelpUrl(String currentLanguage) {
        if (Common.LANGUAGE_JA.equals(currentLanguage)) {
            return "https://support-ja.example/android_faq";
        }
        return "https://support.example/android_faq";
    }

    public static String switchServerValue(String test, String real) {
        String value = null;
        // Any mode other than "test" selects the real value, so "predeploy" also picks real in
        // this two-value form. With "deploy", ("a","b") returns "b".
        if ("test".equals(SERVER_MODE)) {
            value = test;
        } else {
            value = real;
        }
        return value;
    }

    public static String switchServerValue(String test, String predeploy, String real) {
        String value = null;
        // "test" picks the first value, "predeploy" the second and anything else the third.
        if ("test".equals(SERVER_MODE)) {
            value = test;
        } else if ("predeploy".equals(SERVER_MODE)) {
            value = predeploy;
        } else {
            value = real;
        }
        return value;
    }

    /**
     * Setting: the system property "qmr.server" (for example http://127.0.0.1:8080) points every
     * own server of the app at that one address: SCHEME/HOST_SYNC, SCHEME2/HOST_SYNC2, the photo
     * storage domain and the other server URLs of this class keep their paths and lose their
     * scheme and host. Unset or empty, the servers above are used.
     */
    public static final String SERVER_PROPERTY = "qmr.server";

    private static String localServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        // Unset or blank means no redirect, and callers keep their own value.
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private static String serverScheme(String scheme) {
        String server = localServer();
        return server == null ? scheme : java.net.URI.create(server).getScheme();
    }

    /** Host, with its port, of the setting's server (used as a URI authority). */
    private static String serverHost(String host) {
        String server = localServer();
        return server == null ? host : java.net.URI.create(server).getRawAuthority();
    }

    /** The URL's path and query on the setting's server. */
    private static String serverUrl(String url) {
        String server = localServer();
        if (server == null) {
            return url;
        }
        // The host starts after "://", and the path starts at the first slash after that.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * The string concatenation is done once, then serverUrl keeps "/api_calendar" on whichever
     * server applies. URL_NOTICE and URL_GET_USER_ID below work the same way.
     */
    public static final String URL_HOLIDAYS = serverUrl(switchServerValue(
            "https://www.test.ledger.example" + "/api_calendar",
            "https://ledger.example" + "/api_calendar"));
    public static final String URL_NOTICE = serverUrl(switchServerValue(
            "https://www.test.ledger.example" + "/api/notice",
            "https://ledger.example" + "/api/notice"));
    public static final String URL_GET_USER_ID = serverUrl(switchServerValue(
            "https://www.test.ledger.example" + "/api/get-user-id-by-email",
            "https://ledger.example" + "/api/get-user-id-by-email"));
    /**
     * A mutable public field. No method of this class reads or writes it.
     */
    public static int check_first_passcode = 0;
    /**
     * Load counterpart of URL_CLOUD_SET_TERM_VERSION, on the same v1/v2 host pair.
     */
    public final static String URL_CLOUD_GET_TERM_VERSION = serverUrl(switchServerValue("https://dev-api.accounts.example/v1/term-privacy/load", "https://api.accounts.example/v2/term-privacy/load"));

    /**
     * The full-URL form of the guide-text path, which QUERY_GET_GUIDE_TEXT holds as a bare path.
     */
    public static final String URL_GET_GUIDE_TEXT = serverUrl(switchServerValue("https://www.test.ledger.example" + "/api/getGuideText",
            "https://ledger.example" + "/api/getGuideText"));
    public static final String URL_UPDATE_COUNT_GUIDE_TEXT = serverUrl(switchServerValue("https://www.test.ledger.example" + "/api/updateCountGuideText",
            "https://ledger.example" + "/api/updateCountGuideText"));

    /**
     * Host-only URL. With qmr.server set it reduces to the setting's address.
     */
    public static final String URL_GAME = serverUrl(switchServerValue("https://dev-game.ledger.example", "https://game.ledger.example"));

    // Clarity project id
    public static final String CLARITY_PROJECT_ID = "YOUR_CLARITY_PROJECT_ID";

    // Recopass migrate db api
    public static final String API_RECOPASS_CHECK_MIGRATED = "/recopass/check-migrated-database";

    /**
     * Plain paths with no SERVER_MODE switch and no server rewrite.
     */
    public static final String API_RECOPASS_MOVE_POINT_APP = "/point/move-point-app";

    public static final String API_RECOPASS_GET_DAILY_BONUS = "/point/get-daily-bonus";

    /**
     * The new sync paths have no "/api" prefix, unlike the QUERY_SYNC_ paths above. The
     * expense-repeat one ends in "Paging".
     */
    public static final String API_NEW_SYNC_EXPENSE = "/syncExpense";

    public static final String API_NEW_SYNC_CATEGORY = "/syncCategory";

    public static final String API_NEW_SYNC_PAYMENT = "/syncPaymentMethod";

    public static final String API_NEW_SYNC_SHOP = "/syncShopName";

    public static final String API_NEW_SYNC_REPEAT = "/syncRepeat";

    public static final String API_NEW_SYNC_STAMP = "/syncStamp";

    public static final String API_NEW_SYNC_EXPENSE_REPEAT = "/syncExpenseRepeatPaging";

    public static final String API_NEW_SYNC_LABEL = "/syncLabel";

    /**
     * Unlike the API_NEW_SYNC_ paths, this one keeps the "/api" prefix.
     */
    public static final String QUERY_CHECK_ENABLE_NEW_SYNC = "/api/moveToNewSyncServer";

    /**
     * One fixed request string per language, for English, Japanese and the two Chinese variants,
     * the same four that getCurrentLocale distinguishes.
     */
    public static final String REQUEST_BASE64_ENGLISH = "AAMAAAABACJRTUxvY2FsaXplU2VydmljZS5nZXRfc3BsYXNoX2FsZXJ0AAIvMQAAABYRCQUBBg9hbmRyb2lkBg9FbmdsaXNo";

    public static final String REQUEST_BASE64_JAPANSE = "AAMAAAABACJRTUxvY2FsaXplU2VydmljZS5nZXRfc3BsYXNoX2FsZXJ0AAIvMQAAABQRCQUBBg9hbmRyb2lkBgtKYXBhbg==";

    public static final String REQUEST_BASE64_SIMPLE_CHINESE = "AAMAAAABACJRTUxvY2FsaXplU2VydmljZS5nZXRfc3BsYXNoX2FsZXJ0AAIvMQAAACARCQUBBg9hbmRyb2lkBiNTaW1wbGlmaWVkQ2hpbmVzZQ==\0";

    public static final String REQUEST_BASE64_TRADITIONAL_CHINESE = "AAMAAAABACJRTUxvY2FsaXplU2VydmljZS5nZXRfc3BsYXNoX2FsZXJ0AAIvMQAAACERCQUBBg9hbmRyb2lkBiVUcmFkaXRpb25hbENoaW5lc2U=";

    public static final String KEY_RECEIPT_ANALYSIS = "KEY_RECEIPT_ANALYSIS";

    // subscription time Over
    public static final String KEY_TIME_OVER_SUB = "Time_Over_Sub";
    /**
     * Key names for the yearly and monthly variants alongside KEY_TIME_OVER_SUB.
     */
    public static final String KEY_TIME_OVER_YEARLY_SUB = "Time_Over_Yearly_Sub";
    public static final String KEY_TIME_OVER_MONTHLY_SUB = "Time_Over_SyncData_Sub";
    public static final String KEY_PREMIUM_ANDROID_COUPON = "Premium_Android_c";
}
