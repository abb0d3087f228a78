/*
 * Shrinks a toggle button's label after each layout pass until it fits inside the padded area. It
 * steps down one pixel at a time and stops at a minimum size taken from resources. A label that
 * contains a line break is measured as two lines.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import com.dalratix.yrcsettingtool.R;

public class ResizeToggleButton extends ToggleButton {

    public ResizeToggleButton(Context context) {
        super(context);
    }

    public ResizeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeTextSize();
    }

    private void resizeTextSize() {

        int t = getHeight() - (getPaddingTop() + getPaddingBottom());
        int w = getWidth() - (getPaddingLeft() + getPaddingRight());

        final float scale = getResources().getDisplayMetrics().density;

        // Rounds the usable height down to the pixel in which its last whole dp ends. With a density
        // of 2.0, 57 becomes 56; with 1.33125 (tvdpi), 57 becomes 56. A non-positive height stops
        // the loop at once.
        while (t % scale >= 1.0f) {
            t--;
        }

        float textSize = getTextSize();
        // Floor of the search; if the label still does not fit at this size, this size is applied
        // anyway.
        float minTextSize = getResources().getDimensionPixelSize(R.dimen.yrc_btn_font_size_min);

        // フォントサイズ決定
        Typeface typeface = getTypeface();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float height = getTextHeight(fontMetrics);
        float width = getTextWidth(paint);

        // Text fits only when both its height and its width are strictly below the space
        // available. For example, starting at 40 px with a floor of 24, each pass drops 1 px until
        // both measures are smaller, or until the size reaches 24.
        while ((t <= height) || (w <= width)) {
            if (minTextSize >= textSize) {
                break;
            }
            textSize = textSize - 1.0f;
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            fontMetrics = paint.getFontMetrics();
            height = getTextHeight(fontMetrics);
            width = getTextWidth(paint);
        }

        // Use the size that fits; otherwise fall back to the minimum size
        if (!(t <= height) && !(w <= width)) {
            minTextSize = textSize;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    private float getTextHeight(Paint.FontMetrics fontMetrics) {
        float height = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
        // Any line break doubles the single-line height, so a label with three lines is still
        // measured as two.
        if (getText().toString().contains("\n")) {
            height *= 2;
        }
        return height;
    }

    private float getTextWidth(Paint paint) {
        float width = paint.measureText(getText().toString());
        if (getText().toString().contains("\n")) {
            // split drops trailing empty strings, so a label that ends in a line break yields one
            // element and keeps the width of the whole string. Otherwise the wider of the first
            // two lines is used.
            String[] lines = getText().toString().split("\n");
            if (lines.length >= 2) {
                width = paint.measureText(lines[0]);
                float w2 = paint.measureText(lines[1]);
                if (!(width > w2)) {
                    width = w2;
                }
            }
        }
        return width;
    }
}
