/*
 * Shows the stored shop names on a scroll wheel and reports the chosen ShopName, with the caller's
 * tag, to a listener when OK is tapped. Factory arguments are read in onCreateView, and initData
 * then loads the list from ShopNameDataSource and puts the wheel on the entry whose id matches
 * newId. Wheel changes keep newId in step with the selected row. The customize button opens
 * ShopNameListActivity, and initData runs again on its result so edits show up. The listener must
 * be set before OK is tapped, and it is cleared on dismiss.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ShopNameListActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.StringArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ShopInputDialog extends BaseQuickInputDialog implements OnWheelChangedListener, View.OnClickListener {
    private static final int ACTIVITY_EDIT_SHOPNAME = 99;
    private CustomWheelView wheelView;
    private Button btnOK;
    private TextView btnCustomize;

    private List<ShopName> mShopNames;
    /**
     * Id of the selected shop. It starts at the default shop id and is replaced by the argument,
     * the first loaded entry, or wheel movement.
     */
    private int newId = SyncDataUtils.shopIdDefault;

    private QuickInputListener.OnShopNameResultListener mOnShopNameResultListener;
    private int tagListener = -1;
    private boolean isAllowCustomize = true;
    private boolean isShowBlankFirst;
    /**
     * False only for the no-argument factory. initData then takes the first loaded entry's id as
     * the starting selection and sets this to true, so later reloads search for that id instead.
     */
    private boolean hasInitialValue = true;

    public static ShopInputDialog newInstance() {
        ShopInputDialog instance = new ShopInputDialog();
        instance.hasInitialValue = false;

        return instance;
    }

    /**
     * Each factory stores only the options it receives. onCreateView falls back to the default
     * shop id, customizing allowed and no blank first entry for any missing key.
     */
    public static ShopInputDialog newInstance(int shopId) {
        ShopInputDialog instance = new ShopInputDialog();
        Bundle args = new Bundle();

        args.putInt("currentShopId", shopId);
        instance.setArguments(args);

        return instance;
    }

    public static ShopInputDialog newInstance(boolean isAllowCustomize) {
        ShopInputDialog instance = new ShopInputDialog();
        Bundle args = new Bundle();

        args.putBoolean("allowCustomize", isAllowCustomize);
        instance.setArguments(args);

        return instance;
    }

    public static ShopInputDialog newInstance(int shopId, boolean isAllowCustomize) {
        ShopInputDialog instance = new ShopInputDialog();
        Bundle args = new Bundle();

        args.putInt("currentShopId", shopId);
        args.putBoolean("allowCustomize", isAllowCustomize);
        instance.setArguments(args);

        return instance;
    }

    public static ShopInputDialog newInstance(int shopId, boolean isAllowCustomize, boolean isShowBlankFirst) {
        ShopInputDialog instance = new ShopInputDialog();
        Bundle args = new Bundle();

        args.putInt("currentShopId", shopId);
        args.putBoolean("allowCustomize", isAllowCustomize);
        args.putBoolean("isShowBlankFirst", isShowBlankFirst);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shopname_input, container, false);

        wheelView = (CustomWheelView) view.findViewById(R.id.wheelview);
        wheelView.addChangingListener(this);

        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        btnCustomize = (TextView) view.findViewById(R.id.btn_customize);
        btnCustomize.setOnClickListener(this);

        // Arguments must be read before initData, because it uses isShowBlankFirst for the query
        // and newId to choose the starting row.
        Bundle args = getArguments();
        if (args != null) {
            newId = args.getInt("currentShopId", SyncDataUtils.shopIdDefault);
            isAllowCustomize = args.getBoolean("allowCustomize", true);
            isShowBlankFirst = args.getBoolean("isShowBlankFirst", false);
        }
        initData();

        if (isAllowCustomize)
            btnCustomize.setVisibility(View.VISIBLE);
        else
            btnCustomize.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden on the host activity's window while the dialog is
        // showing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initData() {
        ShopNameDataSource datasource = new ShopNameDataSource(getActivity());
        datasource.tryOpenDataBase();
        // If the database cannot be opened, the list is empty rather than null, so later size
        // checks and loops still work.
        if (datasource.isOpened()) {
            mShopNames = datasource.queryAllShopNameIncludeDefault(isShowBlankFirst);
            datasource.closeDataBase();
        } else {
            mShopNames = new ArrayList<ShopName>();
        }

        // Row index that the wheel starts on. It stays 0 when no entry has newId. For example,
        // with loaded ids [5, 8, 12] and newId 8, the loop sets it to 1.
        int tmpId = 0;
        if (hasInitialValue){
            for (int i = 0; i < mShopNames.size(); i++) {
                if (newId == mShopNames.get(i).getShopnameID()) {
                    tmpId = i;
                    break;
                }
            }
        } else if (!mShopNames.isEmpty()) {
            newId = mShopNames.get(0).getShopnameID();
            hasInitialValue = true;
        }

        // The wheel rows follow the order of mShopNames, so a wheel index can be used directly as
        // a list index in onChanged and callShopNameResultEvent.
        String[] shopNameWithLanguage = getShopNameWithLanguage();
        StringArrayWheelAdapter stringArrayWheelAdapter = new StringArrayWheelAdapter(wheelView
                , getActivity(), shopNameWithLanguage);
        wheelView.setViewAdapter(stringArrayWheelAdapter);
        wheelView.setCurrentItem(tmpId);
    }

    private String[] getShopNameWithLanguage() {
        String[] shopNameArr = null;

        // Returns null, not an empty array, when there are no shop names.
        if (mShopNames != null && mShopNames.size() > 0) {
            List<String> list = new ArrayList<String>();
            Iterator<ShopName> it = mShopNames.iterator();
            while (it.hasNext()) {
                ShopName shopName = it.next();
                // Each name is localized with the base dialog's current language.
                String shopNameStr = shopName.getShopName(getLanguage());
                list.add(shopNameStr);
            }

            shopNameArr = new String[list.size()];
            list.toArray(shopNameArr);
        }

        return shopNameArr;
    }
    @Override
    protected void updateTheme() {
        super.updateTheme();

        // Only the pink theme gets pink backgrounds; every other theme uses the green ones.
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_green);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                callShopNameResultEvent();
                // The dialog dismisses even when there are no shop names to report.
                dismiss();
                break;

            case R.id.btn_customize:
                Intent intent = new Intent(getActivity(), ShopNameListActivity.class);
                startActivityForResult(intent, ACTIVITY_EDIT_SHOPNAME);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, so the wheel reflects changes made in the list screen. The
        // selection is restored by searching for the current newId.
        if (requestCode == ACTIVITY_EDIT_SHOPNAME) {
            initData();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is a row index into mShopNames, which is valid because the adapter was built
        // from this same list in the same order.
        newId = mShopNames.get(newValue).getShopnameID();
    }

    /**
     * The tag is passed back unchanged with each result, so one listener can tell apart several
     * dialogs.
     */
    public void setOnShopNameResultListener(int tagListener,
            QuickInputListener.OnShopNameResultListener listener) {
        mOnShopNameResultListener = listener;
        this.tagListener = tagListener;
    }

    private void callShopNameResultEvent() {
        // With no shop names, nothing is reported, and the listener is not called.
        if (mShopNames == null || mShopNames.size() == 0) {
            return;
        }

        if (mOnShopNameResultListener != null) {
            int index = -1;
            // The id is read from the wheel's current row rather than relying on onChanged having
            // updated newId.
            newId = mShopNames.get(wheelView.getCurrentItem()).getShopnameID();

            // Finds the first entry with that id, so if several entries share an id, the earliest
            // one is reported.
            for (int i = 0; i < mShopNames.size(); i++) {
                if (newId == mShopNames.get(i).getShopnameID()) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                mOnShopNameResultListener.onShopNameResult(tagListener, mShopNames.get(index));
            } else {
                mOnShopNameResultListener.onShopNameResult(tagListener, new ShopName());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is dropped when the dialog closes, so a reused instance needs
        // setOnShopNameResultListener called again.
        mOnShopNameResultListener = null;
    }
}
