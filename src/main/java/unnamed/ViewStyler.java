package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.magic.ui.DrawerItem;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;

/**
 * Skins the screens with the theme chosen in the theme store: prefs "theme_name" (default
 * purple_theme) picks the colour, and a downloaded theme (prefs "theme_file_name") supplies images
 * from /sdcard/belvatia/theme/&lt;file&gt;/&lt;entry name&gt;.png. Anything the theme lacks comes
 * from the app's resources.
 */
public class ViewStyler {

    public static String getThemeName() {
        return PrefsHelper.getPrefs().getString("theme_name", "purple_theme");
    }

    public static int getThemeColor() {
        switch (getThemeName()) {
            case "blue_theme":
                return 0xFF2F7FE8;
            case "pink_theme":
                return 0xFFF0609A;
            case "kitten_theme":
                return 0xFFF5A623;
            case "lion_theme":
                return 0xFFC8873A;
            default:
                return 0xFF7A4DD8;
        }
    }

    /**
     * The theme's image of that name, or null when the current theme has none.
     */
    public static Drawable getThemeImage(Context context, String entryName) {
        String themeFile = PrefsHelper.getPrefs().getString("theme_file_name", "");
        if (TextUtils.isEmpty(themeFile)) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(),
                "belvatia/theme/" + themeFile + "/" + entryName + ".png");
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = getThemeImage(context, context.getResources().getResourceEntryName(resId));
        return drawable != null ? drawable : context.getResources().getDrawable(resId);
    }

    // ---- images

    public static void setIconResource(Context context, ImageView view, int resId) {
        view.setImageDrawable(getDrawable(context, resId));
    }

    public static void setImageStyle(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void applyImage(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void applyDrawable(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void setImage(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void setSuperscript(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void setSuperscriptIcon(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    public static void loadIcon(Context context, ImageView view, int resId) {
        setIconResource(context, view, resId);
    }

    /**
     * A theme may draw its own icon for an app, stored under the app's package name.
     */
    public static void loadIcon(Context context, ImageView view, String packageName, Drawable icon) {
        Drawable drawable = getThemeImage(context, packageName);
        view.setImageDrawable(drawable != null ? drawable : icon);
    }

    public static void setDrawerStyle(Context context, DrawerItem item, int resId) {
        item.setDrawerIcon(getDrawable(context, resId));
    }

    public static void setDrawerStyle(Context context, DrawerItem item, int resId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, pressedResId));
        drawable.addState(new int[0], getDrawable(context, resId));
        item.setDrawerIcon(drawable);
    }

    public static int getSwitchOnBackground() {
        return R.drawable.iw;
    }

    /**
     * Draws the app's icon over its title, the floating copy shown while an app is dragged.
     */
    public static void applyDragStyle(Context context, ImageView view, String title, Drawable icon) {
        int size = ViewUtils.dpToPx(context, 56);
        int textSize = ViewUtils.dpToPx(context, 12);
        int width = Math.max(view.getWidth(), size);
        Bitmap bitmap = Bitmap.createBitmap(width, size + textSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds((width - size) / 2, 0, (width + size) / 2, size);
        icon.draw(canvas);
        if (title != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getThemeColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2f, size + textSize * 1.5f, paint);
        }
        view.setImageBitmap(bitmap);
    }

    // ---- the theme colour on windows

    public static void applyTheme(Activity activity) {
        activity.getWindow().setStatusBarColor(getThemeColor());
    }

    public static void applyWindowStyle(Activity activity) {
        applyTheme(activity);
    }

    public static void styleWindow(Activity activity) {
        applyTheme(activity);
    }

    public static void styleActivity(Activity activity) {
        applyTheme(activity);
    }

    public static void applyStyle(Activity activity) {
        applyTheme(activity);
    }

    // ---- the theme colour behind bars, panels and buttons

    public static void applyBackgroundStyle(Context context, View view) {
        view.setBackgroundColor(getThemeColor());
    }

    public static void applyStyle(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void styleHeader(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void applyViewTheme(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void styleRootView(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void styleTitleBar(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void applyTitleBar(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void applyTitleBarStyle(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void applyBarStyle(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void styleContainer(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void styleButton(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    public static void applyButtonStyle(Context context, View view) {
        applyBackgroundStyle(context, view);
    }

    // ---- the theme colour on text

    public static void styleTextView(Context context, TextView view) {
        view.setTextColor(getThemeColor());
    }

    public static void setTipStyle(Context context, TextView view) {
        styleTextView(context, view);
    }

    public static void applyTextFont(Context context, TextView view) {
        styleTextView(context, view);
    }

    public static void styleRadioButton(Context context, RadioButton button) {
        button.setButtonTintList(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getThemeColor(), 0xFF9E9E9E}));
    }
}
