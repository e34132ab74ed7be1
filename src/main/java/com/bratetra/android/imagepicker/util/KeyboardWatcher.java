package com.bratetra.android.imagepicker.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's global layout passes and reports keyboard show and hide transitions. It
 * compares the view's size with the window's visible frame.
 */
public class KeyboardWatcher  implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {

        /**
         * Called when the keyboard is shown (was hidden) on the screen.
         *
         * @param direction The direction on which the keyboard is shown.
         * @param size      The size of the keyboard.
         */
        public abstract void onShown(int direction, int size);

        /**
         * Called when the keyboard is hidden (was shown) on the screen.
         *
         * @param direction The direction on which the keyboard is shown.
         */
        public abstract void onHidden(int direction);

    }

    private View view;
    private int mode;
    private Rect visibleFrame;
    private boolean keyboardShown = false;

    private KeyboardListener listener;

    /**
     * Construct keyboard watcher on watched view.
     *
     * @param watchedView The view that its visible size is watched.
     * @param mode        1 to watch the height, 2 to watch the width.
     */
    public KeyboardWatcher(View watchedView, int mode) {
        this.view = watchedView;
        this.mode = mode;

        visibleFrame = new Rect();
    }
    @Override
    public void onGlobalLayout() {
        // The frame is cleared first so values from the previous pass never carry over.
        visibleFrame.setEmpty();
        view.getWindowVisibleDisplayFrame(visibleFrame);

        // Any mode other than 1 or 2 leaves kbSize at 0.
        int kbSize = 0;
        switch (mode) {
            case 1:
                // Example: view height 1920 and visible frame height 1100 give a kbSize of 820.
                kbSize = view.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                break;
            case 2:
                kbSize = view.getWidth() - (visibleFrame.right - visibleFrame.left);
                break;
        }

        // The bound below is 0 when the device reports no navigation bar.
        int candidateHeight = !DisplayUtils.hasNavigationBar(view.getContext()) ? 0 : DisplayUtils.getNavigationBarHeight(view.getContext());

        // The keyboard counts as shown when kbSize is more than the navigation bar alone. For
        // example, a 144 px bar gives 145 and above.
        if (kbSize > candidateHeight) { // keyboard is shown
            // Callbacks fire only on a state change, so repeated layouts in the same state stay
            // silent. keyboardShown is updated even without a listener.
            if (!keyboardShown && listener != null) {
                listener.onShown(mode, kbSize);
            }
            keyboardShown = true;
        } else {
            if (keyboardShown && listener != null) {
                listener.onHidden(mode);
            }
            keyboardShown = false;
        }
    }

    /**
     * Mode 1 watches the height of the activity's content view.
     */
    public static KeyboardWatcher watch(Activity activity) {
        return watch(activity.findViewById(android.R.id.content), 1);
    }

    public static KeyboardWatcher watch(Activity activity, int mode) {
        return watch(activity.findViewById(android.R.id.content), mode);
    }

    public static KeyboardWatcher watch(View watchedView, int mode) {
        KeyboardWatcher watcher = new KeyboardWatcher(watchedView, mode);
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
