/*
 * Folder entry holding a path, a display label and an item count.
 */
package app.diary.ui;

public class FolderInfo {

    public String path;
    public String label;
    public int count = 0;

    public void incrementCount() {
        ++count;
    }
}
