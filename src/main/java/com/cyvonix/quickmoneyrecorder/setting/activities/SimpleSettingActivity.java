/*
 * Main settings screen: a list of top-level setting rows under an inflated header that holds a
 * magazines button and an optional banner image, with an SNS view outside the list. In onResume,
 * reloadScreen rebuilds the content. It applies the current theme and shows the Japanese-only
 * parts when the language is "ja". It also refills the adapter from Constants, dropping one entry
 * by position when required. Row taps are matched by TAG to open sub-screens or a
 * language-specific web page. The magazines button checks cloud login or premium status before
 * opening the magazine screen or a prompt dialog.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.MagazineSubcription;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.ads.SmartIdeasAd;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.game.GameHelper;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixAd;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixGroupAd;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.Constants;
import com.cyvonix.quickmoneyrecorder.setting.GuideTextView;
import com.cyvonix.quickmoneyrecorder.setting.SnsView;
import com.cyvonix.quickmoneyrecorder.setting.adapter.PrimarySimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimpleSettingActivity extends QuickMoneyActivity 
			implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Button btnMagazines;
	private ListView listView;
	private PrimarySimpleSettingAdapter mAdapter;
	
	private View mHeaderView;
	private ImageView ivBanner;
	
    private SnsView mSnsView;
    private GuideTextView mGuideTextView;
    
    /**
     * Ad group fetched for the current language; it is replaced on every handleBanner call.
     */
    private CyvoNixGroupAd mCyvoNixGroupAd;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_setting);
		// initCompoment must run first because it assigns ivBanner, which handleBanner then loads
		// into or hides.
		initCompoment();
		handleBanner();
	}
    
    /**
     * Picks one ad uniformly at random and returns null for a null or empty list. The empty check
     * matters because Random.nextInt rejects a bound of zero. For a list of 3 ads, nextInt(3)
     * yields 0, 1 or 2.
     */
    private CyvoNixAd getRandom(List<CyvoNixAd> list) {
		if (list == null || list.size() == 0)
			return null;

		int size = list.size();
		int id = Math.abs(size + 0);
		int index = new Random().nextInt(id) + 0;
		return list.get(index);
	}
    
    private void handleBanner() {
		// A null group means no ad is picked and the banner is hidden below.
		mCyvoNixGroupAd = SmartIdeasAd.getIntance(getApplicationContext()).getCyvoNixAds(getLanguage());
		CyvoNixAd ad = null;
		if (mCyvoNixGroupAd != null) {
			ad = getRandom(mCyvoNixGroupAd.getImageNoticeAds());
		}
		
		if(ad != null) {
			// Picasso loads the image asynchronously, so the view becomes visible before the
			// picture arrives.
			Picasso.with(this).load(ad.bannerImageUrl).into(ivBanner);
			ivBanner.setVisibility(View.VISIBLE);
			// Copied into a final local because ad is reassigned above and so cannot be captured
			// by the lambda.
			final CyvoNixAd clickedAd = ad;
			ivBanner.setOnClickListener((view) -> {
				// Exceptions from opening the link are caught and ignored, so a tap on a bad URL
				// leaves the screen as it is.
				try {
					URIUtils.OpenURL(SimpleSettingActivity.this, clickedAd.clickUrl);
				} catch (Exception e) {
				}
			});
		} else {
			ivBanner.setVisibility(View.GONE);
		}
	}
    
	private void initCompoment() {
		// Inflated with no parent and then added to the list as a header, which shifts every list
		// position one past its adapter index.
		mHeaderView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_simple_setting_header, null);
		
    	btnMagazines = (Button) mHeaderView.findViewById(R.id.btnMagazines);
    	btnMagazines.setOnClickListener(this);
    	ivBanner = (ImageView) mHeaderView.findViewById(R.id.iv_banner_image);
    	// Looked up in the activity layout rather than the header, so this view sits outside the
    	// list.
    	mSnsView = (SnsView) findViewById(R.id.sns_view);

    	listView = (ListView) findViewById(R.id.listViewSimpleSetting);
    	// Added before setAdapter, which older Android versions require for header views.
    	listView.addHeaderView(mHeaderView);
    	mAdapter = new PrimarySimpleSettingAdapter(this);
    	listView.setOnItemClickListener(this);
    	listView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		reloadScreen();
	}

	private void reloadScreen() {
		setTitle(getString(R.string.title_settings));
		
		// mCurTheme comes from the base class; refreshing it here applies a theme changed in a
		// sub-screen once the user returns.
		mCurTheme = ThemeUtils.getCurrentTheme(getApplicationContext());
		// Magazines - Japanese
		if(getLanguage().equalsIgnoreCase("ja")) {
			btnMagazines.setVisibility(View.VISIBLE);
			// The banner is fetched again on each resume, so a different random ad may appear each
			// time.
			handleBanner();
		} else {
			btnMagazines.setVisibility(View.GONE);
			// Hides any banner that the onCreate call to handleBanner showed regardless of
			// language.
			ivBanner.setVisibility(View.GONE);
		}
		
		if(mCurTheme == ThemeUtils.THEME.PINK) {
			btnMagazines.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
		} else {
			btnMagazines.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
		}
		
		// SNS Japanese
		if(getLanguage().equalsIgnoreCase("ja")) {
			mSnsView.setVisibility(View.VISIBLE);
		} else {
			mSnsView.setVisibility(View.GONE);
		}

		ArrayList<SettingItem> list = Constants.getSimpleSettingList();
		
		/*
		 * The item at index 4 is kept only for Japanese when the game is active
		 */
		if (!getLanguage().equalsIgnoreCase("ja") || GameHelper.isVersionNotActiveGame()) {
			// Removal is by index, so reordering the list in Constants changes which row is
			// dropped, and every row after it moves up one place.
			list.remove(4);
		}
		// Clearing before addAll keeps repeated resumes from duplicating the rows.
		mAdapter.clear();
		mAdapter.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMagazines:
			onClickButtonMagazines();
			break;
		}
	}

	private void onClickButtonEasyGuide() {
		// The language comes from the stored LanguageSetting preference with "en" as the default;
		// ja, zh_CN and zh_TW each map to their own page, and any other value gets the default
		// page.
		String language = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting",
				this,
				"en");
		String url;

		if (language.equalsIgnoreCase("ja"))
			url = "https://vendor-jp.example/qmr/easyguide/";
		else if (language.equalsIgnoreCase("zh_CN")) {
			url = "https://vendor-apps.example/qmr/easyguide/hans/";
		} else if (language.equalsIgnoreCase("zh_TW")) {
			url = "https://vendor-apps.example/qmr/easyguide/hant/";
		} else {
			url = "https://vendor-apps.example/qmr/easyguide/";
		}
		DialogWebview dialogWebview = new DialogWebview(this, url);
		dialogWebview.show();
	}
	
	@Override
	protected void purchaseMonthlyFunction(final String sku) {
		if (PurchaseUtils.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, main.class);
			// With these flags an existing main instance is brought to the top and the activities
			// above it are cleared, instead of a new instance being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("TYPE", 3);
			startActivity(intent);
		} else {
			// Without a network no activity starts; the user only sees the error dialog.
			PurchaseUtils.show_DialogError(
					this,
					getString(R.string.internet_title_fail),
					getString(R.string.internet_message_fail),
					getString(R.string.button_ok_));
		}
	}
	
	@Override
	public void onClickedPurchaseYearlySubscriptionInWebView() {
		if (PurchaseUtils.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("TYPE", 3);
			// Same hand-off as purchaseMonthlyFunction, plus an SKU extra naming the yearly sale
			// product.
			intent.putExtra("SKU", 
					"sku_quickmoney_syncdata_yearly_subscription_sale");
			startActivity(intent);
		} else {
			PurchaseUtils.show_DialogError(
					this,
					getString(R.string.internet_title_fail),
					getString(R.string.internet_message_fail),
					getString(R.string.button_ok_));
		}
	}
	
	private void onClickButtonMagazines(){
		// Either a logged-in, unexpired cloud account or a premium account is enough. For example,
		// a premium user who never logged in still opens the magazines.
		if ((PreferenceSettings.isLoginCloud(this) && !PreferenceSettings.isExpirateDateCloud(this))
			|| PurchaseUtils.isPremiumAccount(this)) {
			startActivity(new Intent(this, MagazineSubcription.class));
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		} else {
			showSyncCloudSettingDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position > 0) {
			// position 0 is the header view
			String tag = mAdapter.getItem(position - 1).TAG;
			switch (tag) {

			case "TAG_DISPLAY_SETTING":
				Log.i("onItemClick()... TAG_DISPLAY_SETTING");
				startActivity(new Intent(this, DisplaySettingsActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
				
			case "TAG_MEMBERSHIP":
				Log.i("onItemClick()... TAG_MEMBERSHIP");
				startActivity(new Intent(this, MembershipActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
				
			case "TAG_GENERAL_SETTING":
				Log.i("onItemClick()... TAG_GENERAL_SETTING");
				startActivity(new Intent(this, GeneralSettingsActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
				
			case "TAG_DATA":
				Log.i("onItemClick()... TAG_DATA");
				startActivity(new Intent(this, DataActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
				
			case "TAG_GAME":
				Log.i("onItemClick()... TAG_GAME");
				startActivity(new Intent(this, GameSettingActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;


			case "TAG_TOTALS_SETTING":
				Log.i("onItemClick()... TAG_TOTALS_SETTING");
				startActivity(new Intent(this, TotalRecordSettingsActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;

			case "TAG_SUPPORT_FAQ":
				Log.i("onItemClick()... TAG_SUPPORT_FAQ");
				startActivity(new Intent(this, SupportFAQActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;

			case "TAG_INFORMATION":
				Log.i("onItemClick()... TAG_INFORMATION");
				startActivity(new Intent(this, InformationActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;

			case "TAG_ABOUT_APP":
				Log.i("onItemClick()... TAG_ABOUT_APP");
				startActivity(new Intent(this, AboutAppActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;

			case "TAG_CHANGE_DEVICE":
				Log.i("onItemClick()... TAG_CHANGE_DEVICE");
				String language = PreferenceSettings
						.getKeyStringPreference(
								"LanguageSetting",
								this,
								"en");
				// English is the default link; the else-if chain replaces it for ja, zh_CN, zh_TW,
				// fr and es, and any other language keeps English.
				Uri url = Uri.parse("https://short-links.example/changemydevice_en");
				if (language.equalsIgnoreCase("ja"))
					url = Uri.parse("https://short-links.example/changemydevice_ja");
				else if (language
						.equalsIgnoreCase("zh_CN"))
					url = Uri.parse("https://short-links.example/changemydevice_cs");
				else if (language.equalsIgnoreCase("zh_TW"))
					url = Uri.parse("https://short-links.example/changemydevice_ct");
				else if (language.equalsIgnoreCase("fr"))
					url = Uri.parse("https://short-links.example/changemydevice_fr");
				else if (language.equalsIgnoreCase("es"))
					url = Uri.parse("https://short-links.example/changemydevice_sp");
				URIUtils.OpenURL(this, url);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Returns result code 20 with an empty intent to the caller and clears the exit-animation
		// preference before finishing.
		setResult(20, new Intent());
		PreferenceSettings.saveExitAppAnimate(false, this);
		finish();
	}
	
	@Override
	protected boolean hasPurchaseSyncData() {
		// Overrides the base-class hook to report true for this screen in every case.
		return true;
	}
	
	private void showSyncCloudSettingDialog() {
		MaterialDialog dialog = new MaterialDialog(this, getString(R.string.magazine_title), 
				getString(R.string.magazine_content));
		dialog.setButtonAcceptText(getString(R.string.magazine_see_detail));
		// Accepting opens main with extras asking it to show a web view dialog for the cloud sync
		// setting page; this screen is not finished and stays in the back stack.
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SimpleSettingActivity.this, main.class);
				intent.putExtra("show_web_view_dialog", true);
				intent.putExtra("show_web_view_dialog_url", 
						getString(R.string.url_cloud_sync_setting));
				startActivity(intent);
			}
		});
		dialog.setStyle(MaterialDialog.Style.STACKED);
		dialog.show();
	}
}
