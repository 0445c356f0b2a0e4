/*
 * A RecyclerView that drops its adapter each time it is detached from the window; the three
 * constructors only pass through to RecyclerView.
 */
package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach; a null adapter with true also removes and recycles the
        // item views still attached.
        swapAdapter(null, true);
    }
}
