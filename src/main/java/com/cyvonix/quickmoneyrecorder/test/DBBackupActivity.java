/*
 * Test screen with four buttons. One opens the system file chooser, one copies a file over the
 * app's "mmj.db" database, one goes back to GuideActivity, and one shows the count of expenses not
 * yet synced. The chooser result arrives in onActivityResult, which resolves the content URI to a
 * file path with getPath. That path is kept in a field that the import later reads. If no path was
 * resolved, the import falls back to "mmj.sqlite" in the public Downloads folder.
 */
package com.cyvonix.quickmoneyrecorder.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.GuideActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class DBBackupActivity extends Activity implements View.OnClickListener{

	TextView tvPath;
	/**
	 * Not assigned anywhere in this class.
	 */
	File mFile=null;
	/**
	 * Chosen file path. It stays null until the chooser returns a path that resolves, and
	 * importDatabase treats null as "use the Downloads file".
	 */
	String path=null;
	/**
	 * Request code that ties the chooser's result to the FILE_SELECT_CODE case in
	 * onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dbbackup);
		tvPath = (TextView)findViewById(R.id.link_file);
		
		this.findViewById(R.id.btn_choose).setOnClickListener(this);
		this.findViewById(R.id.btn_backup).setOnClickListener(this);
		this.findViewById(R.id.btn_returnmain).setOnClickListener(this);
		
		this.findViewById(R.id.btn_test_data).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.btn_backup:
			// Uses whatever path the last chooser result left, including null.
			importDatabase(path);
			break;
		case R.id.btn_choose:
			showFileChooser();
			break;
		case R.id.btn_returnmain:
			mIntent = new Intent(this, GuideActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.btn_test_data:
			testData();
			break;
		}
	}

	/**
	 * Opens the database only for this one count query and closes it before updating the label.
	 */
	private void testData() {
		CategoriesDataSource categoriesDb = new CategoriesDataSource(this);
		categoriesDb.tryOpenDataBase();
		int limit= categoriesDb.getNotSyncExpenseCount();
		categoriesDb.closeDataBase();
		
		tvPath.setText("Count: " + limit);
	}

	private void showFileChooser() {
		// Asks for any MIME type, limited to openable content so the returned URI can be read as a
		// stream.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, "Select a File to Upload"),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			// Shown when no installed app can handle the chooser intent.
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FILE_SELECT_CODE:
			if (resultCode == RESULT_OK) {
				Uri selectedUri = data.getData();
				try {
					// Assigned even when getPath returns null, so a failed resolve drops any
					// earlier choice and the next backup falls back to the Downloads file.
					path = getPath(this, selectedUri);
					if (path != null) {
						tvPath.setText(path);

					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getPath(Context context, Uri uri) throws URISyntaxException {
		Log.e("uri", "uri " + uri.toString());
		// Only a content URI is queried through the resolver, for its data column. Any other
		// URI returns its path component unchanged.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor returnCursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (returnCursor == null) {
				return null;
			}
			try {
				// Holds the column count, not a name index. Only the DATA column was requested, so
				// this is normally 1 and the loop just logs it.
				int nameIndex = returnCursor.getColumnCount();
				// The return value is not checked. With no rows, the getString calls below throw,
				// and the catch closes the cursor and returns null.
				returnCursor.moveToFirst();
				for (int i = 0; i < nameIndex; i++) {
					Log.e("d", returnCursor.getColumnName(i) + " "
							+ returnCursor.getString(i));
				}
				// Column 0 is DATA because the projection asks for only that column.
				String filePath = returnCursor.getString(0);
				Log.e("file path", filePath);
				returnCursor.close();
				return filePath;
			} catch (Exception e) {
				returnCursor.close();
				return null;
			}

		} else {
			return uri.getPath();
		}
	}
	
	private void importDatabase(String dbPath) {

		// The source is the chosen file, or mmj.sqlite in the public Downloads folder if none
		// was chosen. It overwrites the app database file mmj.db.
		File dbFile = dbPath != null ? new File(dbPath) : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mmj.sqlite");
		// Resolves the app's private path for the database named "mmj.db", which is the file the
		// copy replaces.
		File file = getDatabasePath("mmj.db");
		// Try-with-resources closes both streams whether the copy succeeds or throws.
		try (InputStream is = new FileInputStream(dbFile);
			 OutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop. Each pass copies up to 1024
			// bytes.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}

			os.flush();

			Toast.makeText(this, "DONE", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "FAILD: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Tries to set the content view up to four times, retrying after failures.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// After four exceptions the last one is thrown on, so the cause of the failure is
		// reported.
		int count = 0;
		while (count < 4) {
			try {
				super.setContentView(layoutResID);
				break;
			} catch (Exception e) {
				count++;
				if (count >= 4)
					throw new RuntimeException(e);
			}
		}
	}
}
