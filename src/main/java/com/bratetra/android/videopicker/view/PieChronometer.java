/*
 * Shows a running time as text drawn at the center of the view, while the inherited chronometer
 * text is made transparent. On each tick of the base Chronometer, onChronometerTick measures the
 * milliseconds since the base and formats the whole seconds as MM:SS or H:MM:SS. It then passes
 * the seconds to a TickListener if one is set, and invalidates the view so onDraw paints the new
 * text. Every constructor reaches the two-argument one, which runs initView, so the paint, text
 * and formatter exist before the first tick or draw.
 */
package com.bratetra.android.videopicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Formatter;
import java.util.Locale;

/**
 * A chronometer that draws its own elapsed time text centered in the view
 * and reports every tick in seconds to an optional listener.
 */
public class PieChronometer extends Chronometer implements Chronometer.OnChronometerTickListener {
    private Paint paint;
    private String timeText;
    private long elapsedTime;
    StringBuilder builder;
    private Formatter formatter;
    private TickListener tickerListener;

    public PieChronometer(Context context) {
        this(context,null);
    }


    public PieChronometer(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initView(Context context){

        // hide the default text; the time is drawn in onDraw
        this.setTextColor(Color.TRANSPARENT);
        this.setOnChronometerTickListener(this);

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.CYAN);
        // The drawn text takes the chronometer's own text size, so it matches the hidden text it
        // replaces.
        paint.setTextSize(getTextSize());
        timeText = "00:00";

        builder = new StringBuilder();
        // The formatter appends into builder, so formatTime must clear builder before each format
        // call.
        formatter = new Formatter(builder, Locale.getDefault());
    }

    public long getCountTime() {
        return elapsedTime;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {

        //You are able to calculate and get the elapsed time on the chronometer
        long transcurredTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Kept in milliseconds for getCountTime, while the text and the listener get whole
        // seconds; for example, 61500 ms gives 61 s and "01:01".
        elapsedTime = transcurredTime;
        timeText = formatTime((int)(transcurredTime / 1000));
        if(tickerListener != null) {
            tickerListener.onTick(transcurredTime/1000);
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With CENTER alignment x is the middle of the text, but y is its baseline, so the text
        // sits just above the vertical center.
        canvas.drawText(timeText,getWidth()/2,getHeight()/2,paint);
    }

    public void setTickerListener(TickListener listener) {
        tickerListener = listener;
    }

    public interface TickListener{
        void onTick(long time);
    }

    public PieChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.setOnChronometerTickListener(this);
    }


    private String formatTime(int durationInSeconds){
        int seconds = durationInSeconds % 60;
        int minutes = (durationInSeconds / 60) % 60;
        // Hours are not wrapped; for example, 3725 s gives 1 h, 2 min and 5 s, shown as "1:02:05".
        int hours = durationInSeconds / 3600;

        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
