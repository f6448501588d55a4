package nz.co.velvevex.androidtv.app.channel

import a2.b0_2
import a2.v_2

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.c_2

import i2.t_2

import java.util.Collections
import java.util.concurrent.TimeUnit

import x9.j_2

import z1.l_2
import z1.o_2

/**
 * Periodic worker whose doWork performs no steps and returns the same c_2.a_2.c_3() result on
 * every run.
 */
class ChannelWorker(
    context: Context,
    parameter: WorkerParameters,
) : CoroutineWorker(context, parameter) {
    override suspend fun doWork(): c_2.a_2 {
        return (c_2.a_2.c_3())
    }

    companion object {
        private const val TAG = "ChannelWorker"
        private const val MAX_RETRY_COUNT = 3
        private const val REPEAT_INTERVAL_MINUTES = 15L

        fun schedule(context: Context) {
            // Constraints are built from fixed values; the set passed last starts out empty.
            val constraints = z1.b_2(2, false, false, false, false, -1L, -1L, j_2.Q0(LinkedHashSet()))

            // The interval is given as 15 with TimeUnit.MINUTES.
            val builder = o_2.a_2(ChannelWorker::class.java, REPEAT_INTERVAL_MINUTES, TimeUnit.MINUTES)
            builder.c.j = constraints
            // Backoff: policy 2, delay clamped to [10 s, 5 h]
            builder.a = true
            val workSpec: t_2 = builder.c
            workSpec.l = 2
            // MILLISECONDS.toMillis returns 10000 unchanged, so the backoff is exactly the 10 s
            // lower bound. Neither check below fires, and the clamp keeps 10000. The upper bound
            // of 18,000,000 ms is 5 × 3,600,000, which is 5 h.
            val backoffMillis = TimeUnit.MILLISECONDS.toMillis(10000L)
            if (backoffMillis > 18000000L) {
                l_2.a()
            }
            if (backoffMillis < 10000L) {
                l_2.a()
            }
            workSpec.m = k5.a_2.w(backoffMillis, 10000L, 18000000L)
            // TAG is also the name passed to v_2 below, so both uses must stay in step.
            builder.d.add(TAG)
            val request = builder.a() as o_2
            val workManager = b0_2.b(context)
            // The single request is wrapped in a one-element list.
            v_2(workManager, TAG, 1, Collections.singletonList(request)).i()
        }

        /**
         * Fixed sample channel with id "01" that holds the programs from mockPrograms.
         */
        fun mockChannel(): ChannelData.Channel {
            return ChannelData.Channel(
                id = "01",
                name = "Top Movies",
                description = "Movies available here",
                programs = mockPrograms()
            )
        }

        /**
         * Every call builds a new list with three new Program objects, so a caller that mutates
         * one, as mockProgram does, affects no other caller.
         */
        fun mockPrograms(): List<ChannelData.Program> {
            return mutableListOf<ChannelData.Program>(
                ChannelData.Program(
                    contentId = "wu-assassins",
                    name = "Wu Assassins",
                    description = "The true story of Forrest Tucker, from his audacious escape from San Quentin at the age of 70 to an unprecedented string of heists that confounded authorities and enchanted the public. Wrapped up in the pursuit are a detective, who becomes captivated with Forrest\u2019s commitment to his craft, and a woman, who loves him in spite of his chosen profession.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/wu-assassins-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                ),ChannelData.Program(
                    contentId = "pennyworth",
                    name = "Pennyworth",
                    description = "A spinoff of The Fate of the Furious, focusing on Johnson's US Diplomatic Security Agent Luke Hobbs forming an unlikely alliance with Statham's Deckard Shaw.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/pennyworth-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                ),ChannelData.Program(
                    contentId = "the-boys",
                    name = "The Boys",
                    description = "The Men in Black have always protected the Earth from the scum of the universe. In this new adventure, they tackle their biggest, most global threat to date: a mole in the Men in Black organization.",
                    image = "https://res.cloudinary.com/demo/image/fetch/w_1920/http://media.example/images/banner/the-boys-1.jpg",
                    contentType = ChannelData.ProgramContentType.SERIES
                )
            )
        }

        fun mockProgram(): ChannelData.Program {
            val program = mockPrograms()[0]
            // 3,200,000 of 3,600,000 ms watched is 53 min 20 s of 60 min, about 89%.
            program.totalDuration = 3600000L
            program.durationWatched = 3200000L
            return program
        }
    }
}
