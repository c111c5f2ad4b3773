/*
 * Reuses the expense detail screen for a record that is being imported from CSV rather than one
 * that is already stored. The save, photo-update, photo-delete and sync hooks are left empty or
 * return false, so edits stay in memory on the details object. When the user backs out after
 * changing anything, the edited details, including photo paths, go back to the caller in the
 * result intent under EXTRA_CATE_DETAIL.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.ArrayList;

public class CSVExpenseImportActivity extends ExpenseDetailActivity {
    /**
     * Key under which onBackPressed puts the edited details object in the result intent.
     */
    public static final String EXTRA_CATE_DETAIL = "cate_detail";

    @Override
    protected void installtion() {

    }

    @Override
    protected void updateData() {

    }

    @Override
    protected void updateExtendedPhoto(int index, String photoPath) {
    }

    @Override
    protected void deleteMainPhoto() {

    }

    @Override
    protected void deleteExtendedPhoto(int index) {

    }

    /**
     * These three hooks return false, reporting that this screen has no sync data and no expense
     * photos to download or sync.
     */
    @Override
    protected boolean hasSyncData() {
        return false;
    }

    @Override
    protected boolean hasDownloadExpensePhoto() {
        return false;
    }

    @Override
    protected boolean hasSyncExpensePhoto() {
        return false;
    }

    @Override
    public void syncPhotoEdit() {

    }

    @Override
    public void onBackPressed() {
        // Only a field change or a photo change produces a result; backing out without edits
        // finishes without setting any result.
        if (mIsChanged || mIsChangedPhoto) {
            Intent returnIntent = new Intent();
            details.setPhoto(currentImagePath);
            // Empty second and third photo paths are skipped, so the list holds zero to two paths
            // in slot order. For example, if only path 3 is set, the list has one element.
            ArrayList<String> extendedList = new ArrayList<String>();
            if (!TextUtils.isEmpty(currentImagePath2)) {
                extendedList.add(currentImagePath2);
            }
            if (!TextUtils.isEmpty(currentImagePath3)) {
                extendedList.add(currentImagePath3);
            }
            details.setExtendedPhotos(extendedList);
            returnIntent.putExtra(EXTRA_CATE_DETAIL, details);
            // Uses result code 1 rather than the platform's RESULT_OK (-1), so the caller has to
            // test for 1.
            setResult(1, returnIntent);
        }
        this.finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void updateTheme() {
        // The pink theme recolours the labels and swaps in pink icons; any other theme falls
        // through to the green colour and resources.
        if (ThemeUtils.getCurrentTheme(this) == ThemeUtils.THEME.PINK) {
            int size = labels.size();
            for (int index = 0; index < size; index++) {
                labels.get(index).setTextColor(Color.parseColor("#e55daf"));
            }

            ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_pink);
            ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_pink);
            buttonTrash.setBackgroundResource((R.drawable.button_trash_pink));
        } else
        {
            int size = labels.size();
            for (int index = 0; index < size; index++) {
                labels.get(index).setTextColor(Color.parseColor("#87b22a"));
            }

            ivCaculator.setBackgroundResource(R.drawable.ic_quickinput_caculator_green);
            ivCalendar.setBackgroundResource(R.drawable.ic_quickinput_calendar_green);
            buttonTrash.setBackgroundResource((R.drawable.button_trash));
        }
    }
}
