/*
 * Turns resource ids into their entry names, returning placeholder strings instead of throwing
 * when a lookup fails.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("LogConditional")
public final class ResourceNames {

    /**
     * Any exception, such as for an id with no entry, gives "UNKNOWN", unlike getResourceName,
     * which returns "?" plus the id.
     */
    public static String getViewResourceName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getResourceName(Context context, final int rId) {
        try {
            // View.NO_ID skips the lookup. A failed lookup returns "?" plus the id, for example
            // "?7".
            if (rId != View.NO_ID) {
                return context.getResources().getResourceEntryName(rId);
            }
            return "UNKNOWN";
        } catch (Exception e) {
            return "?" + rId;
        }
    }

}
