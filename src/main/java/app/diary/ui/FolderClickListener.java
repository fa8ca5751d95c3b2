package app.diary.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.ImageFolderActivity;

/**
 * Click handler for a folder row. It records the folder's bucket id as the current one, then swaps
 * the folder list for the image list.
 */
public class FolderClickListener implements View.OnClickListener {

    public final FolderInfo folderInfo;
    public final FolderAdapter adapter;
    public final String bucketId;

    public FolderClickListener(FolderAdapter adapter, String bucketId, FolderInfo folderInfo) {
        this.adapter = adapter;
        this.bucketId = bucketId;
        this.folderInfo = folderInfo;
    }

    @Override
    public void onClick(View v) {
        FolderAdapter adapter = this.adapter;
        com.valrebex.secretdiary.Application.getInstance().currentBucketId = bucketId;
        FolderPickerHost host = adapter.host;
        String name = folderInfo.label;

        // The cast assumes the host is ImageFolderActivity. Any other host throws
        // ClassCastException.
        ImageFolderActivity activity = (ImageFolderActivity) host;
        activity.recycler.setVisibility(View.VISIBLE);
        activity.folderRecycler.setVisibility(View.GONE);
        activity.imageAdapter.notifyDataSetChanged();

        if (activity.folderRecycler.getVisibility() == View.VISIBLE) {
            activity.selectedListTitle.setText("Select Folder");
            return;
        }
        // The title shows the folder's label, not the bucket id stored in the selection.
        activity.selectedListTitle.setText(name);
    }
}
