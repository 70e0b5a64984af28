/*
 * Checks the media side of recovery against Robolectric's external storage: sample files written
 * under DCIM are classified by MIME type or document extension, copied into one folder per type,
 * and filtered by a progress threshold for previews. The path-setting test builds a Room DAO from
 * the generated factories and passes it to RecoverPathSettingViewModel. It collects the model's
 * events on an unconfined scope and drives the paused main looper with runMainUntil, so each
 * step's effects reach the event list, the DAO and the cache before the next assertion.
 */
package com.data.recover

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.data.recover.media.VideoPreviewThresholdFlow
import com.data.recover.setting.RecoverPathEvent
import com.data.recover.setting.RecoverPathSettingViewModel
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.utils.MediaScanUtils
import com.dravorix.data.database.DaoModule_ProvidesRecoverPathDaoFactory
import com.dravorix.data.database.DatabaseModule_ProvidesAppDatabaseFactory
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.data.model.RecoverPathEntity
import com.dravorix.data.repository.CacheRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.dravorix.domain.runMainUntil
import com.ellerix.core.common.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoverMediaTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Storage root that every test writes under; found puts each sample at DCIM/<name>.
     */
    private val root: File = Environment.getExternalStorageDirectory()

    /**
     * Writes a sample file whose text is "data of <name>" and builds the MediaInfo a scan would
     * report, or returns null when nothing matches. The MIME checks come first, so the pdf/txt
     * extension check is only reached for files whose MIME type is not image, video or audio, such
     * as notes.TXT.
     */
    private fun found(name: String): MediaInfo? {
        val file = File(root, "DCIM/$name").apply { parentFile!!.mkdirs(); writeText("data of $name") }
        val mime = MediaScanUtils.getMimeType(file).orEmpty()
        val type = when {
            mime.startsWith("image") -> MediaType.IMAGE
            mime.startsWith("video") -> MediaType.VIDEO
            mime.startsWith("audio") -> MediaType.AUDIO
            MediaScanUtils.isExtensionFile(file.name, listOf("pdf", "txt")) -> MediaType.FILE
            else -> return null
        }
        return MediaInfo(file.absolutePath, file.length(), file.lastModified(), mime, file.name, type = type)
    }

    @Test
    fun audioDurationsPrintAsClockTime() {
        // Millisecond durations become zero-padded hours:minutes:seconds; 3_599_000 ms is 59 min
        // 59 s, one second short of the 01:00:00 rollover.
        assertEquals(listOf("00:00:59", "00:01:00", "00:59:59", "01:00:00"),
            listOf(59_000L, 60_000L, 3_599_000L, 3_600_000L).map(TimeUtils::millisToTimeStr))
    }

    @Test
    fun selectedItemsAreRecoveredIntoAFolderPerType() = runBlocking {
        val items = listOf("a.jpg", "b.mp4", "c.mp3", "d.pdf").map { found(it)!! }
        assertEquals(listOf(MediaType.IMAGE, MediaType.VIDEO, MediaType.AUDIO, MediaType.FILE), items.map { it.type })

        // True here means the copy went through; the loop below then reads each copy back.
        assertTrue(RecoverMediaUseCase().recoverToLocal(items, File(root, "Restored").path))

        // Each MediaType gets its own subfolder of the target, and each copy keeps the file name
        // and the content found wrote.
        for ((folder, name) in listOf("Photos" to "a.jpg", "Videos" to "b.mp4", "Audio" to "c.mp3", "Files" to "d.pdf")) {
            assertEquals("data of $name", File(root, "Restored/$folder/$name").readText())
        }
    }

    @Test
    fun classificationGoesByMimeThenByDocumentExtension() {
        // Classification ignores case, so the upper-case JPEG and TXT extensions still resolve.
        assertEquals(MediaType.IMAGE, found("IMG_1.JPEG")?.type)
        assertEquals(MediaType.FILE, found("notes.TXT")?.type)
        // An unknown extension with no media MIME type yields no MediaInfo at all.
        assertEquals(null, found("archive.xyz"))
        // A bare name equal to the extension, with no dot before it, does not count as having that
        // extension.
        assertFalse(MediaScanUtils.isExtensionFile("pdf", listOf("pdf")))
    }

    @Test
    fun recoverFailsWhenTheFolderCannotBeMade() = runBlocking {
        // blocker is a plain file, so no folder can be made beneath it, and recoverToLocal reports
        // false instead of throwing.
        val blocker = File(root, "blocker").apply { writeText("x") }
        assertFalse(RecoverMediaUseCase().recoverToLocal(listOf(found("a.jpg")!!), File(blocker, "sub").path))
    }

    @Test
    fun unpaidPreviewStopsAtThirtyPercent() = runBlocking {
        // Only progress values of at least 0.3 get through: 0.1 and 0.29 are dropped, while 0.3,
        // the boundary, is kept.
        val passed = VideoPreviewThresholdFlow(flowOf(0.1f, 0.29f, 0.3f, 0.6f)).toList()
        assertEquals(listOf(0.3f, 0.6f), passed)
    }

    @Test
    fun pathDialogAddsAFolderAndPicksAListedOne() = runBlocking {
        val database = DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(context)
        val dao = DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(database)
        // Seeds one existing folder, so the list later holds two entries: this one and the folder
        // the dialog adds.
        dao.insertRecoverPath(RecoverPathEntity(File(root, "DCIM").path, 1))
        val model = RecoverPathSettingViewModel(dao, CacheRepository(context))
        val events = mutableListOf<RecoverPathEvent>()
        // Unconfined collection starts at once on the test thread, so events sent while the looper
        // runs land in the list without another dispatch.
        CoroutineScope(Dispatchers.Unconfined).launch { model.event.collect { events.add(it) } }

        // A blank name is given first; the single event asserted below shows that it sends no
        // success event.
        model.saveCustomPath("  ", saveReminders = true)
        // A relative name resolves under the storage root, as the expected absolute path shows.
        model.saveCustomPath("MyRecover", saveReminders = false)
        // The view model works on the main dispatcher, which only runs while runMainUntil drives
        // the paused looper.
        runMainUntil { events.isNotEmpty() }
        val added = File(root, "MyRecover")
        assertEquals(listOf(RecoverPathEvent.SettingSuccess(added.absolutePath)), events)
        assertTrue(added.isDirectory)
        // The newly added folder becomes the last-selected row in the DAO.
        assertEquals(added.path, dao.getLastSelectedPath()?.path)
        // A fresh CacheRepository reads the same stored flag, so the value was persisted rather
        // than only held in the model.
        assertFalse(CacheRepository(context).needShowRecoverPathSetting())

        // The state list is refreshed from the DAO asynchronously, so the test waits until both
        // rows are there before picking one.
        runMainUntil { model.state.value.recoverPaths.size == 2 }
        model.selectPath(model.state.value.recoverPaths.first { it.path.endsWith("DCIM") })
        model.confirmSelection(saveReminders = true)
        // confirmSelection also needs the looper to run before its event arrives.
        runMainUntil { events.size == 2 }
        assertEquals(RecoverPathEvent.SettingSuccess(File(root, "DCIM").path), events[1])
        assertEquals(File(root, "DCIM").path, dao.getLastSelectedPath()?.path)
        // Picking a listed folder moves the last-selected mark without adding a row.
        assertEquals(2, dao.getAllRecoverPaths().first().size)
        database.close()
    }
}
