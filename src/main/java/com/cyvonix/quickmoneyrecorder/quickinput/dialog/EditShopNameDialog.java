/*
 * A dialog with a single text field that renames an existing shop name or creates a new one.
 * newInstance puts the shop (or null for a new one) into the arguments, and onCreateView reads it,
 * loads every stored shop name for a duplicate check, and forces the soft keyboard open. Pressing
 * OK or the enter key runs doEditShopName, which validates the text, writes the record through
 * ShopNameDataSource and reports the outcome through the weakly held result listener. Hiding the
 * keyboard or resuming a second time closes the dialog without saving.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.ResizeRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditShopNameDialog extends BaseQuickInputDialog implements View.OnClickListener, ResizeRelativeLayout.OnResizeLayout {
	/**
	 * Held weakly, so a listener that has been garbage collected is skipped silently in callBack.
	 */
	private WeakReference<OnEditShopNameResultListener> mOnEditShopNameResultListener;
	private ShopName mShopName;

	private EditText etName;
	private Button btnOk;
	private ImageButton btnDel;
	private LinearLayout llEdittext;
	private ResizeRelativeLayout rootLayout;
	private ShopNameDataSource shopNameDataSource;
	private List<ShopName> mItems;
	/**
	 * Lets only the first onResume keep the dialog open.
	 */
	private Boolean isFrist = true;

	/**
	 * Passing null opens the dialog in create mode, since initData then leaves mShopName null.
	 */
	public static EditShopNameDialog newInstance(ShopName shopName) {
		Bundle bundle = new Bundle();

		bundle.putSerializable("shopName", shopName);
		EditShopNameDialog f = new EditShopNameDialog();

		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any later resume, for example after returning from another screen, dismisses the dialog;
		// the edit is not kept.
		if (isFrist) {
			isFrist = false;
		}else {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_editshopname_input, container, false);

		rootLayout = (ResizeRelativeLayout) view.findViewById(R.id.dialog_rootView);
		rootLayout.setOnResizeLayout(this);
		llEdittext = (LinearLayout) view.findViewById(R.id.ll_editpaymentmethod_input_edittext);

		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnDel = (ImageButton) view.findViewById(R.id.btn_clear);
		btnDel.setOnClickListener(this);

		etName = (EditText) view.findViewById(R.id.et_editpaymentmethod_content);
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Some keyboards send an editor action with no key event; those are ignored
				// instead of saving.
				if (event == null) {
					return false;
				}
				// Because of the OR, a key-down of any key reported here also saves, not only
				// enter.
				if (event.getAction() == KeyEvent.ACTION_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					doEditShopName();
					return true;
				}
				return false;
			}
		});

		initData();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open so the field can be typed into at once; onSoftKeyboardHide
		// relies on it being open to know when to close.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		etName.requestFocus();

		return view;
	}

	@Override
	protected void updateTheme() {
		super.updateTheme();
		// Any theme other than PINK falls back to the green drawables.
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
			llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
		}
		else {
			btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
			llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
		}
	}

	private void initData() {
		Bundle data = getArguments();
		if (data != null) {
			mShopName = (ShopName) data.getSerializable("shopName");
		}

		shopNameDataSource = new ShopNameDataSource(getActivity());
		// Default names are included so a custom name cannot reuse one of them.
		mItems = shopNameDataSource.queryAllShopNameIncludeDefault();

		if (mShopName != null) {
			etName.setText(mShopName.getShopName(getLanguage()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			doEditShopName();
			break;
		case R.id.btn_clear:
			etName.setText("");
			break;
		}
	}

	private void doEditShopName() {
		String name = etName.getText().toString().trim();
		Intent it = new Intent();

		// Blank input closes the dialog with no callback and no write.
		if (TextUtils.isEmpty(name.trim())) {
			dismiss();
			return;
		} else if (mShopName != null && name.equals(mShopName.getShopName(getLanguage()))) {
			dismiss();
			return;
		} else if (!validShopName(name)) {
			// A clash with another record is reported with the is_the_same_name flag only when the
			// text differs from the current name; in create mode it is compared with an empty
			// string.
			if (!(mShopName != null ? mShopName.getShopName(getLanguage()) : "").equals(name)) {
				//Show the name is same with an other name
				it.putExtra("is_the_same_name", true);
				callBack(Activity.RESULT_FIRST_USER, it);
			}
			dismiss();
			return;
		}

		// Edits reset synced and isDefault, so the renamed record is treated as unsynced and
		// custom.
		if (mShopName != null) {
			mShopName.setShopName(name);
			mShopName.synced = false;
			mShopName.isDefault = 0;
			shopNameDataSource.updateShopNameWithoutReferNo(mShopName);
			it.putExtra("create_new", false);
		} else {
			mShopName = new ShopName();
			mShopName.setShopName(name);
			mShopName.synced = false;
			mShopName.isDefault = 0;
			// The new name sorts after all others: if the stored maximum is 7, it gets sort 8.
			mShopName.setShopnameSort(PreferenceSettings.getMaxSortShopName(getActivity()) + 1);
			shopNameDataSource.createShopName(mShopName);
			it.putExtra("create_new", true);
		}
		// The same result code is used for new and updated records; create_new tells them apart.
		it.putExtra("item", mShopName);
		callBack(Activity.RESULT_FIRST_USER, it);
		dismiss();
	}

	/**
	 * Returns false when the name matches, ignoring case, any of the six language fields of a
	 * record other than the one being edited; a match on that record itself returns true. Example:
	 * editing ID 4 to a name whose Japanese form equals that of ID 9 gives false.
	 */
	private boolean validShopName(String name) {
		for (ShopName item : mItems) {
			if ((item.getShopName().equalsIgnoreCase(name)
					|| item.getShopNameJA().equalsIgnoreCase(name)
					|| item.getShopNameZHSimple().equalsIgnoreCase(name)
					|| item.getShopNameZHTraditional().equalsIgnoreCase(name)
					|| item.getShopNameFr().equalsIgnoreCase(name)
					|| item.getShopNameEs().equalsIgnoreCase(name))) {
				// The first matching record decides; in create mode any match makes the name
				// invalid.
				return mShopName != null && item.getShopnameID() == mShopName.getShopnameID();
			}
		}
		return true;
	}

	@Override
	public void onSoftKeyboardHide() {
		dismiss();
	}

	@Override
	public void onSoftKeyboardShow() {
	}

	public interface OnEditShopNameResultListener {
		void OnSuccess(int resultCode, Intent data);
	}

	public void setOnEditShopNameResultListener(OnEditShopNameResultListener onEditShopNameResultListener) {
		mOnEditShopNameResultListener = new WeakReference<>(onEditShopNameResultListener);
	}

	/**
	 * Both the reference and its target are checked, so an unset or collected listener silently
	 * drops the result.
	 */
	private void callBack(int resultCode, Intent data) {
		if (mOnEditShopNameResultListener != null) {
			if (mOnEditShopNameResultListener.get() != null) {
				mOnEditShopNameResultListener.get().OnSuccess(resultCode, data);
			}
		}
	}
}
