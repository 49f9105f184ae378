/*
 * Copies the open Realm database out to default.realm at the external storage root, and copies the
 * bundled asset realm/default.realm into the app's internal files directory. Both use the Context
 * given at construction. backup works on a Realm supplied by the caller, while restore only places
 * the file and never opens Realm.
 */
package com.renrilor.temes.tenzormessenager.data.local.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RealmBackup {
    private static final String ASSET_PATH = "realm/";
    private static final String REAL_DUMP_NAME = "default.realm";
    private final static String TAG = RealmBackup.class.getName();

    private Context context;

    public RealmBackup(Context ctx) {
        context = ctx;
    }

    public void backup(Realm realm) {

        // Any old file at the target is deleted first because Realm's writeCopyTo refuses an
        // existing destination; the result of delete is ignored.
        File exportRealmFile = null, exportRealmPath = Environment.getExternalStorageDirectory();
        String exportRealmFileName = "default.realm";
        Log.d(TAG, "Realm DB Path = " + realm.getPath());
        // create a backup file
        exportRealmFile = new File(exportRealmPath, exportRealmFileName);
        // if backup file already exists, delete it
        exportRealmFile.delete();
        // copy current realm to backup file
        realm.writeCopyTo(exportRealmFile);

        // The message names only the directory. The passed Realm is then closed, so the caller
        // must not use that instance again.
        String msg = "File exported to Path: " + exportRealmPath;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        Log.d(TAG, msg);
        // close the realm instance that was backed up
        realm.close();
    }

    public void restore() {
        String realmPath = copyBundledRealmFile(REAL_DUMP_NAME);
        Log.d(TAG, "Data restore is done : " + realmPath);
    }

    /**
     * Returns the absolute path of the copy, or null when opening or copying throws IOException;
     * restore then logs that null.
     */
    private String copyBundledRealmFile(String outFileName) {
        try {
            File file = new File(context.getFilesDir(), outFileName);
            InputStream inputStream = context.getAssets().open(ASSET_PATH + REAL_DUMP_NAME);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    // Copies in 1024-byte chunks until read returns no more bytes; the nested
                    // finally blocks close the output before the input, even if a write fails.
                    while ((bytesRead = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, bytesRead);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
