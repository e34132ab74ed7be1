/*
 * Builds a bottom-anchored control bar for a MediaPlayerControl. setAnchorView inflates the
 * layout, and bindViews wires the buttons and a seek bar with range 0–1000. show then adds this
 * view to the anchor, and hide removes it. A MessageHandler drives timing with two messages:
 * message 1 hides the bar when the show timeout runs out, and message 2 refreshes progress, times
 * and the play/pause icon once per second of playback while playing and not dragging. Clicks,
 * seek-bar drags and media keys act on the player and call show again, which restarts the hide
 * timer.
 */
package com.bratetra.android.videopicker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratetra.android.videopicker.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a media player: "Play/Pause", "Rewind",
 * "Fast Forward", a stop button and a progress slider. It keeps the controls
 * in sync with the state of the player.
 * <p>
 * The controls are added to the view given with setAnchorView() when shown
 * and removed again when hidden.
 */
public class PieMediaController extends FrameLayout {

    private MediaPlayerControl mediaPlayer;
    private Context context;
    private ViewGroup anchorView;
    private View controllerView;
    private ImageButton playPauseButton;
    private ImageButton fastForwardButton;
    private ImageButton rewindButton;
    private Button extraButton;
    private ImageView backButton;
    private SeekBar progressBar;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView titleText;

    /**
     * When true, bindViews leaves the visibility of the seek buttons as the layout sets it,
     * instead of applying showSeekButtons.
     */
    private boolean fixedVisibility;

    /**
     * True while the user drags the seek bar. During that time updateProgress leaves the views
     * alone and returns 0, and the refresh loop stops rescheduling itself.
     */
    private boolean dragging;
    /**
     * Tracks whether this view is attached to anchorView; show adds the view only while this is
     * false, and hide clears it.
     */
    private boolean showing;
    private boolean showSeekButtons;
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Created at field initialization, so it uses the looper of the thread that constructs the
     * controller.
     */
    private Handler handler = new MessageHandler(this);

    /**
     * Message 1 hides the controller, message 2 refreshes the progress
     * and reschedules itself while playing.
     */
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so delayed messages do not keep the controller alive; once the
         * controller is collected, its messages do nothing.
         */
        private final WeakReference<PieMediaController> controllerRef;

        MessageHandler(PieMediaController controller){
            controllerRef = new WeakReference<>(controller);
        }


        @Override
        public void handleMessage(Message msg) {
            PieMediaController controller = controllerRef.get();
            // Until a media player is set, all messages are dropped, the hide message included.
            if(controller != null && controller.mediaPlayer != null) {

                int pos;
                switch (msg.what) {
                    case 1:
                        controller.hide();
                        break;
                    case 2:
                        pos = controller.updateProgress();
                        // The bar may already stand at 1000 when the clip ends, so the icon
                        // follows the player on each refresh.
                        controller.updatePausePlayIcon();
                        if (!controller.dragging && controller.showing && controller.mediaPlayer.isPlaying()) {
                            msg = obtainMessage(2);
                            // Aims the next refresh at the next whole second of playback; for
                            // example, at position 2350 ms the delay is 1000 - 350 = 650 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;
                }
            }
        }
    }

    public PieMediaController(Context context){
        this(context,true);
    }

    /**
     * showSeekButtons decides in bindViews whether rewind and fast-forward are visible; the
     * one-argument constructor passes true.
     */
    public PieMediaController(Context context, boolean showSeekButtons) {
        super(context);

        this.context = context;
        this.showSeekButtons = showSeekButtons;
    }

    /**
     * Disable pause or seek buttons if the stream cannot be paused or seeked.
     */
    private void updateButtonStates() {
        if (mediaPlayer == null) {
            return;
        }
        // This only ever disables buttons. setEnabled calls it last, so a player that cannot pause
        // or seek overrides an enable request.
        try {
            if (playPauseButton != null && !mediaPlayer.canPause()) {
                playPauseButton.setEnabled(false);
            }
            if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
                rewindButton.setEnabled(false);
            }
            if (fastForwardButton != null && !mediaPlayer.canSeekForward()) {
                fastForwardButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // the buttons are left enabled
        }
    }

