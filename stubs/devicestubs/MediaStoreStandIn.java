// Stand-in for the device's media store (authority "media"), which Robolectric lacks: it answers
// queries on the external image, video and audio URIs with the files of that kind found under
// external storage. Registered over Robolectric's own provider by the tests and the start command.
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection and its arguments are ignored, so every file of the kind is returned, unlike the
     * real media store, which filters rows by them; IDs here are list positions, not stable row
     * IDs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/images/media, .../video/media, .../audio/media
        String kind = uri.getPathSegments().get(1).replaceAll("s$", "") + "/";
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind, files);
        if (sortOrder != null && sortOrder.startsWith(MediaStore.MediaColumns.DATE_TAKEN)) {
            Comparator<File> byDate = Comparator.comparingLong(File::lastModified);
            files.sort(sortOrder.endsWith("DESC") ? byDate.reversed() : byDate);
        }
        if (projection == null) {
            projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int id = 0; id < files.size(); id++) {
            File file = files.get(id);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.MediaColumns._ID, id + 1);
            row.add(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.add(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        }
        return cursor;
    }

    private static void collect(File dir, String kind, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, kind, files);
            } else if (String.valueOf(URLConnection.guessContentTypeFromName(child.getName())).startsWith(kind)) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports zero rows, while the real media store deletes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
