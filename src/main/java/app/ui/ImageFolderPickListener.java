/*
 * Click handler for one row of the folder list. It closes the image folder activity, and when the
 * row's item has a path it first returns that path under the image_path extra with result code 20.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.diary.ui.FolderInfo;
import com.valrebex.secretdiary.activites.ImageFolderActivity;

public class ImageFolderPickListener implements View.OnClickListener {
    public final ImageFolderActivity.ImageFolderAdapter owner;
    public final FolderInfo item;

    public ImageFolderPickListener(ImageFolderActivity.ImageFolderAdapter owner, FolderInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.item.path != null) {
            Intent data = new Intent();
            data.putExtra("image_path", this.item.path);
            this.owner.activity.setResult(20, data);
            this.owner.activity.finish();
            return;
        }
        // With a null path the activity closes without this listener setting any result.
        this.owner.activity.finish();
    }
}
