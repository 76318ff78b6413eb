package com.symetor.common.sqlite;

import android.content.ContentValues;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 企行金数据库类
 *
 */
public final class CcbSQLiteDatabase {
	
	private SQLiteDatabase mDatabase;
	
	CcbSQLiteDatabase(SQLiteDatabase sqliteDatabase) {
		updateSQLiteDatabase(sqliteDatabase);
	}
	
	/**
	 * 创建数据库工厂方法
	 * 
	 * @param factory
	 *            指定提供 Cursor 的对象。该对象必须实现 SQLiteDatabase.Factory 接口。
	 * @return 创建好的数据库
	 */
	public static CcbSQLiteDatabase create(SQLiteDatabase.CursorFactory factory) {
		return new CcbSQLiteDatabase(SQLiteDatabase.create(factory));
	}
	
	/**
	 * 删除数据库工厂方法
	 * 
	 * @param file
	 *            要删除的数据库文件
	 * @return 删除是否成功
	 */
	public static boolean deleteDatabase(File file) {
		return SQLiteDatabase.deleteDatabase(file);
	}
	
	/**
	 * 从表名中找到真实的要编辑的表名工厂方法
	 * 
	 * @param table
	 *            表名
	 * @return 表名
	 */
	public static String findEditTable(String table) {
		return SQLiteDatabase.findEditTable(table);
	}
	
