package com.symetor.common.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 企行金数据库帮助类
 *
 */
public abstract class CcbSQLiteOpenHelper {
	/**
	 * Android数据库帮助类 {@link SQLiteOpenHelper}
	 */
	private SQLiteOpenHelper mHelper;
	/**
	 * 企行金数据库类
	 * @see {@link CcbSQLiteDatabase}
	 */
	private CcbSQLiteDatabase mDatabase;
	private boolean mWriteAheadLoggingEnabled = true;

	/**
	 * 企行金数据库帮助类的构造函数
	 *
	 * @param context
	 *            应用程序上下文
	 * @param name
	 *            数据库名
	 * @param factory
	 *            生成SQLiteCursor对象的工厂，可为null
	 * @param version
	 *            数据库的版本号
	 */
	public CcbSQLiteOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
		mHelper = new SQLiteOpenHelper(context, name, factory, version, null) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onCreate(mDatabase);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion,
						newVersion);
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onOpen(mDatabase);
			}

			@Override
			public void setWriteAheadLoggingEnabled(boolean enabled) {
				super.setWriteAheadLoggingEnabled(enabled);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion,
						newVersion);
			}

			@Override
			public void onConfigure(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
			}

			@Override
			public synchronized void close() {
				super.close();
			}

			@Override
			public String getDatabaseName() {
				return super.getDatabaseName();
			}

			@Override
			public SQLiteDatabase getReadableDatabase() {
				return super.getReadableDatabase();
			}

			@Override
			public SQLiteDatabase getWritableDatabase() {
				return super.getWritableDatabase();
			}
		};
	}

	/**
	 * 企行金数据库帮助类的构造函数
	 *
	 * @param context
	 *            应用程序上下文
	 * @param name
	 *            数据库名
	 * @param factory
	 *            生成SQLiteCursor对象的工厂，可为null
	 * @param version
	 *            数据库的版本号
	 * @param errorHandler
	 *            {@link DatabaseErrorHandler}实例，用于处理数据库损坏，可为null。
	 */
	public CcbSQLiteOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version,
                               DatabaseErrorHandler errorHandler) {
		mHelper = new SQLiteOpenHelper(context, name, factory, version,
				errorHandler) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onCreate(mDatabase);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion,
						newVersion);
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onOpen(mDatabase);
			}

			@Override
			public void setWriteAheadLoggingEnabled(boolean enabled) {
				super.setWriteAheadLoggingEnabled(enabled);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion,
						newVersion);
			}

			@Override
			public void onConfigure(SQLiteDatabase db) {
				checkInitDatabase(db);
				CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
			}

			@Override
			public synchronized void close() {
				super.close();
			}

			@Override
			public String getDatabaseName() {
				return super.getDatabaseName();
			}

			@Override
			public SQLiteDatabase getReadableDatabase() {
				return super.getReadableDatabase();
			}

			@Override
			public SQLiteDatabase getWritableDatabase() {
				return super.getWritableDatabase();
			}
		};
	}

	private void checkInitDatabase(SQLiteDatabase db) {
		if (mDatabase != null) {
			return;
		}
		mDatabase = new CcbSQLiteDatabase(
				db == null ? mHelper.getWritableDatabase() : db);
	}

	/**
	 * Close any open database object.
	 * 关闭任何已打开的数据库对象。
	 */
	public synchronized void close() {
		mHelper.close();

	}

	/**
	 * Return the name of the SQLite database being opened, as given to the
	 * constructor.
	 * 返回传递进构造函数的数据库名
	 * 
	 * @return 数据库名
	 */
	public String getDatabaseName() {
		return mHelper.getDatabaseName();
	}

	/**
	 * Create and/or open a database that will be used for reading and writing.
	 * Once opened successfully, the database is cached, so you can call this
	 * method every time you need to write to the database. (Make sure to call
	 * {@link #close} when you no longer need the database.) Errors such as bad
	 * permissions or a full disk can cause this method to fail, but future
	 * attempts may succeed if the problem is fixed.
	 * 创建或打开一个可进行读写操作的数据库。<strong>成功打开后，数据库会被缓存</strong>，所以你可以在任何需要进行读写操作时调用这个方法。
	 * （当你不再需要这个数据库的时候记得调用{@linkplain CcbSQLiteOpenHelper#close()}方法）
	 * 错误如错误的权限或磁盘满可能导致这个方法调用失败，尽管失败后未来的调用可能会成功
	 * 
	 * @throws SQLiteDatabaseLockedException
	 *             数据库被阻止了，或者在一毫秒后仍未打开，例如另一个线程或进程锁住了数据库时。
	 * @return a read/write database object valid until {@link #close} is called
	 */
	public CcbSQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		checkInitDatabase(db);
		mDatabase.updateSQLiteDatabase(db);
		if (mWriteAheadLoggingEnabled) {
			mDatabase.getRealDatabase().enableWriteAheadLogging();
		}
		return mDatabase;
	}

	/**
	 * Create and/or open a database. This will be the same object returned by
	 * {@link #getWritableDatabase} unless some problem, such as a full disk,
	 * requires the database to be opened read-only. In that case, a read-only
	 * database object will be returned. If the problem is fixed, a future call
	 * to {@link #getWritableDatabase} may succeed, in which case the read-only
	 * database object will be closed and the read/write object will be
	 * returned in the future.
	 * 创建并/或打开一个只读数据库，一般与{@linkplain
	 * CcbSQLiteOpenHelper#getWritableDatabase
	 * ()}返回同一个对象，除非一些问题发生，比如全盘，数据库需要被以只读方式打开。 在这种情况下，一个只读的数据库对象将被返回。
	 * 
	 * @return 读或写的数据库，直到{@linkplain #close}时失效
	 */
	public CcbSQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		checkInitDatabase(db);
		mDatabase.updateSQLiteDatabase(db);
		if (mWriteAheadLoggingEnabled) {
			mDatabase.getRealDatabase().enableWriteAheadLogging();
		}
		return mDatabase;
	}

	/**
	 * 创建数据库的时候调用，创建增删改查所需要的数据库表
	 * 
	 * @param db
	 *            创建的数据库
	 */
	public abstract void onCreate(CcbSQLiteDatabase db);

	/**
	 * 数据库版本变更时调用
	 * 
	 * @param db
	 *            要进行变更的数据库
	 * @param oldVersion
	 *            旧版本号
	 * @param newVersion
	 *            新版本号
	 */
	public abstract void onUpgrade(CcbSQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Called when the database needs to be downgraded. This is strictly similar
	 * to {@link #onUpgrade} method, but is called whenever current version is
	 * newer than requested one. However, this method is not abstract, so it is
	 * not mandatory for a customer to implement it. If not overridden, the
	 * default implementation does nothing.
	 * <p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 *
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public void onDowngrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Called when the database connection is being configured, to enable
	 * features such as write-ahead logging or foreign key support.
	 * <p>
	 * This method is called before {@link #onCreate}, {@link #onUpgrade},
	 * {@link #onDowngrade}, or {@link #onOpen} are called. It should not modify
	 * the database except to configure the database connection as required.
	 * </p>
	 * <p>
	 * This method should only call methods that configure the parameters of the
	 * database connection, such as {@link CcbSQLiteDatabase#enableWriteAheadLogging}
	 * , {@link CcbSQLiteDatabase#setForeignKeyConstraintsEnabled},
	 * {@link CcbSQLiteDatabase#setLocale}, {@link CcbSQLiteDatabase#setMaximumSize},
	 * or executing PRAGMA statements.
	 * </p>
	 *
	 * @param db
	 *            The database.
	 */
	public void onConfigure(CcbSQLiteDatabase db) {

	}

	/**
	 * Called when the database has been opened. The implementation should check
	 * {@link CcbSQLiteDatabase#isReadOnly} before updating the database. This method
	 * is called after the database connection has been configured and after the
	 * database schema has been created, upgraded or downgraded as necessary. If
	 * the database connection must be configured in ways that cannot be
	 * achieved once the database has been opened, then do so in
	 * {@link #onConfigure} instead.
	 *
	 * @param db
	 *            The database.
	 */
	public void onOpen(CcbSQLiteDatabase db) {

	}

	/**
	 * Enables or disables the use of write-ahead logging for the database.
	 *
	 * Write-ahead logging cannot be used with read-only databases so the value
	 * of this flag is ignored if the database is opened read-only.
	 *
	 * @param enabled
	 *            True if write-ahead logging should be enabled, false if it
	 *            should be disabled.
	 *
	 * @see {@link CcbSQLiteDatabase#enableWriteAheadLogging()}
	 * @see {@link CcbSQLiteDatabase#disableWriteAheadLogging()}
	 */
	public void setWriteAheadLoggingEnabled(boolean enabled) {
		mWriteAheadLoggingEnabled = enabled;
		mHelper.setWriteAheadLoggingEnabled(enabled);
	}
}
