/*
 * Resolves a file or content Uri to a local File. A file Uri maps straight to its path, and a
 * content Uri is queried for a path column. When the provider rejects that query with
 * IllegalArgumentException, the content is copied into a temp file in the cache directory instead.
 * Most failures return null rather than throwing, so callers must check the result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * uri转文件解析工具类
 */
public class UriFileResolver {

    /**
     * 静默关闭，忽略异常
     */
    private static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * 根据URI得到文件
     */
    @Nullable
    public static File getFileFromUri(Context context, ContentResolver contentResolver, @NonNull Uri
            fileUri) {
        File file = null;
        // Any scheme other than file or content returns null.
        if ("file".equals(fileUri.getScheme())) {
            file = new File(fileUri.getPath());
        } else if ("content".equals(fileUri.getScheme())) {
            String[] filePathColumns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images
                    .ImageColumns.DISPLAY_NAME};
            Cursor c = null;
            try {
                c = contentResolver.query(fileUri,
                        filePathColumns, null, null, null);
                if (c != null && c.moveToFirst()) {
                    int columnIndex;
                    // Uris from this gallery provider read the display name instead of the data
                    // column, so the File holds only that name.
                    if (fileUri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    }
                    // A missing column or an empty value leaves the result null; the copy fallback
                    // runs only for IllegalArgumentException.
                    if (columnIndex != -1) {
                        String filePath = c.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {
                            file = new File(filePath);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // The query itself was rejected, so the bytes are copied through a file descriptor
                // instead; a SecurityException gets no such fallback and returns null.
                file = copyUriToFile(context, contentResolver, fileUri);
            } catch (SecurityException ignored) {
                // Ignore
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return file;
    }

    private static String createTempFilePath(Context context) throws IOException {
        // createTempFile puts a unique number between prefix and suffix; the suffix has no dot,
        // giving a name such as image123tmp.
        return File.createTempFile("image", "tmp", context.getCacheDir()).getAbsolutePath();
    }

    @Nullable
    private static File copyUriToFile(Context context, ContentResolver contentResolver, Uri uri) {
        File file = null;
        if (uri != null) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            ParcelFileDescriptor descriptor = null;
            try {
                // Opened read-only; a null descriptor skips the copy and returns null.
                descriptor = contentResolver.openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    inputStream = new FileInputStream(fileDescriptor);
                    String tempFilePath = createTempFilePath(context);
                    outputStream = new FileOutputStream(tempFilePath);
                    byte[] buffer = new byte[4096];
                    int len;
                    // Copies in chunks of up to 4096 bytes until read returns -1.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    // Set only after the whole copy, so an IOException partway through returns
                    // null.
                    file = new File(tempFilePath);
                }
            } catch (IOException ignored) {
                // ignore
            } finally {
                // All three are closed in finally whether or not the copy succeeded; the local
                // closeQuietly skips null and swallows errors.
                IoUtils.closeQuietly((Closeable) inputStream);
                closeQuietly(outputStream);
                closeQuietly(descriptor);
            }
        }
        return file;
    }
}
