/*
 * Every overload ends in the path-list version. That version turns each existing file into a
 * content URI and picks a single or multiple send intent by attachment count. It fills in the
 * addresses, subject and body, then targets Gmail directly when it is installed, else wraps the
 * intent in a chooser.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands a mail with attachments to Gmail, or to the user's choice of mail app when Gmail is not
 * installed. Attachments are shared as FileProvider URIs (URIUtils.getUriForFile) with read
 * permission.
 */
public abstract class MailUtil {

    /**
     * Used both for the installed-app check and as the target package of the intent.
     */
    private static final String PACKAGE_GMAIL = "com.google.android.gm";

    /**
     * One attachment given by its path (none when the path is empty).
     */
    public static void sendEmail_Gmail(Context context, String to, String cc, String subject, String body, String attachPath) {
        ArrayList<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(attachPath)) {
            paths.add(attachPath);
        }
        // An empty list yields an intent with no EXTRA_STREAM.
        sendEmail_Gmail(context, to, cc, subject, body, paths);
    }

    /**
     * One attachment (none when the file is null).
     */
    public static void sendEmail_Gmail(Context context, String to, String cc, String subject, String body, File attach) {
        sendEmail_Gmail(context, to, cc, subject, body, attach == null ? null : attach.getAbsolutePath());
    }

    /**
     * Any number of attachments given by their paths; paths of missing files are skipped.
     */
    public static void sendEmail_Gmail(Context context, String to, String cc, String subject, String body, ArrayList<String> attachPaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (attachPaths != null) {
            for (String path : attachPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                // Missing files are skipped silently. A file getUriForFile refuses is logged and
                // skipped, so one bad path does not stop the mail.
                if (!file.exists()) {
                    continue;
                }
                try {
                    uris.add(URIUtils.getUriForFile(context, file));
                } catch (IllegalArgumentException e) {
                    Log.w("MailUtil", "cannot share " + path + ": " + e);
                }
            }
        }

        Intent intent;
        // Two or more URIs need ACTION_SEND_MULTIPLE with a list extra. One URI goes as a single
        // EXTRA_STREAM, and zero sends none.
        if (uris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        // message/rfc822 narrows the matching apps to mail clients.
        intent.setType("message/rfc822");
        if (!TextUtils.isEmpty(to)) {
            // EXTRA_EMAIL and EXTRA_CC take string arrays; empty values are left out entirely.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        // Null subject and body become empty strings.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        // Lets the receiving app read the content URIs in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent start = intent;
        if (Common.checkAppInstalled(context, PACKAGE_GMAIL)) {
            intent.setPackage(PACKAGE_GMAIL);
        } else {
            // The chooser is the intent actually started, so the read grant flag is added to it as
            // well.
            start = Intent.createChooser(intent, subject);
            start.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(start);
        } catch (ActivityNotFoundException e) {
            Log.w("MailUtil", "no mail app: " + e);
        }
    }
}
