/*
 * Draws a percentage progress bar on one line. setProgress clamps and stores the value and asks
 * for a redraw. onMeasure asks for a height that fits both the bar and the label. onDraw splits
 * the width left over beside the label in proportion to the progress. Colours and sizes are fixed
 * in the constructor, in dp and sp, and no XML attributes are read.
 */
package com.obvalix.tks.app.updateApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分数的进度条：已完成的一段、进度数字、未完成的一段，从左到右画在一行上。
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private int progress;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both are pixels converted from dp once, so they follow screen density: 3 dp is 6 px at
     * density 2.
     */
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(3);
        textOffset = dp(4);
        reachedPaint.setColor(Color.parseColor("#1E88E5"));
        unreachedPaint.setColor(Color.parseColor("#DDDDDD"));
        textPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the progress in percent; values outside 0..100 are held at the nearest end.
     */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(MAX, progress));
        // Redraws only on a real change, so repeated equal values cost no drawing.
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return MAX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The taller of the bar and the text line, rounded up, plus vertical padding; resolveSize
        // lets an exact or smaller limit from the parent win.
        int wanted = (int) Math.ceil(Math.max(barHeight, metrics.descent - metrics.ascent))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The label and a gap on each side of it are taken out first. For example, a 300 px inner
        // width, a 24 px wide "50%" and 8 px gaps leave 260 px for the bar. The result is clamped
        // at 0 so a label wider than the view cannot give a negative length.
        float barSpace = Math.max(0, right - left - textWidth - 2 * textOffset);

        // With those numbers, 50 % ends the reached part at left + 130 px.
        float reachedEnd = left + barSpace * progress / MAX;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At 0 % nothing is drawn before the label, so the label starts at the left edge with no
        // gap.
        float textStart = reachedEnd + (progress > 0 ? textOffset : 0);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs on the bar's
        // centre line.
        canvas.drawText(text, textStart, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);

        // The grey part starts one gap after the label (170 px in the example) and is skipped when
        // no room is left.
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
