/*
 * Schedules a periodic background job that needs a connected network and, as written, only reports
 * success. It also supplies hard-coded channel and program data. schedule builds the constraints,
 * the periodic request and its backoff, then enqueues the request as unique work named by TAG,
 * replacing any earlier request. The mock functions build new objects on every call;
 * TvMediaProvider reads mockPrograms to fill its search results.
 */
package nz.co.velvevex.androidtv.app.channel

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl

import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Periodic worker whose doWork performs no steps and returns success on every run.
 */
class ChannelWorker(
    context: Context,
    parameter: WorkerParameters,
) : CoroutineWorker(context, parameter) {
    /**
     * Because the run always succeeds, the backoff set in schedule never comes into play, and the
     * request simply waits for its next period.
     */
    override suspend fun doWork(): Result {
        return (Result.success())
    }

    companion object {
        private const val TAG = "ChannelWorker"
        private const val MAX_RETRY_COUNT = 3
        private const val REPEAT_INTERVAL_MINUTES = 15L

        fun schedule(context: Context) {
            // The arguments are positional, so they must follow the constructor's parameter order:
            // a connected network is the only requirement, the four boolean flags are false, both
            // content-trigger delays are -1 and the trigger set is empty.
            val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, LinkedHashSet<Constraints.ContentUriTrigger>().toSet())

            // Fifteen minutes matches WorkManager's minimum periodic interval; the builder would
            // raise a smaller value to it.
            val builder = PeriodicWorkRequest.Builder(ChannelWorker::class.java, REPEAT_INTERVAL_MINUTES, TimeUnit.MINUTES)
            builder.setConstraints(constraints)
            // Backoff: linear, delay clamped to [10 s, 5 h]
            // The backoff is exactly the 10 s lower bound, MIN_BACKOFF_MILLIS, which the clamp
            // keeps. The upper bound of 18,000,000 ms is 5 × 3,600,000, which is 5 h.
            builder.setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
            // TAG is also the unique work name below, so both uses must stay in step.
            builder.addTag(TAG)
            val request = builder.build()
            val workManager = WorkManagerImpl.getInstance(context)
            // With REPLACE, calling schedule again cancels any work already queued under the TAG
            // name and enqueues this request, so repeated calls leave one periodic job rather than
            // several.
            WorkContinuationImpl(workManager, TAG, ExistingWorkPolicy.REPLACE, Collections.singletonList(request)).enqueue()
        }

        /**
         * Builds its programs through mockPrograms, so each channel gets its own new Program
         * objects.
         */
        fun mockChannel(): ChannelData.Channel {
            return ChannelData.Channel(
                id = "01",
                name = "Top Movies",
                desc = "Movies available here",
                programs = mockPrograms()
            )
        }

        /**
         * Returns a new mutable list of three series entries on every call, so a caller may change
         * the list or its items without affecting later calls.
         */
        fun mockPrograms(): List<ChannelData.Program> {
            return mutableListOf<ChannelData.Program>(
                ChannelData.Program(
                    contentId = "wu-assassins",
                    name = "Wu Assassins",
                    desc = "The true story of Forrest Tucker, from his audacious escape from San Quentin at the age of 70 to an unprecedented string of heists that confounded authorities and enchanted the public. Wrapped up in the pursuit are a detective, who becomes captivated with Forrest\u2019s commitment to his craft, and a woman, who loves him in spite of his chosen profession.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/wu-assassins-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                ),ChannelData.Program(
                    contentId = "pennyworth",
                    name = "Pennyworth",
                    desc = "A spinoff of The Fate of the Furious, focusing on Johnson's US Diplomatic Security Agent Luke Hobbs forming an unlikely alliance with Statham's Deckard Shaw.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/pennyworth-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                ),ChannelData.Program(
                    contentId = "the-boys",
                    name = "The Boys",
                    desc = "The Men in Black have always protected the Earth from the scum of the universe. In this new adventure, they tackle their biggest, most global threat to date: a mole in the Men in Black organization.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/the-boys-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                )
            )
        }

        fun mockProgram(): ChannelData.Program {
            // Index 0 is the Wu Assassins entry; reordering mockPrograms changes which program
            // gets these values.
            val program = mockPrograms()[0]
            program.totalDuration = 3600000L
            // 3,200,000 watched out of 3,600,000 is 8/9, about 89 %, which leaves 400,000
            // remaining.
            program.durationWatched = 3200000L
            return program
        }
    }
}
