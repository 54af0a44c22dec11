/*
 * Hands one file to the platform media scanner: the constructor connects using the application
 * context, the connected callback asks for a scan of the file's absolute path, and the completion
 * callback disconnects, so each instance does one scan.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Registers one saved file with the media scanner so it shows in the gallery.
 */
public class SingleMediaEditorScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private File file;

    public SingleMediaEditorScanner(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
