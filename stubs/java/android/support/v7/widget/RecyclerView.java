// Stand-in for the support library's RecyclerView: a scrolling vertical list on platform views
// (a ScrollView around a LinearLayout) that makes and binds one row per adapter item and makes
// them again whenever its adapter notifies a change. Rows are not recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    /**
     * Holds the rows, in adapter order, followed by any views a subclass appends after them.
     */
    private final LinearLayout mRowContainer;
    private int mRowCount = 0;
    private Adapter<?> mAdapter;
    private LayoutManager mLayout;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The rows are made again at once, inside the notify call; the real RecyclerView only
            // marks them stale and rebuilds them on its next layout pass.
            buildRows();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowContainer = new LinearLayout(context);
        mRowContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mRowContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        mRowContainer.setOrientation(layout.mOrientation);
        buildRows();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        buildRows();
    }

    /**
     * The layout that holds the rows; a subclass may append its own views after them.
     */
    protected LinearLayout getRowContainer() {
        return mRowContainer;
    }

    /**
     * Drops the old rows and makes one row per item. Like the real list, nothing is shown until
     * both an adapter and a layout manager are set.
     */
    private void buildRows() {
        mRowContainer.removeViews(0, mRowCount);
        mRowCount = 0;
        if (mAdapter == null || mLayout == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        // Every item gets a row right away, where the real list makes rows only for the items on
        // screen.
        for (int position = 0; position < count; position++) {
            View row = makeRow(mAdapter, position);
            mRowContainer.addView(row, position);
            mRowCount++;
        }
    }

    private <VH extends ViewHolder> View makeRow(Adapter<VH> adapter, int position) {
        VH holder = adapter.onCreateViewHolder(mRowContainer, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            // A copy, so an observer may unregister while being told.
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        // The list makes all its rows again, which also covers a removed row and moved positions.
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class AdapterDataObserver {
        public abstract void onChanged();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        /**
         * LinearLayout.VERTICAL or LinearLayout.HORIZONTAL: the direction the rows are laid out in.
         */
        final int mOrientation;

        LayoutManager(int orientation) {
            mOrientation = orientation;
        }
    }
}
