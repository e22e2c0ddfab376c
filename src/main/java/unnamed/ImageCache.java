package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Bitmaps by URL: a memory cache of an eighth of the heap in front of a folder in the app's cache
 * directory, so pictures survive a restart.
 */
public class ImageCache {

    /**
     * The cache folder's name under the app's cache directory.
     */
    public static class CacheConfig {
        final Context context;
        final String name;

        public CacheConfig(Context context, String name) {
            this.context = context;
            this.name = name;
        }
    }

    private final LruCache<String, Bitmap> memory;
    private final File dir;

    ImageCache(CacheConfig config) {
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        dir = new File(config.context.getCacheDir(), config.name);
    }

    public Bitmap get(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(fileOf(url).getPath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public void put(String url, BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        memory.put(url, bitmap);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.warn("ImageCache", "cannot store " + url + ": " + e);
        }
    }

    private File fileOf(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
