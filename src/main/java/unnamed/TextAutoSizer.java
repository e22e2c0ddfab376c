package unnamed;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Utility class for adjusting text size to fit within a given width.
 */
public class TextAutoSizer {
    /**
     * Fits text to a specified width by reducing the font size.
     * Measures text width and lowers the font size until it fits within the available space.
     * 
     * @param textView The TextView whose text size should be adjusted
     * @param width The target width to fit the text within
     * @param text The text content to measure and size for
     */
    public static void fitTextToWidth(TextView textView, int width, String text) {
        // The extra 10 px of margin keeps the text from touching the edges. Example: width 300
        // with 20 px padding on each side leaves 250.
        int availableWidth = width - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        if (availableWidth > 0) {
            // The measurement uses a copy, so the view's own paint changes only through
            // setTextSize below.
            TextPaint paint = new TextPaint(textView.getPaint());
            float fontSize = paint.getTextSize();
            while (paint.measureText(text) > availableWidth) {
                fontSize--;
                paint.setTextSize(fontSize);
            }
            // The size is in pixels because it comes from Paint.getTextSize().
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }
}
