/*
 * A matrix-scaled ImageView that centres a rectangular or circular focus frame, scales the picture
 * to just cover it, lets the user drag it and cuts out the framed part. initMatrix rebuilds
 * focusRect and the shared matrix whenever the drawable, view size or frame size changes. Drags
 * add translations to the same matrix, and keepCovered pulls the image back over the frame. onDraw
 * dims everything outside focusRect, and getCropBitmap reads scale and offset back from the
 * matrix.
 */
package com.bratetra.android.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：中间为焦点框（矩形或圆形），图片铺满焦点框，可拖动。
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style style = Style.RECTANGLE;
    /**
     * Requested frame size in pixels; initMatrix shrinks it proportionally when it does not fit
     * the view.
     */
    private int focusWidth = 250;
    private int focusHeight = 250;
    private final RectF focusRect = new RectF();
    /**
     * Shared by layout, dragging and cropping; it only ever holds a uniform scale plus
     * translation, which getCropBitmap relies on when it reads MSCALE_X alone.
     */
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setFocusStyle(Style style) {
        this.style = style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        focusWidth = width;
        initMatrix();
    }

    public void setFocusHeight(int height) {
        focusHeight = height;
        initMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    /** 焦点框居中（大于控件时按比例缩小），图片缩放到刚好铺满焦点框并居中 */
    private void initMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Returns early until the view is laid out and a drawable with a known size is set;
        // onSizeChanged and setImageDrawable call this again later.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // fit is capped at 1, so the frame can only shrink: a 250x250 frame in a 200x400 view
        // gives fit 0.8 and a 200x200 frame.
        float fit = Math.min(1f, Math.min((float) w / focusWidth, (float) h / focusHeight));
        float fw = focusWidth * fit, fh = focusHeight * fit;
        focusRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes both image sides at least the frame size; a 1000x500 image with a
        // 200x200 frame scales by 0.4 to 400x200.
        float scale = Math.max(fw / dw, fh / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger delta since the previous event, so lastX and lastY must have
                // been set by ACTION_DOWN.
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                keepCovered();
                setImageMatrix(matrix);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 拖动后图片仍须盖住焦点框 */
    private void keepCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // If the image's left edge has slid inside the frame it is pushed back left, otherwise a
        // gap on the right is closed; this works because initMatrix made the image at least as
        // wide as the frame.
        float dx = r.left > focusRect.left ? focusRect.left - r.left : r.right < focusRect.right ? focusRect.right - r.right : 0;
        float dy = r.top > focusRect.top ? focusRect.top - r.top : r.bottom < focusRect.bottom ? focusRect.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            // The inner shape is wound counter-clockwise, so under the default winding fill it
            // becomes a hole and only the area outside the frame is darkened.
            path.addCircle(focusRect.centerX(), focusRect.centerY(), Math.min(focusRect.width(), focusRect.height()) / 2, Path.Direction.CCW);
            canvas.drawPath(path, maskPaint);
            canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), Math.min(focusRect.width(), focusRect.height()) / 2, borderPaint);
        } else {
            path.addRect(focusRect, Path.Direction.CCW);
            canvas.drawPath(path, maskPaint);
            canvas.drawRect(focusRect, borderPaint);
        }
    }

    /**
     * 焦点框内的图片，缩放为 outX×outY；圆形时框外透明
     */
    public Bitmap getCropBitmap(int outX, int outY) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Maps the frame from view to source pixels with the matrix's scale and translation; e.g.
        // frame left 100, translate -50 and scale 0.4 give source left 375.
        int left = Math.max(0, (int) ((focusRect.left - values[Matrix.MTRANS_X]) / scale));
        int top = Math.max(0, (int) ((focusRect.top - values[Matrix.MTRANS_Y]) / scale));
        int width = Math.min(source.getWidth() - left, Math.round(focusRect.width() / scale));
        int height = Math.min(source.getHeight() - top, Math.round(focusRect.height() / scale));
        Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
        Bitmap out = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        if (style == Style.CIRCLE) {
            // An opaque circle is drawn first, then SRC_IN keeps the scaled crop only inside it,
            // so the corners stay transparent.
            Bitmap circle = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(outX / 2f, outY / 2f, Math.min(outX, outY) / 2f, paint);
            paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(out, 0, 0, paint);
            out = circle;
        }
        return out;
    }
}
