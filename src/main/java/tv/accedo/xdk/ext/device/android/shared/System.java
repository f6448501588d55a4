/*
 * Declares the system operations a WebView page can call through the JavaScript bridge, each
 * marked @JavascriptInterface. It also defines a Resolution value whose text form is a JSON
 * object.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.webkit.JavascriptInterface;

public interface System {
  class Resolution {
    private final int width;

    private final int height;

    public Resolution(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public String toString() {
      // For 1920 by 1080 this gives { "width" : 1920 , "height" : 1080 } followed by a trailing
      // space.
      return "{ \"width\" : " + this.width + " , " + "\"height\" : " + this.height + " } ";
    }
  }

  @JavascriptInterface
  boolean powerOff();

  @JavascriptInterface
  boolean exit(boolean confirmExit);

  @JavascriptInterface
  String getDisplayResolution();

  @JavascriptInterface
  boolean setScreenSaver(boolean screenSaver);

  @JavascriptInterface
  boolean setSystemMute(boolean mute);

  @JavascriptInterface
  boolean isNetworkConnected();

  @JavascriptInterface
  boolean supportSSL();

  @JavascriptInterface
  boolean hasFixedKeyboard();

  @JavascriptInterface
  boolean hasMouse();
}
