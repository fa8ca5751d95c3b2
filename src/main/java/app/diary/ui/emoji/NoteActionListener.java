/*
 * Lets a list adapter pass a row's open or delete request to its screen.
 */
package app.diary.ui.emoji;

/**
 * Row actions of the entry and image lists; the position is the adapter position.
 */
public interface NoteActionListener {
    void onOpen(int position);

    // Asks before deleting.
    void onDelete(int position);
}
