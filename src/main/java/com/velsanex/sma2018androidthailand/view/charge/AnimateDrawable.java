/*
 * Bitmap drawable that can be drawn rotated and scaled about the centre of the target canvas, and
 * that records an integer offset together with its bounds.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class AnimateDrawable extends BitmapDrawable {



    /**
     * Written only by the setBoundsWithOffset overloads; starts at 0.
     */
    private int    offset = 0;


    public AnimateDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Both transforms pivot on the canvas centre truncated to int, e.g. (150, 100) for a 300x200
     * canvas; restoreToCount then undoes them so later drawing on the same canvas is unaffected.
     */
    public void draw(Canvas canvas, float angle, float scale) {
        int saveCount = canvas.save();
        canvas.rotate(angle, (int) (canvas.getWidth() * 0.5f), (int) (canvas.getHeight() * 0.5f));
        canvas.scale(scale, scale, (int) (canvas.getWidth() * 0.5f), (int) (canvas.getHeight() * 0.5f));
        draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setBoundsWithOffset(int left, int top, int right, int bottom, int offset) {
        super.setBounds(left, top, right, bottom);
        this.offset = offset;
    }

    public void setBoundsWithOffset(Rect bounds, int offset) {
        setBounds(bounds);
        this.offset = offset;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return super.getOpacity();
    }

}
