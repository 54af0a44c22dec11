package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import editpic.alloneinapp.softneontech.photoeditoradapters.OutputImageAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.AndroidFileIO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Saved images: the "<millis>.png" files the finish screen wrote, newest first.
 */
public class OutputImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_image);
        ArrayList<String> paths = new ArrayList<String>();
        // The share copy ".share.jpg" lives in the same folder and is left out.
        File[] files = new AndroidFileIO(this).returnFile("").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().matches("\\d+\\.png")) paths.add(f.getAbsolutePath());
            }
        }
        // Same-length timestamps sort by name as by time.
        Collections.sort(paths, Collections.<String>reverseOrder());
        GridView grid = findViewById(R.id.outputGrid);
        grid.setAdapter(new OutputImageAdapter(this, paths));
    }
}
