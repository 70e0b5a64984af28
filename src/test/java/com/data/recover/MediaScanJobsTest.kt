/*
 * Drives the media scan view model over files written into Robolectric's external storage. The
 * tests check how scanned files land in the photo, video, audio and document tabs grouped by day,
 * how selection and recovery behave before and after the account holds a permission, and how
 * unpaid photo previews are counted. setUp signs out, clears the cache store, grants storage
 * permissions and writes seven files aged 0 to 2 days. model() then builds the view model and
 * blocks until its scan reports FINISH. Events from mediaEvent are gathered into one list that the
 * tests poll, and tearDown cancels that collector, closes the database and stops the shop.
 */
package com.data.recover

import android.Manifest
import android.os.Environment
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import com.data.recover.media.MediaEvent
import com.data.recover.media.MediaViewModel
import com.data.recover.media.RecoverState
import com.data.recover.media.ScanState
import com.data.recover.usecase.MediaReportUseCase
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.dravorix.data.database.AppDatabase
import com.dravorix.data.datastore.cacheDataStore
import com.dravorix.data.database.DaoModule_ProvidesRecoverPathDaoFactory
import com.dravorix.data.database.DatabaseModule_ProvidesAppDatabaseFactory
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.domain.ShopStub
import com.dravorix.domain.signOut
import com.weldeza.account.usecase.BenefitUseCase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.dravorix.domain.offMain
import com.dravorix.domain.runMainUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The media scan page's jobs through MediaViewModel as Hilt builds it, on the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class MediaScanJobsTest {
    /**
     * One day in milliseconds; each file's age is a whole number of these, so its date matches the
     * key that dayOf builds.
     */
    private val day = 24 * 3600_000L
    /**
     * Read once per test instance so file timestamps and expected day keys come from the same
     * instant; a file of age 1 gets now − 86,400,000 ms, and dayOf(1) formats that same instant.
     */
    private val now = System.currentTimeMillis()
    private val root: File = Environment.getExternalStorageDirectory()
    /**
     * Expected group keys use this pattern, so the day assertions only hold if the scan keys its
     * groups the same way.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private lateinit var shop: ShopStub
    private lateinit var database: AppDatabase
    /**
     * Copy-on-write because the collector appends while the test thread reads the list through
     * contains, any and count.
     */
    private val events = CopyOnWriteArrayList<MediaEvent>()
    /**
     * Unconfined runs the launched collector at once until it suspends in collect, so it is
     * subscribed before model() goes on to wait for the scan.
     */
    private val collector = CoroutineScope(Dispatchers.Unconfined)

    @Before
    fun setUp() {
        shop = ShopStub()
        // Each test starts signed out and with an empty cache store, so the preview counter starts
        // from zero.
        signOut(shop.client)
        offMain { shop.context.cacheDataStore.edit { it.clear() } }
        shadowOf(shop.context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Expected tallies follow from this table: three images (a, b, c), one video, one audio,
        // one document; skip.xyz shows up in no tab.
        for ((name, age) in listOf("DCIM/a.jpg" to 0, "DCIM/b.jpg" to 1, "Pictures/c.jpg" to 0, "Movies/v.mp4" to 2,
            "Music/m.mp3" to 0, "Download/d.pdf" to 1, "Download/skip.xyz" to 0)) {
            // The modification time picks the day group: "Movies/v.mp4" with age 2 falls under
            // dayOf(2).
            File(root, name).apply { parentFile!!.mkdirs(); writeText("data of $name"); setLastModified(now - age * day) }
        }
    }

    @After
    fun tearDown() {
        // The collector is stopped before the database it may still touch through the model is
        // closed.
        collector.cancel()
        // database is only set once model() has run, so a test that never built a model skips the
        // close.
        if (::database.isInitialized) database.close()
        shop.stop()
    }

    /** MediaViewModel with the app's own classes, as the Hilt component builds it; its scan starts at once. */
    private fun model(): MediaViewModel {
        database = DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(shop.context)
        // The permission gate gets its own BenefitUseCase, separate from the one handed to the
        // model.
        val gate = UsePermissionCheckUseCase(BenefitUseCase(shop.account, shop.guests), shop.account, shop.guests)
        // The SavedStateHandle supplies the "type" argument as the PHOTO ordinal.
        val model = MediaViewModel(DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(database), shop.cache,
            RecoverMediaUseCase(), gate, BenefitUseCase(shop.account, shop.guests), MediaReportUseCase(),
            SavedStateHandle(mapOf("type" to RecoverType.PHOTO.ordinal)))
        // Collection starts before the wait below, so the ScanStateFinish event that the first
        // test looks for is captured.
        collector.launch { model.mediaEvent.collect { events.add(it) } }
        runMainUntil { model.state.value.scanState == ScanState.FINISH }
        return model
    }

    private fun dayOf(ago: Int) = sdf.format(Date(now - ago * day))

    /**
     * Names inside a day are sorted so assertions ignore scan order, while mapValues keeps the key
     * order of the map.
     */
    private fun names(flow: Map<String, List<MediaInfo>>) = flow.mapValues { (_, v) -> v.map { it.name }.sorted() }

    @Test
    fun scanFindsEachKindInItsTabGroupedByDay() {
        val model = model()
        // Key order is checked too: today's group comes before yesterday's.
        assertEquals(listOf(dayOf(0), dayOf(1)), model.imageFlow.value.keys.toList())
        assertEquals(mapOf(dayOf(0) to listOf("a.jpg", "c.jpg"), dayOf(1) to listOf("b.jpg")), names(model.imageFlow.value))
        assertEquals(mapOf(dayOf(2) to listOf("v.mp4")), names(model.videoFileFlow.value))
        assertEquals(mapOf(dayOf(0) to listOf("m.mp3")), names(model.audioFileFlow.value))
        assertEquals(listOf("d.pdf"), model.getFilteredDocuments().value.map { it.name })
        with(model.state.value) { assertEquals(listOf(3, 1, 1, 1), listOf(imageCount, videoCount, audioCount, fileCount)) }
        // The finish event may arrive after the state already shows FINISH, so it is polled for
        // separately.
        runMainUntil { events.contains(MediaEvent.ScanStateFinish) }
    }

    @Test
    fun selectedItemsGoToThePaywallUnpaidAndIntoTheChosenFolderPaid() {
        val model = model()
        // Four ways of selecting: one photo by item, videos by date, and audio and files by
        // select-all; each should end with one item selected.
        model.updateSelection(model.imageFlow.value.getValue(dayOf(0)).first { it.name == "a.jpg" })
        model.updateSelectionForDate(dayOf(2), true, MediaType.VIDEO)
        model.toggleAllSelection(true, MediaType.AUDIO)
        model.toggleAllSelection(true, MediaType.FILE)
        // Selection counts update asynchronously, so the test polls until all four reach one.
        runMainUntil { model.state.value.run { listOf(selectPhotoState, selectVideoState, selectAudioState, selectFileState).all { it.selectNum == 1 } } }
        with(model.state.value) {
            assertEquals(listOf(1, 1, 1, 1), listOf(selectPhotoState, selectVideoState, selectAudioState, selectFileState).map { it.selectNum })
            // The photo selection size is the byte length of a.jpg.
            assertEquals(File(root, "DCIM/a.jpg").length(), selectPhotoState.size)
        }

        // A fresh sign-up has no permission, so recovery yields a PermissionCheck event and no
        // RecoverResult.
        offMain { shop.signUp("media@mail.test") }
        model.onRecover(MediaType.IMAGE)
        runMainUntil { events.contains(MediaEvent.PermissionCheck(1002)) }
        assertFalse(events.any { it is MediaEvent.RecoverResult })

        // After a permission is seeded, queryPermission has to run before isVip turns true.
        shop.seedPermission(shop.server.account("media@mail.test"), "3")
        model.queryPermission()
        runMainUntil { model.state.value.isVip }
        // With no folder given, a paid recover asks for one through NeedSettingPath; the next call
        // passes the folder and succeeds.
        model.onRecover(MediaType.IMAGE)
        runMainUntil { events.contains(MediaEvent.NeedSettingPath(MediaType.IMAGE)) }
        val chosen = File(root, "Restored")
        model.onRecover(MediaType.IMAGE, chosen.path)
        runMainUntil { events.contains(MediaEvent.RecoverResult(RecoverState.SUCCESS)) }
        // Each media type goes to its own subfolder of the chosen folder.
        for (name in listOf("Photos/a.jpg", "Videos/v.mp4", "Audio/m.mp3", "Files/d.pdf")) {
            assertTrue(name, File(chosen, name).isFile)
        }
        assertEquals("data of DCIM/a.jpg", File(chosen, "Photos/a.jpg").readText())
        // Only the selected photo is copied, not the other photos of its day.
        assertEquals(listOf("a.jpg"), File(chosen, "Photos").list()!!.toList())
    }

    @Test
    fun unpaidPhotoPreviewsCountTowardTheCapOfTen() {
        val model = model()
        val photo = model.imageFlow.value.getValue(dayOf(1)).single()
        // isVip is false here because the session is signed out, so this preview counts.
        model.checkPreviewCount(photo, model.state.value.isVip)
        runMainUntil { events.contains(MediaEvent.PhotoPreview(photo, false)) }
        // The counter is saved asynchronously and read off the main thread, so it is polled until
        // it reaches 1.
        runMainUntil { offMain { shop.cache.getPreviewPhotoTimes() } == 1 }

        // At a stored count of 10 the next unpaid preview is refused; the preview event count
        // stays at one and the counter is not raised.
        offMain { shop.cache.savePreviewPhotoTimes(10) }
        model.checkPreviewCount(photo, false)
        runMainUntil { events.contains(MediaEvent.PhotoPreviewLimit) }
        assertEquals(1, events.count { it is MediaEvent.PhotoPreview })
        assertEquals(10, offMain { shop.cache.getPreviewPhotoTimes() })
    }
}
