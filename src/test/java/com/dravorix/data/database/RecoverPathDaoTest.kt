/*
 * Checks RecoverPathDao's save, list and last-selected rules on the database from the generated
 * module factory, which is closed after each test.
 */
package com.dravorix.data.database

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.model.RecoverPathEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoverPathDaoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(context)
    private val dao = DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(database)

    @After
    fun close() = database.close()

    @Test
    fun foldersAreSavedListedAndTheLastPickIsKept() = runBlocking {
        // An empty table has no last-selected path.
        assertNull(dao.getLastSelectedPath())
        dao.insertRecoverPath(RecoverPathEntity("/sdcard/B", 2, isLastSelected = true))
        dao.insertRecoverPath(RecoverPathEntity("/sdcard/A", 1))

        // clearLastSelected drops B's mark; updateLastSelected then returns the number of rows it
        // changed, one here.
        dao.clearLastSelected()
        assertEquals(1, dao.updateLastSelected("/sdcard/A"))

        // A is listed before B, and A is now the only last-selected row.
        assertEquals(listOf("/sdcard/A", "/sdcard/B"), dao.getAllRecoverPaths().first().map { it.path })
        assertEquals("/sdcard/A", dao.getLastSelectedPath()?.path)
        // An unknown path changes no row, so the call returns 0.
        assertEquals(0, dao.updateLastSelected("/sdcard/none"))
    }

    @Test
    fun savingAPathAgainReplacesItsRow() = runBlocking {
        dao.insertRecoverPath(RecoverPathEntity("/sdcard/A", 1))
        // A second insert with the same path leaves one row holding the later values.
        dao.insertRecoverPath(RecoverPathEntity("/sdcard/A", 5, isLastSelected = true))
        assertEquals(listOf(RecoverPathEntity("/sdcard/A", 5, true)), dao.getAllRecoverPaths().first())
    }
}
