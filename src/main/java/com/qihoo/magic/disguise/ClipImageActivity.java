/*
 * Builds an upright bitmap from the image file by reading its EXIF orientation, decoding it at
 * full size and rotating it when needed. It then hands that bitmap to a ClipImageLayout, which
 * draws the crop mask and later produces the cropped bitmap. The confirm button saves that bitmap,
 * and the activity finishes on any click. If the image cannot be decoded, the activity finishes at
 * once without setting a result.
 */
package com.qihoo.magic.disguise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at the "path" extra for cropping. On confirm it writes the crop as PNG to
 * "clip_save_file_path" and returns that path under "crop_image" with RESULT_OK; a failed write
 * returns no result.
 */
public class ClipImageActivity extends DockerActivity implements
        View.OnClickListener {
    private final static String className = ClipImageActivity.class.getName();
    /**
     * Set only when the image decodes, and that is also the only case in which the click listeners
     * are registered.
     */
    private ClipImageLayout clipLayout = null;

    private String clipSaveFilePath;

    /**
     * The caller gets the outcome in onActivityResult under requestCode.
     */
    public static void launch(
            Activity activity, String path, int requestCode, String clipSaveFilePath) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("clip_save_file_path", clipSaveFilePath);
        activity.startActivityForResult(
                intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        clipSaveFilePath = intent.getStringExtra("clip_save_file_path");
        // Yields 0, 90, 180 or 270 degrees clockwise.
        int rotateValue = getExifRotation(path);
        Bitmap bitmap = decodeBitmap(path);
        // Finishing without setResult makes the caller receive RESULT_CANCELED.
        if (bitmap == null) {
            finish();
        } else {
            clipLayout = (ClipImageLayout) findViewById(R.id.l9);

            // With no rotation the decoded bitmap is shown directly, which avoids making a rotated
            // copy.
            if (rotateValue == 0) {
                clipLayout.setImageBitmap(bitmap);
            } else {
                Bitmap correctBitmap = rotateBitmap(rotateValue, bitmap);
                clipLayout.setImageBitmap(correctBitmap);
            }
            findViewById(R.id.la).setOnClickListener(this);
            findViewById(R.id.l_).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only R.id.la saves. Every other clicked view, including R.id.l_, falls through to finish
        // with no result.
        switch (v.getId()) {
            case R.id.la: {
                Bitmap bitmap = clipLayout.captureCroppedBitmap(this);
                String path = clipSaveFilePath;
                File imageFile = new File(path);
                saveBitmap(bitmap, imageFile);
                // A file on disk here means the write succeeded, because saveBitmap deletes the
                // file on every failure path.
                if (imageFile.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra("crop_image", path);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        finish();
    }

    /**
     * Replaces any existing file and creates missing parent directories. On a write error the
     * file is deleted, so the path names either a complete file or no file.
     */
    private void saveBitmap(Bitmap bitmap, File imageFile) {
        // Deleting first lets createNewFile start from an empty file rather than writing over
        // older, longer contents.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        File parentFile = imageFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            // compress returns false instead of throwing, so the failure is turned into an
            // IOException to reach the deleting catch block.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException();
            }
            fos.flush();
        } catch (IOException e) {
            imageFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close may leave a truncated file, so it is removed as well.
                    imageFile.delete();
                }
            }
        }
    }

    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution, with no downscaling.
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;
            opts.inPurgeable = true;
            FileInputStream is = null;
            try {
                is = new FileInputStream(path);
                // Returns null if the file is not a decodable image. An IOException, such as a
                // missing file, is logged and also leaves null.
                bitmap = BitmapFactory.decodeFileDescriptor(
                        is.getFD(), null, opts);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    // Return the rotation value of the picture
    private int getExifRotation(String filepath) {
        // Stays 0 for normal orientation, a missing tag, mirrored orientations or an EXIF read
        // error.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree += 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree += 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree += 270;
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    // According to a rotation value for bitmap rotation
    private Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix m = new Matrix();
        // For example, 90 degrees turns a 400x300 bitmap into a 300x400 one.
        m.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, false);
        return bitmap;
    }
}
