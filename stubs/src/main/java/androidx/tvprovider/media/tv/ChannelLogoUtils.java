// Stand-in for androidx.tvprovider (not served by any registry): ChannelLogoUtils, which stores a
// channel's logo in the TV provider (android.media.tv.TvContract.buildChannelLogoUri).
package androidx.tvprovider.media.tv;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.tv.TvContract;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    /**
     * Loads the image at logoUri (an android.resource URI, or any URI the content resolver
     * opens) and writes it as PNG to the channel's logo in the TV provider.
     *
     * @return whether the logo was stored
     */
    public static boolean storeChannelLogo(Context context, long channelId, Uri logoUri) {
        Bitmap logo;
        try {
            logo = loadBitmap(context, logoUri);
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
        if (logo == null) {
            return false;
        }
        Uri uri = TvContract.buildChannelLogoUri(channelId);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            boolean stored = logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return stored;
        } catch (IOException | SQLiteException e) {
            return false;
        }
    }

    private static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            // Launcher icons are often XML drawables, which BitmapFactory cannot read, so a
            // resource is loaded as a drawable and drawn.
            return toBitmap(loadResourceDrawable(context, uri));
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    /** android.resource://package/type/name or android.resource://package/id */
    private static Drawable loadResourceDrawable(Context context, Uri uri) throws IOException {
        String packageName = uri.getAuthority();
        // The context's own resources also hold the framework's ("android").
        Resources resources = context.getResources();
        if (!packageName.equals(context.getPackageName()) && !"android".equals(packageName)) {
            try {
                resources = context.getPackageManager().getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IOException("No package for " + uri, e);
            }
        }
        List<String> segments = uri.getPathSegments();
        int id;
        if (segments.size() == 1 && segments.get(0).matches("[0-9]+")) {
            id = Integer.parseInt(segments.get(0));
        } else if (segments.size() == 2) {
            id = resources.getIdentifier(segments.get(1), segments.get(0), packageName);
        } else {
            throw new IOException("Not a resource URI: " + uri);
        }
        if (id == 0) {
            throw new IOException("No resource for " + uri);
        }
        return resources.getDrawable(id, null);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
