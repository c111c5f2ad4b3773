/*
 * Shows a full-screen, see-through tutorial overlay that moves an animated cursor through three
 * screen positions, changing the guide text at each step. Callers pass the positions through
 * setCusorLocation before the view is created, and onCreateView places the cursor at pos1. A tap
 * on the cursor, the play button or the root view moves the step forward through play; the back
 * key moves it back through previous. A busy flag blocks input while a TranslateAnimation runs,
 * and the shared animationEnd listener fixes the cursor's final margins and clears the flag.
 */
package com.cyvonix.quickmoneyrecorder.helpballoon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class TutorialDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * True while a cursor move is running, so play and previous ignore input; only animationEnd
     * sets it back to false.
     */
    private Boolean isCursorRunning = false;

    private ImageView mCursorView;
    private ImageView btnPlay;
    private ImageView ivCat;
    private AnimationDrawable mCursorAnimation;
    private TextView tvGuide;
    /**
     * Tutorial step from 0 to 2: at 0 the cursor rests at pos1, at 1 at pos2, at 2 at pos3.
     */
    private int step = 0;
    /**
     * Each array is read as {x, y}, used as left and top margins of the cursor.
     */
    private int[] pos1, pos2, pos3;
    private String language;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public TutorialDialog() {

    }

    public static TutorialDialog newInstance() {
        TutorialDialog dialog = new TutorialDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window fills the screen with a transparent background so the overlay covers the
            // whole host activity.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without this listener the back key would close the dialog instead of stepping
            // backwards.
            dialog.setOnKeyListener(this);
        }
    }

    /**
     * Must be called before onCreateView, because setupCursor reads pos1 there; the arrays are
     * kept by reference.
     */
    public void setCusorLocation(int[] pos1, int[] pos2, int[] pos3) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.pos3 = pos3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden on the host window while the tutorial is showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.popup_tutorial, container,
                false);
        mCursorView = (ImageView) retView.findViewById(R.id.iv_tutorial_cursor);
        mCursorView.setOnClickListener(this);
        retView.findViewById(R.id.root_tutorial_guide).setOnClickListener(this);
        // The cast needs the cursor's background to be an AnimationDrawable; it keeps playing in
        // place while the cursor moves.
        mCursorAnimation = (AnimationDrawable) mCursorView.getBackground();
        mCursorAnimation.start();
        btnPlay = (ImageView) retView.findViewById(R.id.iv_tutorial_play);
        btnPlay.setOnClickListener(this);
        tvGuide = (TextView) retView.findViewById(R.id.tv_guide);
        ivCat = (ImageView) retView.findViewById(R.id.icon_cat);
        // The cat icon is shown only when the stored language is "ja".
        if ("ja".equals(getLanguage())) {
            ivCat.setVisibility(View.VISIBLE);
        } else {
            ivCat.setVisibility(View.GONE);
        }
        setupCursor();
        return retView;
    }

    // Back key steps the tutorial backwards instead of closing the dialog directly
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-up event steps back, so one press moves back one step; the down event
            // returns false.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                previous();
                return true;
            }
        }
        return false;
    }

    private void setupCursor() {
        if (pos1 != null && pos1.length == 2) {
            setUpCursor(pos1[0], pos1[1]);
        }
    }

    private void setUpCursor(int x, int y) {
        // The cast needs the parent to give margin layout params; the cursor is placed only by its
        // left and top margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCursorView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;

        mCursorView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tutorial_play:
            case R.id.iv_tutorial_cursor:
            case R.id.root_tutorial_guide:
                play();
                break;
        }
    }

    /**
     * Step 0 moves to pos2, step 1 moves to pos3, and step 2 closes the dialog. The step counter
     * changes as soon as the animation starts, not when it ends.
     */
    private void play() {
        if (isCursorRunning)
            return;
        isCursorRunning = true;
        switch (step) {
            case 0:
                moveStep2();
                step++;
                break;
            case 1:
                moveStep3();
                step++;
                break;
            case 2:
                dismiss();
                break;
        }
    }

    /**
     * Mirrors play: step 2 goes back to pos2, step 1 goes back to pos1, and step 0 closes the
     * dialog.
     */
    private void previous() {
        if (isCursorRunning) {
            return;
        }
        isCursorRunning = true;
        switch (step) {
            case 0:
                dismiss();
                break;

            case 1:
                previousStep1();
                step--;
                break;
            case 2:
                previousStep2();
                step--;
                break;
        }
    }

    /**
     * Moves in two legs, first vertical and then horizontal. For example, with pos1=(100,200) and
     * pos2=(300,500), the cursor first drops 300 px in 500 ms, then slides x from 0 to 200 with y
     * held at 300, and animationEnd sets the margins to (300,500). If either position is missing,
     * the dialog closes instead.
     */
    private void moveStep2() {
        if (pos1 != null && pos1.length == 2 && pos2 != null && pos2.length == 2) {
            tvGuide.setText(R.string.help_balloon_2);
            TranslateAnimation animation = new TranslateAnimation(
                    0,
                    0,
                    0,
                    pos2[1] - pos1[1]);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The target is set before the last leg so that animationEnd commits pos2.
                    currentX = pos2[0];
                    currentY = pos2[1];
                    TranslateAnimation animation1 = new TranslateAnimation(
                            0,
                            pos2[0] - pos1[0],
                            pos2[1] - pos1[1],
                            pos2[1] - pos1[1]);
                    animation1.setDuration(500);
                    animation1.setAnimationListener(animationEnd);
                    mCursorView.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mCursorView.startAnimation(animation);
        } else {
            dismiss();
        }
    }

    /**
     * Target margins that animationEnd applies; each move sets them before its last animation
     * finishes.
     */
    int currentX = 0;
    int currentY = 0;

    /**
     * A single diagonal move by the pos3 minus pos2 deltas, starting from the cursor's committed
     * pos2 margins.
     */
    private void moveStep3() {
        currentX = pos3[0];
        currentY = pos3[1];
        tvGuide.setText(R.string.help_balloon_3);
        TranslateAnimation animation = new TranslateAnimation(
                0,
                pos3[0] - pos2[0],
                0,
                pos3[1] - pos2[1]);
        animation.setDuration(500);
        animation.setAnimationListener(animationEnd);
        mCursorView.startAnimation(animation);
    }

    // Places the cursor at its target position once the move has finished
    Animation.AnimationListener animationEnd = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A TranslateAnimation does not change the view's layout, so without these margins the
            // cursor would jump back to its old spot.
            setUpCursor(currentX, currentY);
            isCursorRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Reverses moveStep2 in the opposite order, horizontal first and then vertical. With the
     * example above, x goes from 0 to -200, then y goes from 0 to -300 with x held at -200, and
     * the margins end at (100,200).
     */
    private void previousStep1() {
        tvGuide.setText(R.string.help_balloon_1);
        TranslateAnimation animation = new TranslateAnimation(
                0,
                (pos1[0] - pos2[0]),
                0,
                0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentX = pos1[0];
                currentY = pos1[1];
                TranslateAnimation animation1 = new TranslateAnimation(
                        pos1[0] - pos2[0],
                        pos1[0] - pos2[0],
                        0,
                        pos1[1] - pos2[1]);
                animation1.setDuration(500);
                animation1.setAnimationListener(animationEnd);
                mCursorView.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCursorView.startAnimation(animation);

    }

    /**
     * A single diagonal move back from the committed pos3 margins to pos2.
     */
    private void previousStep2() {
        currentX = pos2[0];
        currentY = pos2[1];
        tvGuide.setText(R.string.help_balloon_2);
        TranslateAnimation animation = new TranslateAnimation(
                0,
                pos2[0] - pos3[0],
                0,
                pos2[1] - pos3[1]);
        animation.setDuration(500);
        animation.setAnimationListener(animationEnd);
        mCursorView.startAnimation(animation);
    }

    /**
     * Reads the "LanguageSetting" preference, defaulting to "en", only while the cached field is
     * empty, so the first call needs the fragment to be attached to an activity.
     */
    protected String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            language = PreferenceSettings.getKeyStringPreference("LanguageSetting", getActivity(), "en");
        }
        return language;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * The external listener receives null rather than the dialog, is called before super, and is
     * then cleared so it fires only once for each time it is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }

        super.onDismiss(dialog);
        mOnDismissListener = null;
    }
}
