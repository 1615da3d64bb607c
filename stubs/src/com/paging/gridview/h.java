// Stand-in for the paging grid view library: the paging listener (called a() there).
package com.paging.gridview;

public interface h {
    /** The grid was scrolled to its end: load more, then call the grid's a/onFinishLoading. */
    void a();
}
