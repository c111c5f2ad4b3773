/*
 * Binds each SubSettingItem to a settings row that is either a navigation row, with an arrow and
 * an optional current value, or a switch row. getValueSetting turns an item's tag into text read
 * from preferences: display text for navigation rows, or "TRUE"/"FALSE" for switches. A switch
 * toggle is passed back through the item's own listener with the item's tag. The language is read
 * once when the adapter is built, while the theme is read again on every notifyDataSetChanged.
 */
package com.cyvonix.quickmoneyrecorder.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.SwitchWrapper;

import java.util.Arrays;
import java.util.List;

public class SubSimpleSettingAdapter extends ArrayAdapter<SubSettingItem> {
    private Context context;
    /**
     * Cached at construction and used only by needHidingValue; getValueSetting calls getLanguage
     * instead, which reads the preference again on every call.
     */
    private String language;
    /**
     * Decides which arrow drawable navigation rows use; the pink theme gets its own arrow.
     */
    ThemeUtils.THEME theme;

    public SubSimpleSettingAdapter(Context context) {
        super(context, 0);
        this.context = context;
        language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        theme = ThemeUtils.getCurrentTheme(getContext());
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reading the theme before redrawing lets a theme change show up when an activity calls
        // notifyDataSetChanged, as reloadScreen does.
        theme = ThemeUtils.getCurrentTheme(getContext());
        super.notifyDataSetChanged();
    }
    public static class ViewHolder {
        public TextView title;
        public SwitchWrapper switchWrapper;
        public ImageView arrow;
        public TextView defaultValue;
        public TextView description;
    }

    /**
     * Setting any click listener makes the description view clickable, so taps on the description
     * are taken by it and do not trigger the list's item click.
     */
    View.OnClickListener emptyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SubSettingItem item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_setting_sub, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.defaultValue = convertView.findViewById(R.id.tvValue);
            holder.switchWrapper = convertView.findViewById(R.id.switchWrapper);
            holder.description = convertView.findViewById(R.id.tvDescription);
            holder.description.setOnClickListener(emptyClick);
            holder.arrow = convertView.findViewById(R.id.arrow);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(getContext().getText(item.titleRes));

