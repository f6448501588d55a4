/*
 * Sends one press of the key held by its repeat task to the web page.
 */
package tv.accedo.xdk.app;

public class KeyEventRunnable implements Runnable {

    public final KeyRepeatTask task;

    public KeyEventRunnable(KeyRepeatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.handleKeyEventOnJsSide(task.keyCode);
    }
}