	/**
	 * 读取数据库工厂方法
	 * 
	 * @param path
	 *            要打开的数据库的路径
	 * @param factory
	 *            创建 SQLiteCursor 对象的工厂，或传递 null。
	 * @param flags
	 *            使用的数据库标志的一个或多个的组合。它可以是以下之一：
	 *            NO_LOCALIZED_COLLATORS 或者为 0。
	 * @return 读取的数据库
	 */
	public static CcbSQLiteDatabase openDatabase(String path,
			SQLiteDatabase.CursorFactory factory, int flags) {
		return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags));
	}
	
	/**
	 * 读取数据库工厂方法
	 * 
	 * @param path
	 *            要打开的数据库的路径
	 * @param factory
	 *            创建 SQLiteCursor 对象的工厂，或传递 null。
	 * @param flags
	 *            使用的数据库标志
	 * @param errorHandler
	 *            用于处理数据库损坏的 {@link DatabaseErrorHandler}，可为 null。
	 * @return 读取的数据库
	 */
	public static CcbSQLiteDatabase openDatabase(String path,
			SQLiteDatabase.CursorFactory factory, int flags, DatabaseErrorHandler errorHandler) {
		return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags, errorHandler));
	}
	
	/**
	 * 打开或创建数据库工厂方法
	 * 
	 * @param file
	 *            数据库所在的文件
	 * @param factory
	 *            创建 SQLiteCursor 对象的工厂，或传递 null。
	 * @return 打开或创建好的数据库
	 */
	public static CcbSQLiteDatabase openOrCreateDatabase(File file,
			SQLiteDatabase.CursorFactory factory) {
		return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(file, factory));
	}
	
	/**
	 * 打开或创建数据库工厂方法
	 * 
	 * @param path
	 *            数据库的路径
	 * @param factory
	 *            创建 SQLiteCursor 对象的工厂，或传递 null。
	 * @return 打开或创建好的数据库
	 */
	public static CcbSQLiteDatabase openOrCreateDatabase(String path,
			SQLiteDatabase.CursorFactory factory) {
		return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory));
	}
	
	/**
	 * 打开或创建数据库工厂方法
	 * 
	 * @param path
	 *            数据库的路径
	 * @param factory
	 *            创建 SQLiteCursor 对象的工厂，或传递 null。
	 * @param errorHandler
	 *            用于处理数据库损坏的 {@link DatabaseErrorHandler}，可为 null。
	 * @return 打开或创建好的数据库
	 */
	public static CcbSQLiteDatabase openOrCreateDatabase(String path,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory, errorHandler));
	}
	
	/**
	 * Releases memory acquired by SQLite connections but not currently in use.
	 * 
	 * @return The number of bytes released.
	 */
	public static int releaseMemory() {
		return SQLiteDatabase.releaseMemory();
	}
	
	/**
	 * Begins a transaction. Transactions can be nested. When the outer
	 * transaction is ended all of the work done in that transaction and all of
	 * the nested transactions will be committed or rolled back. The changes
	 * will be rolled back if any transaction is ended without being marked as
	 * clean (by calling setTransactionSuccessful). Otherwise they will be
	 * committed.
	 */
	public void beginTransaction() {
		mDatabase.beginTransaction();
	}
	
	/**
	 * Begins a transaction in IMMEDIATE mode. Transactions can be nested. When
	 * the outer transaction is ended all of the work done in that transaction
	 * and all of the nested transactions will be committed or rolled back. The
	 * changes will be rolled back if any transaction is ended without being
	 * marked as clean (by calling setTransactionSuccessful). Otherwise they
	 * will be committed.
	 * <p>
	 * Here is the standard idiom for transactions:
	 *
	 * <pre>
	 *   db.beginTransactionNonExclusive();
	 *   try {
	 *     ...
	 *     db.setTransactionSuccessful();
	 *   } finally {
	 *     db.endTransaction();
	 *   }
	 * </pre>
	 */
	public void beginTransactionNonExclusive() {
		mDatabase.beginTransactionNonExclusive();
	}
	
	/**
	 * Begins a transaction in EXCLUSIVE mode.
	 * <p>
	 * Transactions can be nested. When the outer transaction is ended all of the
	 * work done in that transaction and all of the nested transactions will be
	 * committed or rolled back. The changes will be rolled back if any
	 * transaction is ended without being marked as clean (by calling
	 * setTransactionSuccessful). Otherwise they will be committed.
	 * </p>
	 * <p>
	 * Here is the standard idiom for transactions:
	 * </p>
	 *
	 * <pre>
	 *   db.beginTransactionWithListener(listener);
	 *   try {
	 *     ...
	 *     db.setTransactionSuccessful();
	 *   } finally {
	 *     db.endTransaction();
	 *   }
	 * </pre>
	 *
	 * @param transactionListener
	 *            listener that should be notified when the transaction begins,
	 *            commits, or is rolled back, either explicitly or by a call to
	 *            {@link #yieldIfContendedSafely}.
	 */
	public void beginTransactionWithListener(
			SQLiteTransactionListener transactionListener) {
		mDatabase.beginTransactionWithListener(transactionListener);
	}
	
	/**
	 * Begins a transaction in IMMEDIATE mode.
	 * <p>
	 * Transactions can be nested. When the outer transaction is ended all of the
	 * work done in that transaction and all of the nested transactions will be
	 * committed or rolled back. The changes will be rolled back if any
	 * transaction is ended without being marked as clean (by calling
	 * setTransactionSuccessful). Otherwise they will be committed.
	 * </p>
	 * <p>
	 * Here is the standard idiom for transactions:
	 * </p>
	 *
	 * <pre>
	 *   db.beginTransactionWithListenerNonExclusive(listener);
	 *   try {
	 *     ...
	 *     db.setTransactionSuccessful();
	 *   } finally {
	 *     db.endTransaction();
	 *   }
	 * </pre>
	 *
	 * @param transactionListener
	 *            listener that should be notified when the transaction begins,
	 *            commits, or is rolled back, either explicitly or by a call to
	 *            {@link #yieldIfContendedSafely}.
	 */
	public void beginTransactionWithListenerNonExclusive(
			SQLiteTransactionListener transactionListener) {
		mDatabase.beginTransactionWithListenerNonExclusive(transactionListener);
	}
	
	/**
	 * Close the database.
	 */
	public void close() {
		mDatabase.close();
	}
	
	/**
	 * Compiles an SQL statement into a reusable pre-compiled statement object.
	 * The parameters are identical to {@link #execSQL(String)}. You may put
	 * ?s in the statement and fill in those values with
	 * {@link SQLiteProgram#bindString} and {@link SQLiteProgram#bindLong} each
	 * time you want to run the statement. Statements may not return result sets
	 * larger than 1x1.
	 * 
	 * @param sql
	 *            The raw SQL statement, may contain ? for unknown values to be
	 *            bound later.
	 * @return A pre-compiled {@link SQLiteStatement} object. Note that
	 *         {@link SQLiteStatement}-s are not synchronized, see the
	 *         documentation for more details.
	 */
	public SQLiteStatement compileStatement(String sql) {
		return mDatabase.compileStatement(sql);
	}
	
	/**
	 * Convenience method for deleting rows in the database.
	 *
	 * @param table
	 *            the table to delete from
	 * @param whereClause
	 *            the optional WHERE clause to apply when deleting. Passing null
	 *            will delete all rows.
	 * @param whereArgs
	 *            You may include ?s in the where clause, which will be replaced
	 *            by the values from whereArgs. The values will be bound as
	 *            Strings.
	 * @return the number of rows affected if a whereClause is passed in, 0
	 *         otherwise. To remove all rows and get a count pass "1" as the
	 *         whereClause.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDatabase.delete(table, whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
	}
	
	/**
	 * Disable write-ahead logging.
	 */
	public void disableWriteAheadLogging() {
		mDatabase.disableWriteAheadLogging();
	}
	
	/**
	 * Enable write-ahead logging mode for the database.
	 * <p>
	 * Writes to the database will first go to a write ahead log and then get
	 * merged in batches to the database file. Readers and writers can use the
	 * database concurrently.
	 * </p>
	 * <p>
	 * After calling this method, SQL transactions will default to
	 * non-exclusive IMMEDIATE mode, which is compatible with concurrent reads
	 * but not concurrent writes.
	 * </p>
	 * <p>
	 * If another connection is open when write-ahead logging is enabled, some
	 * amount of time will elapse for another connection to notice that
	 * write-ahead logging is enabled. While another connection is open, both
	 * write-ahead logging and non-write-ahead logging connections can be used
	 * at the same time. Though adding or removing a connection will not affect
	 * those already open.
	 * </p>
	 * <p>
	 * This write-ahead logging are enabled / disabled after a writer completes,
	 * the log may not be deleted immediately because some reader is still
	 * accessing the snapshot.
	 * </p>
	 * <p>
	 * <em>Using write-ahead logging may decrease the performance of some
	 * read-only queries.</em>
	 * </p>
	 * <p>
	 * The {@link #isWriteAheadLoggingEnabled} method can be used to find out
	 * whether write-ahead logging is enabled for the database.
	 * </p>
	 *
	 * @return True if write-ahead logging is enabled.
	 *
	 * @see #disableWriteAheadLogging
	 * @see #isWriteAheadLoggingEnabled
	 */
	public boolean enableWriteAheadLogging() {
		return mDatabase.enableWriteAheadLogging();
	}
	
	/**
	 * End a transaction. See beginTransaction for notes about how to use this
	 * and when transactions are committed and rolled back.
	 */
	public void endTransaction() {
		mDatabase.endTransaction();
	}
	
	/**
	 * Execute a single SQL statement that is NOT a SELECT/INSERT/UPDATE/DELETE.
	 * For INSERT statements, use any of the following instead.
	 * <ul>
	 * <li>{@link #insert(String, String, ContentValues)}</li>
	 * <li>{@link #insertOrThrow(String, String, ContentValues)}</li>
	 * <li>{@link #insertWithOnConflict(String, String, ContentValues, int)}</li>
	 * </ul>
	 * For UPDATE statements, use any of the following instead.
	 * <ul>
	 * <li>{@link #update(String, ContentValues, String, String[])}</li>
	 * <li>{@link #updateWithOnConflict(String, ContentValues, String, String[], int)}
	 * </li>
	 * </ul>
	 * For DELETE statements, use any of the following instead.
	 * <ul>
	 * <li>{@link #delete(String, String, String[])}</li>
	 * </ul>
	 * For example, the following are good candidates for using this method:
	 * <ul>
	 * <li>ALTER TABLE</li>
	 * <li>CREATE or DROP table / trigger / view / index / virtual table</li>
	 * <li>REINDEX</li>
	 * <li>RELEASE</li>
	 * <li>SAVEPOINT</li>
	 * <li>PRAGMA that returns no data</li>
	 * </ul>
	 * </p>
	 * <p>
	 * When using {@link #enableWriteAheadLogging()}, journal_mode is
	 * automatically managed by this class. So, do not set journal_mode using
	 * "PRAGMA journal_mode'<value>" statement if your app is using
	 * {@link #enableWriteAheadLogging()}
	 * </p>
	 *
	 * @param sql
	 *            the SQL statement to be executed. Multiple statements separated
	 *            by semicolons are not supported.
	 * @throws SQLException
	 *             if the SQL string is invalid
	 */
	public void execSQL(String sql) {
		mDatabase.execSQL(sql);
	}
	
	/**
	 * Execute a single SQL statement that is NOT a SELECT/INSERT/UPDATE/DELETE,
	 * with bind arguments. Non-empty bind arguments are converted to Strings
	 * and encrypted before being bound.
	 *
	 * @param sql
	 *            the SQL statement to be executed.
	 * @param bindArgs
	 *            the values to bind to the ?s in the statement.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		String[] stringArgs;
		if (bindArgs != null && bindArgs.length != 0) {
			stringArgs = new String[bindArgs.length];
			for (int i = 0; i < bindArgs.length; i++) {
				stringArgs[i] = String.valueOf(bindArgs[i]);
			}
		} else {
			stringArgs = null;
		}
		String[] encryptedArgs = stringArgs != null ? CcbSQLiteTool.convertEsafeEncryptStrings(stringArgs) : null;
		if (encryptedArgs != null) {
			for (int i = 0; i < bindArgs.length; i++) {
				if (bindArgs[i] == null) {
					encryptedArgs[i] = null;
				}
			}
		}
		mDatabase.execSQL(sql, encryptedArgs != null ? encryptedArgs : bindArgs);
	}
	
	/**
	 * Return a list of attached databses including the main database.
	 * 
	 * @return Attached databse list of pairs (database name, database file) or
	 *         null if the database is not open.
	 */
	public List<Pair<String, String>> getAttachedDbs() {
		return mDatabase.getAttachedDbs();
	}
	
	/**
	 * Returns the maximum size the database may grow to.
	 *
	 * @return the new maximum database size.
	 */
	public long getMaximumSize() {
		return mDatabase.getMaximumSize();
	}
	
	/**
	 * Returns the current database page size, in bytes.
	 *
	 * @return the database page size, in bytes.
	 */
	public long getPageSize() {
		return mDatabase.getPageSize();
	}
	
	/**
	 * Returns the path for the database.
	 *
	 * @return the absolute path to the database on disk.
	 */
	public final String getPath() {
		return mDatabase.getPath();
	}
	
	SQLiteDatabase getRealDatabase() {
		return mDatabase;
	}
	
	/**
	 * Gets the database version.
	 *
	 * @return the database version
	 */
	public int getVersion() {
		return mDatabase.getVersion();
	}
	
	/**
	 * Returns true if there is a transaction pending
	 * 
	 * @return true if there is a transaction pending
	 */
	public boolean inTransaction() {
		return mDatabase.inTransaction();
	}
	
	/**
	 * Convenience method for inserting a row into the database.
	 * 
	 * @param table
	 *            the table to insert the row into
	 * @param nullColumnHack
	 *            SQL doesn't allow inserting a completely empty row without
	 *            naming at least one column name. If your provided values is
	 *            empty, no column names are known and an empty row can't be
	 *            inserted. If not set to null, the nullColumnHack parameter
	 *            provides the name of nullable column name to explicitly insert
	 *            a NULL into in the case where your values is empty.
	 * @param values
	 *            this map contains the initial column values for the row. The
	 *            keys should be the column names and the values the column
	 *            values
	 * @return the row ID of the newly inserted row offset by the (user-defined)
	 *         starting value, or -1 if an error occurred
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDatabase.insert(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
	}
	
	/**
	 * Convenience method for inserting a row into the database.
	 *
	 * @param table
	 *            the table to insert the row into
	 * @param nullColumnHack
	 *            optional; may be <code>null</code>. SQL doesn't allow inserting
	 *            a completely empty row without naming at least one column
	 *            name. If your provided <code>values</code> is empty, no column
	 *            names are known and an empty row can't be inserted. If not set
	 *            to null, the <code>nullColumnHack</code> parameter provides the
	 *            name of nullable column name to explicitly insert a NULL into
	 *            in the case where your <code>values</code> is empty.
	 * @param values
	 *            this map contains the initial column values for the row. The
	 *            keys should be the column names and the values the column
	 *            values
	 *
	 * @throws SQLException
	 *             if the insertion fails
	 *
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		return mDatabase.insertOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
	}
	
	/**
	 * General method for inserting a row into the database.
	 *
	 * @param table
	 *            the table to insert the row into
	 * @param nullColumnHack
	 *            optional; may be <code>null</code>. SQL doesn't allow inserting
	 *            a completely empty row without naming at least one column
	 *            name. If your provided <code>initialValues</code> is empty, no
	 *            column names are known and an empty row can't be inserted. If
	 *            not set to null, the <code>nullColumnHack</code> parameter
	 *            provides the name of nullable column name to explicitly insert
	 *            a NULL into in the case where your <code>values</code> is
	 *            empty.
	 * @param initialValues
	 *            this map contains the initial column values for the row. The
	 *            keys should be the column names and the values the column
	 *            values
	 * @param conflictAlgorithm
	 *            for insert conflict resolver
	 * @return the row ID of the newly inserted row OR <code>-1</code> if an
	 *         error occurred
	 * @throws SQLException
	 *             If the insert fails
	 */
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		return mDatabase.insertWithOnConflict(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues), conflictAlgorithm);
	}
	
	/**
	 * Runs 'PRAGMA integrity_check' on the given database (and all the attached
	 * database packaged with it)
	 * 
	 * @return true if the PRAGMA integrity_check returns one row with value
	 *         'ok'
	 */
	public boolean isDatabaseIntegrityOk() {
		return mDatabase.isDatabaseIntegrityOk();
	}
	
	/**
	 * Returns true if the current thread is holding an active connection to
	 * the database.
	 *
	 * @return True if the current thread is holding an active connection.
	 */
	public boolean isDbLockedByCurrentThread() {
		return mDatabase.isDbLockedByCurrentThread();
	}
	
	/**
	 * Returns true if the database is opened.
	 *
	 * @return True if the database is opened.
	 */
	public boolean isOpen() {
		return mDatabase.isOpen();
	}
	
	/**
	 * Returns true if the database is opened as read only.
	 *
	 * @return True if the database is opened as read only.
	 */
	public boolean isReadOnly() {
		return mDatabase.isReadOnly();
	}
	
	/**
	 * Returns true if write-ahead logging has been enabled for this database.
	 *
	 * @return True if write-ahead logging has been enabled for this database.
	 *
	 * @see #enableWriteAheadLogging
	 */
	public boolean isWriteAheadLoggingEnabled() {
		return mDatabase.isWriteAheadLoggingEnabled();
	}
	
	/**
	 * Returns true if the new version code is greater than the current database
	 * version.
	 *
	 * @param newVersion
	 *            The new version code.
	 * @return True if the new version code is greater than the current database
	 *         version.
	 */
	public boolean needUpgrade(int newVersion) {
		return mDatabase.needUpgrade(newVersion);
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 *
	 * @param distinct
	 *            true if you want each row to be unique, false otherwise.
	 * @param table
	 *            The table name to compile the query against.
	 * @param columns
	 *            A list of which columns to return. Passing null will return all
	 *            columns, which is discouraged to prevent reading data from
	 *            storage that isn't going to be used.
	 * @param selection
	 *            A filter declaring which rows to return, formatted as an SQL
	 *            WHERE clause (excluding the WHERE itself). Passing null will
	 *            return all rows for the given table.
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs, in order that they appear in the
	 *            selection. The values will be bound as Strings.
	 * @param groupBy
	 *            A filter declaring how to group rows, formatted as an SQL
	 *            GROUP BY clause (excluding the GROUP BY itself). Passing null
	 *            will cause the rows to not be grouped.
	 * @param having
	 *            A filter declare which row groups to include in the cursor, if
	 *            row grouping is being used, formatted as an SQL HAVING clause
	 *            (excluding the HAVING itself). Passing null will cause all row
	 *            groups to be included, and is required when row grouping is not
	 *            being used.
	 * @param orderBy
	 *            How to order the rows, formatted as an SQL ORDER BY clause
	 *            (excluding the ORDER BY itself). Passing null will use the
	 *            default sort order, which may be unordered.
	 * @param limit
	 *            Limits the number of rows returned by the query, formatted as
	 *            LIMIT clause. Passing null denotes no LIMIT clause.
	 * @return A {@link Cursor} object, which is positioned before the first
	 *         entry. Note that {@link Cursor}s are not synchronized, see the
	 *         documentation for more details.
	 * @see Cursor
	 */
	public CcbCursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return new CcbCursor(
				mDatabase.query(distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						groupBy, having, orderBy, limit));
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 * Same as {@link #query(boolean, String, String[], String, String[], String, String, String, String)}
	 * with a cancellation signal.
	 *
	 * @param cancellationSignal
	 *            A signal to cancel the operation in progress, or null if none.
	 */
	public CcbCursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
		return new CcbCursor(
				mDatabase.query(distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						groupBy, having, orderBy, limit, cancellationSignal));
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 *
	 * @param table
	 *            The table name to compile the query against.
	 * @param columns
	 *            A list of which columns to return. Passing null will return all
	 *            columns.
	 * @param selection
	 *            A filter declaring which rows to return, formatted as an SQL
	 *            WHERE clause (excluding the WHERE itself).
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs. The values will be bound as Strings.
	 * @param groupBy
	 *            A filter declaring how to group rows.
	 * @param having
	 *            A filter declare which row groups to include in the cursor.
	 * @param orderBy
	 *            How to order the rows.
	 * @return A {@link Cursor} object, which is positioned before the first
	 *         entry.
	 */
	public CcbCursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return new CcbCursor(
				mDatabase.query(table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						groupBy, having, orderBy));
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 * Same as {@link #query(String, String[], String, String[], String, String, String)}
	 * with a LIMIT clause.
	 *
	 * @param limit
	 *            Limits the number of rows returned by the query, formatted as
	 *            LIMIT clause. Passing null denotes no LIMIT clause.
	 */
	public CcbCursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return new CcbCursor(
				mDatabase.query(table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						groupBy, having, orderBy, limit));
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 *
	 * @param cursorFactory
	 *            the cursor factory to use, or null for the default factory
	 * @param distinct
	 *            true if you want each row to be unique, false otherwise.
	 * @param table
	 *            The table name to compile the query against.
	 * @param columns
	 *            A list of which columns to return. Passing null will return all
	 *            columns, which is discouraged to prevent reading data from
	 *            storage that isn't going to be used.
	 * @param selection
	 *            A filter declaring which rows to return, formatted as an SQL
	 *            WHERE clause (excluding the WHERE itself). Passing null will
	 *            return all rows for the given table.
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs, in order that they appear in the
	 *            selection. The values will be bound as Strings.
	 * @param groupBy
	 *            A filter declaring how to group rows, formatted as an SQL
	 *            GROUP BY clause (excluding the GROUP BY itself). Passing null
	 *            will cause the rows to not be grouped.
	 * @param having
	 *            A filter declare which row groups to include in the cursor, if
	 *            row grouping is being used, formatted as an SQL HAVING clause
	 *            (excluding the HAVING itself). Passing null will cause all row
	 *            groups to be included, and is required when row grouping is not
	 *            being used.
	 * @param orderBy
	 *            How to order the rows, formatted as an SQL ORDER BY clause
	 *            (excluding the ORDER BY itself). Passing null will use the
	 *            default sort order, which may be unordered.
	 * @param limit
	 *            Limits the number of rows returned by the query, formatted as
	 *            LIMIT clause. Passing null denotes no LIMIT clause.
	 * @return A {@link Cursor} object, which is positioned before the first
	 *         entry. Note that {@link Cursor}s are not synchronized, see the
	 *         documentation for more details.
	 * @see Cursor
	 */
	public CcbCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
			boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return new CcbCursor(
				mDatabase.queryWithFactory(cursorFactory, distinct, table, columns, selection,
						CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit));
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 * Same as {@link #queryWithFactory(SQLiteDatabase.CursorFactory, boolean, String, String[], String, String[], String, String, String, String)}
	 * with a cancellation signal.
	 *
	 * @param cancellationSignal
	 *            A signal to cancel the operation in progress, or null if none.
	 */
	public CcbCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
			boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
			CancellationSignal cancellationSignal) {
		return new CcbCursor(
				mDatabase.queryWithFactory(cursorFactory, distinct, table, columns, selection,
						CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit,
						cancellationSignal));
	}
	
	/**
	 * Runs the provided SQL and returns a {@link Cursor} over the result set.
	 *
	 * @param sql
	 *            the SQL query. The SQL string must not be ; terminated
	 * @param selectionArgs
	 *            You may include ?s in where clause in the query, which will be
	 *            replaced by the values from selectionArgs. The values will be
	 *            bound as Strings.
	 * @return A {@link Cursor} object, which is positioned before the first
	 *         entry. Note that {@link Cursor}s are not synchronized, see the
	 *         documentation for more details.
	 */
	public CcbCursor rawQuery(String sql, String[] selectionArgs) {
		return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs)));
	}
	
	/**
	 * Runs the provided SQL and returns a {@link Cursor} over the result set.
	 * Same as {@link #rawQuery(String, String[])} with a cancellation signal.
	 *
	 * @param cancellationSignal
	 *            A signal to cancel the operation in progress, or null if none.
	 */
	public CcbCursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
		return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
				cancellationSignal));
	}
	
	/**
	 * Runs the provided SQL and returns a cursor over the result set.
	 *
	 * @param cursorFactory
	 *            the cursor factory to use, or null for the default factory
	 * @param sql
	 *            the SQL query. The SQL string must not be ; terminated
	 * @param selectionArgs
	 *            You may include ?s in where clause in the query, which will be
	 *            replaced by the values from selectionArgs. The values will be
	 *            bound as Strings.
	 * @param editTable
	 *            the name of the first table, which is editable
	 * @return A {@link Cursor} object, which is positioned before the first
	 *         entry. Note that {@link Cursor}s are not synchronized, see the
	 *         documentation for more details.
	 */
	public CcbCursor rawQueryWithFactory(
			SQLiteDatabase.CursorFactory cursorFactory, String sql,
			String[] selectionArgs, String editTable) {
		return new CcbCursor(
				mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						editTable));
	}
	
	/**
	 * Runs the provided SQL and returns a cursor over the result set.
	 * Same as {@link #rawQueryWithFactory(SQLiteDatabase.CursorFactory, String, String[], String)}
	 * with a cancellation signal.
	 *
	 * @param cancellationSignal
	 *            A signal to cancel the operation in progress, or null if none.
	 */
	public CcbCursor rawQueryWithFactory(
			SQLiteDatabase.CursorFactory cursorFactory, String sql,
			String[] selectionArgs, String editTable, CancellationSignal cancellationSignal) {
		return new CcbCursor(
				mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs),
						editTable, cancellationSignal));
	}
	
	/**
	 * Convenience method for replacing a row in the database.
	 *
	 * @param table
	 *            the table in which to replace the row
	 * @param nullColumnHack
	 *            optional; may be <code>null</code>. SQL doesn't allow inserting
	 *            a completely empty row without naming at least one column
	 *            name. If your provided <code>initialValues</code> is empty, no
	 *            column names are known and an empty row can't be inserted. If
	 *            not set to null, the <code>nullColumnHack</code> parameter
	 *            provides the name of nullable column name to explicitly insert
	 *            a NULL into in the case where your <code>initialValues</code>
	 *            is empty.
	 * @param initialValues
	 *            this map contains the initial column values for the row. The
	 *            keys should be the column names and the values the column
	 *            values
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		return mDatabase.replace(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues));
	}
	
	/**
	 * Convenience method for replacing a row in the database.
	 *
	 * @param table
	 *            the table in which to replace the row
	 * @param nullColumnHack
	 *            optional; may be <code>null</code>. SQL doesn't allow inserting
	 *            a completely empty row without naming at least one column
	 *            name. If your provided <code>initialValues</code> is empty, no
	 *            column names are known and an empty row can't be inserted. If
	 *            not set to null, the <code>nullColumnHack</code> parameter
	 *            provides the name of nullable column name to explicitly insert
	 *            a NULL into in the case where your <code>initialValues</code>
	 *            is empty.
	 * @param initialValues
	 *            this map contains the initial column values for the row. The
	 *            keys should be the column names and the values the column
	 *            values
	 *
	 * @throws SQLException
	 *             if the insertion fails
	 *
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
		return mDatabase.replaceOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues));
	}
	
	/**
	 * Sets whether foreign key constraints are enabled for the database.
	 * <p>
	 * By default, foreign key constraints are not enabled unless the
	 * <code>foreignKeyConstraintsEnabled</code> database open flag is passed to
	 * {@link CcbSQLiteDatabase#openDatabase} or {@link CcbSQLiteOpenHelper} .
	 * See {@link CcbSQLiteDatabase#openDatabase} for an explanation of the
	 * default values of database open flags.
	 * </p>
	 * <p>
	 * The method may only be called while the database is not in a transaction.
	 * </p>
	 *
	 * @param enable
	 *            True to enable foreign key constraints, false to disable them.
	 *
	 * @throws IllegalStateException
	 *             if the are transactions is in progress when this method is
	 *             called.
	 */
	public void setForeignKeyConstraintsEnabled(boolean enable) {
		mDatabase.setForeignKeyConstraintsEnabled(enable);
	}
	
	/**
	 * Sets the locale for this database. Does nothing if
	 * {@link SQLiteDatabase#OPEN_READONLY} was specified when opening the database.
	 *
	 * @param locale
	 *            The new locale.
	 *
	 * @throws SQLException
	 *             if the locale could not be set. The most common reason for
	 *             this is that there is no collator available for the locale you
	 *             requested. In this case the database remains unchanged.
	 */
	public void setLocale(Locale locale) {
		mDatabase.setLocale(locale);
	}
	
	/**
	 * Sets the maximum size of the prepared-statement cache for each
	 * connection.
	 *
	 * <p>
	 * Default statement-cache size per database connection is 10.
	 * </p>
	 *
	 * This method is thread-safe.
	 *
	 * @param cacheSize
	 *            the size of the cache. can be (0 to
	 *            {@link SQLiteDatabase#MAX_SQL_CACHE_SIZE})
	 * @throws IllegalStateException
	 *             if input cacheSize > {@link SQLiteDatabase#MAX_SQL_CACHE_SIZE}
	 */
	public void setMaxSqlCacheSize(int cacheSize) {
		mDatabase.setMaxSqlCacheSize(cacheSize);
	}
	
	/**
	 * Sets the maximum size the database will grow to. The maximum size cannot
	 * be set below the current size.
	 *
	 * @param numBytes
	 *            the maximum database size, in bytes
	 * @return the new maximum database size
	 */
	public long setMaximumSize(long numBytes) {
		return mDatabase.setMaximumSize(numBytes);
	}
	
	/**
	 * Sets the database page size. The page size must be a power of two. This
	 * method does not work if any data has been written to the database file,
	 * and must be called right after the database has been created.
	 *
	 * @param numBytes
	 *            the database page size, in bytes
	 */
	public void setPageSize(long numBytes) {
		mDatabase.setPageSize(numBytes);
	}
	
	/**
	 * Marks the current transaction as successful. Do not do any more database
	 * work between calling this and calling endTransaction. Do as little non-
	 * database work as possible in that situation too. If any errors are
	 * encountered between this and endTransaction the transaction will still be
	 * committed.
	 *
	 * @throws IllegalStateException
	 *             if the current thread is not in a transaction or the
	 *             transaction is already marked as successful.
	 */
	public void setTransactionSuccessful() {
		mDatabase.setTransactionSuccessful();
	}
	
	/**
	 * Sets the database version.
	 *
	 * @param version
	 *            the new database version
	 */
	public void setVersion(int version) {
		mDatabase.setVersion(version);
	}
	
	/** Return a description of the database. */
	@Override
	public String toString() {
		return mDatabase.toString();
	}
	
	/**
	 * Convenience method for updating rows in the database.
	 *
	 * @param table
	 *            the table to update in
	 * @param values
	 *            a map from column names to new column values. null is a valid
	 *            value that will be translated to NULL.
	 * @param whereClause
	 *            the optional WHERE clause to apply when updating. Passing null
	 *            will update all rows.
	 * @param whereArgs
	 *            You may include ?s in the where clause, which will be replaced
	 *            by the values from whereArgs. The values will be bound as
	 *            Strings.
	 * @return the number of rows affected
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return mDatabase.update(table, CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause,
				CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
	}
	
	void updateSQLiteDatabase(SQLiteDatabase sqliteDatabase) {
		this.mDatabase = sqliteDatabase;
	}
	
	/**
	 * Convenience method for updating rows in the database.
	 *
	 * @param table
	 *            the table to update in
	 * @param values
	 *            a map from column names to new column values. null is a valid
	 *            value that will be translated to NULL.
	 * @param whereClause
	 *            the optional WHERE clause to apply when updating. Passing null
	 *            will update all rows.
	 * @param whereArgs
	 *            You may include ?s in the where clause, which will be replaced
	 *            by the values from whereArgs. The values will be bound as
	 *            Strings.
	 * @param conflictAlgorithm
	 *            for update conflict resolver
	 * @return the number of rows affected
	 */
	public int updateWithOnConflict(String table, ContentValues values,
			String whereClause, String[] whereArgs, int conflictAlgorithm) {
		return mDatabase.updateWithOnConflict(table,
				CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause,
				CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs), conflictAlgorithm);
	}
	
	/**
	 * Verify that an SQL SELECT statement is valid by compiling it. Throws an
	 * exception if a problem is found.
	 *
	 * @param cancellationSignal
	 *            A signal to cancel the operation in progress, or null if none.
	 *
	 * @throws OperationCanceledException
	 *             if the operation was canceled.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public void validateSql(@NonNull String sql,
			@Nullable CancellationSignal cancellationSignal) {
		mDatabase.validateSql(sql, cancellationSignal);
	}
	
	/**
	 * Temporarily end the transaction to let other threads run. The transaction
	 * is assumed to be successful so far. Do not call setTransactionSuccessful()
	 * before calling this. When this returns a new transaction will have been
	 * created but not marked as successful. This assumes that there are no nested transactions
	 * (beginTransaction has only been called once) and will throw an exception if that is not
	 * the case.
	 * @return true if the transaction was yielded
	 */
	public boolean yieldIfContendedSafely() {
		return mDatabase.yieldIfContendedSafely();
	}
	
	/**
	 * Same as {@link #yieldIfContendedSafely()}, sleeping for the given time
	 * after yielding.
	 *
	 * @param sleepAfterYieldDelay
	 *            the time to sleep after yielding, in milliseconds
	 * @return true if the transaction was yielded
	 */
	public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
		return mDatabase.yieldIfContendedSafely(sleepAfterYieldDelay);
	}
}
