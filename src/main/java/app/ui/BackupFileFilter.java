/*
 * Stateless filename filter, shared through one static instance, that accepts a name exactly when
 * SettingActivity.isBackupFile does; the directory argument is ignored.
 */
package app.ui;

import com.valrebex.secretdiary.activites.SettingActivity;

import java.io.File;
import java.io.FilenameFilter;

public final class BackupFileFilter implements FilenameFilter {
    public static final BackupFileFilter instance = new BackupFileFilter();

    @Override
    public final boolean accept(File dir, String name) {
        return SettingActivity.isBackupFile(name);
    }
}
