/*
 * Copies streams into files and extracts zip archives beneath a target directory, refusing any
 * entry whose canonical path lands outside it; it also trims a file name's last extension. Both
 * writers create missing parent directories before opening output, and the zip path runs every
 * entry through isInsideDir before anything is written to disk.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
    /**
     * Write InputStream to target file completely. The target file is deleted if writing fails.
     *
     * @param in
     *            input Stream.
     * @param target
     *            target file.
     * @return true if write successfully, false otherwise.
     */
    public static boolean writeStreamToFile(InputStream in, File target) {
        OutputStream out = null;
        boolean success = true;
        try {
            // A bare file name has no parent, so getParentFile returns null and the exception
            // thrown here makes the method return false.
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            } else if (target.exists()) {
                target.delete();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[1024 * 4];
            int read;
            // The input is read until read returns -1 and is never closed here, so the caller
            // keeps ownership of the stream.
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            success = false;
        } finally {
            // Flush and close failures also count as failure, so a partly written file is deleted
            // below.
            if (null != out) {
                try {
                    out.flush();
                } catch (Exception e) {
                    success = false;
                }
                try {
                    out.close();
                } catch (Exception e) {
                    success = false;
                }
            }
        }
        if (!success) {
            target.delete();
        }
        return success;
    }

    public static void unzipFile(File zipFile, String descDir) throws IOException {

        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File baseDir = new File(descDir + File.separator);
        ZipFile zip = new ZipFile(zipFile);
        try {
        // An entry that fails the containment check throws at once, and entries already extracted
        // before it stay on disk.
        for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            String unzipFilePath = descDir + File.separator + entry.getName();
            File file = new File(unzipFilePath);
            if (!isInsideDir(baseDir, file)) {
                throw new IOException("Zip entry outside target directory: " + entry.getName());
            }
            InputStream in = zip.getInputStream(entry);
            try {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if(!parentFile.exists()){
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }

            // Opening a FileOutputStream truncates an existing file, so an entry replaces any file
            // at the same path.
            OutputStream out = new FileOutputStream(file);
            try {

            int len;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            } finally {
                out.close();
            }
            } finally {
                in.close();
            }

        }
        } finally {
            zip.close();
        }

    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling with a shared prefix from passing: with base
        // /data/out, the path /data/outside/a does not start with /data/out/.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * filename.jpg -> filename
     */
    public static String stripExtension(final String filename) {
        if (filename != null && filename.length() > 0) {
            int index = filename.lastIndexOf('.');

            // lastIndexOf picks the last dot, so a.b.jpg becomes a.b and .hidden becomes an empty
            // string, while null, empty or dotless names come back unchanged.
            if (index > -1 && index < filename.length()) {
                return filename.substring(0, index);
            }
        }

        return filename;
    }
}
