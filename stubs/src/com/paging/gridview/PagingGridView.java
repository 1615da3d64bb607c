// Stand-in for the paging grid view library: a working replacement, written for this app.
// A GridView that, while it has more items, calls its Pagingable listener once when its last cell
// shows, and again only after the caller reports the load finished with onFinishLoading. The items
// passed there are not appended: the callers rebuild the adapter themselves.
package com.paging.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.List;

public class PagingGridView extends GridView {
    /** The paging listener. */
    public interface Pagingable {
        /** The grid was scrolled to its end: load more, then call the grid's onFinishLoading. */
        void onLoadMoreItems();
    }

    private Pagingable listener;
    private boolean hasMore = true;
    private boolean loading;

    public PagingGridView(Context context) {
        this(context, null);
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (listener != null && hasMore && !loading && total > 0 && first + visible >= total) {
                    loading = true;
                    listener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable listener) {
        this.listener = listener;
    }

    public void setHasMoreItems(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void onFinishLoading(boolean hasMore, List<?> items) {
        this.hasMore = hasMore;
        loading = false;
    }
}
