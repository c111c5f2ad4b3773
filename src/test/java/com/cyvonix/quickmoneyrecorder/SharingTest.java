/*
 * Checks the graph's sharing paths: handing the rendered graph picture to an installed Twitter
 * app, falling back to the in-app Twitter sender when that app is absent, and showing the connect
 * notice when mailing without a network. shareGraphOnTwitter records an expense, opens the list's
 * graph tab and clicks through the output dialog to the Twitter share. The first two tests differ
 * only in whether the package manager resolves an image send to that app's package.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.android.twitter.TwitterSend;
import com.cyvonix.quickmoneyrecorder.graph.GraphShareTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void theGraphIsSharedToTheTwitterAppAsAPicture() throws Exception {
        // The Twitter app is installed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        // Registered for an ACTION_SEND of type image/jpeg, so the app finds a matching activity
        // in that package.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, twitter);

        Activity graph = shareGraphOnTwitter();
        Intent shared = shadowOf(graph).getNextStartedActivity();
        assertEquals("com.twitter.android", shared.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The EXTRA_STREAM URI's path is a file on disk; a non-zero length shows that the graph
        // was rendered into it.
        File picture = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("graph.jpg", picture.getName());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void withoutTheTwitterAppTheGraphWaitsForATwitterSignInThatCannotBeHadHere() throws Exception {
        // With no matching activity registered, a confirmation dialog appears instead of a started
        // activity.
        shareGraphOnTwitter();
        assertEquals("Share on Twitter", Services.dialogTitle());
        Services.pressDialogButton(R.id.button_accept);

        // The sign-in failed (stand-in): nothing is posted, the graph's picture stays ready.
        TwitterSend sender = TwitterSend.getInstance();
        // Nothing is being sent, yet the picture path is already set to the graph file.
        assertFalse(sender.isSendingMessage());
        assertEquals("graph.jpg", new File(sender.getPathImagePost()).getName());
        assertNull(Services.shownDialog());
        sender.dispose();
    }

    @Test
    public void mailingTheGraphWithoutANetworkShowsTheConnectNotice() throws Exception {
        main home = Services.startNewUser();
        Activity list = StartApp.click(home, R.id.button_list);
        list.findViewById(R.id.button_graph_tab).performClick();
        idle();
        // Marks the default network inactive before the task runs.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);

        // The task is built directly with the email-total mode and the graph's scroll view, rather
        // than through the export dialog.
        new GraphShareTask(list, GraphShareTask.SHARE_ON_EMAIL_TOTAL, list.findViewById(R.id.scroll_id)).execute();
        // The notice is shown after the task's background work, so the test waits for it.
        Services.waitFor(() -> Services.shownDialog() != null);
        assertEquals(list.getString(R.string.connect_msg), Services.dialogMessage());
    }

    /** A recorded expense, the list's graph tab, its output button, Share, Twitter. */
    private static Activity shareGraphOnTwitter() throws InterruptedException {
        main home = Services.startNewUser();
        // Records 1200 in category 0 so the graph has data to draw.
        Services.recordExpense(home, "1200", 0);
        Activity list = StartApp.click(home, R.id.button_list);
        list.findViewById(R.id.button_graph_tab).performClick();
        idle();
        list.findViewById(R.id.button_graph_output).performClick();
        idle();
        // Drains the activities started so far, so the caller's getNextStartedActivity returns
        // only the share intent.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // Screens started before the share.
        }
        Dialog export = ShadowDialog.getLatestDialog();
        // Share and then Twitter are both clicked inside the same export dialog.
        export.findViewById(R.id.button_graph_output_share).performClick();
        export.findViewById(R.id.button_graph_output_share_twitter).performClick();
        idle();
        return list;
    }
}
