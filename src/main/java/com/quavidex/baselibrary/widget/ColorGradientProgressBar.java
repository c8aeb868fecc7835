/*
 * Draws a progress bar as two rectangles: a grey track across the whole view, then a
 * gradient-filled part whose width comes from the value passed to setProgress, which also triggers
 * a redraw.
 */
package com.quavidex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left with a colour gradient; progress runs from 0 to 100.
 */
public class ColorGradientProgressBar extends View {
    private float progress;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorGradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#D8D8D8"));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress is a percentage of the width: at a width of 400 and progress 25, right is 100.
        float right = getWidth() * progress / 100f;
        // The gradient spans the full width, not just the filled part, so a partly filled bar
        // shows only the gradient's starting colours.
        progressPaint.setShader(new LinearGradient(0, 0, getWidth(), 0,
                Color.parseColor("#416EE1"), Color.parseColor("#2BC490"), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, 0, right, getHeight(), progressPaint);
    }
}
