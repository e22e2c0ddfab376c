package com.dralerio.helper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lanrovex.ApkInfo;
import unnamed.FileUtil;
import unnamed.IoUtils;

/**
 * File helpers of the core.
 */
public final class ApkFiles {

    /**
     * Copies the file source to target, making target's folder.
     *
     * @throws IOException when source can't be read or target can't be written (no target is left)
     */
    public static void copyFile(String source, String target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            if (!FileUtil.writeStreamToFile(in, new File(target))) {
                throw new IOException("copy failed: " + source + " -> " + target);
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Reads an apk info file that writeApkInfo wrote; null when it is missing or unreadable.
     */
    public static ApkInfo readApkInfo(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            JSONObject json = new JSONObject(IoUtils.readString(in));
            return new ApkInfo(json.getInt("versionCode"), json.optString("versionName", null));
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Writes the apk info to file, making its folder.
     */
    public static void writeApkInfo(File file, ApkInfo info) throws Exception {
        JSONObject json = new JSONObject();
        json.put("versionCode", info.versionCode);
        json.put("versionName", info.versionName);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
