package com.seldevel.sdk.logic.storage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class SeldevelSQLiteOpenHelper extends SQLiteOpenHelper {

  public static final int DATABASE_VERSION_ONE = 1;

  /**
   * Create a helper object to create, open, and/or manage a database. This method always returns
   * very quickly. The database is not actually created or opened until one of
   * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
   *
   * @param context to use to open or create the database
   * @param name of the database file, or null for an in-memory database
   * @param factory to use for creating cursor objects, or null for the default
   * @param version number of the database (starting at 1); if the database is older, {@link
   * #onUpgrade} will be used to upgrade the database; if the database is newer, {@link
   * #onDowngrade} will be used to downgrade the database
   */
  public SeldevelSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  /**
   * Create a helper object to create, open, and/or manage a database. This method always returns
   * very quickly. The database is not actually created or opened until one of
   * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
   *
   * @param context to use to open or create the database
   * @param name of the database file, or null for an in-memory database
   * @param factory to use for creating cursor objects, or null for the default
   * @param version number of the database (starting at 1); if the database is older, {@link
   * #onUpgrade} will be used to upgrade the database; if the database is newer, {@link
   * #onDowngrade} will be used to downgrade the database
   * @param errorHandler the {@link DatabaseErrorHandler} to be used when sqlite reports database
   * corruption, or null to use the default error handler.
   */
  public SeldevelSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
                                DatabaseErrorHandler errorHandler) {
    super(context, name, factory, version, errorHandler);
  }

  /**
   * Called when the database is created for the first time. This is where the creation of tables
   * and the initial population of the tables should happen.
   *
   * @param db The database.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    /*
     * Creating a new for the SQL statement.
     */
    String tDefPrograms = constructCreation(Consts.TABLE_EPG_PROGRAMS,
        SeldevelSQLTableEPGPrograms.values());
    /*
     * executing it onto the DB.
     */
    db.execSQL(tDefPrograms);
    /*
     * creating the second part of the database.
     */
    String tDefProperties = constructCreation(Consts.TABLE_EPG_PROGRAMS_PROPERTIES,
        SeldevelSQLTableEPGProgramsExtendedData.values());
    db.execSQL(tDefProperties);
    /*
     * creating the third (and final) part of the database.
     */
    String tDefSync = constructCreation(Consts.TABLE_EPG_CHANNEL_SYNCSTATES,
        SeldevelSQLTableEPGSync.values());
    db.execSQL(tDefSync);
  }

  /**
   * Called when the database needs to be upgraded. The implementation should use this method to
   * drop tables, add tables, or do anything else it needs to upgrade to the new schema version.
   * <p/>
   * The SQLite ALTER TABLE documentation can be found <a href="http://sqlite.org/lang_altertable.html">here</a>.
   * If you add new columns you can use ALTER TABLE to insert them into a live table. If you rename
   * or remove columns you can use ALTER TABLE to rename the old table, then create the new table
   * and then populate the new table with the contents of the old table.
   *
   * @param db The database.
   * @param oldVersion The old database version.
   * @param newVersion The new database version.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // note that at this stage there is only one version.
  }

  /**
   * Called when the database has been opened. The implementation should check {@link
   * android.database.sqlite.SQLiteDatabase#isReadOnly} before updating the database.
   * <p/>
   * This method is called after the database connection has been configured and after the database
   * schema has been created, upgraded or downgraded as necessary. If the database connection must
   * be configured in some way before the schema is created, upgraded, or downgraded, do it in
   * {@link #onConfigure} instead.
   *
   * @param db The database.
   */
  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    String index1 = "CREATE INDEX IF NOT EXISTS programs_time ON " +
        Consts.TABLE_EPG_PROGRAMS + " ( " +
        SeldevelSQLTableEPGPrograms.PROGRAM_START.toString() + ", " +
        SeldevelSQLTableEPGPrograms.PROGRAM_END.toString() + " )";
    String index2 = "CREATE INDEX IF NOT EXISTS programs_props ON " +
        Consts.TABLE_EPG_PROGRAMS_PROPERTIES + " ( " +
        SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID + " )";
    db.execSQL(index1);
    db.execSQL(index2);
  }

  /**
   * Method to construct the global string for a table definition using ArrayString that is given.
   *
   * @param tableName The desired table name.
   * @param columns An array of {@link ISeldevelSQLTableDefinition} defining the columns in the
   * table.
   * @return a String representation of the construction of a table.
   */
  private String constructCreation(String tableName, ISeldevelSQLTableDefinition[] columns) {
        /*
         * Constructing the actual DB Creation string
         */
    String colDefs = "";

    for (int i = 0; i < columns.length; i++) {
            /*
             * creating raw column def
             */

      colDefs = colDefs.concat(String.format(Locale.ENGLISH, "\"%s\" %s %s %s %s %s",
          columns[i].getName(),
          columns[i].getDatatype(),
          columns[i].isPrimaryKey() ? "PRIMARY KEY" : "",
          columns[i].isAutoIncrement() ? "AUTOINCREMENT" : "",
          columns[i].isNullable() ? "NULL" : "NOT NULL",
          (i == columns.length - 1) ? "" : ", "));
            /* finished constructing a column. */
    }

    String retVal = String.format(Locale.ENGLISH, "CREATE TABLE %s (%s)",
        tableName,
        colDefs);

    return retVal;
  }

}
