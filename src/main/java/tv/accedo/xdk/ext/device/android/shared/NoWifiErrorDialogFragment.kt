/*
 * Builds the dialog shown when there is no network, with three buttons. Retry calls the listener
 * passed to setOnRetryListener. Open Wi-Fi settings opens the system screen and leaves the dialog
 * on screen. Cancel, or cancelling the dialog, finishes the hosting activity. The listener is a
 * plain field, so after the fragment is recreated it stays null until it is set again.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.DialogFragment

class NoWifiErrorDialogFragment : DialogFragment() {
    private var mOnWifiErrorDialogListener: OnWifiErrorDialogListener? = null

    public interface OnWifiErrorDialogListener{
        fun onRetryClicked()

        fun showNoConnectionDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.no_network))
            .setPositiveButton(getString(R.string.retry)) { _, _ ->
                mOnWifiErrorDialogListener?.onRetryClicked()
            }
            .setNeutralButton(getString(R.string.open_wifi_settings), null)
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> (requireContext() as Activity).finish() }
            .setCancelable(false)
            .create()

        // The click listener is attached after the dialog is shown, replacing the builder's
        // default handling, so opening settings does not dismiss the dialog.
        alertDialog.setOnShowListener {
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener { view -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
        }

        return alertDialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (requireContext() as Activity).finish()
    }

    companion object {
        val TAG: String = "NoWifiErrorDialogFragment"
    }

    fun setOnRetryListener(onWifiErrorDialogListener: OnWifiErrorDialogListener?) {
        this.mOnWifiErrorDialogListener = onWifiErrorDialogListener
    }
}
