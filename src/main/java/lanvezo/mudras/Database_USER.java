/*
 * Opens the "user.db" SQLite file after copying it from assets through DatabaseHelper.create_db,
 * run in the constructor before any open. onCreate and onUpgrade are empty, and write-ahead
 * logging is turned off on each open.
 */
package lanvezo.mudras;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_USER extends SQLiteOpenHelper {

    private static String DB_NAME = "user.db";
    private static int SCHEMA = 1;
    private Context myContext;

    public Database_USER(Context context) {
        super(context, DB_NAME, null, SCHEMA);
        this.myContext = context;
        DatabaseHelper.create_db(myContext, DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }


}
