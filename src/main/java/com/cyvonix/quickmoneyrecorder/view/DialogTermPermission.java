/*
 * Shows a full-screen, non-cancelable terms dialog after a server check finds terms newer than
 * those the user last accepted. showIfNeed() starts loadData(), which stores the server's version,
 * update time and two document URLs in fields, and shows the dialog only if the stored acceptance
 * time is earlier. The confirm button saves that time and version locally, then recordConfirm()
 * posts the version back and dismisses the dialog on every outcome. The content text holds two
 * colored, clickable ranges that open the fetched URLs in a web-view dialog, so they have targets
 * only after loadData() has succeeded.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing the dialog only builds its views; it stays hidden until showIfNeed() gets a newer
 * server time, or until show() is called directly.
 */
public class DialogTermPermission extends TopDialog {

	private Context mContext;

	private TextView mTextTitle;

	private TextView mTextContent;

	private Button mConfirmButton;

	private ThemeUtils.THEME mCurrentTheme;

	/**
	 * Language code read from preferences, "en" by default; it localizes the resources and, after
	 * mapping in loadData(), becomes the request parameter.
	 */
	private String languageSetting;

	/**
	 * Filled from the "term_of_use" field of the response and null until loadData() succeeds.
	 */
	private String mPolicyUrl;

	/**
	 * Filled from the "privacy" field of the response and null until loadData() succeeds.
	 */
	private String mPrivacyUrl;

	private boolean isShowDialog;

	/**
	 * Server terms version, 0 until a successful response; written to preferences on confirm and
	 * sent back by recordConfirm().
	 */
	private int versionServer;

	/**
	 * Server update time in epoch milliseconds, parsed after conversion to local time; it is
	 * compared with the stored acceptance time.
	 */
	private long dateTimeServer;