        // A description resource of 0 means the item has no description, and the line is hidden.
        if (item.descriptionRes != 0) {
            holder.description.setText(getContext().getText(item.descriptionRes));
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        if (item.type == SubSettingItem.TYPE.DEFAULT) {
            holder.switchWrapper.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            if(theme == ThemeUtils.THEME.PINK){
                holder.arrow.setImageResource(R.drawable.arrow_right_pink);
            }else{
                holder.arrow.setImageResource(R.drawable.arrow_right);
            }
            String defaultValue = getValueSetting(item.TAG);
            // The value is shown only when there is text and the language rule does not hide it;
            // tags without a case in getValueSetting return "" and show no value.
            if (!TextUtils.isEmpty(defaultValue) && !needHidingValue(item.titleRes)) {
                holder.defaultValue.setText(defaultValue);
                holder.defaultValue.setVisibility(View.VISIBLE);
            } else {
                holder.defaultValue.setVisibility(View.GONE);
            }
        } else {
            holder.defaultValue.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            holder.switchWrapper.setVisibility(View.VISIBLE);
            // The old listener is cleared first, so the setChecked calls below, made while
            // rebinding a reused row, are not passed to a listener from that row's earlier item.
            holder.switchWrapper.setOnCheckChangeListener(null);
            // Only the text "TRUE", in any case, turns the switch on; "FALSE", "" or any other
            // text leaves it off.
            if ("TRUE".equalsIgnoreCase(getValueSetting(item.TAG))) {
                holder.switchWrapper.setChecked(true);
            } else {
                holder.switchWrapper.setChecked(false);
            }
            holder.switchWrapper.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Items built without a listener still show a switch, but toggling it saves
                    // nothing.
                    if (item.onCheckedChangeListener != null) {
                        item.onCheckedChangeListener.onCheckedChanged(item.TAG, b);
                    }
                }
            });
        }
        convertView.setTag(holder);
        return convertView;
    }

    private boolean needHidingValue(int titleRes) {
        if ("fr".equals(language) || "es".equals(language)) {
            // Titles are compared by their text rather than by resource id, so with language "fr"
            // or "es" any title whose text equals the list-order or tax-rounding title has its
            // value hidden; every other language shows all values.
            if (context.getText(R.string.setting_general_listorder).equals(context.getText(titleRes)) ||
                    context.getText(R.string.setting_general_taxrounding).equals(context.getText(titleRes))) {
                return true;
            }
            return false;
        }
        return false;
    }

    private String getValueSetting(String TAG) {
        switch (TAG) {
            case "TAG_PASSCODE":
                // A stored status with the text "null", in any case, means no passcode is set, so
                // the switch shows off.
                return PreferenceSettings.loadPassCodeStatus(context).equalsIgnoreCase("null") ? "FALSE" : "TRUE";
            case "TAG_FINGERPRINT":
                // The fingerprint switch shows on only when a passcode exists and fingerprint use
                // is enabled; with no passcode it shows off whatever the fingerprint flag says.
                return PreferenceSettings.loadPassCodeStatus(context).equalsIgnoreCase("null")
                        || !PreferenceSettings.isUsingFingerprint(context) ? "FALSE" : "TRUE";
            case "TAG_REMINDER":
                if (PreferenceSettings.isUsingReminder(context)) {
                    int[] temp = PreferenceSettings.getTimeReminder(context);
                    int hour = temp[0];
                    int minute = temp[1];
                    // Hour 9 and minute 5 give "09:05", which FormatString then formats for
                    // display after the "everyday" text.
                    String formattedTime = String.format("%02d:%02d", hour, minute);
                    return context.getString(R.string.everyday) + " " + FormatString.getFormattedTime(context, formattedTime);
                }else{
                    return context.getString(R.string.everyday) + " OFF";
                }
            case "TAG_CHOOSE_MONTHLY_CUT_OFF_DATE":
                int dayOfMonth = PreferenceSettings.getDayOfMonthEnd(context);
                // A stored day of 0 stands for the last day of the month; any other number is
                // shown as it is.
                return dayOfMonth == 0 ? context.getString(R.string.day_of_month_end) : String.valueOf(dayOfMonth);
            case "TAG_CURRENCY":
                String currentCurrency = PreferenceSettings.getKeyStringPreference("CurrencySetting", context, "0");
                // The stored value must split on ":" into at least three parts: for "a:b:c",
                // Japanese shows "c" and every other language "b". The default "0" splits into one
                // part and shows nothing.
                String arrayValue[] = currentCurrency.split(":");
                if (arrayValue != null && arrayValue.length >= 3) {
                    return "ja".equals(getLanguage()) ? arrayValue[2] : arrayValue[1];
                }
                return "";
            case "TAG_LANGUAGE":
                final List<String> languageList = Arrays.asList(context.getResources().getStringArray(R.array.language));
                String lang = getLanguage();
                // The position in the language array depends on the code: ja 0, zh_CN 2, zh_TW 3,
                // fr 4, es 5, and any other code, including "en", 1.
                switch (lang) {
                    case "ja":
                        return languageList.get(0);
                    case "zh_CN":
                        return languageList.get(2);
                    case "zh_TW":
                        return languageList.get(3);
                    case "fr":
                        return languageList.get(4);
                    case "es":
                        return languageList.get(5);
                    default:
                        return languageList.get(1);
                }
            case "TAG_TAX_ROUNDING":
                final String[] rounding = {
                        context.getString(R.string.tax_no_rounding),
                        context.getString(R.string.tax_round_down_to_decimal),
                        context.getString(R.string.tax_round_off_to_decimal),
                        context.getString(R.string.tax_round_up_to_decimal)
                };
                // Stored values 0 to 3 pick the matching rounding text from the array above.
                int roundingType = PreferenceSettings.getTaxRounding(context);
                if (roundingType >= 0 && roundingType < rounding.length) {
                    return rounding[roundingType];
                }
                // out-of-range values fall through to the list order value
            case "TAG_LIST_ORDER":
                final List<String> listOrder = Arrays.asList(context.getResources().getStringArray(R.array.list_order));
                String listOrderLg = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "asc");
                // Only the exact value "asc" picks the first order text; any other stored value
                // picks the second.
                return "asc".equals(listOrderLg) ? listOrder.get(0) : listOrder.get(1);
            case "TAG_ON_OFF":
                return !PreferenceGameSetting.isEnableGame(context) ? "FALSE" : "TRUE";
            case "TAG_ON_OFF_NOTI":
                return !PreferenceGameSetting.isEnableGameNoti(context) ? "FALSE" : "TRUE";
            case "TAG_INCOME_CATEGORY":
                return !PreferenceSettings.isEnableIncomeCategory(context) ? "FALSE" : "TRUE";
            case "TAG_ADVISOR":
                return !PreferenceSettings.isDisplayedAdvisor(context) ? "FALSE" : "TRUE";
            case "TAG_TAX_RATE":
                // The stored tax rate is shown with a percent sign added, so 8 shows as "8%".
                return PreferenceSettings.getTaxRate(context) + "%";
            case "TAG_SHOP_NAME":
                return !PreferenceSettings.isRecordShopName(context) ? "FALSE" : "TRUE";
            case "TAG_PAYMENT_METHOD":
                return !PreferenceSettings.isRecordPaymentMethod(context) ? "FALSE" : "TRUE";
            case "TAG_LABEL":
                return !PreferenceSettings.isShowLabel(context) ? "FALSE" : "TRUE";
            case "TAG_CATEGORY_GRAPH_COLOR":
                return !PreferenceSettings.isUseCategoryColorChange(context) ? "FALSE" : "TRUE";
            case "TAG_LOGIN_BONUS_DISPLAY":
                return !PreferenceSettings.isLoginBonusDisplayed(context) ? "FALSE" : "TRUE";
            case "TAG_HIDE_TIME":
                return !PreferenceSettings.isHideTime(context) ? "FALSE" : "TRUE";
            case "TAG_HIDE_AD_BANNER":
                return !PreferenceSettings.isHideAdBanner(context) ? "FALSE" : "TRUE";
            case "TAG_CHANCE_TO_WIN_DISPLAY":
                return !PreferenceSettings.isChanceToWinDisplayed(context) ? "FALSE" : "TRUE";
            case "TAG_HIDE_MEMO_DETAILS":
                return !PreferenceSettings.isHideMemoSuggestion(context) ? "FALSE" : "TRUE";
            // These lowercase tags belong to switch rows defined outside this adapter, and must be
            // spelled exactly as written here.
            case "label_setting_all":
                return !PreferenceSettings.isShowLabelEveryTime(context) ? "FALSE" : "TRUE";
            case "label_hide_from_income":
                return !PreferenceSettings.isHideLabelFromIncome(context) ? "FALSE" : "TRUE";
            case "shop_name_hide_from_income":
                return !PreferenceSettings.isHideShopNameFromIncome(context) ? "FALSE" : "TRUE";
            case "payment_method_hide_from_income":
                return !PreferenceSettings.isHidePaymentFromIncome(context) ? "FALSE" : "TRUE";
            // Unknown tags give "", which hides the value on navigation rows and shows switches as
            // off.
            default:
                return "";
        }
    }

    /**
     * The language is read from preferences on every call, defaulting to "en".
     */
    protected String getLanguage() {
        return PreferenceSettings.getKeyStringPreference("LanguageSetting",
                this.context, "en");
    }
}
