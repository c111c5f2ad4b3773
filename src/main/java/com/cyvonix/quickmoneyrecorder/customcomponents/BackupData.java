/*
 * Creates and restores zip backups of the app's SQLite database file together with the photos that
 * expenses and the photo table refer to, and lists existing backups for the user to choose from.
 * Export copies the database and the photos into a timestamped staging folder under the app's
 * external files directory, zips that folder next to itself and deletes the staging copy. Import
 * unzips into a DataBackup folder beside the chosen zip, overwrites the live database file, copies
 * any photo folder into public Pictures and removes the temporary folder. Both directions depend
 * on the same names inside the archive: mmj.db and a QuickMoney photo folder.
 */
package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Photo;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.utilities.BackupSettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class BackupData {
    private Context mContext;
    /**
     * Set to true only by importDataBackup, when the restored archive contained a QuickMoney photo
     * folder. Nothing in this class sets it back to false afterwards.
     */
    public boolean hasPhoto;

    public BackupData(Context context) {
        this.mContext = context;
        hasPhoto = false;
    }

    public File exportDataBackup(int backupType) {
        return exportDataBackup(backupType, true);
    }

    /**
     * Returns the zip file, or null in three cases: external storage is not mounted, there is too
     * little free space, or any step throws; failures are only printed. BackupSettingsHelper runs
     * before any of these checks, outside the try block.
     */
    public File exportDataBackup(int backupType, boolean isBackupPhotoPicture) {
        BackupSettingsHelper.getInstance(mContext).doBackupSetting();
        try {
            if (isSDCardWriteable()) {
                File pathBackup = this.getPathBackup(backupType);
                long freeSpaceInSDCard = this.getAvailableSpaceInMB(pathBackup.getPath());
                File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QuickMoney");
                long dirSizePicture = this.dirSize(pictureDir);
                // Both values are whole megabytes, so subtracting the picture folder's size keeps
                // room for the photo copies. For example, 500 MB free with 120 MB of pictures
                // leaves 380, which passes the check below. 130 free with 125 of pictures leaves
                // 5, and no backup is made. The pictures are measured even when
                // isBackupPhotoPicture is false.
                freeSpaceInSDCard = freeSpaceInSDCard - dirSizePicture;
                if (freeSpaceInSDCard > 10) {
                    // save data backup to min-sdcard
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // This second-resolution timestamp names both the staging folder and the zip,
                    // so the two stay paired.
                    String date = sdf.format(c.getTime());

                    // The live database file is copied raw, in 1 KB chunks, under the same name
                    // that importDataBackup looks for.
                    File dataBackup = mContext.getDatabasePath("mmj.db");

                    FileInputStream fis = new FileInputStream(dataBackup);
                    File dataSaveBackup;
                    dataSaveBackup = new File(pathBackup, date);
                    if (!dataSaveBackup.exists()) {
                        dataSaveBackup.mkdirs();
                    }

                    String outFileName = dataSaveBackup.getPath() + File.separator + "mmj.db";
                    // Listing the existing fis in the try header means both streams are closed
                    // even if a read or a write throws.
                    try (fis; OutputStream myOutput = new FileOutputStream(outFileName)) {
                        //transfer bytes from the inputfile to the outputfile
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fis.read(buffer)) > 0) {
                            myOutput.write(buffer, 0, length);
                        }
                        myOutput.flush();
                    }
                    if (isBackupPhotoPicture && pictureDir.exists()) {
                        // Photo paths come from two sources, expense rows with a photo and the
                        // photo table. Duplicates are dropped with contains, so a picture used by
                        // both is copied only once.
                        List<String> listPathImage = new ArrayList<String>();
                        CategoriesDataSource mCategoriesDataSource = new CategoriesDataSource(mContext);
                        mCategoriesDataSource.tryOpenDataBase();
                        List<CategoriesDetails> listExpense = mCategoriesDataSource.getAllExpense("photo is not NULL");
                        if (listExpense != null && listExpense.size() > 0) {
                            for (CategoriesDetails expense : listExpense) {
                                String photoPath = expense.getPhoto();
                                if (photoPath != null && !photoPath.isEmpty()) {
                                    if (!listPathImage.contains(photoPath)) {
                                        listPathImage.add(photoPath);
                                    }
                                }
                            }
                        }
                        // Each data source is closed before the next one is opened, so only one
                        // stays open at a time.
                        mCategoriesDataSource.closeDataBase();
                        PhotoDataSource mPhotoDataSource = new PhotoDataSource(mContext);
                        mPhotoDataSource.tryOpenDatabase();
                        List<Photo> listPhoto = mPhotoDataSource.getAllPhotoExtends();
                        if (listPhoto != null && listPhoto.size() > 0) {
                            for (Photo photo : listPhoto) {
                                String pathImage = photo.path;
                                if (pathImage != null && !pathImage.isEmpty()) {
                                    if (!listPathImage.contains(pathImage)) {
                                        listPathImage.add(pathImage);
                                    }
                                }
                            }
                        }
                        mPhotoDataSource.closeDatabase();
                        // Photos are flattened into a single QuickMoney folder by file name only.
                        // Two source files that share a name but sit in different folders end up
                        // as one file.
                        File targetLocation = new File(dataSaveBackup, "QuickMoney");
                        this.copyFilesToDest(listPathImage, targetLocation);
                    }

                    File saveToZipFile = new File(dataSaveBackup.getParentFile(), "QMA_Backup_" + date + ".zip");
                    // The zip is written next to the staging folder, inside the backup directory
                    // that getListOfFolder reads. Only after that is the staging folder deleted.
                    ZipUtility.zipDirectory(dataSaveBackup, saveToZipFile);
                    this.deleteDirectory(dataSaveBackup);
                    return saveToZipFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isSDCardWriteable() {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = true;
        }
        return result;
    }

    /**
     * Copies each listed file into targetLocation under its bare name and overwrites any file
     * already there. A failure on one file is logged and the loop moves on to the next. A null or
     * empty list does nothing. targetLocation is created with mkdir, which makes only the last
     * folder level.
     */
    public void copyFilesToDest(List<String> listSourceFile, File targetLocation) {
        try {
            if (listSourceFile == null || listSourceFile.size() == 0) {
                return;
            }

            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            for (String photoPath : listSourceFile) {
                try {
                    File file = new File(photoPath);
                    String fileName = file.getName();
                    // copy to destination which is sdcard
                    File destination = new File(targetLocation, fileName);
                    try (InputStream inputStream = new FileInputStream(photoPath);
                         OutputStream outputStream = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                    }
                } catch (Exception e) {
                    com.cyvonix.Log.d("BackupData copyFilesToDest case copy file to dest has error file=" + photoPath + " - targetLocation="
                            + targetLocation + " - error: " + e);
                }
            }
        } catch (Exception e) {
            com.cyvonix.Log.d("BackupData copyFilesToDest has error: " + e);
        }
    }

    /**
     * For a directory, the copy goes into a subfolder of targetLocation named after the source.
     * Copying DataBackup/QuickMoney into Pictures, for example, creates Pictures/QuickMoney. For a
     * file, targetLocation is the destination file itself, and an existing file there is kept
     * rather than overwritten.
     */
    public void copyDirectory(File sourceLocation, File targetLocation) throws Exception {
        if (sourceLocation.isDirectory()) {
            StringBuilder root = new StringBuilder(targetLocation.getPath()).append("/").append(sourceLocation.getName());
            targetLocation = new File(root.toString());
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
            }
        } else {
            if (!targetLocation.exists()) {
                try (InputStream in = new FileInputStream(sourceLocation);
                     OutputStream out = new FileOutputStream(targetLocation)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Children are deleted first so that each directory is empty when its own delete runs. The
     * return value reports only whether the top path was deleted.
     */
    private boolean deleteDirectory(File path) {
        if (path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                deleteDirectory(new File(path, children[i]));
            }
        }
        return path.delete();
    }

    /**
     * Returns false when storage is not mounted or the archive has no top-level mmj.db. Errors
     * from unzipping or copying are thrown to the caller rather than caught here.
     */
    public boolean importDataBackup(File backupFile, int backupType) throws Exception {
        boolean isSuccess = false;
        // neu co sdcard
        if (isSDCardWriteable()) {
            // tao thu muc anh khi restore
            File imgRestore = new File(backupFile.getParentFile(), "DataBackup");
            if (!imgRestore.exists()) {
                imgRestore.mkdir();
            }
            // unzip file zip

            ZipUtility.unzip(backupFile, imgRestore);
            // Only an mmj.db at the top of the extracted tree counts as a valid backup. Without
            // it, the temporary folder is deleted and nothing is restored.
            File dataRestore = new File(imgRestore.getPath(), "mmj.db");
            if (dataRestore.exists()) {
                String dbFileUrl = mContext.getDatabasePath("mmj.db").getPath();
                // Above API 26 the path comes from the open helper, and that connection is closed
                // before the file is overwritten.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                    QuickMoneyDatabaseHelper dbHelper = new QuickMoneyDatabaseHelper(mContext);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    dbFileUrl = db.getPath();
                    db.close();
                }
                // Opening a FileOutputStream truncates the live database first, so the restored
                // bytes replace it completely rather than being merged into it.
                File dataBackup = new File(dbFileUrl);
                try (OutputStream out = new FileOutputStream(dataBackup);
                     InputStream in = new FileInputStream(dataRestore)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
                isSuccess = true;


                // Photos go to the root of public Pictures. copyDirectory recreates the QuickMoney
                // folder there, which is the same folder that export measures and reads from.
                File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
                // Restore image
                File imgBackup = new File(imgRestore.getPath(), "QuickMoney");
                if (imgBackup.exists()) {
                    this.hasPhoto = true;
                    this.copyDirectory(imgBackup, photoDir);
                }

                // xoa thu muc tam sau khi restore xong
                this.deleteDirectory(imgRestore);
            } else {
                this.deleteDirectory(imgRestore);
            }
        }
        return isSuccess;
    }

    /**
     * Puts directories before files, and within each group puts the oldest last-modified time
     * first. getListOfFolder reads the sorted array from the end, so the newest backups come
     * first.
     */
    Comparator<? super File> filecomparatorByLastModified =
            new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.isDirectory()) {
                        if (f2.isDirectory()) {
                            return Long.valueOf(f1.lastModified())
                                    .compareTo(f2.lastModified());
                        } else {
                            return -1;
                        }
                    } else {
                        if (f2.isDirectory()) {
                            return 1;
                        } else {
                            return Long.valueOf(f1.lastModified())
                                    .compareTo(f2.lastModified());
                        }
                    }
                }
            };

    /**
     * Builds the list of backup zips to offer for restore, newest first. A QuickMoney_Backup
     * folder on an external SD card is preferred, then one on the sdCard root, and otherwise the
     * app's own backup directory. Each entry shows the file name without .zip and with underscores
     * turned into colons, so QMA_Backup_X.zip is shown as QMA:Backup:X.
     */
    public ArrayList<ObjectFile> getListOfFolder() {

        ArrayList<ObjectFile> list = new ArrayList<ObjectFile>();
        // neu co sdcard
        if (isSDCardWriteable()) {
            File pathBackup = null;
            File sdCard = null;
            File externalSdCard = null;

            Map<String, File> listStorage = ExternalStorage.getAllStorageLocations();

            try {
                externalSdCard = listStorage.get("externalSdCard");
                // sdCard is looked up only when the external card entry is missing or does not
                // exist on disk.
                if (externalSdCard == null || !externalSdCard.exists()) {
                    sdCard = listStorage.get("sdCard");
                }
            } catch (Exception err1) {
                try {
                    sdCard = listStorage.get("sdCard");
                } catch (Exception err2) {

                }

            }
            if (externalSdCard != null && externalSdCard.exists()) {
                File external = new File(externalSdCard.getPath(), "QuickMoney_Backup");
                if (external.exists()) {
                    pathBackup = external;
                } else {
                    if (sdCard != null && sdCard.exists()) {
                        File sd = new File(sdCard.getPath(), "QuickMoney_Backup");
                        if (!sd.exists()) {
                            // A Toast is shown, and pathBackup stays null, when sdCard exists but
                            // has no backup folder.
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.sdcard_err),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            pathBackup = sd;
                        }
                    }
                }
            } else if (sdCard != null && sdCard.exists()) {
                File sd = new File(sdCard.getPath(), "QuickMoney_Backup");
                if (sd.exists()) {
                    pathBackup = sd;
                }
            }
            if (pathBackup == null) {
                // No backup folder at the storage roots: list the folder the backups are written to.
                pathBackup = getPathBackup(0);
            }

            if (!pathBackup.exists() || !pathBackup.isDirectory()) {
                return list;
            }
            File[] lFileListSample = pathBackup.listFiles();
            // Arrays.sort throws if listFiles returned null. The exists and isDirectory checks
            // above narrow that case but do not rule it out.
            Arrays.sort(lFileListSample, filecomparatorByLastModified);

            for (int i = lFileListSample.length - 1; i >= 0; i--) {
                ObjectFile obj = new ObjectFile();
                String name = lFileListSample[i].getName().trim();
                String path = lFileListSample[i].getPath().trim();
                // Entries without .zip in their path are skipped, including any leftover staging
                // folders. The test matches .zip anywhere in the path.
                if (path.contains(".zip")) {
                    name = name.replace("_", ":");
                    name = name.replace(".zip", "");
                    obj.setName(name);
                    obj.setPath(path);
                } else {
                    continue;
                }
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * backupType is not used, so every type resolves to the same QuickMoney_Backup folder in
     * app-specific external storage. If the folder is missing, only its last level is created, and
     * the result of that is logged.
     */
    public File getPathBackup(int backupType) {
        File pathSDCardBackup = new File(mContext.getExternalFilesDir("QuickMoney_Backup"), "");
        if (!(pathSDCardBackup.exists())) {
            boolean createdDataBackupDir = pathSDCardBackup.mkdir();
            com.cyvonix.Log.d("BackupData getPathBackup createdDataBackupDir = " + createdDataBackupDir + " - dataRestore: " + pathSDCardBackup.getAbsolutePath());
        }
        return pathSDCardBackup;
    }

    /**
     * True when ExternalStorage reports an sdCard entry that exists on disk. A failed lookup
     * counts as false.
     */
    public static boolean checkSDCard() {

        boolean res = false;

        Map<String, File> storage = ExternalStorage.getAllStorageLocations();

        File sdCard = null;
        try {
            sdCard = storage.get("sdCard");
        } catch (Exception err) {
        }

        if (sdCard != null && sdCard.exists()) {
            res = true;
        }

        return res;
    }

    /**
     * Same test as checkSDCard, but for the externalSdCard entry.
     */
    public static boolean checkExternalSDCard() {

        boolean res = false;

        Map<String, File> storage = ExternalStorage.getAllStorageLocations();

        File sdCard = null;
        try {
            sdCard = storage.get("externalSdCard");
        } catch (Exception err) {
        }
        if (sdCard != null && sdCard.exists()) {
            res = true;
        }

        return res;
    }

    /**
     * Free space available at path, truncated to whole megabytes. For example, 1,000,000 free
     * blocks of 4096 bytes gives 3906. Both factors are cast to long before multiplying, so large
     * volumes do not overflow int.
     */
    public long getAvailableSpaceInMB(String path) {
        final long SIZE_KB = 1024L;
        final long SIZE_MB = SIZE_KB * SIZE_KB;
        long availableSpace = -1L;
        StatFs stat = new StatFs(path);
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        System.out.println("getAvailableSpaceInMB " + (availableSpace / SIZE_MB));
        return (availableSpace / SIZE_MB);
    }

    /**
     * Total size of all files under dir, truncated to whole megabytes, found by walking subfolders
     * with an explicit stack. Files of 3 MB and 1.5 MB give 4. A missing dir gives 0. If listFiles
     * returns null, the NullPointerException ends the walk and the total counted so far is
     * returned.
     */
    private static long dirSize(File dir) {

        if (dir.exists()) {
            long result = 0;
            File[] fileList;
            try {
                Stack<File> dirlist = new Stack<File>();
                dirlist.clear();
                dirlist.push(dir);
                while (!dirlist.isEmpty()) {
                    File dirCurrent = dirlist.pop();
                    fileList = dirCurrent.listFiles();
                    for (int i = 0; i < fileList.length; i++) {
                        if (fileList[i].isDirectory())
                            dirlist.push(fileList[i]);
                        else
                            result += fileList[i].length();
                    }
                }
            } catch (NullPointerException e) {

            }
            return result / 1024 / 1024;
        }
        return 0;
    }
}
