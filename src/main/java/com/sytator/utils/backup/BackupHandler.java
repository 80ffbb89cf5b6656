/*
 * Backs up and restores the files an app lists through BackupConfig, copying them between its
 * private data directory and a per-app backups folder under FileUtils.appDir. The intent handlers
 * check that the Application implements BackupConfig and that the intent's APP_NAME extra matches,
 * then call exportDb or restoreDb. Those check permissions and run copyBackupFiles in one
 * direction. Export then runs verifyBackup, while a successful restore reloads Param. No state is
 * kept between calls: each step fetches the config again from the application context.
 */
package com.sytator.utils.backup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sytator.utils.FileUtils;
import com.sytator.utils.LogUtils;
import com.sytator.utils.Param;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

public final class BackupHandler {

    private final static Logger log = LogUtils.getLogger("DbBackups");

    /**
     * Accepts only a non-null intent whose extras carry an APP_NAME equal to the expected name
     * ignoring case, so "myapp" matches "MyApp". A missing extra reads as null, which
     * equalsIgnoreCase treats as no match.
     */
    private static boolean intentMatchesApp(Intent intent, String expectedAppName) {
        if (intent == null) {
            log.error("Intent is null");
            return false;
        }
        if (intent.getExtras() == null) {
            log.error("Intent.getExtras() is null");
            return false;
        }

        String actualAppName = intent.getExtras().getString("com.sytator.utils.db.extra.APP_NAME");
        if (expectedAppName.equalsIgnoreCase(actualAppName)) {
            return true;
        } else {
            log.debug("Intent.appName=" + actualAppName + " doesn't match appName=" + expectedAppName);
            return false;
        }
    }

    /**
     * Get the configuration.
     *
     * @return Configuration if available, else null.
     */
    private static BackupConfig getBackupConfig(Context context) {
        // The config is the Application object itself, so backups work only when the app's
        // Application class implements BackupConfig.
        if (context.getApplicationContext() instanceof BackupConfig) {
            return ((BackupConfig) context.getApplicationContext());
        } else {
            log.debug("Backups are not supported by this app");
            return null;
        }
    }

    /**
     * Handles an export broadcast, doing nothing but logging unless the app supports backups and
     * the intent names this app.
     */
    public static void onExportIntent(Context context, Intent intent) {
        BackupConfig cfg = getBackupConfig(context);
        if (cfg == null) {
            return;
        }

        if (!intentMatchesApp(intent, cfg.getAppName())) {
            return;
        }

        exportDb(context);
    }

    /**
     * Export (copy) the backup files to SDCARD: FileUtils.appDir + "/" + appName + "/backups/..."
     *
     * @return true if the backup is successful, else false.
     */
    public static boolean exportDb(Context context) {
        BackupConfig cfg = getBackupConfig(context);
        if (cfg == null) {
            return false;
        }

        // Without write access to external storage nothing is copied and false is returned.
        if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            log.error("Cannot export DB - permission not granted.");
            return false;
        }

        // Copying stops at the first failed file, so a false result can leave earlier files
        // already written.
        if (!copyBackupFiles(context, true)) {
            return false;
        }

