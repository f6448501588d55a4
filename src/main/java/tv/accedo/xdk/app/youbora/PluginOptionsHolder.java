package tv.accedo.xdk.app.youbora;

import a.a.a.a.k.a_2;

/**
 * Holds the one options object of the older YouboraManager; the nested holder makes the instance
 * on first access.
 */
public final class PluginOptionsHolder {
    public a_2 options;

    public static final class InstanceHolder {
        public static final PluginOptionsHolder INSTANCE = new PluginOptionsHolder();
    }
}
