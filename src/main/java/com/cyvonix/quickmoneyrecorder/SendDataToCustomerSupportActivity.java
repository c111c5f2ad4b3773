/*
 * Builds and sends a support e-mail. A button tap first makes sure storage permission is held,
 * then the app database is copied to an external folder and a body is put together with device,
 * permission, subscription and premium-feature details. The subject, body and attachment are then
 * handed to MailUtil. Storage permission decides the timing: onClick sends at once when permission
 * is held or not needed, and otherwise the send waits for onRequestPermissionsResult. The
 * recipient is chosen once in onCreate from the language preference. Subscription details for each
 * SKU come from two sources, the live billing inventory and the cached SubscriptionSaveStorage
 * record, and each one present is appended.
 */
package com.cyvonix.quickmoneyrecorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.Units.Device;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class SendDataToCustomerSupportActivity  extends QuickMoneyActivity implements View.OnClickListener
{
	/**
	 * Recipient address chosen in onCreate from the language setting and read by sendMailTo on
	 * every send.
	 */
	private String mEmailTo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the exact value "ja" selects the Japanese support address; any other language,
		// including the "en" default when nothing is stored, gets the English one.
		if ("ja".equals(PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), "en")))
		{
			mEmailTo = "feedback@site-ja.example";
		}
		else
		{
			mEmailTo = "feedback@site-en.example";
		}
		// buttonSend must be assigned before updateTheme runs, because the pink branch there
		// dereferences it.
		setContentView(R.layout.send_data_to_customer_support_activity);
		buttonSend = (Button) findViewById(R.id.button_send_email);
		buttonSend.setOnClickListener(this);
		updateTheme();
	}

	@Override
	protected void updateTheme()
	{
		super.updateTheme();
		// Only the pink theme needs overrides: the label is forced to black and the button gets
		// the pink background, while other themes keep what the base class applied.
		if (mCurTheme == ThemeUtils.THEME.PINK)
		{
			((TextView)findViewById(R.id.lbSendData)).setTextColor(Color.BLACK);
			buttonSend.setBackgroundResource(R.drawable.button_pink);
		}
	}

	private Button buttonSend;

	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	//------------------------------------------------------------------------
	//	send e-mail to some customer supporter
	//--------------------------------------------------------------------------
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	/**
	 * send feedback e-mail with the database attached to customer support
	 */
	private void sendMailTo()
	{
		Formatter f;
		f = new Formatter();
		// The feedback_subject resource is a format pattern whose placeholder receives the version
		// name, which is empty if the package lookup failed.
		String feedbackSubject = f.format(getString(R.string.feedback_subject), getVerSionName()).toString();
		String feedbackBody = initInfomationFeedback();
		// Null when the database copy fails; the null is passed on to MailUtil as it is.
		File attach = getDBFile();
		MailUtil.sendEmail_Gmail(this, mEmailTo, "", feedbackSubject, feedbackBody, attach);
	}

	/**
	 * Copy DB to dataFile.sqlite in external storage
	 */
	private File getDBFile()
	{
		File source = this.getDatabasePath("mmj.db");
		String exportPath;
		// From Android 11 (R) on, the copy goes to the app-specific external files directory;
		// older versions write under the shared external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			exportPath = getExternalFilesDir(null) + "/.qmr";
		} else {
			exportPath = Environment.getExternalStorageDirectory() + "/.qmr";
		}
		File folderBackupFile = new File(exportPath);

		if (!folderBackupFile.exists())
		{
			folderBackupFile.mkdirs();
		}
		else
		{
			// A plain file holding the folder's name would make the later copy fail, so it is
			// removed and replaced by a directory.
			if (folderBackupFile.isFile())
			{
				folderBackupFile.delete();
				folderBackupFile.mkdirs();
			}
		}

		File copyFile =  new File(exportPath + "/dataFile.sqlite");
		// Any earlier export is deleted first so the attachment holds only the current database
		// contents.
		if(copyFile.exists())
		{
			copyFile.delete();
			try {
				copyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The copy is returned only when the byte copy finished without an exception; otherwise
		// the caller gets null.
		if(copyFileToFile(source,copyFile))
		{
			return copyFile;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Streams source into target in 1 KB chunks and returns true on success; on any exception it
	 * logs it, shows a toast with the exception text and returns false, and try-with-resources
	 * closes both streams either way.
	 */
	private boolean copyFileToFile(File source,File target){
		try (InputStream in = new FileInputStream(source);
			 OutputStream out = new FileOutputStream(target)) {

			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0){
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "copy file has error : " + e.toString(), Toast.LENGTH_LONG).show();
			return false;
		}

	}


	/**
	 * Find an installed mail client (Gmail first, then docomo carrier mail)
	 *
	 * @return intent Intent if success, null otherwise
	 */
	public Intent findTwitterClient()
	{
		// The outer loop runs over these prefixes in array order and scans the whole package list
		// for each, so a Gmail match wins over a carrier-mail match wherever the package manager
		// lists them.
		final String[] twitterApps = {
				"com.google.android.gm", "jp.co.nttdocomo.carriermail" };

		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the query to activities that accept e-mail messages.
		tweetIntent.setType("message/rfc822");
		List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < twitterApps.length; i++)
		{
			for (ResolveInfo resolveInfo : list)
			{
				String p = resolveInfo.activityInfo.packageName;
				// Matching is by prefix, so any package whose name begins with a listed entry also
				// qualifies.
				if (p != null && p.startsWith(twitterApps[i]))
				{
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		// Null when neither listed client handles the send intent.
		return null;
	}

	private String getVerSionName()
	{
		// Stays empty when the package lookup throws, so callers format an empty version instead
		// of failing.
		String verSionName = "";
		try
		{
			verSionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		return verSionName;
	}

	private String showCacheSku(final String skuType) {

		Subscription subPr = SubscriptionSaveStorage.getSubscriptionPurchase(SendDataToCustomerSupportActivity.this, skuType);
		// Only a cached record that has an expiry timestamp is reported; otherwise "" is returned,
		// and callers skip it through TextUtils.isEmpty.
		if (subPr != null &&
				subPr.getValidUntilTimestampMsec() != null) {
			// "kk" is the 1–24 hour field, so midnight prints as 24.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");
			String orgPurchaseTime = sdf.format(subPr.getInitiationTimestampMsec());
			String expireIniDate = sdf.format(subPr.getValidUntilTimestampMsec());

			// Each time appears twice: first formatted, then as the raw millisecond count in
			// parentheses.
			return  String.format("U: %s(%s); Product_ID: %s; Order_ID: %s; Expire date: %s(%s)",
					orgPurchaseTime, (subPr.getInitiationTimestampMsec()),
					PurchaseUtils.getPremiumSkuName(SendDataToCustomerSupportActivity.this, subPr),
					subPr.getOrderId(),
					expireIniDate, (subPr.getValidUntilTimestampMsec()));

		} else {
			return "";
		}
	}

	private String initInfomationFeedback()
	{

		// The splash string is appended both before and after the device and permission block,
		// framing it.
		String splash = getString(R.string.feeback_splash);
		Formatter f;
		f = new Formatter();
		// Each feedback_* resource is a format pattern; a fresh Formatter is made for each value
		// because a Formatter keeps everything written to it, and reusing one would join the
		// strings.
		String deviceName = f.format(getString(R.string.feedback_device_name), Device.getDeviceModel()).toString();
		f = new Formatter();
		String androidVersion = f.format(getString(R.string.feedback_android_version), Device.getAndroidVersion()).toString();
		f = new Formatter();
		String languageOfDevice = f.format(getString(R.string.feedback_language_of_device), Device.getLangguage()).toString();
		f = new Formatter();
		String versionApp = f.format(getString(R.string.feedback_quick_money_version), getVerSionName()).toString();


		//build google play order id
		String gpJsonOrderId = new String();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");

		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_monthlysubscription")) {
			String expireTime = MainPreferenceHelper.loadDatePuchase("Time_Over_Sub", SendDataToCustomerSupportActivity.this);
			String orgPurchaseTime;
			try {
				// If the inventory purchase can't be read, the start time saved in preferences
				// under "Time_Start" is used instead.
				orgPurchaseTime = sdf.format(getSyncDataBillingService().getInventory().getPurchase("sku_quickmoney_monthlysubscription").getPurchaseTime());
			} catch (Exception e) {
				orgPurchaseTime = MainPreferenceHelper.loadDateRegistrationPuchase("Time_Start", SendDataToCustomerSupportActivity.this);
			}
			try {
				// The GG line is built in one assignment, so an exception while reading the
				// purchase drops the whole line for this SKU and leaves no partial text.
				Purchase sendDataPurchase = getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_monthlysubscription");
				// Unlike the later SKUs, this line gets no leading newline, so it follows straight
				// after any earlier content.
				gpJsonOrderId = gpJsonOrderId
						+ "GG: "
						+ orgPurchaseTime
						+ " Product_ID: "
						+ sendDataPurchase.getSku()
						+ "; Order_ID: "
						+ sendDataPurchase.getOrderId();

				try {
					// The expiry from preferences is appended only when it is not the literal text
					// "null".
					if (!"null".equals(expireTime)) {
						gpJsonOrderId += "; Expire date: " + expireTime + "\n";
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
		// also add the cached subscription info
		String strSubPurDesPre30days = showCacheSku("sku_quickmoney_monthlysubscription");
		if (!TextUtils.isEmpty(strSubPurDesPre30days)) {
			gpJsonOrderId += strSubPurDesPre30days + "\n";
		}

		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_syncdata_subscription")) {
			try {
				Purchase sendDataPurchase = getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_syncdata_subscription");
				// Same pattern as the monthly block, but with a leading newline and the purchase
				// time taken only from the inventory.
				gpJsonOrderId = gpJsonOrderId + "\n"
						+ " GG: " + sdf.format(sendDataPurchase.getPurchaseTime())
						+ " Product_ID: " + sendDataPurchase.getSku()
						+ "; Order_ID: " + sendDataPurchase.getOrderId();

				try {
					String expireTime = MainPreferenceHelper.loadDatePuchase("Time_Over_SyncData_Sub", SendDataToCustomerSupportActivity.this);
					if (!"null".equals(expireTime)) {
						gpJsonOrderId += "; Expire date: " + expireTime + "\n";
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}

		String strSubPurDesSYNC__DATA_SUB = showCacheSku("sku_quickmoney_syncdata_subscription");
		if (!TextUtils.isEmpty(strSubPurDesSYNC__DATA_SUB)) {
			gpJsonOrderId += strSubPurDesSYNC__DATA_SUB + "\n";
		}

		/**
		 * show Sub for New Premium
		 */
		if (getSyncDataBillingService().hasPurchase("sku-quickmoney-premium-subscription-monthly")) {
			try {
				Purchase sendDataPurchase = getSyncDataBillingService().getInventory()
						.getPurchase("sku-quickmoney-premium-subscription-monthly");
				gpJsonOrderId = gpJsonOrderId + "\n"
						+ " GG: " + sdf.format(sendDataPurchase.getPurchaseTime())
						+ " Product_ID: " + sendDataPurchase.getSku()
						+ "; Order_ID: " + sendDataPurchase.getOrderId();

				try {
					String expireTime = MainPreferenceHelper.loadDatePuchase("Time_Over_SyncData_Sub", SendDataToCustomerSupportActivity.this);
					if (!"null".equals(expireTime)) {
						gpJsonOrderId += "; Expire date: " + expireTime + "\n";
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}

		String strPremiumSub_Pay_PURCHASES_MONTHLY = showCacheSku("sku-quickmoney-premium-subscription-monthly");
		if (!TextUtils.isEmpty(strPremiumSub_Pay_PURCHASES_MONTHLY)) {
			gpJsonOrderId += strPremiumSub_Pay_PURCHASES_MONTHLY + "\n";
		}

		// yearly sync subscription on sale
		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")) {
			try {
				Purchase sendDataPurchase = getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_syncdata_yearly_subscription_sale");
				gpJsonOrderId = gpJsonOrderId + "\n"
						+ " GG: " + sdf.format(sendDataPurchase.getPurchaseTime())
						+ " Product_ID: " + sendDataPurchase.getSku()
						+ "; Order_ID: " + sendDataPurchase.getOrderId();

				try {
					String expireTime = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", SendDataToCustomerSupportActivity.this);
					if (!"null".equals(expireTime)) {
						gpJsonOrderId += "; Expire date: " + expireTime + "\n";
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}

		String strSubPurDesYEARLY_SUB = showCacheSku("sku_quickmoney_syncdata_yearly_subscription_sale");
		if (!TextUtils.isEmpty(strSubPurDesYEARLY_SUB)) {
			gpJsonOrderId += strSubPurDesYEARLY_SUB + "\n";
		}

		/**
		 *  show Premium
		 */
		if (getSyncDataBillingService().hasPurchase("sku_quickmoney_premium_subscription")) {
			try {
				Purchase sendDataPurchase = getSyncDataBillingService().getInventory()
						.getPurchase("sku_quickmoney_premium_subscription");
				// Product_ID here is the name from PurchaseUtils.getPremiumSkuName, not the raw
				// SKU of the purchase.
				gpJsonOrderId = gpJsonOrderId + "\n"
						+ " GG: " + sdf.format(sendDataPurchase.getPurchaseTime())
						+ " Product_ID: " + PurchaseUtils.getPremiumSkuName(SendDataToCustomerSupportActivity.this)
						+ "; Order_ID: " + sendDataPurchase.getOrderId();

				try {
					String expireTime = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", SendDataToCustomerSupportActivity.this);
					if (!"null".equals(expireTime)) {
						gpJsonOrderId += "; Expire date: " + expireTime + "\n";
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}

		String strPremiumSub = showCacheSku("sku_quickmoney_premium_subscription");
		if (!TextUtils.isEmpty(strPremiumSub)) {
			gpJsonOrderId += strPremiumSub + "\n";
		}

		// Body order: blank lines, splash, device model, Android version, device language, app
		// version, permissions, splash, optional restore flag, subscription block, premium
		// features, then cloud sync details when logged in.
		StringBuilder info = new StringBuilder();
		info.append("\n\n");
		info.append(splash);
		info.append(deviceName);
		info.append(androidVersion);
		info.append(languageOfDevice);
		info.append(versionApp);

		/**
		 * get infomaion permission
		 */
		info.append(getInformationPermission());

		info.append(splash);
		info.append("\n");
        if (PreferenceSettings.isUserRestoreSubscription(this)) {
            info.append("\nSubscription: YES");
        }
		info.append("\n");
		info.append(gpJsonOrderId);
		info.append(getInfomationPremiumFunction());

		// When the user is logged in to the cloud, the account e-mail is also placed in the body.
		if(PreferenceSettings.isLoginCloud(this))
		{
			info.append("\nCloud Sync: YES");
			info.append("\nCloud Sync Account: " + PreferenceSettings.getCloudEmail(this));
		}

		return info.toString();
	}

	private String getInformationPermission()
	{
		StringBuffer info = new StringBuffer();

		// Runtime permissions exist only from Android 6 (M); earlier versions add just a newline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String onList = "";
			String offList = "";

			int permissionCamera = checkSelfPermission(Manifest.permission.CAMERA);
			if (permissionCamera == PackageManager.PERMISSION_GRANTED) {
				// Each name is added after ", ", and substring(1) later drops only the first
				// comma. Camera and phone granted with storage denied gives "Permission (ON):
				// Camera, Phone" and "Permission (OFF): Storage".
				onList += ", Camera";
			} else {
				offList += ", Camera";
			}

			int permissionStorage = checkSelfPermission(Constants.STORAGE_PERMISSION);
			if (permissionStorage == PackageManager.PERMISSION_GRANTED) {
				onList += ", Storage";
			} else {
				offList += ", Storage";
			}

			int permissionPhone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permissionPhone == PackageManager.PERMISSION_GRANTED) {
				onList += ", Phone";
			} else {
				offList += ", Phone";
			}

			// An empty list skips its line, so with every permission granted no OFF line appears.
			if (!TextUtils.isEmpty(onList)) {
				info.append("Permission (ON):" + onList.substring(1) + "\n");
			}

			if (!TextUtils.isEmpty(offList)) {
				info.append("Permission (OFF):" + offList.substring(1) + "\n");
			}
		}
		else
		{
			info.append("\n");
		}

		return info.toString();
	}

	private String getInfomationPremiumFunction()
	{
		StringBuffer info = new StringBuffer("\n--Premium features--\n");
		boolean hasData = false;
		// LinkedHashMap keeps insertion order, so features print 01 to 07 in that order; the
		// values are the labels shown in the body.
		Map<String, String> premiumFuns = new LinkedHashMap<>();
		premiumFuns.put("sku_quickmoney_01calculator", "01calculator");
		premiumFuns.put("sku_quickmoney_02color", "02color");
		premiumFuns.put("sku_quickmoney_03category",  "03category");
		premiumFuns.put("sku_quickmoney_04excel", "04excel");
		premiumFuns.put("sku_quickmoney_05ad", "05ads");
		premiumFuns.put("sku_quickmoney_06grap", "06graph");
		premiumFuns.put("sku_quickmoney_07backup", "07backup");
		// Without a billing service or inventory the purchase loop is skipped, but the coupon
		// checks below still run.
		if(getSyncDataBillingService() != null && getSyncDataBillingService().getInventory() != null)
		{
			Inventory inventory = getSyncDataBillingService().getInventory();
			for (String key : premiumFuns.keySet() )
			{
				final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// An exception for one feature is swallowed so the remaining features are still
				// listed.
				try {

					// Marked purchased in preferences and present in inventory: label plus
					// purchase time. Marked only in preferences: label alone. Neither: nothing.
					if(PreferenceSettings.isPurchaseFunc(this, key) && inventory.hasPurchase(key)) {
						Purchase purchase = inventory.getPurchase(key);
						// When the inventory reports the SKU but returns no purchase object, the
						// feature is skipped entirely rather than falling back to the label-only
						// line.
						if(purchase == null)
							continue;

						info.append(premiumFuns.get(key) + " " + formatDate.format(new Date(purchase.getPurchaseTime())));
						info.append("\n");
						hasData = true;
					}
					else if(PreferenceSettings.isPurchaseFunc(this, key))
					{
						info.append(premiumFuns.get(key));
						info.append("\n");
						hasData = true;
					}
				} catch (Exception e) {}

			}
		}

		if(PurchaseUtils.checkCouponCode(this, "Premium_Android_c"))
		{
			info.append("Premium_Android_c" + "\n");
			hasData = true;
		}

		for (String key : premiumFuns.keySet() )
		{
			try
			{
				if(PurchaseUtils.checkCouponCode(this, key))
				{
					// Features unlocked by coupon get a "_c" suffix, so a feature that is both
					// bought and couponed appears twice, e.g. "02color" with its date and
					// "02color_c".
					info.append(premiumFuns.get(key) + "_c");
					info.append("\n");
					hasData = true;
				}
			}
			catch(Exception e){}
		}
		// With no purchase or coupon found, the whole section is left out, header included.
		if(hasData)
			return info.toString();
		else
			return "";
	}

	@Override
	public void onClick(View v)
	{

		if (v == buttonSend) {
			// true means a permission request was just issued, so the send waits for
			// onRequestPermissionsResult; false means permission is held or not needed, so the
			// mail goes now.
			if (!requireStoragePerminsion(REQUEST_PERMISSION)) {
				sendMailTo();
			}
		}

	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(getResources().getString(R.string.send_data));
	}

	@Override
	protected boolean hasPurchaseSyncData() {
		return true;
	}

	/**
	 * ++++++++++++++++++++++++++++++++++++++++++++++
	 * requires permission to send email
	 * ++++++++++++++++++++++++++++++++++++++++++++++
	 */
	private final int REQUEST_PERMISSION = 1;

	/**
	 * Returns true only on Android 6+ when storage permission is missing, after requesting it with
	 * the given request code.
	 */
	public Boolean requireStoragePerminsion(int query)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int permissionStatus = checkSelfPermission(Constants.STORAGE_PERMISSION);
			if (permissionStatus != PackageManager.PERMISSION_GRANTED)
			{
				requestPermissions(new String[]{Constants.STORAGE_PERMISSION}, query);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is checked because exactly one permission is requested; the
		// else-branch toast appears for any denied or empty result whatever the request code.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			if (requestCode == REQUEST_PERMISSION)
			{
				sendMailTo();
			}
		}
		else
		{
			Toast.makeText(SendDataToCustomerSupportActivity.this, getString(R.string.message_error_permission_storage), Toast.LENGTH_LONG).show();
		}
	}
}
