/*
 * A timer task that, on each tick, posts a key press for its key code onto the web view's thread
 * so the page gets it there.
 */
package tv.accedo.xdk.app;

import java.util.TimerTask;

public class KeyRepeatTask extends TimerTask {

    public final NeonWebView webView;
    public final int keyCode;

    public KeyRepeatTask(NeonWebView webView, int keyCode) {
        this.webView = webView;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        webView.post(new KeyEventRunnable(this));
    }
}
