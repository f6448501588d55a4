/*
 * Device checks read directly from Build on every call, with no stored state. API-level helpers
 * compare SDK_INT against a given level. Vendor helpers match MANUFACTURER, or MODEL for the
 * first-generation stick, ignoring case.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.os.Build

object Helpers {
    private const val MANUFACTURER_AMAZON = "Amazon"
    private const val MANUFACTURER_SONY = "Sony"
    private const val MANUFACTURER_PHILIPS = "Philips"
    private const val MANUFACTURER_NVIDIA = "NVIDIA"
    private const val MODEL_FIRE_TV_STICK_1ST_GEN_2014 = "AFTM"
    private const val MANUFACTURER_XIAOMI = "Xiaomi"

    private fun isApiLevelExactly(apiLevel: Int) = Build.VERSION.SDK_INT == apiLevel

    /**
     * On an API 28 device: isApiLevelAboveExcluding(28) is false, isApiLevelAboveIncluding(28) is
     * true, and isApiLevelBelowExcluding(28) is false.
     */
    fun isApiLevelAboveExcluding(apiLevel: Int) = Build.VERSION.SDK_INT > apiLevel

    fun isApiLevelAboveIncluding(apiLevel: Int) = Build.VERSION.SDK_INT >= apiLevel

    fun isApiLevelBelowExcluding(apiLevel: Int) = Build.VERSION.SDK_INT < apiLevel
    //7.0 and 7.1
    fun isAndroid7() = isApiLevelExactly(Build.VERSION_CODES.N) || isApiLevelExactly(Build.VERSION_CODES.N_MR1)
    //8.0 and 8.1
    fun isAndroid8() = isApiLevelExactly(Build.VERSION_CODES.O) || isApiLevelExactly(Build.VERSION_CODES.O_MR1)
    fun isAndroid9() = isApiLevelExactly(Build.VERSION_CODES.P)

    /**
     * Detection uses the manufacturer alone, so any device reporting "amazon" in any letter case
     * counts as a Fire TV.
     */
    fun isFireTvDevice() = Build.MANUFACTURER.equals(MANUFACTURER_AMAZON, true)
    fun isFireTvStick1stGen2014() = Build.MODEL.equals(MODEL_FIRE_TV_STICK_1ST_GEN_2014, true)

    fun isSonyDevice() = Build.MANUFACTURER.equals(MANUFACTURER_SONY, true)
    fun isPhilipsDevice() = Build.MANUFACTURER.equals(MANUFACTURER_PHILIPS, true)
    fun isNvidiaDevice() = Build.MANUFACTURER.equals(MANUFACTURER_NVIDIA, true)
    fun isXiaomiDevice() = Build.MANUFACTURER.equals(MANUFACTURER_XIAOMI, true)
}
