/*
 * Grid layout manager that, once attached to a RecyclerView, recomputes its span count from the
 * view's measured width. computeSpanCount reaches the view through a weak reference set in
 * onAttachedToWindow and cleared in onDetachedFromWindow. If the view has no width yet, it
 * registers a one-shot SpanCountLayoutListener that repeats the computation after the next layout
 * pass. The overridden setSpanCount mirrors every count into the spanCount field, and each
 * recomputation starts from that value.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager keeps no strong hold on the view. It is empty before attach and after
     * detach.
     */
    protected WeakReference<RecyclerView> recyclerRef;
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int columnWidthInDp) {
        // The second argument is passed to GridLayoutManager as its span count.
        super(context, columnWidthInDp);
        recyclerRef = new WeakReference<>(null);
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recycler = recyclerRef.get();

        if (recycler == null) {
            return defaultSpanCount;
        }

        if (recycler.getWidth() == 0) {
            // recyclerView not laid out yet, retry this once the next layout pass is done
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new
                    SpanCountLayoutListener(recycler));
            return defaultSpanCount;
        }

        Context context = recycler.getContext();

        if (ScreenUtils.isPortrait(context)) {
            // pick the span count whose column width is closest to the preferred column size
            int dpToPixels = ScreenUtils.getScreenWidth(context) / defaultSpanCount;
            int preferredColumnSize = dpToPixels;
            int columnsToDelta = Integer.MAX_VALUE; // smallest difference found so far
            int bestSpan = defaultSpanCount;

            // Tries spans from defaultSpanCount up to defaultSpanCount + 8 and stops as soon as
            // the gap grows, so the result is never below the starting count. Equal gaps neither
            // win nor stop the loop. Example: screen 1080 px, default 3, recycler 1000 px gives a
            // preferred width of 360. Span 3 gives 333 (gap 27) and span 4 gives 250 (gap 110), so
            // 3 is kept.
            for (int i = defaultSpanCount; i < defaultSpanCount + 9; i++) {
                int newDelta = Math.abs(recycler.getWidth() / (i) - preferredColumnSize);
                if (newDelta < columnsToDelta) {
                    columnsToDelta = newDelta;
                    bestSpan = i;
                } else if (newDelta > columnsToDelta) break;
            }

            return bestSpan;

        } else {
            recycler.getWidth();
            return defaultSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        // Recomputes now that the view is known. If the view is not laid out yet, this keeps the
        // current count and the listener recomputes after layout.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the field in step with the count given to GridLayoutManager, including counts set
        // by the listener.
        this.spanCount = spanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it runs only once. removeOnGlobalLayoutListener
            // exists only from API 16, so older releases use removeGlobalOnLayoutListener. If the
            // width is still 0, computeSpanCount registers a new listener.
            if (Build.VERSION.SDK_INT < 16) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager())
                    .setSpanCount(computeSpanCount(spanCount));
        }
    }
}
