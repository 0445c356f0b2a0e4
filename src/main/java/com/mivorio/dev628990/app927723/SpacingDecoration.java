/*
 * Converts a dp spacing to pixels once and applies it as an equal inset on all four sides of every
 * RecyclerView item.
 */
package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the given number of dp around each cell. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(Context context, float dp) {
        // dp times the screen density, rounded: 4 dp at density 2.75 gives 11 px.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so the gap between two cells is twice
        // spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
