package textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn centred on the text line, taking widthScale times the image width so a gap
 * separates it from the text that follows.
 */
public class CenteredImageSpan extends ImageSpan {
    private final float widthScale;

    public CenteredImageSpan(Drawable drawable, int verticalAlignment, float widthScale) {
        super(drawable, verticalAlignment);
        this.widthScale = widthScale;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            // Grow the line only when the image is taller than the text.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textHeight = textFm.descent - textFm.ascent;
            int extra = Math.max(0, height - textHeight) / 2;
            fm.ascent = textFm.ascent - extra;
            fm.descent = textFm.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return (int) (drawable.getBounds().width() * widthScale);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text is at y + (ascent + descent) / 2.
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
