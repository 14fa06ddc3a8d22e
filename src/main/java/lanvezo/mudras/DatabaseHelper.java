package lanvezo.mudras;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "database.db";
    /**
     * Raising SCHEMA makes SQLiteOpenHelper call onUpgrade, which here only logs both versions and
     * changes no tables.
     */
    private static int SCHEMA = 2;
    private Context myContext;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, SCHEMA);
        this.myContext = context;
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
    // Write-ahead logging is switched off on every open, not once at creation.
    db.disableWriteAheadLogging();
}
}
