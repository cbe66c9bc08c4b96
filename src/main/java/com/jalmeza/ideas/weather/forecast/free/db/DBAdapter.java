/*
 * Installs the app's prepackaged SQLite database by copying the asset of the same name into the
 * app's database directory, and does nothing once that file exists. createDataBase must run before
 * DBHelper opens the file.
 */
package com.jalmeza.ideas.weather.forecast.free.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBAdapter {
    public static final String DB_NAME = "weather.db";
    private Context context;

    public DBAdapter(Context context) {
        this.context = context;
    }

    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is never overwritten, so stored cities survive later calls.
        if (file.exists())
            return;
        // On a fresh install the databases directory may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }
}
