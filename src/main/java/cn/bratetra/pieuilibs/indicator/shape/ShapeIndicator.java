/*
 * Holds a ShapeDrawable together with an x/y position; width, height and resize all go straight to
 * the drawable's Shape, while the position is only stored for callers to read.
 */
package cn.bratetra.pieuilibs.indicator.shape;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeIndicator {
    private ShapeDrawable drawable;

    private float posX = 0;
    private float posY = 0;

    public ShapeIndicator(ShapeDrawable drawable){

        this.drawable = drawable;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getWidth() {
        return drawable.getShape().getWidth();
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getHeight() {
        return drawable.getShape().getHeight();
    }

    /**
     * Empty hook: the base class leaves the paint untouched, so only an overriding subclass styles
     * it.
     */
    public  void applyPaint(Paint paint){} ;

    public ShapeDrawable getDrawable() {
        return drawable;
    }

    public void resize(float w, float h) {
        drawable.getShape().resize(w,h);
    }
}
