/*
 * Changes and mutes the music stream through the system AudioManager, using setStreamMute below
 * API 23 (M) and ADJUST_MUTE or ADJUST_UNMUTE from 23 on. Each public action first calls
 * isVolumeFixed. When there is no manager or the volume is fixed, it only shows the system volume
 * panel through ADJUST_SAME and returns false. Otherwise it applies the change with FLAG_SHOW_UI
 * and returns true, so callers learn from the Boolean whether anything changed.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioManager
import android.os.Build

internal class BaseAudio(context: Context) {

    // TODO: check if these flags should be modifiable
    private val LESS_THAN_M = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

    private val audioManager: AudioManager? by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    companion object {
        private const val LOG_TAG = "BaseAudio"
    }

    @Suppress("unused")
    private fun legacyMuteToggle(mute: Boolean) {
        if (null != audioManager) {
            audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, mute)
        }
    }

    @Suppress("unused")
    @TargetApi(Build.VERSION_CODES.M)
    private fun muteToggle(mute: Boolean) {
        val adjust = if (mute) {
            AudioManager.ADJUST_MUTE
        } else {
            AudioManager.ADJUST_UNMUTE
        }
        adjustStreamVolume(adjust)
    }

    /**
     * FLAG_SHOW_UI makes the system volume panel appear with every adjustment, including mutes on
     * API 23 and above.
     */
    private fun adjustStreamVolume(adjust: Int) {
        if (null != audioManager) {
            audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjust, AudioManager.FLAG_SHOW_UI)
        }
    }

    /**
     * ADJUST_SAME leaves the level unchanged, so the only visible effect is the volume panel; with
     * no manager nothing happens at all.
     */
    private fun showVolumeToastOnly() {
        adjustStreamVolume(AudioManager.ADJUST_SAME)
    }

    /**
     * A missing manager counts as fixed volume, so every public method reports false on a device
     * without the audio service.
     */
    private fun isVolumeFixed() = audioManager == null || audioManager?.isVolumeFixed == true

    /**
     * For example, on an API 22 device with adjustable volume this calls setStreamMute(true) and
     * returns true; on a fixed-volume device it shows the panel and returns false.
     */
    fun mute(): Boolean {
        return if (isVolumeFixed()) {
            showVolumeToastOnly()
            false
        } else {
            if (LESS_THAN_M) {
                legacyMuteToggle(true)
            } else {
                muteToggle(true)
            }
            true
        }
    }

    fun unmute(): Boolean {
        return if (isVolumeFixed()) {
            showVolumeToastOnly()
            false
        } else {
            if (LESS_THAN_M) {
                legacyMuteToggle(false)
            } else {
                muteToggle(false)
            }
            true
        }
    }

    // Since we use flag [AudioManager.FLAG_SHOW_UI] the system Volume UI shows
    fun isMuteSupported(): Boolean {
        // Gives the same answer as isVolumeChangedSupported, because both depend only on
        // isVolumeFixed.
        return !isVolumeFixed()
    }

    fun volumeUp(): Boolean {
        return if (isVolumeFixed()) {
            showVolumeToastOnly()
            false
        } else {
            adjustStreamVolume(AudioManager.ADJUST_RAISE)
            true
        }
    }

    fun volumeDown(): Boolean {
        return if (isVolumeFixed()) {
            showVolumeToastOnly()
            false
        } else {
            adjustStreamVolume(AudioManager.ADJUST_LOWER)
            true
        }
    }

    // verifies if device supports hardware changing volume (volume is not fixed)
    // Since we use flag [AudioManager.FLAG_SHOW_UI] the system Volume UI shows.
    fun isVolumeChangedSupported(): Boolean {
        return !isVolumeFixed()
    }
}
