/*
 * Resolves a folder named albumName inside the shared public Pictures directory on external
 * storage.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
	    return new File (
	        android.os.Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_PICTURES
	        ),albumName 
	    );
	}
	
}
