/*
 * Builds URIs for files and opens links with ACTION_VIEW intents. getUriForFile returns a
 * FileProvider content URI on API 23 and above, and a plain file URI below that. The String
 * overload of OpenURL swallows any failure, while the Uri overload lets exceptions such as
 * ActivityNotFoundException reach the caller.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cyvonix.quickmoneyrecorder.common.Constants;

import java.io.File;

public abstract class URIUtils {
    public static Uri getUriForFile(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Constants.FILE_PROVIDER must match the provider authority declared in the manifest,
            // or getUriForFile throws IllegalArgumentException.
            String authority = Constants.FILE_PROVIDER;  // Must be as same at FileProvider authorities
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static void OpenURL(Context context, String url){
        // Parsing and launching both sit in the try, so a bad URL or a missing handler app does
        // nothing.
        try {
            Uri url2 = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, url2);
            context.startActivity(intent);
        } catch (Exception ex) {
            return;
        }
    }

    public static void OpenURL(Context context, Uri url){
        Uri url2 = url;
        Intent intent = new Intent(Intent.ACTION_VIEW, url2);
        context.startActivity(intent);
    }
}
