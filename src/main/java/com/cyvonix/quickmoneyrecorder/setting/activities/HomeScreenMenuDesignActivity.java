/*
 * Lets the user pick one of two home screen menu layouts, shown as a pair of checked text views
 * that act like radio buttons. The stored choice from PreferenceSettings checks one of them on
 * start. Tapping the unchecked view swaps the checks and saves the matching constant right away.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class HomeScreenMenuDesignActivity extends QuickMoneyActivity {
    /**
     * Values stored for the design. Any stored value other than TWO_TABS_DESIGN is shown as the
     * five-tab choice.
     */
    public static final int TWO_TABS_DESIGN = 0;
    public static final int FIVE_TABS_DESIGN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_menu_design);

        //Set title
        getSupportActionBar().setTitle(R.string.setting_display_home_screen_menu_design);

        final CheckedTextView twoTabsDesign = (CheckedTextView) findViewById(R.id.two_tabs_design);
        final CheckedTextView fiveTabsDesign = (CheckedTextView) findViewById(R.id.five_tabs_design);


        if (PreferenceSettings.getHomeScreenMenuDesign(this) == TWO_TABS_DESIGN) {
            twoTabsDesign.setChecked(true);
        } else {
            fiveTabsDesign.setChecked(true);
        }

        twoTabsDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the view that is already checked does nothing, so the preference is
                // written only on a real change.
                if (!twoTabsDesign.isChecked()) {
                    fiveTabsDesign.setChecked(false);
                    twoTabsDesign.setChecked(true);
                    PreferenceSettings.setHomeScreenMenuDesign(HomeScreenMenuDesignActivity.this, TWO_TABS_DESIGN);
                }
            }
        });

        fiveTabsDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fiveTabsDesign.isChecked()) {
                    twoTabsDesign.setChecked(false);
                    fiveTabsDesign.setChecked(true);
                    PreferenceSettings.setHomeScreenMenuDesign(HomeScreenMenuDesignActivity.this, FIVE_TABS_DESIGN);
                }
            }
        });
    }
}
