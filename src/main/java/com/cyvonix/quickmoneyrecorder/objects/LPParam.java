/*
 * Holds landing page URLs per language, which Gson fills from JSON through the SerializedName
 * keys, and picks one for the device language.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import com.google.android.gms.common.util.Strings;
import com.google.gson.annotations.SerializedName;

public class LPParam {

    @SerializedName("default")
    private String defaultUrl;
    @SerializedName("ja")
    private String ja;
    @SerializedName("zh-rCN")
    private String zhRCn;
    @SerializedName("zh-rTW")
    private String zhRTw;
    @SerializedName("en")
    private String en;
    @SerializedName("es")
    private String es;
    @SerializedName("fr")
    private String fr;

    /**
     * A blank language returns defaultUrl. Otherwise the code must exactly match one of the keys
     * and that URL must be non-blank, or defaultUrl is used. For example, "de", or "ja" with a
     * blank ja URL, both give defaultUrl.
     */
    public String getUrl(String deviceLanguage) {
        if (Strings.isEmptyOrWhitespace(deviceLanguage))
            return defaultUrl;
        if (deviceLanguage.equals("ja") && !Strings.isEmptyOrWhitespace(ja))
            return ja;
        if (deviceLanguage.equals("es") && !Strings.isEmptyOrWhitespace(es))
            return es;
        if (deviceLanguage.equals("fr") && !Strings.isEmptyOrWhitespace(fr))
            return fr;
        if (deviceLanguage.equals("en") && !Strings.isEmptyOrWhitespace(en))
            return en;
        if (deviceLanguage.equals("zh-rCN") && !Strings.isEmptyOrWhitespace(zhRCn))
            return zhRCn;
        if (deviceLanguage.equals("zh-rTW") && !Strings.isEmptyOrWhitespace(zhRTw))
            return zhRTw;
        return defaultUrl;
    }

}
