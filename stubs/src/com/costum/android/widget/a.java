// Stand-in for the "costum" load-more list library: the load-more listener (called a() there).
package com.costum.android.widget;

public interface a {
    /** The list was scrolled to its end: load the next page, then call onLoadMoreComplete(). */
    void a();
}
