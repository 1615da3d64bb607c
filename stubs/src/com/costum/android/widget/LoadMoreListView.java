// Stand-in for the "costum" load-more list library: a working replacement, written for this app.
// A ListView that calls its OnLoadMoreListener once when its last row shows, and again only after
// the caller reports completion with onLoadMoreComplete().
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView {
    /** Told when the list was scrolled to its end. */
    public interface OnLoadMoreListener {
        /** Load the next page, then call onLoadMoreComplete(). */
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (listener != null && !loading && total > 0 && first + visible >= total) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** The page asked for has been handled: reaching the end may load again. */
    public void onLoadMoreComplete() {
        loading = false;
    }

    /** Pull-to-refresh end; this list has no pull-to-refresh, so nothing to do. */
    public void onRefreshComplete() {
    }
}
