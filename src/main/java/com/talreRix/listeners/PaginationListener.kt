package com.talreRix.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationListener(
    var layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    protected abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    /**
     * Runs on every scroll step, so isLoading must turn true right after loadMoreItems to avoid
     * duplicate requests.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // load more once the end of the list is visible and at least a full page is loaded
        if (!isLoading() && !isLastPage()) {

            // Example: with 10 items, 4 visible and the first visible at 6, 4 + 6 >= 10 triggers a
            // load; a list under PAGE_SIZE items never loads more.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0
                && totalItemCount >= PAGE_SIZE
            ) {
                loadMoreItems()
            }
        }
    }

    companion object {
        // Start offset and page size
        var PAGE_START = 1
            private set
        private var PAGE_SIZE = 10
    }
}
