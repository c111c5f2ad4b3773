/*
 * Presents a text box for editing a note and hands the trimmed text to a registered listener when
 * OK is pressed. The text watcher caps the note below 2000 characters. Over-long text is rolled
 * back to the last accepted value in oldNote and a one-button message dialog is raised. While that
 * message is open, isShowDialog also stops the keyboard-hide handler from closing this dialog.
 * Suggested words are written through setText, so they pass the same length check. The dialog
 * closes itself after OK, when the soft keyboard hides, and on any resume after the first.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThirdPartyKeyboardWarning;
import com.cyvonix.quickmoneyrecorder.view.ResizeRelativeLayout;
import com.cyvonix.quickmoneyrecorder.view.SuggestWordView;

import java.lang.ref.WeakReference;

public class NoteInputDialog extends BaseQuickInputDialog implements
        View.OnClickListener, SuggestWordView.OnClickSuggestWordListener, ResizeRelativeLayout.OnResizeLayout, TextWatcher{

    private ImageButton btnDel;
    private EditText etNote;
    private Button btnOk;
    private SuggestWordView suggestWordView;
    private LinearLayout llEdittext;
    /**
     * Caller-supplied tag echoed back with the note so one listener can tell several dialogs
     * apart; -1 until setOnNoteResultListener is called.
     */
    private int tagListener = -1;
    private ResizeRelativeLayout rootLayout;

    /**
     * True from the moment the limit message opens until it is accepted or dismissed;
     * afterTextChanged and onSoftKeyboardHide both read it.
     */
    private Boolean isShowDialog = false;

    /**
     * Held weakly so this dialog does not keep the listener alive; callNoteResultEvent skips the
     * callback once the listener has been collected.
     */
    WeakReference<QuickInputListener.OnNoteResultListener> mOnNoteResultListener;

    private MaterialDialog dialog;

    /**
     * Lengths of MAX_LENGTH or more are refused, so the longest note kept is 1999 characters.
     */
    private final static int MAX_LENGTH = 2000;

    private String oldNote;

    public static NoteInputDialog newInstance(String currentNote) {
        Bundle args = new Bundle();
        args.putString("currentNote", currentNote);
        NoteInputDialog pd = new NoteInputDialog();
        pd.setArguments(args);
        return pd;
    }

    private String currentNote;

    private Boolean isFrist = true;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Not cancelable, so it closes through its OK button; the dismiss listener also clears the
     * flag if it closes any other way.
     */
    private void showMessageDialog(Context context,String message) {
        isShowDialog = true;
        dialog = new MaterialDialog(context, null, message);
        dialog.setCancelable(false);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowDialog = false;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowDialog = false;
            }
        });
        dialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While no message is showing, text at or over the limit raises the message and is
        // replaced by oldNote. That setText re-enters this watcher with isShowDialog already true,
        // so the nested call runs only the final check. Example: oldNote holds 1999 characters, a
        // typed character makes 2000, and the field reverts to those 1999 characters.
        if(!isShowDialog) {
            if (etNote.getText().length() >= MAX_LENGTH) {
                showMessageDialog(getActivity(), getString(R.string.message_error_over_2000_characters));
                etNote.setText(oldNote);
            }
            oldNote = etNote.getText().toString();
        }

        // Runs even while the message is open, so any change made then is still rolled back to
        // oldNote.
        if (etNote.getText().length() >= MAX_LENGTH) {
            etNote.setText(oldNote);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quickinput_note, container, false);

        llEdittext = (LinearLayout) view.findViewById(R.id.ll_input_edittext);

        btnDel = (ImageButton) view.findViewById(R.id.btn_delete);
        btnDel.setOnClickListener(this);

        btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        suggestWordView = (SuggestWordView) view.findViewById(R.id.dialog_suggest_memo);
        suggestWordView.setOnClickSuggestWordListener(this);

        rootLayout = (ResizeRelativeLayout) view.findViewById(R.id.dialog_rootView);
        rootLayout.setOnResizeLayout(this);
        rootLayout.setDetal(100);

        etNote = (EditText) view.findViewById(R.id.et_content);

        initData();
        return view;
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            currentNote = args.getString("currentNote", "");
        }
        // The text is set before the watcher is attached, so loading the initial note neither
        // triggers the limit check nor changes oldNote.
        etNote.setText(currentNote + "");
        oldNote = currentNote.toString();
        etNote.addTextChangedListener(this);
        etNote.setSelection(etNote.getText().length());

        // Detect exception for third party keyboard
        ThirdPartyKeyboardWarning.detectException(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // If user has enable the memo_suggestion in Setting, show suggestion bar above the keyboard
        if (PreferenceSettings.isHideMemoSuggestion(getActivity())) {
            suggestWordView.hide();
        } else {
            suggestWordView.installation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces the soft keyboard open and focuses the note field on every resume.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        etNote.requestFocus();

        // Only the first resume keeps the dialog open; any later resume dismisses it.
        if (isFrist == true) {
            isFrist = false;
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Clearing goes through the watcher, which then records the empty text in oldNote.
                etNote.setText("");
                break;
            case R.id.btn_ok:
            {
                // Same limit as the watcher; below it, the note is trimmed of surrounding
                // whitespace before it reaches the listener.
                if(etNote.getText().length() >= MAX_LENGTH)
                {
                    showMessageDialog(getActivity(), getString(R.string.message_error_over_2000_characters));
                }else{
                    callNoteResultEvent(etNote.getText().toString().trim());
                    dismiss();
                }
            }
            break;
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
        } else {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
        }

    }

    public void setOnNoteResultListener(int tag, QuickInputListener.OnNoteResultListener l) {
        mOnNoteResultListener = new WeakReference<QuickInputListener.OnNoteResultListener>(l);
        tagListener = tag;
    }

    private void callNoteResultEvent(String note) {
        if (mOnNoteResultListener != null && mOnNoteResultListener.get() != null) {
            mOnNoteResultListener.get().OnNoteResult(tagListener, note);
        }
    }

    @Override
    public void onClickSuggestWord(String text) {
        // An empty field takes the word as it is; otherwise the word is appended after one space,
        // so "lunch" then "coffee" gives "lunch coffee". The new text passes through
        // afterTextChanged, which rolls back a word that reaches the limit.
        if (etNote.getText().length() == 0) {
            etNote.setText(text);
        } else {
            etNote.setText(etNote.getText() + " " + text);
        }
        etNote.setSelection(etNote.length());
    }

    @Override
    public void onSoftKeyboardShow() {
    }

    @Override
    public void onSoftKeyboardHide() {
        // Hiding the keyboard closes the note dialog, except while the limit message is open.
        if(!isShowDialog){
            dismiss();
        }
    }
}
