/*
 * Answers device identity queries from JavaScript through the Id interface. Firmware release and
 * model come from android.os.Build, the firmware year is a fixed 0, and the IP is the first
 * non-loopback IPv4 address. The MAC is the first hardware address found, and the unique id is the
 * ANDROID_ID secure setting. getUniqueId needs setContext to have been called first, because it
 * reads through the stored Context's content resolver.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class BaseId implements Id {
  private static final String DEFAULT_IP = "0.0.0.0";
  private static final String LOG_TAG = BaseId.class.getSimpleName();

  private Context mContext;

  @Override
  @JavascriptInterface
  public int getFirmwareYear() {
    return 0;
  }

  @Override
  @JavascriptInterface
  public String getFirmware() {
    return Build.VERSION.RELEASE;
  }

  @Override
  @JavascriptInterface
  public String getIP() {
    String ip = DEFAULT_IP;

    // Interfaces and their addresses are checked in enumeration order, and the first non-loopback
    // IPv4 match wins. IPv6 addresses are skipped, and with no match or a SocketException the
    // result is 0.0.0.0.
    try {
      for (NetworkInterface networkInterface : Collections
          .list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
          if (address.isLoopbackAddress()) {
            continue;
          }
          String raw = address.getHostAddress().toUpperCase(Locale.ENGLISH);
          if (InetAddressUtils.isIPv4Address(raw)) {
            return raw;
          }
        }
      }
    } catch (SocketException e) {
      String message = String.valueOf(e.getClass()) + ": " + e.getMessage() + ": " + e.getCause();
    }

    return ip;
  }

  @Override
  @JavascriptInterface
  public String getMac() {
    String mac = null;
    try {
      for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] macBytes = null;
        try {
          macBytes = nif.getHardwareAddress();
        } catch (SocketException e) {
          String message = String.valueOf(e.getClass()) + ": " + e.getMessage() + ": " + e
              .getCause();
        }
        // An interface whose hardware address is null or cannot be read is skipped.
        if (macBytes == null) {
          continue;
        }
        StringBuilder res1 = new StringBuilder();
        for (int i = 0; i < macBytes.length; i++) {
          // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0xFF give
          // 0A:FF: before the trailing colon is removed.
          res1.append(String.format("%02X:", macBytes[i]));
        }

        // Guards a zero-length address, which yields an empty string. The loop stops at the first
        // interface with any address, and null is returned when none has one.
        if (res1.length() > 0) {
          res1.deleteCharAt(res1.length() - 1);
        }
        mac = res1.toString();
        break;
      }
    } catch (SocketException e) {
      String message = String.valueOf(e.getClass()) + ": " + e.getMessage() + ": " + e
          .getCause();
    }

    return mac;
  }

  @Override
  @JavascriptInterface
  public String getModel() {
    return Build.MODEL;
  }

  @Override
  @JavascriptInterface
  public String getUniqueId() {
    return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public void setContext(Context context) {
    this.mContext = context;
  }
}
