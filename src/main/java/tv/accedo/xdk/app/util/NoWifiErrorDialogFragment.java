/*
 * Shows a non-cancelable alert saying there is no network connection, with three choices. Retry
 * calls back to the listener set by setOnRetryListener, Open Wifi Settings launches the system
 * Wi-Fi settings screen, and Cancel finishes the Activity set by setContext. setContext and
 * setOnRetryListener must both be called before the dialog is used, since the button handlers and
 * onCancel dereference those fields without null checks.
 */
package tv.accedo.xdk.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class NoWifiErrorDialogFragment extends DialogFragment {
  private OnWifiErrorDialogListener mOnWifiErrorDialogListener;

  private Activity mContext;

  /**
   * Cancelling by any route ends the host Activity, the same outcome as the Cancel button.
   */
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    mContext.finish();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Use the Builder class for convenient dialog construction
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(false);
    builder.setMessage("No network connection")
        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {

            mOnWifiErrorDialogListener.onRetryClicked();
          }
        }).setNeutralButton("Open Wifi Settings", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // The Activity is not finished here, so the app stays open while the user is in the
            // settings screen.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            mContext.finish();
          }
        });
    // Create the AlertDialog object and return it
    return builder.create();
  }

  public void setContext(Activity context) {
    this.mContext = context;
  }

  public void setOnRetryListener(OnWifiErrorDialogListener listener) {
    this.mOnWifiErrorDialogListener = listener;
  }

  public interface OnWifiErrorDialogListener {
    void onRetryClicked();
  }

}
