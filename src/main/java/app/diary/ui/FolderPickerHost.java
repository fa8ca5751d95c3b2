package app.diary.ui;

/**
 * The screen that shows FolderAdapter's folder list. FolderClickListener casts it to
 * ImageFolderActivity to switch to the folder's pictures, so it needs no methods of its own.
 */
public interface FolderPickerHost {
}