        // A successful copy alone does not give true: every configured file must then exist in the
        // backups folder. A file skipped because its source was missing therefore makes export
        // return false.
        return verifyBackup(context);
    }

    public static void onRestoreIntent(Context context, Intent intent) {
        // The restore handler checks read permission first; restoreDb then checks write permission
        // itself.
        if (context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            log.error("Cannot read backup data - permission not granted.");
            return;
        }

        BackupConfig cfg = getBackupConfig(context);
        if (cfg == null) {
            return;
        }

        if (!intentMatchesApp(intent, cfg.getAppName())) {
            return;
        }

        restoreDb(context);
    }

    /**
     * Restore a database backup.
     */
    public static boolean restoreDb(Context context) {
        BackupConfig cfg = getBackupConfig(context);
        if (cfg == null) {
            return false;
        }

        // Restore also needs WRITE_EXTERNAL_STORAGE granted and returns false without copying
        // otherwise.
        if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            log.warn("Cannot export DB - permission not granted.");
            return false;
        }

        log.info("Restoring data to internal storage");
        // Copies from the backups folder into the app data directory, overwriting files with the
        // same relative path.
        boolean restored = copyBackupFiles(context, false);
        if (restored) {
            // The settings are read again from the restored file, so the next write keeps it.
            Param.reload();
        }
        return restored;
    }

    /**
     * Copy files to and from the SDCARD.
     *
     * @param bCopyToSdcard
     *            if true files are copied from internal to SDCARD, else it copies from SDCARD to internal storage.
     * @return true if the restore/copy was successful, else false.
     */
    private static boolean copyBackupFiles(Context context, boolean bCopyToSdcard) {
        // Callers have already checked that the config is non-null; this method fetches it again
        // and relies on that.
        BackupConfig cfg = getBackupConfig(context);

        String srcLoc;
        String destLoc;
        try {
            if (bCopyToSdcard) {
                // applicationInfo.dataDir, the app's private data directory, is the source on
                // export and the target on restore.
                srcLoc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
                destLoc = FileUtils.appDir + "/" + cfg.getAppName() + "/backups";
            } else {
                srcLoc = FileUtils.appDir + "/" + cfg.getAppName() + "/backups";
                destLoc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, no file is touched.
            log.error("Got exception:", e);
            return false;
        }

        // every configured file is copied
        String[] files = cfg.getBackupFiles();
        for (int i = 0; i < files.length; i++) {
            String f = files[i];
            // Each entry is a path relative to both roots, so "databases/app.db" maps to
            // dataDir/databases/app.db and appDir/<appName>/backups/databases/app.db.
            File src = new File(srcLoc + "/" + f);
            // A missing source is skipped with a warning instead of failing the whole copy.
            if (!src.exists()) {
                log.warn("srcFile=" + src.getAbsolutePath() + " doesn't exists");
                continue;
            }
            File dest = new File(destLoc + "/" + f);

            // make sure the destination directory exists
            File parentOfDest = new File(dest.getParent());
            // The result of mkdirs is ignored; if the folder cannot be made, opening the
            // destination stream fails with an IOException, which is handled below.
            parentOfDest.mkdirs();

            try {
                log.debug("Copy: " + src.getAbsolutePath() + " => " + dest.getAbsolutePath());
                FileUtils.copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
            } catch (IOException e) {
                log.error("Failed to copy file: " + f, e);
                // The first copy error aborts the loop and returns false; later files are not
                // attempted.
                return false;
            }
        }

        // operation is successful
        return true;
    }

    /**
     * Check permissions (external storage) and existence of backup files.
     *
     * @return true if a backup exists, else false.
     */
    public static boolean verifyBackup(Context context) {
        // Without read permission the files cannot be checked, so this reports no backup.
        if (context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            log.error("Cannot read backup data - permission not granted.");
            return false;
        }

        return checkBackupExists(context, false);
    }


    /**
     * asInfo only selects info or debug logging; the result is the same either way.
     */
    public static boolean checkBackupExists(Context context, boolean asInfo) {
        BackupConfig cfg = getBackupConfig(context);
        if (cfg == null) {
            if (asInfo) {
                log.info("Backup not supported");
            } else {
                log.debug("Backup not supported");
            }
            return false;
        }

        File dir = new File(FileUtils.appDir + "/" + cfg.getAppName() + "/backups");
        // No backups folder means no backup, before any file is checked.
        if (!dir.exists()) {
            if (asInfo) {
                log.info("No backup directory");
            } else {
                log.debug("No backup directory");
            }
            return false;
        }

        boolean foundAll = true;    // Init to true if checks are successful, else false

        // See which files that exists
        String[] files = cfg.getBackupFiles();
        // Returns false at the first listed file that is absent, so true means every configured
        // file exists; an empty file list gives true as soon as the folder exists.
        for (int i = 0; i < files.length; i++) {
            String f = files[i];
            File backupFile = new File(dir.getAbsoluteFile() + "/" + f);
            if (!backupFile.exists()) {
                if (asInfo) {
                    log.info("Backup file " + f + " NOT found");
                } else {
                    log.debug("Backup file " + f + " NOT found");
                }
                return false;
            }
            if (asInfo) {
                log.info("Backup file " + f + " found");
            } else {
                log.debug("Backup file " + f + " found");
            }
        }

        return foundAll;
    }

}
