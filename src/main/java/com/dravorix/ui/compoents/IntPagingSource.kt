/*
 * Each load asks the caller's function for one page and turns the reply into a Paging result,
 * using the neighbouring page numbers as keys.
 */
package com.dravorix.ui.compoents

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ellerix.membership.api.bean.Page
import com.meltevel.android.httpclient.adapter.API

/**
 * A paging source over a numbered-page request: pages count from 1, and an empty page ends the list.
 */
fun <T : Any> createIntSourceFactory(load: suspend (Int) -> API<Page<T>>): PagingSource<Int, T> =
    object : PagingSource<Int, T>() {
        // With no refresh key, a refresh starts again from page 1.
        override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
            val page = params.key ?: 1
            val reply = load(page)
            val data = reply.data
            if (!reply.isSuccess || data == null) {
                return LoadResult.Error(reply.originThrowable ?: Exception(reply.msg))
            }
            val items = data.data.orEmpty()
            // Page 1 with items gives prev null and next 2; an empty page 3 gives prev 2 and next
            // null.
            return LoadResult.Page(items, if (page > 1) page - 1 else null, if (items.isEmpty()) null else page + 1)
        }
    }
