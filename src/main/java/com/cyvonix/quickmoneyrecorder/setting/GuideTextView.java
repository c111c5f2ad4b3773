/*
 * A compound view that stays hidden until a guide text arrives from the sync server. initView
 * inflates the layout, hides the whole view and starts GettingTextTask with a language code and a
 * membership code. The task posts both codes as query parameters in the background, then on the
 * main thread parses the JSON reply, shows the text and, when a url is given, makes the button
 * open it. setText, showButton and hideButton let callers set the text and button state directly,
 * but a later server reply with non-empty text overwrites them.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideTextView extends LinearLayout {

  private TextView mText;
  private ImageButton mButton;

  public GuideTextView(Context context) {
    super(context);
    initView();
  }

  public GuideTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public GuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public GuideTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.view_guide_text, this);
    mText = findViewById(R.id.guide_text);

    mButton =findViewById(R.id.button_guide_url);

    // The view starts hidden so an empty guide is never shown; only onPostExecute makes it
    // visible, and only when the reply holds non-empty text.
    setVisibility(View.GONE);

    // Each constructor call sends its own request, so every inflated instance makes a separate
    // network call; both codes are computed on the calling thread before the task starts.
    new GettingTextTask().execute(getLanguageValue(), getMemberShipValue());
  }


  /**
   * Maps purchase state to a code. Membership NONE gives 5 if the premium check or any listed
   * subscription sku passes, else 6 if any single feature purchase exists, else 4. Off, PRO or
   * Beta (any case) give 5, and every other value, including null, gives 6. For example, NONE with
   * only the theme colour purchase yields 6.
   */
  private int getMemberShipValue(){
    final String membership = PurchaseUtils.getMembership(getContext());
    int mValue;
    if("NONE".equalsIgnoreCase(membership)){
      if(PurchaseUtils.isPremiumAccountWithoutTrial(getContext()) ||
              PurchaseUtils.containSkuFunc(getContext(), "sku_quickmoney_monthlysubscription") ||
              PurchaseUtils.containSkuFunc(getContext(), "sku_quickmoney_syncdata_subscription") ||
              PurchaseUtils.containSkuFunc(getContext(), "sku_quickmoney_syncdata_yearly_subscription_sale") ||
              PurchaseUtils.containSkuFunc(getContext(), "sku-quickmoney-premium-subscription-monthly") ||
              PurchaseUtils.containSkuFunc(getContext(), "sku_quickmoney_premium_subscription")){
        mValue = 5;
      }else{
        if(PurchaseUtils.checkPurchaseFuncCaculator(getContext()) || PurchaseUtils.checkPurchaseFuncThemeColor(getContext()) ||
                PurchaseUtils.checkPurchaseFuncCategoryIncrease(getContext()) || PurchaseUtils.checkPurchaseFuncExcelExport(getContext()) ||
                PurchaseUtils.checkPurchaseFuncHideBannder(getContext()) || PurchaseUtils.checkPurchaseFuncCategoryColorChange(getContext()) ||
                PurchaseUtils.checkPurchaseFuncDataBackup(getContext())){
          mValue = 6;
        }else{
          mValue = 4;
        }
      }
    }else if("Off".equalsIgnoreCase(membership) || "PRO".equalsIgnoreCase(membership) || "Beta".equalsIgnoreCase(membership)){
      mValue = 5;
    }else{
      mValue = 6;
    }

    return mValue;
  }

  /**
   * Returns 0 to 5 for en, ja, zh_CN, zh_TW, fr and es (case-insensitive), and -1 for anything
   * else, including the empty default when no language is stored; fr, for example, gives 4.
   */
  private int getLanguageValue(){
    int mValue = -1;
    final String mLanguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", getContext(), "");
    if("en".equalsIgnoreCase(mLanguage)){
      mValue = 0;
    }else if("ja".equalsIgnoreCase(mLanguage)){
      mValue = 1;
    }else if("zh_CN".equalsIgnoreCase(mLanguage)) {
      mValue = 2;
    }else if("zh_TW".equalsIgnoreCase(mLanguage)){
      mValue = 3;
    }else if("fr".equalsIgnoreCase(mLanguage)){
      mValue = 4;
    }else if("es".equalsIgnoreCase(mLanguage)){
      mValue = 5;
    }

    return mValue;
  }


  public void setText(CharSequence str){
    mText.setText(str);
  }

  public void showButton(){
    mButton.setVisibility(View.VISIBLE);
  }

  public void hideButton(){
    mButton.setVisibility(View.GONE);
  }


  private class GettingTextTask extends AsyncTask<Integer, Void, String>{

    @Override
    protected String doInBackground(Integer... integers) {
      ServiceConnection connection = new ServiceConnection("YOUR_USERNAME", "YOUR_PASSWORD");
      String value = null;
      try {
        // The five-argument URI constructor quotes illegal characters; for a Japanese user with a
        // listed subscription the query is language=1&membership=5.
        URI uri = new URI(Common.SCHEME, Common.HOST_SYNC,
            "/api/getGuideText", "language=" + integers[0] + "&membership=" + integers[1], null);
        // Any failure, including one while building the URI, is only printed and leaves value
        // null, which onPostExecute treats as nothing to show.
        value = connection.post(uri);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return value;
    }

    @Override
    protected void onPostExecute(String value) {
      super.onPostExecute(value);
      String text = null;
      String url = null;
      // A null reply leaves the view hidden and the button untouched.
      if(value == null) return;
      try {
        JSONObject object = new JSONObject(value);
        // Expects a reply shaped like {"guide_text":{"text":...,"url":...}}, where url is
        // optional. If guide_text or text is missing, an exception is thrown and text stays null,
        // so nothing is shown.
        object = object.getJSONObject("guide_text");
        text = object.getString("text");
        if(object.has("url")){
          url = object.getString("url");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if(!TextUtils.isEmpty(text)){
        mText.setText(text);
        // The button is shown only with a non-empty url; otherwise it is hidden, even if
        // showButton was called earlier.
        if(!TextUtils.isEmpty(url)){
          final Uri mUri = Uri.parse(url);
          mButton.setOnClickListener(view -> {
            URIUtils.OpenURL(getContext(), mUri);
          });
          mButton.setVisibility(View.VISIBLE);
        }else{
          mButton.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
      }
    }
  }


}
