/*
 * Checks, under Robolectric, that a boot broadcast handled by BootReceiver enqueues one unique
 * periodic work named "ChannelWorker" with its period, network constraint and backoff, and that a
 * one-off ChannelWorker run ends in SUCCEEDED. Before each test the androidx.startup provider runs
 * so WorkManager is initialised. await polls WorkManager while draining the main looper, and the
 * stored work spec is read on a background thread. tearDown clears the WorkManagerImpl delegate so
 * the next test's setUp can initialise WorkManager again.
 */
package nz.co.velvevex.androidtv.app.channel

import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Starts the manifest's androidx.startup provider, as the system does at app start. */
    @Before
    fun setUp() {
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("nz.co.velvevex.androidtv.androidx-startup")
    }

    @After
    fun tearDown() {
        WorkManagerImpl.setDelegate(null)
    }

    /** Waits for the work while letting the main looper run (WorkManager starts work there). */
    private fun <T> await(what: () -> T?, done: (T) -> Boolean): T {
        // Gives the work up to 20 seconds of wall-clock time; after that, check fails with the
        // last value read, which may be null.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Robolectric keeps the main looper paused, so idle runs every task queued there
            // before each read.
            shadowOf(Looper.getMainLooper()).idle()
            val value = what()
            // A null result counts as not done yet, so done is only ever called with a real value.
            if (value != null && done(value)) return value
            check(System.currentTimeMillis() < deadline) { "timed out: $value" }
            // Sleeping 10 ms between polls lets WorkManager's background threads make progress.
            Thread.sleep(10)
        }
    }

    @Test
    fun bootSchedulesTheUniquePeriodicWork() {
        // Calls onReceive directly, so only the receiver's code is tested, not its manifest intent
        // filter.
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        val workManager = WorkManager.getInstance(context)
        // single() also fails if more than one work item exists under the unique name, so a
        // duplicate schedule is caught here.
        val work = await({ workManager.getWorkInfosForUniqueWork("ChannelWorker").get() }) { it.isNotEmpty() }.single()
        // WorkManager tags every request with its worker class name; the extra "ChannelWorker" tag
        // is the one the receiver added.
        assertEquals(setOf("ChannelWorker", ChannelWorker::class.java.name), work.tags)
        // Room refuses the main thread.
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            // The !! fails the test if the work id has no stored spec row.
            WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
        }).get()
        // 15 * 60 * 1000 = 900000 ms, a 15-minute repeat, which is the smallest interval
        // WorkManager allows for periodic work.
        assertEquals(15 * 60 * 1000L, spec.intervalDuration)
        assertEquals(NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        // A 10000 ms backoff delay before a retry.
        assertEquals(10_000L, spec.backoffDelayDuration)
    }

    @Test
    fun workerRunSucceeds() {
        val request = OneTimeWorkRequest.Builder(ChannelWorker::class.java).build()
        val workManager = WorkManager.getInstance(context)
        // result.get() blocks until the enqueue is stored, so the later lookup by id finds the
        // work.
        workManager.enqueue(request).result.get()

        // isFinished holds for SUCCEEDED, FAILED and CANCELLED, so the wait ends on any outcome
        // and the next line tells them apart.
        val info = await({ workManager.getWorkInfoById(request.id).get() }) { it.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
    }
}
