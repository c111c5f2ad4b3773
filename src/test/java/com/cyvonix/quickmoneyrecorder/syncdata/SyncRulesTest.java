package com.cyvonix.quickmoneyrecorder.syncdata;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.CategoryWrapper;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.LabelWrapper;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.PaymentMethodWrapper;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.ShopWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Rules the sync run rests on: what it sends as the language, how it reads names back. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    @Test
    public void languageSentToTheServerFollowsTheAppLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] cases = {{"ja", "jp"}, {"zh_CN", "chs"}, {"zh_TW", "cht"}, {"fr", "en"}, {"en", "en"}};
        for (String[] c : cases) {
            PreferenceSettings.setLaguage(context, "LanguageSetting", c[0]);
            assertEquals(c[0], c[1], SyncDataUtils.getLanguageForServer(context));
        }
    }

    @Test
    public void typedValuesWithQuotesOrBackslashesAreSentAsReadableJson() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("username", "Ann's 7\" tablet");
        data.put("password", "a\\b");
        JSONObject json = new JSONObject(SyncDataUtils.createJsonObject(data));
        assertEquals("Ann's 7\" tablet", json.getString("username"));
        assertEquals("a\\b", json.getString("password"));
    }

    @Test
    public void aCategoryNameWithQuotesOrBackslashesComesBackAsTypedFromTheNewSync() throws Exception {
        Categories category = new Categories();
        category.setCategoryName("Tom's \"B\" a\\b");
        CategoryWrapper back = new CategoryWrapper();
        back.parseJson2(new JSONObject(category.parseJsonData(RuntimeEnvironment.getApplication()).toString()));
        assertEquals("Tom's \"B\" a\\b", back.convertData().getCategoryName());
    }

    @Test
    public void downloadedChineseNamesLandInTheirOwnFields() throws Exception {
        PaymentMethodWrapper payment = new PaymentMethodWrapper();
        payment.parseJson(new JSONObject("{\"id\":\"\",\"name\":\"Card\",\"name_zh_simple\":\"简\",\"name_zh_tradition\":\"繁\"}"));
        PaymentMethod p = payment.convertData();
        assertEquals("简", p.nameZHSimple);
        assertEquals("繁", p.nameZHTradition);

        LabelWrapper label = new LabelWrapper();
        label.parseJson(new JSONObject("{\"name\":\"Trip\",\"nameCHS\":\"简\",\"nameCHT\":\"繁\"}"));
        Label l = label.convertData();
        assertEquals("简", l.nameZhSimple);
        assertEquals("繁", l.nameZhTradition);

        ShopWrapper shop = new ShopWrapper();
        shop.parseJson(new JSONObject("{\"name\":\"Market\",\"nameCHS\":\"简\",\"nameCHT\":\"繁\"}"));
        ShopName s = shop.convertData();
        assertEquals("简", s.getShopNameZHSimple());
        assertEquals("繁", s.getShopNameZHTraditional());
        shop = new ShopWrapper();
        shop.parseJson2(new JSONObject("{\"name\":\"Market\",\"name_chs\":\"简\",\"name_cht\":\"繁\"}"));
        s = shop.convertData();
        assertEquals("简", s.getShopNameZHSimple());
        assertEquals("繁", s.getShopNameZHTraditional());
    }
}
