package com.cyvonix.quickmoneyrecorder;

import java.io.File;

/**
 * Gives the folder in which photos of an album are kept (see FroyoAlbumDirFactory, the public
 * Pictures folder).
 */
public abstract class AlbumStorageDirFactory {

    public abstract File getAlbumStorageDir(String albumName);
}
