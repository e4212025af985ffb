/*
 * Wraps the table of one bean class in the shared SQLite database pool. The connection is taken
 * from the pool on first use, the table is created if missing, and close gives the connection
 * back.
 */
package cn.ralledor.hbphone.db;

import cn.ralledor.hbphone.MyApplication;

import com.ta.util.db.TASQLiteDatabase;

import java.util.List;

/**
 * 本地数据库中一个类的表：推送消息、常用线路、乘车人共用一个数据库。close 之后再次调用会重新打开
 */
public class SqliteHandler {

    private final Class<?> beanClass;

    /**
     * Null while closed; open fills it and close clears it.
     */
    private TASQLiteDatabase database;

    public SqliteHandler(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    /**
     * Lazy acquire: every public call goes through here, so a call after close gets a new pooled
     * connection.
     */
    private TASQLiteDatabase open() {
        if (database == null) {
            database = MyApplication.getSQLiteDatabasePool().getSQLiteDatabase();
            // Creating the table on first open means the first insert on a new install does not
            // fail for a missing table.
            if (!database.hasTable(beanClass)) {
                database.creatTable(beanClass);
            }
        }
        return database;
    }

    /**
     * The where text goes in as given, with no separate arguments, so callers must escape any
     * values they build into it.
     */
    public List query(boolean distinct, String where, String orderBy, String limit) {
        return open().query(beanClass, distinct, where, null, null, orderBy, limit);
    }

    public boolean insert(Object bean) {
        return open().insert(bean);
    }

    public boolean update(Object bean, String where) {
        return open().update(bean, where);
    }

    public boolean delete(String where) {
        return open().delete(beanClass, where);
    }

    public void close() {
        if (database != null) {
            // The connection goes back to the pool and the field is set to null, so a second close
            // does nothing.
            MyApplication.getSQLiteDatabasePool().releaseSQLiteDatabase(database);
            database = null;
        }
    }
}
