/*
 * Gives typed access to the table mapped from claz, through a database borrowed from the
 * application-wide pool. The constructor borrows the database and creates the table if it is
 * missing, and the other methods delegate to it. releaseSQLiteDatabase hands the database back to
 * the pool it came from.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import cn.ralledor.hbphone.MyApplication;

import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import java.util.List;

/**
 * SQLite数据库操作的中间类
 *
 * @param <T>
 */
public class SqliteHanler<T> {
	private   TASQLiteDatabasePool sqLiteDatabasePool;
	private   TASQLiteDatabase sqLiteDatabase;
    private Class<T> claz;
    
    public SqliteHanler(Class<T> claz){    	
    	this.claz = claz;
    	sqLiteDatabasePool = MyApplication.getApplication().getSQLiteDatabasePool();
    	sqLiteDatabase = sqLiteDatabasePool.getSQLiteDatabase();
		// When the pool returns null, the table check is skipped.
		if (sqLiteDatabase != null) {
			boolean hasTable = sqLiteDatabase.hasTable(claz);
			if (!hasTable) {
				sqLiteDatabase.creatTable(claz);
			}
		}
    }
    
    /**
	 * 插入数据
	 * @param bean 一对象
	 */
	public boolean insertData(T bean){
		boolean flag = false;
			try {
				// Any exception is printed and reported as false, the same as a failed insert.
				flag = sqLiteDatabase.insert(bean);
			} catch (Exception e) {
				System.out.println("数据库插入异常："+e.getMessage());
			}
		return flag;
	}
    
	public List<T> selectData(boolean distinct, String selection, String groupBy,String having,String orderBy, String limit){
		return sqLiteDatabase.query(claz, distinct, selection, groupBy, having, orderBy, limit);
		}
	
	/**
	 * 
	 * @param bean
	 * @param strWhere 条件语句
	 */
	public boolean updateData(T bean, String strWhere){
		return sqLiteDatabase.update(bean, strWhere);
	}
	
	public boolean deleteData(String strWhere){
		return sqLiteDatabase.delete(claz, strWhere);
	}
	
	/**
	 * 释放数据库喽
	 */
	public void releaseSQLiteDatabase(){
		sqLiteDatabasePool.releaseSQLiteDatabase(sqLiteDatabase);
	}
	/**
	 * 删除一项数据
	 */
	public boolean deleteObj(Object object){
		return sqLiteDatabase.delete(object);
	}
	
	/**
	 * 清空数据
	 */
	public boolean clear(){
		// Dropping and recreating the table deletes every row; the return value comes from the
		// recreate.
		sqLiteDatabase.dropTable(claz);
		return sqLiteDatabase.creatTable(claz);
	}
	
}
