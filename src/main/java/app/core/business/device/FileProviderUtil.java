/*
 * Prepares a camera output file and shares it: getOutPutImageFile creates the folder,
 * getUriForFile wraps the file in a content uri, setIntentUriPermission grants the receiving app
 * access.
 */
package app.core.business.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** The camera's output file and the content uri other apps may write it through. */
public class FileProviderUtil {

    public static File getOutPutImageFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws when no provider with this authority covers the file's folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void setIntentUriPermission(Intent intent, boolean write) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | (write ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
    }
}
