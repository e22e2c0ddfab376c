package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo.magic.DockerApplication;

import java.io.File;

/**
 * The icons a user chose for copies, one PNG file per package in the app's files folder.
 */
public class AppIconLoader {

    public static File getIconFile(Context context, String packageName) {
        File dir = new File(context.getFilesDir(), "icons");
        dir.mkdirs();
        return new File(dir, packageName + ".png");
    }

    public static boolean hasIcon(String packageName) {
        return getIconFile(DockerApplication.getAppContext(), packageName).exists();
    }

    /**
     * The chosen icon, or null when there is none or it cannot be read.
     */
    public static Drawable getIcon(String packageName) {
        Context context = DockerApplication.getAppContext();
        Bitmap bitmap = BitmapFactory.decodeFile(getIconFile(context, packageName).getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
