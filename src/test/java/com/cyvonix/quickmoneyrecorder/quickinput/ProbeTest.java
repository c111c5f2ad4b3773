package com.cyvonix.quickmoneyrecorder.quickinput;

import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        main m = startMain();
        type(m, R.id.button1, R.id.button2, R.id.button0, R.id.button0);
        ((ListView) m.findViewById(R.id.list_category)).getChildAt(0).findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);
        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);
        summary().findViewById(R.id.btnList).performClick();
        idle();
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        System.out.println("next " + i);
        TabListAndGraph t = Robolectric.buildActivity(TabListAndGraph.class, i).setup().get();
        for (int k = 0; k < 20; k++) { Thread.sleep(100); idle(); }
        dump(t.getWindow().getDecorView(), "");
    }
    static void dump(View v, String ind) {
        if (v.getVisibility() != 0) return;
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v instanceof android.widget.AdapterView ? " count=" + ((android.widget.AdapterView) v).getCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
