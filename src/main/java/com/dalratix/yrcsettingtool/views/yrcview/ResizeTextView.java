package com.dalratix.yrcsettingtool.views.yrcview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalratix.yrcsettingtool.R;

/**
 * Text view that shrinks its font on every layout until the text fits inside the padded area.
 */
public class ResizeTextView extends AppCompatTextView {


    public ResizeTextView(Context context) {
        super(context);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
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
        // of 2.0, 101 becomes 100; with 1.33125 (tvdpi), 53 becomes 52. A height of zero or less
        // leaves the loop at once.
        while (t % scale >= 1.0f) {
            t--;
        }

        float textSize = getTextSize();
        // The lower bound for the font size, in pixels.
        float minTextSize = getResources().getDimensionPixelSize(R.dimen.yrc_view_cell_font_size_min);

        // フォントサイズ決定
        Typeface typeface = getTypeface();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float height = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
        float width = paint.measureText(getText().toString());

        // Shrinks 1 px at a time until the height from top to descent and the width are both
        // strictly inside the box, or until the minimum is reached. Shrinking starts from the
        // current size, so it never grows back for shorter text.
        while ((t <= height) || (w <= width)) {
            if (minTextSize >= textSize) {
                break;
            }
            textSize = textSize - 1.0f;
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            fontMetrics = paint.getFontMetrics();
            height = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
            width = paint.measureText(getText().toString());
        }

        // Use the size that fits; otherwise fall back to the minimum size
        if (!(t <= height) && !(w <= width)) {
            minTextSize = textSize;
        }

        // If the current size is already below the minimum and does not fit, this raises it to the
        // minimum.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }
}
