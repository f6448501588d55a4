/*
 * Reschedules the channel worker when the device finishes booting, including the locked boot
 * stage.
 */
package nz.co.velvevex.androidtv.app.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action compares as not equal, so it is ignored.
        if (intent?.action.equals(Intent.ACTION_BOOT_COMPLETED, false) || intent?.action.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED, false)){
            if (context == null)return
            ChannelWorker.schedule(context)
        }

    }

    companion object {
        private const val TAG = "BootReceiver"
    }
}
