/*
 * Turns picked images into usable input: getImagePath copies a content uri into a cache file, and
 * resizeBitmapFile0 decodes a file within a size bound.
 */
package app.core.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /** A readable file path for a picked image: a copy in the cache for any uri the resolver opens. */
    public static String getImagePath(Context context, Uri uri) {
        // The copy stays in the cache dir after return; the timestamp keeps successive picks
        // apart.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".img");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            // Any failure, including a resolver that returns no stream, ends here with null.
            return null;
        }
    }

    /** The image at path scaled down (never up) to fit maxWidth x maxHeight; null if it can't be read. */
    public static Bitmap resizeBitmapFile0(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions, so no pixels are allocated yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Halves while the next halving still meets the bound: 4000x3000 into 900x900 stops at 4
        // and decodes 1000x750; both bounds must be above zero or this never ends.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Sampling only lands within a factor of two; here a scale of 0.9 gives 900x675, and
        // Math.max keeps each side at least 1.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