    private OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            // Integer.MAX_VALUE puts the hide message about 24.8 days away, so in practice the bar
            // stays up.
            show(Integer.MAX_VALUE );
        }
    };

    private OnClickListener stopListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            releasePlayer();
            show(Integer.MAX_VALUE);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Uses a one-hour timeout while dragging. The removal of message 2 must come after
            // show, because show itself queues message 2, and a refresh would move the bar under
            // the finger.
            show(3600000);

            dragging = true;

            handler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (mediaPlayer == null) {
                return;
            }

            // 1000 is the end of the bar, reached from 90% on since updateProgress rounds up, so
            // the icon switches only once the player has stopped. This check runs before the
            // fromuser test, so setProgress calls from updateProgress also switch the icon.
            if(progress == 1000 && !mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_video_resume);
            }
            if(!fromuser) {
                return;
            }

            // Maps the 0–1000 bar value to milliseconds using a long product; for example, a
            // 7200000 ms clip at progress 500 gives 3600000, and the product 7.2e9 would overflow
            // an int.
            long newPosition = (mediaPlayer.getDuration() * (long) progress) / 1000;

            mediaPlayer.seekTo((int)newPosition);

            if (currentTimeText != null) {
                currentTimeText.setText(stringForTime((int)newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing dragging first lets updateProgress write the bar again; the message 2 sent
            // afterwards restarts the refresh loop.
            dragging = false;

            updateProgress();
            updatePausePlayIcon();
            show(Integer.MAX_VALUE );

            handler.sendEmptyMessage(2);
        }
    };

    private OnClickListener rewindListener = new OnClickListener (){

        @Override
        public void onClick(View v) {
            if (mediaPlayer == null){
                return;
            }
            int pos = mediaPlayer.getCurrentPosition();

            // The step is a tenth of the duration up to 30 minutes and a thirtieth above that; for
            // example, a 600000 ms clip jumps back 60000 ms, and a 3600000 ms clip jumps back
            // 120000 ms.
            if (mediaPlayer.getDuration() <= 1800000) {
                pos -= mediaPlayer.getDuration() / 10;
            } else if (mediaPlayer.getDuration() >= 1800000){
                pos -= mediaPlayer.getDuration() / 30;
            }
            mediaPlayer.seekTo(pos);
            updateProgress();
            show(Integer.MAX_VALUE);
        }
    };

    private OnClickListener fastForwardListener = new OnClickListener (){

        @Override
        public void onClick(View v) {
            if (mediaPlayer == null){
                return;
            }

            int pos = mediaPlayer.getCurrentPosition();

            // Uses the same step rule as rewind, forward; for example, a 20-minute clip (1200000
            // ms) advances 120000 ms.
            if (mediaPlayer.getDuration() <= 1800000) {
                pos += mediaPlayer.getDuration() /   10;
            } else if (mediaPlayer.getDuration() >= 1800000){
                pos += mediaPlayer.getDuration() / 30;
            }
            mediaPlayer.seekTo(pos);

            updateProgress();
            show(Integer.MAX_VALUE);
        }
    };

    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePausePlayIcon();
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
    }

    /**
     * Returns the position in milliseconds, which drives the refresh delay in MessageHandler; with
     * no player, or while dragging, it returns 0 and touches no view.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A zero or negative duration leaves the bar position unchanged, but the buffer level
            // and the texts still update.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // round up to the next multiple of 100
                pos = new BigDecimal(pos/100.0).setScale(0, RoundingMode.UP).intValue() *100;
                // For example, position 45000 of 100000 ms gives 450, which rounds up to 500. Any
                // value above 900 becomes 1000, which onProgressChanged treats as the end.
                progressBar.setProgress( (int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage, 0–100, is scaled to the 0–1000 bar; for example, 37 % gives
            // 370.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null) {
            durationText.setText(stringForTime(duration));
        }

        if (currentTimeText != null) {
            currentTimeText.setText(stringForTime(position));
        }

        return position;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player, every key is consumed and nothing else happens.
        if (mediaPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Actions fire only on the first down event, so key repeats and key-up events are consumed
        // without acting again.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        boolean doPauseResume = keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE;
        if (doPauseResume) {
            if (uniqueDown) {
                togglePlayPause();
                show(Integer.MAX_VALUE);
                if (playPauseButton != null) {
                    // Focus returns to the play/pause button, so the next key press lands on it.
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePausePlayIcon ();
                show(Integer.MAX_VALUE);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePausePlayIcon ();
                show(Integer.MAX_VALUE);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass to the framework without showing the bar.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the bar again before normal dispatch.
        show(Integer.MAX_VALUE);
        return super.dispatchKeyEvent(event);
    }

    public boolean isShowing (){
        return showing;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Rebinds only if makeControllerView has already inflated the layout.
        if (controllerView != null) {
            bindViews(controllerView);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(PieMediaController.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(PieMediaController.class.getName());
    }

    protected View makeControllerView() {
        // Inflated with no parent; setAnchorView adds the result as the only child of this view.
        controllerView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.now_media_controller, null);

        bindViews(controllerView);

        return controllerView;
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        show(Integer.MAX_VALUE);
        // Touches are consumed and only restart the hide timer.
        return true;
    }


    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(Integer.MAX_VALUE);
        // Returns false, so the trackball event keeps propagating after the bar is shown.
        return false;
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT
        );

        // Drops any earlier layout, so repeated calls keep a single child and the fields point at
        // the newest views.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }


    public void setBackClickListener(OnClickListener listener) {
        // Works only after setAnchorView has bound the back button; an earlier call is ignored.
        if(backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets the media player to be controlled by this PieMediaController
     *
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        String text = "setMediaPlayer :update()"+mediaPlayer.isPlaying();
        // The icon is synced to the new player's state at once.
        updatePausePlayIcon();
    }


    public void setTitleText(String str) {

        if(titleText != null) {
            titleText.setText(str);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the loop, so the player's pause and seek limits override an enabled value of
        // true.
        updateButtonStates();
        super.setEnabled(enabled);
    }

    public interface MediaPlayerControl {
        void    start();
        void    pause();
        void    release();
        int     getDuration();
        int     getCurrentPosition();
        void    seekTo(int pos);
        boolean isPlaying();
        int     getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
    }


    /**
     * Show the controller without an effective hide timeout.
     */
    public void show() {
        show(Integer.MAX_VALUE);
    }

    public void show(int timeout) {
        // Adds the view only when it is not already showing, because adding a view that already
        // has a parent throws.
        if (!showing && anchorView != null) {
            updateProgress();

            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }

            updateButtonStates();

            LayoutParams tlp = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            // BOTTOM gravity with full width places the bar along the bottom edge of the anchor.
            anchorView.addView(this, tlp);
            showing = true;
        }

        updatePausePlayIcon();

        // Message 2 is queued on every call, even when the bar is already showing, so the refresh
        // loop restarts.
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 schedules no hide and leaves any earlier hide message in place.
        if ((timeout != 0)) {
        handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void updatePausePlayIcon() {
        if(controllerView != null && playPauseButton != null &&
                mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_video_pause);
            }else if(!mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_video_resume);
            }
        }
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        if (anchorView == null) {
            return;
        }
        try {
            // Removing message 2 stops the refresh loop. If removeView throws
            // IllegalArgumentException, that step is skipped, but showing is still cleared.
            anchorView.removeView(this);
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
        }
        showing = false;
    }

    /**
     * Convert int milliseconds to string with format "HH:MM:SS" or "MM:SS"
     *
     * @param timeMs
     *            millisecond
     * @return time string formated in "HH:MM:SS" or "MM:SS"
     */
    private String stringForTime(int timeMs) {
        // Rounds to the nearest second; for example, 1500 ms gives 2 s, shown as "00:02".
        int totalSeconds = Math.round(timeMs / 1000f);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // formatBuilder and formatter are created in bindViews, so the views must be bound before
        // this runs.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Look up the controller's child views and attach their listeners
     * @param view
     */
    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_des);
        backButton = (ImageView) view.findViewById(R.id.btn_back);

        playPauseButton = (ImageButton) view.findViewById(R.id.pause);
        playPauseButton.setImageResource(R.drawable.ic_video_pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
            playPauseButton.invalidate();
        }

        fastForwardButton = (ImageButton) view.findViewById(R.id.ffwd);

        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(fastForwardListener);
            if (!fixedVisibility) {
                // Seek buttons follow showSeekButtons unless fixedVisibility keeps the visibility
                // set by the layout.
                fastForwardButton.setVisibility(showSeekButtons ? View.VISIBLE
                        : View.GONE);
            }
        }

        rewindButton = (ImageButton) view.findViewById(R.id.rew);

        if (rewindButton != null) {
            rewindButton.setOnClickListener(rewindListener);
            if (!fixedVisibility) {
                rewindButton.setVisibility(showSeekButtons ? View.VISIBLE
                        : View.GONE);
            }
        }

        extraButton = (Button)view.findViewById(R.id.button2);
        extraButton.setOnClickListener(stopListener);

        progressBar = (SeekBar) view.findViewById(R.id.mediaController_progress);

        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                progressBar.setOnSeekBarChangeListener(seekListener);
            }
            // A range of 0–1000 makes progress a per-mille of the duration everywhere in this
            // class.
            progressBar.setMax(1000);
        }

        durationText = (TextView) view.findViewById(R.id.time);
        currentTimeText = (TextView) view.findViewById(R.id.time_current);
        // A fresh builder and formatter are made on every bind; stringForTime clears the builder
        // before each use.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

    }
}
