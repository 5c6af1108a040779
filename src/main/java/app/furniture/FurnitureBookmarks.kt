/*
 * Adds or removes bookmarks for a list of furniture ids as one chained ApiResult. The bookmark
 * change runs first, then the catalog records for the same ids are loaded and mapped by a
 * SyncRecordMapper keyed by an analytics item, and then an ActionRunnable runs for those ids. Both
 * public methods share applyBookmarkAction and differ only in the BookmarkAction flag and the
 * analytics key.
 */
package app.furniture

import actions.SingleWrapper
import app.analytics.AnalyticsSink
import bookmarks.BookmarkAction
import cache.CacheHolder
import app.controller.AppController
import data.DataLayer
import reactive.ApiResult
import schedulers.SchedulerPool
import store.BaseStore
import streams.MappedSource
import streams.SourceCompletable
import app.callbacks2.ActionRunnable
import app.callbacks2.SyncRecordMapper

class FurnitureBookmarks : BaseStore(), ConfigPointState {

    override fun removeBookmarks(furnitureIds: List<Long>): ApiResult {
        val bookmarkStore = CacheHolder.defaultCache.get()
        // the last argument selects which bookmark operation runs
        val bookmarkAction = BookmarkAction(bookmarkStore, furnitureIds, 1)

        return applyBookmarkAction(furnitureIds, SingleWrapper(bookmarkAction), AnalyticsSink.ItemKey.BOOKMARK_REMOVED)
            .andThen(SingleWrapper(ActionRunnable(furnitureIds)))
    }

    /**
     * Runs the given action and the catalog load on the background scheduler, then hands the
     * result to the main-thread scheduler. Callers append any later steps after that hand-off.
     */
    fun applyBookmarkAction(furnitureIds: List<Long>, action: ApiResult, logic: AnalyticsSink.ItemKey): ApiResult {
        return action
            .subscribeOn(SchedulerPool.background)
            .andThen(SourceCompletable(MappedSource(DataLayer.primary.catalogStore().loadByIds(furnitureIds), SyncRecordMapper(logic))))
            .subscribeOn(SchedulerPool.background)
            .observeOn(AppController.getInstance().mainThreadScheduler())
    }

    override fun addBookmarks(furnitureIds: List<Long>): ApiResult {
        val bookmarkStore = CacheHolder.defaultCache.get()
        // the last argument selects which bookmark operation runs
        val bookmarkAction = BookmarkAction(bookmarkStore, furnitureIds, 0)

        // Uses the same chain as removeBookmarks, with flag 0 and the BOOKMARK_ADDED key.
        return applyBookmarkAction(furnitureIds, SingleWrapper(bookmarkAction), AnalyticsSink.ItemKey.BOOKMARK_ADDED)
            .andThen(SingleWrapper(ActionRunnable(furnitureIds)))
    }
}
