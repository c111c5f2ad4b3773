/*
 * Runs the first-launch image guide, or skips it and forwards to the next screen. onCreate decides
 * the route: an upgraded install goes to the term-upgrade or main screen, a user who has already
 * seen the guide goes to the main or first-time setting screen, and everyone else gets a pager of
 * 3 pages (4 when the device language is Japanese). Each page fragment picks a locale-specific
 * image and maps taps to horizontal bands measured as fractions of screen height. A tap in the
 * "next" band calls back into the activity's listener, which advances the pager or, from the last
 * page, leaves the guide. The static NUM_PAGES is shared by the activity, the adapter and the
 * fragments, so it is set before the adapter is built.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvonix.quickmoneyrecorder.balance.TotalBudgetMain;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorageService;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Start First Guide Activity
 * Load language before using with shared preferences
 * Auto continue to the next screen on done last guide
 *
 * */

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    /*
     * Data Member
     * */

    private static int NUM_PAGES = 4;

    /*
     * Control Member
     * */
    private ViewPager mViewPager;
    private GuidePagerAdapter mAdapter;

    /**
     * Device default language code, such as "ja", read before any saved language setting is
     * applied; the later setLanguage call changes resources but not Locale.getDefault().
     */
    private String language;
    private boolean mNeedShowButtonNexPrev;

    /*
     * Interface
     * */
    public interface OnGuideListener {
        /**
         * curPage is the zero-based index of the page that was tapped; the activity's
         * implementation either moves to the next page or ends the guide.
         */
        void onNext(int curPage);
    }

    /*
     * On change page listener adapter. We do not need to use this.
     * */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /*
     * On change page listener adapter. We do not need to use this.
     * */
    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
    }

    /*
     * On change page listener adapter. Use for notify tracker
     * */
    @Override
    public void onPageSelected(int pos) {
        // pos is zero-based, so the first page is reported as "install_guide_1".
        trackingScreenName("install_guide_" + String.valueOf(pos + 1));
    }

    /*
     * Adapter of view page
     * */
    private static class GuidePagerAdapter extends FragmentPagerAdapter {
        /**
         * Listener and Uri are handed to every fragment this adapter creates, so taps reach the
         * activity and the terms screen gets the launch data.
         */
        private OnGuideListener mOnGuideListener;
        private Uri uriData;
        public GuidePagerAdapter(FragmentManager fm, OnGuideListener mOnGuideListener, Uri _data) {
            super(fm);
            this.uriData = _data;
            this.mOnGuideListener = mOnGuideListener;
        }

        /*
         * Override lift cycle and implement methods
         * */
        @Override
        public Fragment getItem(int position) {
            // Only the position goes into the fragment's arguments; the listener and Uri are set
            // on the new instance through the chained setters.
            return GuideFragment.createInstance(position)
                                        .setOnGuideListener(mOnGuideListener).setUri(uriData);
        }

        @Override
        public int getCount() {
            // Reads the static count at call time, so the value onCreate sets (3 or 4) decides how
            // many pages exist.
            return NUM_PAGES;
        }
    }

    /*
     * Guide fragment holder - display image guide inside, and event bt run
     * */
    public static class GuideFragment extends Fragment {

        /*
         * Control Members
         * */
        private GestureDetector mGestureDetector;
        /*
         * Control Member
         * */
        public OnGuideListener mOnGuideListener;

        /*
         * Data Mmbers
         * */
        private Context appContext;
        /**
         * Zero-based page index read from the arguments in onCreateView and clamped so it is never
         * negative.
         */
        private int _position;
        /**
         * Raw screen y bounds in pixels, derived from screen height, for the terms-of-use tap
         * band.
         */
        private float minHandleTermOfUse;
        private float maxHandleTermOfUse;
        /**
         * Start of the "next" tap band; onSingleTapConfirmed compares only against this lower
         * bound.
         */
        private float minHandleNext;
        private float maxHandleNext;
        /**
         * Launch Uri, passed as data to TermActivity when the terms band is tapped.
         */
        private Uri uri;


        /**
         * Public no-argument constructor so the framework can re-create the fragment;
         * createInstance is the intended factory.
         */
        public GuideFragment() {
        }

        /*
         * Chainable setter
         * */
        public GuideFragment setOnGuideListener(OnGuideListener mOnGuideListener) {
            this.mOnGuideListener = mOnGuideListener;
            return this;
        }

        /*
         * Chainable setter
         * */
        public GuideFragment setUri(Uri data) {
            this.uri = data;
            return this;
        }

        /*
         * Static generate fragment instance
         * */
        public static GuideFragment createInstance(int pos) {
            // The position travels in the arguments Bundle under "position", which onCreateView
            // reads back.
            GuideFragment fragment = new GuideFragment();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            fragment.setArguments(args);
            return fragment;
        }

        /*
         * Create view and implement with language image guide and touch handler
         * */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            _position = getArguments().getInt("position");
            _position = Math.max(_position, 0);

            // Application context is kept so the network callback in loadTermVersion writes
            // preferences through it.
            appContext = getActivity().getApplicationContext();
            // Full locale string such as "zh_CN", used for the Chinese image checks below, while
            // Japanese is tested on the language code alone.
            String language = Locale.getDefault().toString();
            mGestureDetector = new GestureDetector(getActivity(), mOnGestureListener);

            // Bands scale with screen height; with a height of 2000 px the "next" band starts at
            // 2000 × 0.8478 = 1695.6 px.
            double baseSize = (double) Common.getScreenSize(getActivity()).y;
            minHandleNext = (float) (baseSize * 0.8478);
            maxHandleNext = (float) (baseSize * 0.9221);

            // English terms band: for 2000 px this is 1507.2 to 1670.2 px.
            if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                this.minHandleTermOfUse = (float) (baseSize * 0.7536);
                this.maxHandleTermOfUse = (float) (baseSize * 0.8351);
            } else if (("ja").equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                // Japanese overrides the "next" band slightly (1697.2 px at 2000 px) and sets its
                // own terms band, 1545.8 to 1672.4 px.
                this.minHandleNext = (float) (baseSize * (0.8486));
                this.maxHandleNext = (float) (baseSize * 0.9225);
                this.minHandleTermOfUse = (float) (baseSize * 0.7729);
                this.maxHandleTermOfUse = (float) (baseSize * 0.8362);
            } else {
                // Every other language uses the widest terms band, 1383.0 to 1586.8 px at 2000 px.
                this.minHandleTermOfUse = (float) (baseSize * 0.6915);
                this.maxHandleTermOfUse = (float) (baseSize * 0.7934);
            }

            View rootView = inflater.inflate(R.layout.guide_fragment, null);
            ImageView imgView = rootView.findViewById(R.id.imgContent);
            // Every touch on the image is fed to the gesture detector, whose result decides
            // whether the touch is consumed.
            imgView.setOnTouchListener((view, event) -> mGestureDetector.onTouchEvent(event));
            // Page 3 only exists when NUM_PAGES is 4, that is for Japanese, so it always shows the
            // Japanese image.
            switch (_position) {
                case 0:
                    // Exact matches against "zh_CN" and "zh_TW"; any other Chinese locale and
                    // every non-Japanese language falls through to the English image.
                    if (Locale.SIMPLIFIED_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen01_hans);
                    } else if (Locale.TRADITIONAL_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen01_hant);
                    } else if (("ja").equals(Locale.getDefault().getLanguage())) {
                        imgView.setBackgroundResource(R.drawable.guidescreen01_ja);
                    } else {
                        imgView.setBackgroundResource(R.drawable.guidescreen01_en);
                    }
                    break;
                case 1:
                    if (Locale.SIMPLIFIED_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen02_hans);
                    } else if (Locale.TRADITIONAL_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen02_hant);
                    } else if (("ja").equals(Locale.getDefault().getLanguage())) {
                        imgView.setBackgroundResource(R.drawable.guidescreen02_ja);
                    } else {
                        imgView.setBackgroundResource(R.drawable.guidescreen02_en);
                    }
                    break;
                case 2:
                    if (Locale.SIMPLIFIED_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen03_hans);
                    } else if (Locale.TRADITIONAL_CHINESE.toString().equals(language)) {
                        imgView.setBackgroundResource(R.drawable.guidescreen03_hant);
                    } else if (("ja").equals(Locale.getDefault().getLanguage())) {
                        imgView.setBackgroundResource(R.drawable.guidescreen03_ja);
                    } else {
                        imgView.setBackgroundResource(R.drawable.guidescreen03_en);
                    }
                    break;
                case 3:
                    imgView.setBackgroundResource(R.drawable.guidescreen04_ja);
                    break;
            }

            return rootView;
        }

        /*
         * Implement simple gesture methods to handle touchable area
         * */
        private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true on the down event lets the detector keep tracking the gesture and
                // later deliver onSingleTapConfirmed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Raw y is in screen coordinates, the same frame as the height-based bands.
                float y = event.getRawY();
                // The terms-fetching page is the last page: index 3 for Japanese, index 2
                // otherwise, matching the 4 or 3 pages set in onCreate.
                boolean localeJaPosition = ("ja".equalsIgnoreCase(Locale.getDefault().getLanguage()))
                        && _position == 3;
                boolean localeDifferenceJaPosition = !("ja".equalsIgnoreCase(Locale.getDefault().getLanguage()))
                        && _position == 2;
                boolean isShowTermOfUserButton = localeJaPosition || localeDifferenceJaPosition;

                // Example at 2000 px, English, page 2: a tap at y = 1750 is at least 1695.6, so
                // loadTermVersion runs; a tap at 1600 falls to the terms-band test instead.
                if (y >= minHandleNext) {
                    if (mOnGuideListener != null) {
                        if (isShowTermOfUserButton) {
                            // The page advance is deferred to loadTermVersion's callbacks, which
                            // call onNext whether the request succeeds or fails.
                            loadTermVersion();
                        } else {
                            mOnGuideListener.onNext(_position);
                        }
                    }
                } else if (y >= minHandleTermOfUse && y <= maxHandleTermOfUse && _position == NUM_PAGES - 1) {
                    // Reached only for a tap inside the terms band on the last page; opens the
                    // terms screen with the launch Uri.
                    Intent intent = new Intent(getActivity(), TermActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                }

                // Every confirmed tap is reported as handled, including taps outside both bands.
                return true;
            }
        };

        /*
         * Fetch the terms version, then move on to the next page
         * */
        private void loadTermVersion() {
            // Sends the language parameter as "en" regardless of the device locale.
            AsyncHttpClient client = RecoPassUtils.getAsyncHttpClient(getActivity());
            RequestParams getParams = new RequestParams();
            getParams.put("language", "en");
            client.get(getActivity(), Common.URL_CLOUD_GET_TERM_VERSION, getParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Response must carry an integer "version" and an "updated_at" GMT
                        // timestamp converted to local time before parsing.
                        int version = response.getInt("version");
                        Date dateTime = QMRDateTimeUtils.parseDateTime(QMRDateTimeUtils.gmtTolocal(response.getString("updated_at")));

                        // Both values are stored only if parsing succeeds; any exception skips the
                        // remaining writes.
                        PreferenceSettings.setTermPermissionVersion(appContext, version);
                        PreferenceSettings.setTermPermissionTime(appContext, dateTime.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block advances the guide even when the response cannot be
                        // parsed.
                        mOnGuideListener.onNext(_position);
                    }
                }

                // Each failure overload advances the guide too, so a network error never leaves
                // the user stuck on this page.
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                    mOnGuideListener.onNext(_position);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray response) {
                    mOnGuideListener.onNext(_position);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                    mOnGuideListener.onNext(_position);
                }
            });
        }

    }

    /**
     * Returns true only when a stored version name exists, differs from the installed one, and the
     * category database check succeeds; onCreate treats this as the upgrade case.
     */
    private boolean isUpgradeVersion() {
        CategoriesDataSource dbHelper = null;
        String oldVersion = null;

        try {
            dbHelper = new CategoriesDataSource(this);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            oldVersion = pInfo.versionName;
            // A stored name equal to the current version (case ignored) or the text "null" means
            // no upgrade, and the database is not opened.
            if (MainPreferenceHelper.loadVersionName(getApplicationContext()).equalsIgnoreCase(oldVersion) ||
                    MainPreferenceHelper.loadVersionName(getApplicationContext()).equals("null")) {
                return false;
            }

            dbHelper.tryOpenDataBase();

            // The database must open and pass its check for the install to count as an upgrade.
            return dbHelper.checkDataBase();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early false returns, so any opened database is
            // always closed.
            if (dbHelper != null)
                dbHelper.closeDataBase();
        }
    }

    /*
     * Lift cycle
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards saved state, so old guide fragments are not restored and the
        // adapter builds fresh ones with the listener set.
        super.onCreate(null);

        // Firebase in-app messages are held back while this routing screen is active.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(true);

        language = Locale.getDefault().getLanguage();
        mNeedShowButtonNexPrev = "ja".equalsIgnoreCase(language);

        // A saved language is applied to the resources configuration; the language field above
        // still holds the device default.
        String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), null);
        if (!TextUtils.isEmpty(languageSetting)) {
            setLanguage(this, languageSetting);
        }

        if (PreferenceSettings.getDailyBudgetNotification(this)) {
            TotalBudgetMain.setAlarm(this);
        }

        // "First time" here is the upgrade case from isUpgradeVersion, not a fresh install.
        boolean isFirstTime = isUpgradeVersion();
        boolean showTermVersion = PreferenceSettings.isShowTermActivity(this);
        boolean isShowedGuide = PreferenceSettings.isShowGuide(this);
        boolean isCalledFirstTimeSetting = PreferenceSettings.isCalledFistTimeSetting(this);
        boolean isLocalJapan = "ja".equalsIgnoreCase(this.language);

        // Upgrade path: marks the guide and first-time setting as done, then shows the term
        // upgrade screen once (flagging it as shown) or else the main screen.
        if (isFirstTime) {
            startService(new Intent(this, SubscriptionSaveStorageService.class));
            PreferenceSettings.setShownGuide(this, true);
            PreferenceSettings.setCalledFirstTimeSetting(this);

            Intent intent;
            if (!showTermVersion) {
                intent = new Intent(this, TermUpgradeActivity.class);
                PreferenceSettings.setShowTermActivity(this, true);
            } else {
                intent = new Intent(this, main.class);
                intent.putExtra("first_install", true);
            }

            // Launch data is forwarded and the task is cleared so Back cannot return to this
            // routing screen.
            intent.setData(getIntent().getData());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finish();
            return;
        }

        // Guide already seen: Japanese users get default settings and go to the main screen;
        // others see first-time setting until it has been called, after which they go to the main
        // screen.
        if (isShowedGuide) {
            if (!isCalledFirstTimeSetting) {
                if (isLocalJapan) {
                    PreferenceSettings.setCalledFirstTimeSetting(this);
                    MainPreferenceHelper.createSettingDefaultIfNeed(this);
                    showMainActivity();
                    finish();
                    return;
                } else {
                    showFirstTimeSettingActivity();
                    finish();
                    return;
                }
            } else {
                PreferenceSettings.setCalledFirstTimeSetting(this);
                showMainActivity();
                finish();
                return;
            }
        }

        // From here on the guide is shown, so defaults for a new install are written.
        PreferenceSettings.setRemainingBalanceType(getApplicationContext(), 0);

        final String locale = Locale.getDefault().toString();
        // Only the exact locale "ja_JP" stores "ja"; Japanese with another region falls to "en"
        // here even though the guide pages are Japanese.
        if ("ja_JP".equals(locale)) {
            PreferenceSettings.setLaguage(this, "LanguageSetting", "ja");
        } else if (Locale.SIMPLIFIED_CHINESE.toString().equals(locale)) {
            PreferenceSettings.setLaguage(this, "LanguageSetting", "zh_CN");
        } else if (Locale.TRADITIONAL_CHINESE.toString().equals(locale)) {
            PreferenceSettings.setLaguage(this, "LanguageSetting", "zh_TW");
        } else {
            PreferenceSettings.setLaguage(this, "LanguageSetting", "en");
        }

        setContentView(R.layout.guide_activity);

        // Reset on every creation because the field is static and may hold a count from an earlier
        // run.
        NUM_PAGES = 4;
        if (!"ja".equalsIgnoreCase(language)) {
            NUM_PAGES = 3;
        }

        // NUM_PAGES must be final before this line, since the adapter reads it for its page count.
        mAdapter = new GuidePagerAdapter(getSupportFragmentManager(), mOnGuideListener, getIntent().getData());
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Marked here so a later upgrade launch skips the term upgrade screen and goes to the main
        // screen.
        PreferenceSettings.setShowTermActivity(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * Load locale with exist data
     * */
    public void setLanguage(Context context, String languageSetting) {
        Locale locale = null;
        // Null or empty keeps the device locale; a 5-character value like "zh_TW" becomes
        // Locale("zh", "TW"); anything else, such as "en", is used as a bare language.
        if (languageSetting == null || languageSetting.equals("")) {
            locale = Locale.getDefault();
        } else if (languageSetting.length() == 5 && languageSetting.charAt(2) == '_') {
            locale = new Locale(languageSetting.substring(0, 2), languageSetting.substring(3));
        } else {
            locale = new Locale(languageSetting);
        }

        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the resources of the given context only; the JVM default locale is left as it
        // was.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /*
     * Listener on next button, it opens the next screen if last guide page done
     * */
    private OnGuideListener mOnGuideListener = new OnGuideListener() {
        @Override
        public void onNext(int pos) {
            // Example with 3 pages: pos 0 or 1 moves to the next page; pos 2 ends the guide;
            // larger values do nothing.
            if (pos < NUM_PAGES - 1) {
                mViewPager.setCurrentItem(pos + 1, true);
            } else if (pos == NUM_PAGES - 1) {
                Intent ad = new Intent(GuideActivity.this, SubscriptionSaveStorageService.class);
                startService(ad);
                // Setting this flag makes onCreate route past the guide on later launches.
                PreferenceSettings.setShownGuide(getApplicationContext(), true);

                // Japanese users skip the first-time setting screen and get default settings
                // created instead.
                if (("ja").equals(language)) { //check first time setting activity only JAPANESE
                    PreferenceSettings.setCalledFirstTimeSetting(getApplicationContext());
                    MainPreferenceHelper.createSettingDefaultIfNeed(getApplicationContext());
                    showMainActivity();
                    finish();
                } else {
                    showFirstTimeSettingActivity();
                    finish();
                }
            }
        }
    };

    private void showMainActivity() {
        // first_install tells the main screen that it follows the guide; the task is cleared and
        // the launch data forwarded.
        Intent intent = new Intent(GuideActivity.this, main.class);
        intent.putExtra("first_install", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(getIntent().getData());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void showFirstTimeSettingActivity() {
        // Same task-clearing flags and forwarded data as showMainActivity, but opens the
        // first-time setting screen.
        Intent intent = new Intent(GuideActivity.this, FirstTimeSetting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(getIntent().getData());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /*
     * Simple mark for set page guide
     * */
    private void setCurPage(int _page) {
        // Ignores pages outside 0 to NUM_PAGES - 1, so the pager is never asked for a page that
        // does not exist.
        if (_page >= 0 && _page < NUM_PAGES) {
            mViewPager.setCurrentItem(_page, true);
        }
    }

    private static class MobileTracker {
    }

    /**
     * Returns null when the application is not a QMRApplication or the lookup throws, so callers
     * must check for null.
     */
    public FirebaseAnalytics getTracker() {
        try {
            if (getApplication() != null && getApplication() instanceof QMRApplication) {
                return ((QMRApplication) getApplication()).getFirebaseAnalytics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void trackingScreenName(String name) {
        try {
            FirebaseAnalytics tracker = getTracker();
            if (tracker != null) {
                // Screen name and this class name are sent together; any exception is printed and
                // swallowed so tracking can never break paging.
                tracker.setCurrentScreen(this, name, this.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
