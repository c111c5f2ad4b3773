/*
 * Collects headers, text fields and files in the order they are added, then finish() opens one
 * connection and writes the body as all text fields first, then all files, then the closing
 * boundary. Nothing is sent before finish(), and each call to it opens a new connection and sends
 * everything added so far. Files are read only while finish() runs, so they must still exist then.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one multipart/form-data POST to a page of the sync server (Common.SCHEME://HOST_SYNC plus
 * the page path, with the device query that SyncDataUtils.generateServeURI adds to every sync
 * call). Headers, form fields and files are collected first; finish() sends them and returns the
 * response body.
 */
public class MutilPartUploader {

    private static final String TAG = "MutilPartUploader";
    private static final String LINE_FEED = "\r\n";
    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT_MS = 60 * 1000;

    private final String mRequestUrl;
    private final String mBoundary;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final List<String[]> mFormFields = new ArrayList<>();
    private final List<Object[]> mFileParts = new ArrayList<>();

    public MutilPartUploader(Context context, String pagePath) {
        URI uri = SyncDataUtils.generateServeURI(context, pagePath);
        // Without a server URI the bare page path is kept, and unless that is itself a full URL,
        // new URL in finish() throws MalformedURLException, an IOException.
        mRequestUrl = uri != null ? uri.toString() : pagePath;
        // The boundary is only the current time between "===" marks, for example "===<millis>===",
        // and must match the one announced in the Content-Type header.
        mBoundary = "===" + System.currentTimeMillis() + "===";
    }

    /**
     * A null value is sent as an empty header. Adding the same name again replaces the value but
     * keeps the first insertion position.
     */
    public void addHeaderField(String name, String value) {
        // A line break is not allowed in a header value.
        mHeaders.put(name, value == null ? "" : value.trim());
    }

    public void addFormField(String name, String value) {
        // Each call becomes its own part, so a repeated name is sent twice; null becomes an empty
        // value.
        mFormFields.add(new String[]{name, value == null ? "" : value});
    }

    public void addFilePart(String fieldName, File file) {
        mFileParts.add(new Object[]{fieldName, file});
    }

    /**
     * Sends the request and returns the response body. A status other than 2xx, or a file that
     * cannot be read, throws IOException.
     */
    public String finish() throws IOException {
        Log.d(TAG, "upload to " + mRequestUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(mRequestUrl).openConnection();
        try {
            // Both connect and read wait up to 60 s each; a timeout surfaces as an IOException
            // from finish().
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
            // Caller headers are set after Content-Type, so a caller-supplied Content-Type would
            // replace the multipart one and its boundary.
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            OutputStream output = connection.getOutputStream();
            // Auto-flush acts only on println, printf and format, not on append, which is why the
            // loops flush by hand.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, CHARSET), true);
            for (String[] field : mFormFields) {
                // One text part is "--B", the Content-Disposition line, the Content-Type line, a
                // blank line, then the value, each ended by CRLF.
                writer.append("--").append(mBoundary).append(LINE_FEED);
                writer.append("Content-Disposition: form-data; name=\"").append(field[0]).append("\"").append(LINE_FEED);
                writer.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_FEED);
                writer.append(LINE_FEED);
                writer.append(field[1]).append(LINE_FEED);
                writer.flush();
            }
            for (Object[] part : mFileParts) {
                String fieldName = (String) part[0];
                File file = (File) part[1];
                writer.append("--").append(mBoundary).append(LINE_FEED);
                writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                        .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_FEED);
                writer.append("Content-Type: ").append(contentTypeOf(file)).append(LINE_FEED);
                writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
                writer.append(LINE_FEED);
                // The writer must be flushed before raw bytes go straight to output, or its
                // buffered headers would land after the file content.
                writer.flush();

                InputStream input = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                } finally {
                    input.close();
                }
                // This CRLF ends the file part so the next boundary starts on its own line.
                writer.append(LINE_FEED);
                writer.flush();
            }
            // The final delimiter carries a trailing "--" to close the multipart body.
            writer.append("--").append(mBoundary).append("--").append(LINE_FEED);
            // Closing the writer also closes the output stream, which completes the request body.
            writer.close();

            int status = connection.getResponseCode();
            // A non-2xx status throws before any body is read, so the server's error text is not
            // returned.
            if (status < 200 || status >= 300) {
                throw new IOException("Server returned status " + status);
            }
            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply comes back joined on one
                    // line.
                    response.append(line);
                }
            } finally {
                reader.close();
            }
            return response.toString();
        } finally {
            // Runs on success and on any exception, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String contentTypeOf(File file) {
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        // The type is guessed from the file name alone; a name with no known extension falls back
        // to a generic binary type.
        return type != null ? type : "application/octet-stream";
    }
}
