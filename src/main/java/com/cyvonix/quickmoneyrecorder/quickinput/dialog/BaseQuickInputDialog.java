/*
 * A base DialogFragment for the quick-input dialogs. It stretches the dialog window to full screen
 * with a transparent background. On every resume it applies the current theme at once and the
 * saved language about 50 ms later, through the updateTheme and updateLanguage hooks that
 * subclasses override. A subclass either overrides onCreateView itself or supplies getLayoutId and
 * setupDialog. Dismissals are forwarded to an optional weakly held listener, and shared
 * click-listener interfaces with a no-op implementation are declared for item-picking dialogs.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BaseQuickInputDialog extends DialogFragment {

    protected ThemeUtils.THEME mCurTheme;
    /**
     * A lazily filled cache for getLanguage; onResume uses a local variable of the same name and
     * never updates it.
     */
    private String laguage;
    private WeakReference<DialogInterface.OnDismissListener> onDismissListenerWeakReference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Holo_Dialog_NoActionBar;

        setStyle(style, theme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        setStyle(style, theme);

        // Both window dimensions match the parent, and the window background is transparent, so
        // the inflated layout's own background covers the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        onDismissListenerWeakReference = new WeakReference<>(onDismissListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener receives null rather than the dialog, so it must not use its argument; it
        // runs before the fragment's own dismissal handling.
        if(onDismissListenerWeakReference!=null && onDismissListenerWeakReference.get()!=null)
            onDismissListenerWeakReference.get().onDismiss(null);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the main thread in onResume, so the runnable runs there. The
        // getContext check covers the fragment detaching during the 50 ms delay. Because of the
        // delay, updateTheme below always runs before updateLanguage.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    // Reads the "LanguageSetting" preference, defaulting to "en".
                    String laguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", getContext(), "en");
                    setLanguage(getContext(), laguage);
                    updateLanguage();
                }
            }
        }, 50);

        mCurTheme = ThemeUtils.getCurrentTheme(getActivity());
        updateTheme();
    }

    protected ThemeUtils.THEME getCurrentTheme(){
        return mCurTheme;
    }

    /**
     * Reads the preference once and then returns the cached value, so later preference changes are
     * not seen through this method.
     */
    protected String getLanguage(){
        if(TextUtils.isEmpty(laguage))
            laguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", getActivity(), "en");
        return laguage;
    }

    protected void updateLanguage() {
        //Do nothing
    }

    protected void updateTheme() {
        Log.d("updateTheme()... ");
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means "no layout", and creation falls back to DialogFragment's default
        // behaviour without calling setupDialog.
        if (getLayoutId() != 0) {
            View v = inflater.inflate(getLayoutId(), container, false);
            setupDialog(v);
            return v;
        } else
            return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void setupDialog(View v) {

    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Interface for getting item in a dialog is clicked
     */
    public interface OnItemClickListener<T> {
        /**
         * On item clicked
         *
         * @param tag id of the dialog
         * @param value the value of item
         * @param posInList position of item in list
         */
        void onItemClick(String tag,  T value, int posInList);
    }


    public interface OnSelectedItemsClickListener<T> {
        /**
         * Notify selection events in multi selected dialog
         *
         * @param tag id of the dialog
         * @param values values of selected items
         * @param poses position of items in list
         */
        void onItemClick(String tag, T[] values, int[] poses);
    }

    /**
     * A no-op implementation of both listener interfaces, so a caller can override only the
     * callback it needs.
     */
    public static class SimpleOnClickListener<T> implements  OnItemClickListener<T> , OnSelectedItemsClickListener<T> {
        @Override
        public void onItemClick(String tag, T value, int posInList) {

        }

        @Override
        public void onItemClick(String tag, T[] values, int[] poses) {

        }
    }

    /**
     * "pt_BR" (five characters with '_' at index 2) becomes Locale("pt", "BR"); any other
     * non-empty string becomes a language-only Locale; null or empty keeps the current default.
     * The result becomes both the JVM default and the app resources' locale.
     */
    private void setLanguage(Context context, String locale) {
        Locale myLocale;
        if (locale != null && !locale.equals("")) {
            if (locale.length() == 5 && locale.charAt(2) == '_')
                myLocale = new Locale(locale.substring(0, 2), locale.substring(3));
            else
                myLocale = new Locale(locale);
        } else {
            myLocale = Locale.getDefault();
        }
        Configuration config = new Configuration();
        config.locale = myLocale;
        Locale.setDefault(myLocale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
