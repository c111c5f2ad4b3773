/*
 * Shares a snapshot of a graph view by email, through the Twitter app or a TwitterSend post, or
 * checks for the Facebook app, depending on the mode given to the constructor. doInBackground
 * dispatches on that mode on a worker thread, and dialogs are posted back with runOnUiThread. The
 * email and Twitter paths render the view with getBitmapFromView and write it to a fixed file name
 * in the app's external files directory, so each share overwrites the previous image of that type.
 * The task's result is always null.
 */
package com.cyvonix.quickmoneyrecorder.graph;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import com.android.twitter.TwitterSend;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GraphShareTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Mode values for the sns constructor argument; any other value makes doInBackground do
     * nothing.
     */
    public static final int SHARE_ON_FACEBOOK = 0;
    public static final int SHARE_ON_TWITTER = 1;
    public static final int SHARE_ON_EMAIL_DETAIL = 2;
    public static final int SHARE_ON_EMAIL_TOTAL = 3;

    /**
     * Package name checked before a Facebook share and passed to the store page when it is
     * missing.
     */
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    private Activity mActivity;

    private int mSNS;

    /**
     * A laid-out view that every share path captures; its current size decides the image size.
     */
    private View mGraph;

    public GraphShareTask(Activity activity, int sns, View graph) {
        mActivity = activity;
        mSNS = sns;
        mGraph = graph;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both email modes call shareEmail with no header and an empty date, so they behave the
        // same.
        switch (mSNS) {
            case SHARE_ON_FACEBOOK:
                shareOnFacebook();
                break;
            case SHARE_ON_TWITTER:
                shareOnTwitter();
                break;
            case SHARE_ON_EMAIL_DETAIL:
                shareEmail(SHARE_ON_EMAIL_DETAIL, null, "");
                break;
            case SHARE_ON_EMAIL_TOTAL:
                shareEmail(SHARE_ON_EMAIL_TOTAL, null, "");
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Writes the graph, with the header stacked above it when one is given, to graph.png, and
     * passes that path with the localized subject and body to MailUtil.sendEmail_Gmail. Without a
     * network connection it only shows a message dialog on the UI thread and returns; an
     * IOException while writing is printed and no email is sent.
     */
    public void shareEmail(int sns, View header, String date) {
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            mActivity.runOnUiThread(() -> {
                MaterialDialog dialog = new MaterialDialog(mActivity, null,
                        mActivity.getString(R.string.connect_msg));
                dialog.setButtonAcceptText(R.string.dialog_ok);
                dialog.show();
            });
            return;
        }

        Bitmap bitmap;
        if (header == null) {
            bitmap = getBitmapFromView(mGraph);
        } else {
            bitmap = combineImages(getBitmapFromView(header), getBitmapFromView(mGraph));
        }

        File file = new File(mActivity.getExternalFilesDir(null), "graph.png");

        FileOutputStream ostream;
        try {
            ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(CompressFormat.PNG, 90, ostream);
            ostream.flush();
            ostream.close();

            // The date fills the body placeholder; when called from doInBackground it is an empty
            // string.
            String body = String.format(
                    mActivity.getApplicationContext().getString(R.string.graph_output_pdf_email_content),
                    date);
            MailUtil.sendEmail_Gmail(mActivity.getApplicationContext(), "", "",
                    mActivity.getApplicationContext().getString(R.string.graph_output_pdf_email_subject),
                    body, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the offline dialog when there is no network, and the install prompt when the Facebook
     * package is not installed.
     */
    public void shareOnFacebook() {
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            mActivity.runOnUiThread(() -> {
                MaterialDialog dialog = new MaterialDialog(mActivity, null,
                        mActivity.getString(R.string.connect_msg));
                dialog.setButtonAcceptText(R.string.dialog_ok);
                dialog.show();
            });
            return;
        }
        if (!ActivityUtils.appInstalledOrNot(mActivity, PACKAGE_FACEBOOK)) {
            Resources res = mActivity.getResources();
            mActivity.runOnUiThread(() -> showDialogCheckInstallApp(
                    res.getString(R.string.facebook_app_warning_title),
                    res.getString(R.string.facebook_app_warning_message), PACKAGE_FACEBOOK));
        }
    }

    /**
     * Saves the graph as graph.jpg, then looks for the com.twitter.android activity among the
     * handlers of an image/jpeg ACTION_SEND intent. If it is found, the intent is pinned to that
     * activity and started; otherwise a confirmation dialog, once accepted, posts the image and a
     * share message through TwitterSend.
     */
    public void shareOnTwitter() {

        File file = new File(mActivity.getExternalFilesDir(null), "graph.jpg");

        FileOutputStream ostream;
        try {
            ostream = new FileOutputStream(file);
            Bitmap bitmap = getBitmapFromView(mGraph);
            bitmap.compress(CompressFormat.JPEG, 90, ostream);
            ostream.flush();
            ostream.close();

            Intent twitter = new Intent(Intent.ACTION_SEND);
            twitter.putExtra(Intent.EXTRA_TEXT, "");
            twitter.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            twitter.setType("image/jpeg");

            // Prefer the official Twitter app; fall back to posting through the API
            boolean installed = false;
            PackageManager pm = mActivity.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category,
            // which startActivity needs for an implicit intent.
            List<ResolveInfo> matches = pm.queryIntentActivities(twitter, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : matches) {
                if ("com.twitter.android".equals(info.activityInfo.packageName)) {
                    twitter.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    installed = true;
                    mActivity.startActivity(twitter);
                    break;
                }
            }
            if (!installed) {
                // Captured as a final local so the click listener can still read the path after
                // this method has returned.
                final String imageFilePath = file.getPath();
                mActivity.runOnUiThread(() -> {
                    MaterialDialog dialog = new MaterialDialog(mActivity,
                            R.string.title_dialog_post_tweet_share_app,
                            R.string.msg_dialog_post_tweet_share_graph);
                    dialog.setButtonAcceptText(R.string.ok);
                    dialog.setOnAcceptButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TwitterSend twitterSend = TwitterSend.getInstanceWithSetting(mActivity,
                                    "YOUR_TWITTER_CONSUMER_KEY",
                                    "YOUR_TWITTER_CONSUMER_SECRET",
                                    null);
                            twitterSend.setOnTwitterSend(new TwitterSend.OnTwitterSend() {
                                @Override
                                public void onError(String err) {
                                }

                                @Override
                                public void onPreSendMessage(TwitterSend twitterSend) {
                                }

                                @Override
                                public void onCompleteSendMessage(TwitterSend twitterSend) {
                                }
                            });
                            twitterSend.setMessagePost(
                                    mActivity.getString(R.string.share_app_email_content));
                            twitterSend.setImagePost(imageFilePath);
                            twitterSend.send(true);
                        }
                    });
                    dialog.addCancelButton(R.string.warning_cancel);
                    dialog.show();
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view onto a new ARGB bitmap that is first filled with a solid background colour,
     * so the transparent parts of the view show that colour in the saved image.
     */
    private Bitmap getBitmapFromView(View view) {
        int height = view.getHeight();
        // A ScrollView is rendered with the full height of its content
        if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            // A ScrollView with no child keeps its own visible height; the width always comes from
            // the view itself.
            if (scrollView.getChildCount() > 0) {
                height = scrollView.getChildAt(0).getHeight();
            }
        }
        // A zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRGB(241, 238, 235);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks c above s: the width is the larger of the two widths and the height is their sum. For
     * a 1080x200 c and a 1000x1500 s, the result is 1080x1700, with s drawn from y 200 and the
     * 80-pixel strip to its right left transparent.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        if (c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight();
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }

    /**
     * Opens the store listing for packageName through a market: URI when the install button is
     * pressed.
     */
    private void showDialogCheckInstallApp(String title, String msg, final String packageName) {
        MaterialDialog dialog = new MaterialDialog(mActivity, title, msg);
        dialog.setButtonAcceptText(mActivity.getResources().getString(R.string.install));
        dialog.setOnAcceptButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                mActivity.startActivity(intent);
            }
        });
        dialog.addCancelButton(mActivity.getResources().getString(R.string.quick_bt_cancel));
        dialog.setCancelable(false);
        dialog.show();
    }
}
