/*
 * Implemented by the Application to name the backup folder and list files.
 */
package com.sytator.utils.backup;

public interface BackupConfig {

    public String getAppName();

    public String[] getBackupFiles();
}
