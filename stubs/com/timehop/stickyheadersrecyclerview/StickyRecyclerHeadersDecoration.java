// Stands in for com.timehop.stickyheadersrecyclerview:library (its StickyRecyclerHeadersDecoration),
// which is served only built on the old support library: a header above the first item of each
// header group, the topmost one kept at the top of the list until the next header pushes it away.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    /** The header view of the group holding position (built and laid out once per id), or null. */
    public View getHeaderView(RecyclerView parent, int position) {
        if (position < 0 || position >= adapter.getItemCount()) return null;
        long id = adapter.getHeaderId(position);
        if (id < 0) return null;
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            View header = getHeaderView(parent, position);
            if (header != null) outRect.top = header.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            View header = getHeaderView(parent, position);
            if (header == null) continue;
            if (!stickyDrawn) {
                stickyDrawn = true;
                int top = startsGroup(position) ? Math.max(0, child.getTop() - header.getHeight()) : 0;
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition == RecyclerView.NO_POSITION || !startsGroup(nextPosition)) continue;
                    View nextHeader = getHeaderView(parent, nextPosition);
                    if (nextHeader != null) top = Math.min(top, next.getTop() - nextHeader.getHeight() - header.getHeight());
                    break;
                }
                draw(canvas, parent, header, top);
            } else if (startsGroup(position)) {
                draw(canvas, parent, header, child.getTop() - header.getHeight());
            }
        }
    }

    private static void draw(Canvas canvas, RecyclerView parent, View header, int top) {
        int count = canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        if (header.getAlpha() < 1f) {
            canvas.saveLayerAlpha(0, 0, header.getWidth(), header.getHeight(), (int) (header.getAlpha() * 255));
        }
        header.draw(canvas);
        canvas.restoreToCount(count);
    }
}