	public DialogTermPermission(Context context) {
		super(context);

		mContext = context;
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
		// The locale is applied before setContentView, so the inflated layout and the strings read
		// in setTextContent() use the chosen language.
		setLanguage(mContext, languageSetting);

		setContentView(R.layout.dialog_term_permission);
		ButterKnife.bind(this);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// With both cancel paths off, the confirm button is the only user action that closes the
		// dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		mCurrentTheme = ThemeUtils.getCurrentTheme(mContext);

		mTextTitle = (TextView) findViewById(R.id.title);
		mTextContent = (TextView) findViewById(R.id.content);
		// setTextContent() picks its color from mCurrentTheme, so this call has to stay after the
		// theme lookup.
		this.setTextContent();
		mConfirmButton = (Button) this.findViewById(R.id.btn_confirm);

		if (mCurrentTheme == ThemeUtils.THEME.PINK) {
			mConfirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_confirm_term_permission_pink));
		}

		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved server time keeps later checks quiet, because loadData() shows the
				// dialog only when the stored time is strictly earlier.
				PreferenceSettings.setTermPermissionTime(mContext, dateTimeServer);
				PreferenceSettings.setTermPermissionVersion(mContext, versionServer);

				recordConfirm();
			}
		});
	}

	/**
	 * Builds a Locale from the setting. Null or empty gives the device default. A five-character
	 * code with '_' at index 2 is split into language and country, so "zh_CN" gives zh and CN.
	 * Anything else becomes a bare language, such as "en". The configuration is applied to
	 * mContext's resources.
	 */
	private void setLanguage(Context context, String languageSetting) {
		// create context translated
		Locale locale = null;
		if (languageSetting == null || languageSetting.equals("")) {
			locale = Locale.getDefault();
		} else if (languageSetting.length() == 5 && languageSetting.charAt(2) == '_') {
			locale = new Locale(languageSetting.substring(0, 2), languageSetting.substring(3));
		} else {
			locale = new Locale(languageSetting);
		}
		Configuration config = new Configuration();
		config.locale = locale;
		mContext.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	private void setTextContent() {

		String termOfPermission = mContext.getResources().getString(R.string.term_use);
		String policy = mContext.getResources().getString(R.string.term_policy);
		String and = mContext.getResources().getString(R.string.and);
		// The text is "<terms> <and> <policy> <content>" with single spaces, and the span offsets
		// below depend on that layout.
		String string = termOfPermission + " " + and + " " + policy + " " + mContext.getResources().getString(R.string.term_content);

		SpannableString spannableString = new SpannableString(string);

		int idColor = mCurrentTheme == ThemeUtils.THEME.PINK ? R.color.theme_pink_color : R.color.theme_green_color;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(idColor));

		spannableString.setSpan(foregroundColorSpan, 0, termOfPermission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The policy range starts after the terms text, the connector and two spaces. For example,
		// terms of length 5 and a connector of length 3 put it at 10, and it ends at 10 plus the
		// policy length.
		spannableString.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), termOfPermission.length() + and.length() + 2,
		        termOfPermission.length() + and.length() + 2 + policy.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan clickableSpanPolicy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				DialogWebview dialogWebview = new DialogWebview(mContext, mPolicyUrl);
				dialogWebview.show();
			}
		};

		ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				DialogWebview dialogWebview = new DialogWebview(mContext, mPrivacyUrl);
				dialogWebview.show();
			}
		};

		// The clickable spans cover the same ranges as the colors. The terms range opens
		// mPolicyUrl, the "term_of_use" value, and the policy range opens mPrivacyUrl, the
		// "privacy" value.
		spannableString.setSpan(clickableSpanPolicy, 0, termOfPermission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(clickableSpanPrivacy, termOfPermission.length() + and.length() + 2,
		        termOfPermission.length() + and.length() + 2 + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTextContent.setText(spannableString);

		// make link works
		mTextContent.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Fetches the current terms metadata for a language. App codes are mapped to the server's:
	 * "ja" to "jp", "zh_CN" to "chs" and "zh_TW" to "cht"; other codes pass through unchanged.
	 */
	private void loadData(String language) {
		AsyncHttpClient client = RecoPassUtils.getAsyncHttpClient(mContext);
		RequestParams param = new RequestParams();

		if (language.equals("ja")) {
			language = "jp";
		} else if (language.equals("zh_CN")) {
			language = "chs";
		} else if (language.equals("zh_TW")) {
			language = "cht";
		}
		param.put("language", language);

		// Read before the request, so the comparison uses the acceptance time as it was when the
		// check started.
		final long timeTermCurrent = PreferenceSettings.getTermPermissionTime(mContext);

		client.get(mContext, Common.URL_CLOUD_GET_TERM_VERSION, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					versionServer = response.getInt("version");
					// "updated_at" is converted from GMT to local time before it is parsed; the
					// result becomes dateTimeServer in milliseconds.
					Date dateTime = QMRDateTimeUtils.parseDateTime(QMRDateTimeUtils.gmtTolocal(response.getString("updated_at")));
					mPrivacyUrl = response.getString("privacy");
					mPolicyUrl = response.getString("term_of_use");
					dateTimeServer = dateTime.getTime();

					// The comparison is strict, so an equal stored time does not show the dialog.
					if (timeTermCurrent < dateTimeServer) {
						// show() is handed to postRunnable instead of being called directly from
						// the HTTP callback.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								show();
							}
						});
					}
				} catch (JSONException e) {
					// Malformed JSON or an unparseable date leaves the dialog hidden.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			// The failure handlers only defer to the base class; show() is reached only from
			// onSuccess, so a failed request leaves the dialog hidden.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Sends {"version": versionServer} as JSON to the cloud endpoint. Every path ends in
	 * dismiss(), including an error while building the body, so the dialog closes even if the
	 * server never records the acceptance. The click handler has already written the local
	 * preferences.
	 */
	public void recordConfirm() {
		try {
			AsyncHttpClient client = RecoPassUtils.getAsyncHttpClient(mContext);

			JSONObject config = new JSONObject();
			config.put("version", versionServer);

			StringEntity entity = new StringEntity(config.toString());
			client.post(mContext, Common.URL_CLOUD_SET_TERM_VERSION, entity, "application/json", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					dismiss();
				}
			});
		} catch (JSONException | UnsupportedEncodingException e) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// dismiss() runs only while the dialog is showing, so the several dismiss() paths in
		// recordConfirm() do no harm if it has already closed.
		if (isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * Public entry point. It runs the check with the language read in the constructor; the dialog
	 * appears asynchronously, or not at all.
	 */
	public void showIfNeed() {
		loadData(languageSetting);
	}

	@Override
	public void show() {
		super.show();
	}
}
