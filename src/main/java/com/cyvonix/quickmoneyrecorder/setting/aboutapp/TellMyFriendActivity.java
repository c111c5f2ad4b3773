/*
 * Shows a list of ways to share the app and, on tap, sends the app's share text by email or to
 * Twitter. The base list screen takes its title, rows and row layout from the three overrides, and
 * row clicks arrive in onItemClick. For Twitter, the text first goes straight to a Twitter
 * activity that accepts ACTION_SEND. If there is none, a web tweet URL is opened through the
 * installed Twitter app. If the app is not installed, a dialog offers to post through TwitterSend,
 * which falls back to showing the same URL in a web dialog on error.
 */
package com.cyvonix.quickmoneyrecorder.setting.aboutapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.android.twitter.TwitterSend;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;

import java.util.Arrays;
import java.util.List;

public class TellMyFriendActivity extends BaseSettingCheckListViewActivity {

	private TwitterSend mTwitterSend;

	@Override
	protected CharSequence getScreenTitle() {
		return getResources().getStringArray(R.array.array_settings)[22];
	}

	@Override
	protected List<String> getList() {
		return Arrays.asList(getResources().getStringArray(R.array.share_app));
	}

	@Override
	protected int getItemLayout() {
		return R.layout.check_text_field_pruchase;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long id) {
		// The index follows the order of the share_app string array; any index above 2 does
		// nothing.
		switch (index) {
			case 0:
				shareAppWithEmail();
				break;
			case 1:
				shareAppWithTwitter();
				break;
			case 2:
				shareAppWithFacebook();
				return;
		}

	}

	private void shareAppWithEmail() {
		final String content = getString(R.string.share_app_email_content);
		// ACTION_SENDTO with a bare "mailto:" address limits the chooser to email apps, and the
		// empty subject and recipient leave both for the user to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "Send via..."));

	}

	private void shareAppWithTwitter() {
		final String tweet = getString(R.string.share_app_email_content);

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, tweet);
		intent.setType("text/plain");
		PackageManager pm = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that startActivity could resolve for this
		// implicit intent, so a match found here can be launched.
		List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean found = false;
		// Prefer sending straight to the installed Twitter app
		for (final ResolveInfo info : matches) {
			if ("com.twitter.android".equals(info.activityInfo.packageName)) {
				// Naming the exact class makes the intent explicit, so Twitter opens directly
				// without a chooser.
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				startActivity(intent);
				found = true;
				break;
			}
		}
		if (!found) {
			// Uri.encode percent-escapes the text so it survives as a query value, for example "a
			// b" becomes "a%20b".
			final String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(tweet);
			// openURLTweet returns false only when the Twitter app is not installed, so this
			// dialog is the not-installed path.
			if (!openURLTweet(this, url)) {
				final MaterialDialog dialog = new MaterialDialog(this, R.string.title_dialog_post_tweet_share_app,
						R.string.msg_dialog_post_tweet_share_app);
				dialog.setButtonAcceptText(R.string.ok);
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A new TwitterSend is built on each accept and kept in the field while it
						// sends.
						mTwitterSend = TwitterSend.getInstanceWithSetting(TellMyFriendActivity.this,
								"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
								null);
						mTwitterSend.setOnTwitterSend(new TwitterSend.OnTwitterSend() {
							@Override
							public void onPreSendMessage(TwitterSend arg0) {

							}

							@Override
							public void onError(String errorMessage) {
								// Errors from sending fall back to the web tweet page; any failure
								// while showing that dialog is swallowed.
								try {
									DialogWebview webView = new DialogWebview(TellMyFriendActivity.this, url);
									webView.show();
								} catch (Exception e) {
								}
							}

							@Override
							public void onCompleteSendMessage(TwitterSend arg0) {

							}
						});
						mTwitterSend.setMessagePost(getString(R.string.share_app_email_content));
						mTwitterSend.send(false);
					}
				});
				dialog.addCancelButton(R.string.warning_cancel);
				dialog.show();
			}
		}
	}

	private void shareAppWithFacebook() {
	}

	private boolean openURLTweet(final Context context, final String url) {
		// Both intents go to startActivities, so the launch intent starts first and the tweet URL
		// opens on top of it. An exception inside the try is only logged and still returns true,
		// so it never leads to the dialog fallback.
		boolean isTwitterInstalled = Common.checkAppInstalled(getApplicationContext(), "com.twitter.android");
		if (isTwitterInstalled) {
			try {
				Intent intentLaunch = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivities(new Intent[] { intentLaunch, i });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isTwitterInstalled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
