package tv.accedo.xdk.app;

import java.io.IOException;

import nz.co.velvevex.androidtv.app.channel.ChannelHelper;
import tv.accedo.xdk.app.preferences.UserPreferences;

/**
 * A channel update from NeonWebView's page, run on NeonApp's executor: publishes the channels,
 * then keeps the JSON as the last one published. A failed update keeps nothing, so the same JSON
 * is tried again next time.
 */
public final class ChannelUpdateRunnable implements Runnable {
    public final NeonWebView webView;
    public final String channelJson;

    public ChannelUpdateRunnable(NeonWebView webView, String channelJson) {
        this.webView = webView;
        this.channelJson = channelJson;
    }

    @Override
    public void run() {
        try {
            new ChannelHelper(webView.getContext()).parseJsonCreateChannel(channelJson);
            UserPreferences.INSTANCE.setLastUpdateChannelJson(channelJson);
        } catch (IOException e) {
            h.a.a_2.b("channel update failed: %s", e.toString());
        }
    }
}
