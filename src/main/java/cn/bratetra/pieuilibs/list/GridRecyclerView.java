/*
 * RecyclerView that fills in the row and column data a GridLayoutAnimationController needs to
 * stagger items, but only when an adapter is set and the layout manager is a GridLayoutManager; in
 * any other setup it falls back to the default per-item parameters.
 */
package cn.bratetra.pieuilibs.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {

        LayoutManager layoutManager = getLayoutManager();
        if(getAdapter() != null && layoutManager instanceof GridLayoutManager){
            GridLayoutAnimationController.AnimationParameters animationParameters = (GridLayoutAnimationController.AnimationParameters)params.layoutAnimationParameters;

            if (animationParameters == null) {
                // If there are no animation parameters, create new once and attach them to
                // the LayoutParameters.
                animationParameters = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParameters;
            }

            // Set on every call, reusing any parameters object already attached to the child.
            animationParameters.count = count;
            animationParameters.index = index;


            int columns = ((GridLayoutManager)layoutManager).getSpanCount();

            animationParameters.columnsCount = columns;
            animationParameters.rowsCount = count / columns;

            // Row and column are counted backwards from the last item
            final int invertedIndex = count - 1 - index;
            // Example with count 6 and 3 columns: rowsCount is 2; index 0 gives invertedIndex 5,
            // column 2-2=0, row 1-1=0; index 4 gives invertedIndex 1, column 1, row 1.
            animationParameters.column = columns - 1 - (invertedIndex % columns);
            animationParameters.row = animationParameters.rowsCount - 1 - invertedIndex / columns;

        }else {
            // Falls back to the ViewGroup behaviour, which records only index and count.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }


    }



}
