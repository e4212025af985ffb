// Stand-in for ThinkAndroid's TASQLiteDatabasePool: hands out one shared TASQLiteDatabase per pool, closed when the last user releases it.
package com.ta.util.db;

import android.content.Context;

public class TASQLiteDatabasePool {

    private final Context context;
    private final String dbName;
    private TASQLiteDatabase database;
    private int users;

    public TASQLiteDatabasePool(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public synchronized TASQLiteDatabase getSQLiteDatabase() {
        if (database == null || !database.isOpen()) {
            database = new TASQLiteDatabase(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            users = 0;
        }
        users++;
        return database;
    }

    public synchronized void releaseSQLiteDatabase(TASQLiteDatabase db) {
        if (db != null && db == database && --users <= 0) {
            database.close();
            database = null;
            users = 0;
        }
    }
}
