/*
 * Opens the app's "database.db" SQLite file, which create_db copies in from the app's assets
 * before the helper first opens it, so onCreate has nothing to build and onUpgrade only logs the
 * old and new version numbers. Write-ahead logging is turned off on every opened connection.
 */
package lanvezo.mudras;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "database.db";
    private static int SCHEMA = 2;
    private Context myContext;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, SCHEMA);
        this.myContext = context;
        // The copy runs in the constructor because SQLiteOpenHelper opens the file only on a later
        // getReadableDatabase or getWritableDatabase call, so by then the copied file is already
        // in place.
        create_db(myContext, DB_NAME);
    }

    /**
     * The database ships in assets: on first start it is copied to the databases folder, and kept
     * there after that.
     */
    static void create_db(Context context, String name) {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            return;
        }
        // A fresh install has no databases folder yet, and the copy needs the parent folder to
        // exist.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name)) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            // A failed copy is only logged, and no exception reaches the caller.
            Log.e("create_db", e.toString());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("Version OLD=", "" + oldVersion);
        Log.d("Version NEW=", "" + newVersion);
    }

@Override
public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    db.disableWriteAheadLogging();
}
}
