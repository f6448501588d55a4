/*
 * Keeps one process-wide a_2 options slot, reached through the static InstanceHolder.INSTANCE,
 * whose options field starts null.
 */
package tv.accedo.xdk.ext.device.android.shared.youbora;

import j9.a_2;

public final class PluginOptionsHolder {
    public a_2 options;

    public static final class InstanceHolder {
        public static final PluginOptionsHolder INSTANCE = new PluginOptionsHolder();
    }
}
