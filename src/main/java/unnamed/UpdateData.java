package unnamed;

import java.util.ArrayList;

/**
 * The update files that this device holds (the UpdateFileInfo entries of an update answer that
 * were delivered), for FileCleaner to remove.
 */
public class UpdateData
{
    public final FileList localFiles;

    public UpdateData(ArrayList<UpdateFileInfo> localFiles)
    {
        this.localFiles = new FileList(localFiles);
    }

    public static class FileList
    {
        private final ArrayList<UpdateFileInfo> items;

        FileList(ArrayList<UpdateFileInfo> items)
        {
            this.items = items;
        }

        public ArrayList<UpdateFileInfo> getItems()
        {
            return this.items;
        }
    }
}
