/*
 * Deletes the files listed in an update data object's local file list, resolving each path against
 * the app's private files directory unless it is absolute. deleteOldFiles walks the list once and
 * reports success in every case.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class FileCleaner
{
    private final Context context;
    private final UpdateData updateData;
    private final String filesDir;

    public FileCleaner(Context context, UpdateData updateData)
    {
        this.context = context;
        this.updateData = updateData;
        // Captured once at construction, so every later call resolves relative paths against this
        // directory.
        this.filesDir = this.context.getFilesDir().getAbsolutePath();
    }

    public boolean deleteOldFiles()
    {
        ArrayList<UpdateFileInfo> items = this.updateData.localFiles.getItems();
        if (items != null)
        {
            for (UpdateFileInfo item : items)
            {
                File file = resolveFile(item.path);
                // The boolean from delete is not checked, so a missing or undeletable file is
                // passed over and the method still returns true.
                file.delete();
            }
        }

        return true;
    }

    // Absolute paths are used as is, relative ones are resolved against the files directory
    private File resolveFile(String filename)
    {
        return filename.startsWith(File.separator) ? new File(filename) : new File(this.filesDir, filename);
    }
}
