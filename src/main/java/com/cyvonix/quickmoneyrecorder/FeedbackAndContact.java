/*
 * Shows a feedback screen whose send button builds a support email and whose logo opens a URL
 * taken from resources. On send, sendMailTo formats a subject with the app version and asks
 * initInfomationFeedback for a body. That body joins device details, runtime permission states,
 * coupon and cloud flags, one line per subscription SKU from the billing inventory and from local
 * storage, and the premium feature list from getInfomationPremiumFunction. The mail intent then
 * goes to a chooser. updateTheme recolours the send button for two themes.
 */
package com.cyvonix.quickmoneyrecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.Units.Device;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback activity
 */
public class FeedbackAndContact extends QuickMoneyActivity implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate before updateTheme runs there, because the updateTheme override
	 * dereferences it.
	 */
	private Button buttonSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_and_contact);
		buttonSend = (Button) findViewById(R.id.button_send_email);
		buttonSend.setOnClickListener(this);
		findViewById(R.id.logo_truste).setOnClickListener(this);
		
		// Called only after buttonSend is found, so the theme override has a button to restyle.
		updateTheme();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void updateTheme() {
		super.updateTheme();
		// Only the pink and green themes change the background; any other theme keeps the layout's
		// default drawable.
		if(mCurTheme == ThemeUtils.THEME.PINK){
			buttonSend.setBackgroundResource(R.drawable.button_pink);
		}else if(mCurTheme == ThemeUtils.THEME.GREEN){
			buttonSend.setBackgroundResource(R.drawable.button_green);
		}
	}

	/**
	 * ACTION_SENDTO with a bare mailto: URI limits the targets to email apps. The recipient comes
	 * from EXTRA_EMAIL, not from the URI.
	 */
	private void sendMailTo() {
		String subject;

		// The feedback_subject string is used as a format pattern whose argument is the version
		// name, which is empty if the package lookup fails.
		String titlePage = new Formatter()
				.format(getString(R.string.feedback_subject), getVerSionName())
				.toString();
		subject = titlePage;
		
		String bodyPage = getString(R.string.feedback_body);
		String body = initInfomationFeedback(bodyPage);

		Intent intentsend = new Intent(Intent.ACTION_SENDTO);
		intentsend.setData(Uri.parse("mailto:"));
		intentsend.putExtra(Intent.EXTRA_SUBJECT, subject);
		intentsend.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "feedback@mail.example" });
		intentsend.putExtra(Intent.EXTRA_TEXT, body);

		startActivity(Intent.createChooser(intentsend, "Send via..."));
	}

	/**
	 * Lists the activities that accept ACTION_SEND of type message/rfc822 and pins the intent to
	 * the first one whose package starts with a listed prefix. The outer loop over prefixes sets
	 * priority, so the first prefix wins even if its app comes later in the query result. Returns
	 * null when nothing matches.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = { "com.google.android.gm", "jp.co.nttdocomo.carriermail" };
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("message/rfc822");

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
		int sizeApps = twitterApps.length;
		for (int i = 0; i < sizeApps; i++) {
			for (final ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	/**
	 * Reads versionName from the package manager. NameNotFoundException yields an empty string, so
	 * the subject and body still format.
	 */
	private String getVerSionName() {
		try {
			String packageName = this.getPackageName();
			String version = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * Builds a line from the locally stored subscription record for the SKU, only when one exists
	 * with a non-null expiry timestamp. Both times are printed formatted and as raw milliseconds.
	 * The pattern "kk" counts hours 1 to 24, so the midnight hour shows as 24. Returns an empty
	 * string otherwise, which callers test with TextUtils.isEmpty to skip the line.
	 */
	private String showCacheSku(String sku) {
		Subscription pur = SubscriptionSaveStorage.getSubscriptionPurchase(this, sku);
		if(pur != null &&  pur.getValidUntilTimestampMsec() != null){
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd kk:mm");
			String dateFmInitTime = fm.format(pur.getInitiationTimestampMsec());
			String dateFmExpireTime = fm.format(pur.getValidUntilTimestampMsec());
			return String.format("U: %s(%s); Product_ID: %s; Order_ID: %s; Expire date: %s(%s)", dateFmInitTime, pur.getInitiationTimestampMsec(), PurchaseUtils.getPremiumSkuName(this, pur), pur.getOrderId(), dateFmExpireTime, pur.getValidUntilTimestampMsec());
		}
		return "";
	}


	/**
	 * titleInfo becomes the body's first paragraph. Each of five SKUs then gets an inventory line
	 * prefixed "GG:", with an expiry read from preferences, followed by its cached line from
	 * showCacheSku. The empty catch blocks mean a failure while reading one SKU only drops that
	 * SKU's text.
	 */
	private String initInfomationFeedback(String titleInfo) {
		String body = "";
		String splashStatus = getString(R.string.feeback_splash);

		String deviceNameInfo = new Formatter().format(
				getString(R.string.feedback_device_name),
				Device.getDeviceModel()).toString();
		String osVersionInfo = new Formatter().format(
				getString(R.string.feedback_android_version),
				Device.getAndroidVersion()).toString();
		String languageDevice = new Formatter().format(
				getString(R.string.feedback_language_of_device),
				Device.getLangguage()).toString();
		String versionInfo = new Formatter().format(
				getString(R.string.feedback_quick_money_version),
				getVerSionName()).toString();
		String userPurchase = new String();

		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd kk:mm");

		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_monthlysubscription")) {
			
			// Read before the try blocks. A stored value equal to the text "null" later suppresses
			// the expiry part.
			String endDateMonthSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Sub", this);
			
			String dateFormat = "";
			try {
				// If reading or formatting the inventory purchase time throws, the start date
				// saved in preferences is shown instead.
				dateFormat = fm.format(getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_monthlysubscription").getPurchaseTime());
			} catch (Exception e1) {
				dateFormat = MainPreferenceHelper.loadDateRegistrationPuchase("Time_Start", this);
			}
			try {
				String oderId = getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_monthlysubscription").getOrderId();
				// Unlike the other SKU blocks, this line has no leading newline, so it follows
				// straight after whatever text precedes it.
				userPurchase = "GG: "
						+ dateFormat
						+ " Product_ID: "
						+ getSyncDataBillingService().getInventory()
								.getPurchase("sku_quickmoney_monthlysubscription").getSku()
						+ "; Order_ID: " + oderId;
				
				try{
					// Compares against the literal string "null", so only that stored text counts
					// as no expiry date.
					if(!"null".equals(endDateMonthSub)){
						userPurchase += "; Expire date: " + endDateMonthSub + "\n";
					}
				}catch (Exception e) {}
			} catch (Exception e) {}
		}
		
		String cacheMonthSub = showCacheSku("sku_quickmoney_monthlysubscription");
		if(!TextUtils.isEmpty(cacheMonthSub)){
			userPurchase += cacheMonthSub + "\n";
		}

		// Same pattern as the monthly block, but with no fallback for the purchase time: any
		// exception drops the whole inventory line, including the expiry.
		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_syncdata_subscription")) {
			try {
				String purchase = "\n GG: "
						+ fm.format(getSyncDataBillingService().getInventory()
								.getPurchase("sku_quickmoney_syncdata_subscription").getPurchaseTime())
						+ " Product_ID: "
						+ getSyncDataBillingService().getInventory()
								.getPurchase("sku_quickmoney_syncdata_subscription").getSku() + "; Order_ID: "
						+ getSyncDataBillingService().getInventory()
								.getPurchase("sku_quickmoney_syncdata_subscription").getOrderId();
				userPurchase += purchase;
				
				try{
					String endDateSyncDataSub = MainPreferenceHelper.loadDatePuchase("Time_Over_SyncData_Sub", this);
					if(!"null".equals(endDateSyncDataSub)){
						userPurchase += "; Expire date: " + endDateSyncDataSub + "\n";
					}
				}catch (Exception e) {}
				
			} catch (Exception e) {}
			
			
		}
		
		String cacheSyncDataSub = showCacheSku("sku_quickmoney_syncdata_subscription");
		if(!TextUtils.isEmpty(cacheSyncDataSub)){
			userPurchase += cacheSyncDataSub + "\n";
		}

		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")) {
			try {
				String purchase = "\n GG: "
						+ fm.format(getSyncDataBillingService().getInventory().getPurchase(
								"sku_quickmoney_syncdata_yearly_subscription_sale").getPurchaseTime())
						+ " Product_ID: "
						+ getSyncDataBillingService().getInventory().getPurchase(
								"sku_quickmoney_syncdata_yearly_subscription_sale").getSku() + "; Order_ID: "
						+ getSyncDataBillingService().getInventory().getPurchase(
								"sku_quickmoney_syncdata_yearly_subscription_sale").getOrderId();
				userPurchase += purchase; 
				
				try{
					String endDateYearSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", this);
					if(!"null".equals(endDateYearSub)){
						userPurchase += "; Expire date: " + endDateYearSub + "\n";
					}
				}catch (Exception e) {}
				
			} catch (Exception e) {}
		}
		

		String cacheYearlySub = showCacheSku("sku_quickmoney_syncdata_yearly_subscription_sale");
		if(!TextUtils.isEmpty(cacheYearlySub)){
			userPurchase += cacheYearlySub + "\n";
		}
		
		// This SKU uses hyphens rather than underscores, and the inventory lookup is by the exact
		// string.
		if(getSyncDataBillingService().hasPurchase("sku-quickmoney-premium-subscription-monthly")){
			try{
				String purchase = "\n GG: "
						+ fm.format(getSyncDataBillingService().getInventory().getPurchase(
								"sku-quickmoney-premium-subscription-monthly").getPurchaseTime())
						+ " Product_ID: "
						+ getSyncDataBillingService().getInventory().getPurchase(
								"sku-quickmoney-premium-subscription-monthly").getSku() + "; Order_ID: "
						+ getSyncDataBillingService().getInventory().getPurchase(
								"sku-quickmoney-premium-subscription-monthly").getOrderId();
				userPurchase += purchase; 
				
				try{
					String endDateYearSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", this);
					if(!"null".equals(endDateYearSub)){
						userPurchase += "; Expire date: " + endDateYearSub + "\n";
					}
				}catch (Exception e) {}
				
			} catch (Exception e) {}
		}
		
		String cacheMonthlySub = showCacheSku("sku-quickmoney-premium-subscription-monthly");
		if(!TextUtils.isEmpty(cacheMonthlySub)){
			userPurchase += cacheMonthlySub + "\n";
		}
		
		// The product name here comes from PurchaseUtils.getPremiumSkuName rather than from the
		// purchase's own SKU.
		if(getSyncDataBillingService().hasPurchase("sku_quickmoney_premium_subscription")){
			try{
				String purchase = "\n GG: "
						+ fm.format(getSyncDataBillingService().getInventory().getPurchase(
								"sku_quickmoney_premium_subscription").getPurchaseTime())
						+ " Product_ID: "
						+ PurchaseUtils.getPremiumSkuName(this) + "; Order_ID: "
						+ getSyncDataBillingService().getInventory().getPurchase(
								"sku_quickmoney_premium_subscription").getOrderId();
				userPurchase += purchase; 
				
				try{
					String endDateYearSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", this);
					if(!"null".equals(endDateYearSub)){
						userPurchase += "; Expire date: " + endDateYearSub + "\n";
					}
				}catch (Exception e) {}
				
			} catch (Exception e) {}
		}
		
		String premium_sub_v2_08 = showCacheSku("sku_quickmoney_premium_subscription");
		if(!TextUtils.isEmpty(premium_sub_v2_08)){
			userPurchase += premium_sub_v2_08 + "\n";
		}
				
		// Body order: title and a blank line, separator, device lines, permission lines, separator
		// again, coupon, restore flag, purchase lines with the premium section, then the cloud
		// account.
		StringBuffer bodyStr = new StringBuffer();
		bodyStr.append(titleInfo + "\n\n");
		bodyStr.append(splashStatus + deviceNameInfo + osVersionInfo
				+ languageDevice + versionInfo);

		// Either ON/OFF lines each ending in a newline, or a lone newline below API 23.
		bodyStr.append(getInformationPermission());
		bodyStr.append(splashStatus);
		
		String couponCode = PreferenceSettings.getCouponCode(this);
		if(!TextUtils.isEmpty(couponCode)){
			bodyStr.append("Coupon Number: " + couponCode + "\n");
		}
		
		if(PreferenceSettings.isUserRestoreSubscription(this)){
			bodyStr.append("Subscription: YES\n");
		}
		
		// Either part may be empty: userPurchase when no SKU matched, and the premium section when
		// no feature was found.
		bodyStr.append("\n" + userPurchase + getInfomationPremiumFunction());
		
		if(PreferenceSettings.isLoginCloud(this)){
			String acc = PreferenceSettings.getCloudEmail(this);
			bodyStr.append("\nCloud Sync: YES\nCloud Sync Account: " + acc);
		}

		body = bodyStr.toString();

		return body;
	}

	/*
	 * Get information permision
	 */

	private String getInformationPermission() {
		// Runtime permission checks exist from API 23 on. Each of the three permissions is added
		// to the ON or the OFF list with a leading ", ", and substring(1) removes only the comma.
		// For example, with camera granted and storage and phone denied, the result is "Permission
		// (ON): Camera\nPermission (OFF): Storage, Phone\n".
		if(Build.VERSION.SDK_INT >= 23){
			StringBuffer buffer = new StringBuffer();
			
			String permissionOn = "";
			String permissionOff = "";
			
			if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				permissionOff += ", Camera";
			}else{
				permissionOn += ", Camera";
			}
			
			if(checkSelfPermission(Constants.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED){
				permissionOff += ", Storage";
			}else{
				permissionOn += ", Storage";
			}
			
			if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				permissionOff += ", Phone";
			}else{
				permissionOn += ", Phone";
			}
			
			if(!TextUtils.isEmpty(permissionOn)){
				permissionOn = "Permission (ON):" + permissionOn.substring(1) + "\n";
				buffer.append(permissionOn);
			}
			
			if(!TextUtils.isEmpty(permissionOff)){
				permissionOff = "Permission (OFF):" + permissionOff.substring(1) + "\n";
				buffer.append(permissionOff);
			}
			return buffer.toString();
		}
		return "\n";
	}

	
	/**
	 * Lists the premium features in three passes: flagged features checked against the inventory,
	 * the whole-premium coupon, then a coupon per feature. The LinkedHashMap keeps insertion
	 * order, so features always print in the fixed 01 to 07 order.
	 */
	private String getInfomationPremiumFunction(){
		StringBuffer de = new StringBuffer("\n--Premium features--\n");
		boolean hasPurchase = false;
		/*
		 * 01 calculator
		 * 02 color
		 * 03 category
		 * 04 excel
		 * 05 ad
		 * 06 graph
		 * 07 backup
		 */
		Map<String, String> mSkuStringResIds = new LinkedHashMap<String, String>();
		mSkuStringResIds.put("sku_quickmoney_01calculator", "01calculator");
		mSkuStringResIds.put("sku_quickmoney_01calculator_free", "01calculator_free");
		mSkuStringResIds.put("sku_quickmoney_02color", "02color");
		mSkuStringResIds.put("sku_quickmoney_03category", "03category");
		mSkuStringResIds.put("sku_quickmoney_04excel", "04excel");
		mSkuStringResIds.put("sku_quickmoney_05ad", "05ads");
		mSkuStringResIds.put("sku_quickmoney_06grap", "06graph");
		mSkuStringResIds.put("sku_quickmoney_07backup", "07backup");
		
		// The inventory pass runs only when the billing service and its inventory exist. The
		// coupon passes below run regardless.
		if(getSyncDataBillingService() != null && getSyncDataBillingService().getInventory() != null){
			Inventory inventory = getSyncDataBillingService().getInventory();
			Iterator<String> skusPurchaseIter = mSkuStringResIds.keySet().iterator();
			while (skusPurchaseIter.hasNext()) {
				String skuItem = skusPurchaseIter.next();
				// HH gives hours 00 to 23 here, unlike the kk pattern used elsewhere in the body.
				SimpleDateFormat sD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try{
					// A feature counts only if preferences mark it purchased. It then shows its
					// purchase time if the inventory also holds it, or its label alone if not.
					if(PreferenceSettings.isPurchaseFunc(this, skuItem) && inventory.hasPurchase(skuItem)){
						Purchase pur = inventory.getPurchase(skuItem);
						// When the inventory reports the SKU but returns no Purchase object,
						// continue skips the feature entirely, and the label-only branch never
						// runs.
						if(pur == null) continue;
						de.append(mSkuStringResIds.get(skuItem) + " " + sD.format(new Date(pur.getPurchaseTime())));
						de.append("\n");
						hasPurchase = true;
					}else if(PreferenceSettings.isPurchaseFunc(this, skuItem)){
						de.append(mSkuStringResIds.get(skuItem));
						de.append("\n");
						hasPurchase = true;
					}
				}catch (Exception e) {}
				
			}
		}
		if(PurchaseUtils.checkCouponCode(this, "Premium_Android_c")){
			de.append("Premium_Android_c" + "\n");
			hasPurchase = true;
		}
		
		// Second pass over the same keys: a coupon for a feature adds its label with "_c", so
		// sku_quickmoney_04excel prints "04excel_c".
		Iterator<String> skusPurchaseIter = mSkuStringResIds.keySet().iterator();
		while (skusPurchaseIter.hasNext()) {
			String skuItem = skusPurchaseIter.next();
			try{
				if(PurchaseUtils.checkCouponCode(this, skuItem)){
					de.append(mSkuStringResIds.get(skuItem)+"_c");
					de.append("\n");
					hasPurchase = true;
				}
			}catch (Exception e) {}
		}
		
		// The header line is returned only when at least one entry was added; otherwise the body
		// gets nothing from this section.
		if(hasPurchase) return de.toString();
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_send_email:
			sendMailTo();
			break;
		case R.id.logo_truste:
			openTRUSTeUrl();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish is called before super.onBackPressed, so the activity closes even if the base
		// class handles back differently.
		this.finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set in onResume, so the title is applied again each time the screen returns to the
		// foreground.
		getSupportActionBar().setTitle(getResources().getString(R.string.feedback_title));
	}
	
	private void openTRUSTeUrl(){
		URIUtils.OpenURL(this, getString(R.string.trust_e_url));
	}
	
	@Override
	protected boolean hasPurchaseSyncData() {
		return true;
	}
}
