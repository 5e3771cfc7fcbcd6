/*
 * Keeps the EPG guide data in a local SQLite database behind one shared instance, which init must
 * open before any other call. Sync rows in tbl_epgsync record, per channel and day, the time that
 * day's programs were last stored; markAsUpdated writes them, and getSyncEntries plus purge read
 * them back to drop stale days. insertAllWithoutUpdate replaces a channel's programs for a day,
 * writing each program to tbl_epgprograms and its tags, meta tags and internal fields to
 * tbl_epgprograms_properties under the program's row id. The getPrograms methods read programs
 * back and then attach those property rows via populateExtendedData.
 */
package com.seldevel.sdk.logic.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGChannel;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.epg.EpgManager;
import com.seldevel.sdk.utils.SeldevelKeyMultiValueContainer;
import com.seldevel.sdk.utils.SeldevelSDKUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Owns the open database handle and every SQL statement used on the EPG tables; the channel/day
 * pair is the key for both sync rows and program deletion windows.
 */
public class SeldevelDatabaseManager implements Closeable {

    /**
     * File name handed to the open helper in init, together with schema version 1.
     */
    private final static String DATABASE_NAME = "seldevel_two";
    /**
     * Created lazily by getInstance; the constructor does not open anything, so the instance is
     * unusable until init runs.
     */
    private static SeldevelDatabaseManager sInstance;

    /**
     * Writable handle from init; every query and write below dereferences it, so calling them
     * before init throws a NullPointerException.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Kept so cleanup can close the helper, which also closes the handle it gave out.
     */
    private SeldevelSQLiteOpenHelper mSql;


    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private SeldevelDatabaseManager() {
        // empty
    }

    /**
     * Returns the one shared manager, creating it on the first call.
     */
    public static SeldevelDatabaseManager getInstance() {
        if (sInstance == null)
            sInstance = new SeldevelDatabaseManager();

        return sInstance;
    }

    /**
     * Must be called once with a Context before any database method; it creates the helper and
     * opens a writable database at once.
     */
    public void init(Context c) {

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(), ">> SeldevelDatabaseManager init");

        // No cursor factory is passed, so the platform's default cursors are used.
        mSql = new SeldevelSQLiteOpenHelper(c, DATABASE_NAME, null, 1);
        mDatabase = mSql.getWritableDatabase();

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "<< SeldevelDatabaseManager init");
    }

    /**
     * True once init has assigned the handle.
     */
    public boolean isOpened() {
        return mDatabase != null;
    }

    /**
     * Closes through the helper and does nothing if init was never called.
     */
    public void cleanup() {
        if (mSql != null)
            mSql.close();
    }

    /**
     * One row of tbl_epgsync: the row id, the channel id read as an int, the day start in epoch
     * millis and the time that day was stored.
     */
    public class SyncTableEntry {
        public int id, channelId;
        public long dayId, updatedTime;
    }

    /**
     * Reads every sync row, oldest update time first, into an array sized from the cursor count;
     * an empty table yields an empty array.
     */
    public SyncTableEntry[] getSyncEntries() {
        String table = "tbl_epgsync";
        String[] columns = new String[] { SeldevelSQLTableEPGSync._ID.toString(),
                SeldevelSQLTableEPGSync.DAY_ID.toString(),
                SeldevelSQLTableEPGSync.UPDATE_TIME.toString(),
                SeldevelSQLTableEPGSync.CHANNEL_ID.toString() };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Ascending order puts the entries updated longest ago at the front of the result.
        String orderBy = SeldevelSQLTableEPGSync.UPDATE_TIME.toString() + " ASC";
        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);

        // The array length equals the row count, so each loop pass below fills exactly one slot.
        SyncTableEntry[] entries = new SyncTableEntry[c.getCount()];
        int i = 0;
        // Column indexes follow the columns array: 0 id, 1 day, 2 update time, 3 channel.
        while (c.moveToNext()) {
            SyncTableEntry entry = new SyncTableEntry();
            entry.id = c.getInt(0);
            entry.dayId = c.getLong(1);
            entry.updatedTime = c.getLong(2);
            entry.channelId = c.getInt(3);

            entries[i] = entry;
            i++;
        }
        c.close();

        return entries;
    }

    /**
     * Removes a stored day: first the programs (and their properties) overlapping that day for the
     * channel, then the sync row itself, so a later getLastUpdateTime for that pair returns 0.
     */
    public void purge(SyncTableEntry entry) {
        // The channel id is turned back into a string because program rows store the channel id as
        // text.
        deleteAll(entry.dayId, String.valueOf(entry.channelId));
        // Returns the number of sync rows deleted, normally 1, or 0 if the row was already gone.
        int entrypruged = purgeSyncEntry(entry);

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "deleted everything for dayId " + entry.dayId + " for channel " + entry.channelId +
                " date is " + new Date(entry.dayId) +
                " sync table entries purged - " + entrypruged);

    }

    /**
     * Deletes the sync row by its primary key; the id is an int, so it is written straight into
     * the where clause without a bound argument.
     */
    private int purgeSyncEntry(SyncTableEntry entry) {
        String table = "tbl_epgsync";
        // For example id 12 gives the clause "<_ID column> = 12".
        String whereClause = SeldevelSQLTableEPGSync._ID.toString() + " = " + entry.id;
        String[] whereArgs = null;
        return mDatabase.delete(table, whereClause, whereArgs);
    }


    /* Synchronization DB */

    @Deprecated
    public long getLastUpdateTime(long dayStart, EPGChannel channel) {
        // Looks up the stored update time for a channel and day, choosing the channel's external
        // or internal EPG id from the EpgManager setting; returns 0 when no row matches, which
        // callers treat as never updated.
        long retVal = 0;

        String table = "tbl_epgsync";
        String[] columns = new String[] { SeldevelSQLTableEPGSync.UPDATE_TIME.toString() };
        String selection = SeldevelSQLTableEPGSync.CHANNEL_ID.toString() + " = ? AND"
                + " "
                + SeldevelSQLTableEPGSync.DAY_ID.toString() + " = ?";
        // The chosen id is converted to a string so it matches the text form written by
        // insertUpdateTime.
        String[] selectionArgs = new String[] {
                String.valueOf(EpgManager.getInstance().isUsingEpgChannelExternalId() ? channel
                        .getExternalEPGId() : channel.getInternalEPGId()),
                String.valueOf(dayStart)
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                "getLastUpdateTime, recived result count of  " + c.getCount());

        // Only the first matching row is read; if several rows share the channel and day, the
        // others are ignored.
        if (c.moveToFirst()) {
            retVal = c.getLong(0);
        }

        c.close();

        return retVal;
    }

    /**
     * Same lookup as the channel overload but with a channel id already in string form; returns 0
     * when nothing is stored for that pair.
     */
    public long getLastUpdateTime(long dayStart, String channelId) {
        long retVal = 0;

        String table = "tbl_epgsync";
        String[] columns = new String[] { SeldevelSQLTableEPGSync.UPDATE_TIME.toString() };
        String selection = SeldevelSQLTableEPGSync.CHANNEL_ID.toString() + " = ? AND"
                + " "
                + SeldevelSQLTableEPGSync.DAY_ID.toString() + " = ?";
        // Both values are bound as strings, so the day start must be the same millis value that
        // was stored when the day was marked.
        String[] selectionArgs = new String[] { channelId, String.valueOf(dayStart) };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                "getLastUpdateTime, recived result count of  " + c.getCount());

        if (c.moveToFirst()) {
            retVal = c.getLong(0);
        }

        c.close();

        return retVal;
    }

    /**
     * Upserts the sync row for a channel object: inserts when no update time is stored, otherwise
     * refreshes it. The return is the new row id (or -1 on insert failure) in the first case and
     * the number of rows updated in the second.
     */
    @Deprecated
    public int markAsUpdated(long dayId, EPGChannel channel) {
        int retVal;
        // Zero is the "not found" value of getLastUpdateTime, so a row that somehow stored an
        // update time of 0 would be inserted again.
        if (getLastUpdateTime(dayId, channel) == 0)
            retVal = insertUpdateTime(dayId, channel);
        else
            retVal = updateChannelSyncTime(dayId, channel);

        return retVal;
    }

    /**
     * String-id form of the upsert, with the same split between returning a row id and an update
     * count.
     */
    public int markAsUpdated(long dayId, String id) {
        int retVal;
        // Example: the first call for ("5", day) finds 0 and inserts a row with the current time;
        // a second call finds that time and only refreshes it.
        if (getLastUpdateTime(dayId, id) == 0)
            retVal = insertUpdateTime(dayId, id);
        else
            retVal = updateChannelSyncTime(dayId, id);

        return retVal;
    }

    /**
     * Creates a sync row for the channel object, using the same external-or-internal id choice as
     * the lookup so the two stay consistent.
     */
    @Deprecated
    private int insertUpdateTime(long dayId, EPGChannel channel) {
        ContentValues values = new ContentValues();
        values.put(SeldevelSQLTableEPGSync.CHANNEL_ID.toString(), EpgManager.getInstance()
                .isUsingEpgChannelExternalId() ?
                channel.getExternalEPGId() : channel.getInternalEPGId());
        values.put(SeldevelSQLTableEPGSync.DAY_ID.toString(), dayId);
        values.put(SeldevelSQLTableEPGSync.UPDATE_TIME.toString(), System.currentTimeMillis());

        // insert returns the new row id as a long, or -1 on failure; it is narrowed to int here.
        return (int) mDatabase.insert("tbl_epgsync", null, values);
    }

    /**
     * Creates a sync row keyed by the given channel id string and day, stamped with the current
     * time.
     */
    private int insertUpdateTime(long dayId, String id) {
        ContentValues values = new ContentValues();
        values.put(SeldevelSQLTableEPGSync.CHANNEL_ID.toString(), id);
        values.put(SeldevelSQLTableEPGSync.DAY_ID.toString(), dayId);
        values.put(SeldevelSQLTableEPGSync.UPDATE_TIME.toString(), System.currentTimeMillis());

        // The returned int is the new row id, or -1 if SQLite rejected the insert.
        return (int) mDatabase.insert("tbl_epgsync", null, values);
    }

    /**
     * Sets the update time to now on every row matching the channel object's chosen id and the
     * day; returns how many rows changed.
     */
    @Deprecated
    private int updateChannelSyncTime(long dayId, EPGChannel channel) {
        ContentValues values = new ContentValues();
        values.put(SeldevelSQLTableEPGSync.UPDATE_TIME.toString(), System.currentTimeMillis());

        return mDatabase.update("tbl_epgsync", values,
                SeldevelSQLTableEPGSync.CHANNEL_ID.toString() + " = ? AND "
                        + SeldevelSQLTableEPGSync.DAY_ID.toString() + " = ?",
                new String[] {
                        String.valueOf(EpgManager.getInstance().isUsingEpgChannelExternalId() ?
                                channel.getExternalEPGId() : channel.getInternalEPGId()),
                        String.valueOf(dayId)
                });
    }

    /**
     * String-id form of the refresh; returns 0 if no row matches the channel and day.
     */
    private int updateChannelSyncTime(long dayId, String id) {
        ContentValues values = new ContentValues();
        values.put(SeldevelSQLTableEPGSync.UPDATE_TIME.toString(), System.currentTimeMillis());

        // The where arguments are bound in the order channel then day, matching the placeholders.
        return mDatabase.update("tbl_epgsync", values,
                SeldevelSQLTableEPGSync.CHANNEL_ID.toString() + " = ? AND "
                        + SeldevelSQLTableEPGSync.DAY_ID.toString() + " = ?",
                new String[] {
                        id,
                        String.valueOf(dayId)
                });
    }

    /* end */

    /* Program DB */

    public void insertAllWithoutUpdate(long dayId, String channelId, List<EPGProgram> programs) {
        // Replaces a channel's programs for one day: rows overlapping the day are deleted first,
        // then each program and its properties are inserted in one transaction. A null list or
        // channel id only logs an error with a stack trace and changes nothing.
        if (programs != null && channelId != null) {
            long start = System.currentTimeMillis();
            SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                    ">> SeldevelDatabaseManager insertAllWithoutUpdate " + channelId
                            + "| programs->size - " + programs.size());
            SQLiteStatement statemt, extendedStatment;
            cleanup(dayId, channelId, programs);

            // The delete runs before beginTransaction, so it is committed on its own and is not
            // undone if the inserts below fail.
            deleteAll(dayId, channelId);
            // Grouping every insert in one transaction makes them commit together and is much
            // faster than one implicit transaction per row.
            mDatabase.beginTransaction();

            try {
                // Placeholder order fixes the bind indexes used by insertProgram: 1 channel, 2
                // end, 3 start, 4 name, 5 description, 6 program id.
                String insertSql = String
                        .format("INSERT INTO %s (%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?)",
                                "tbl_epgprograms",
                                SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString(),
                                SeldevelSQLTableEPGPrograms.PROGRAM_END.toString(),
                                SeldevelSQLTableEPGPrograms.PROGRAM_START.toString(),
                                SeldevelSQLTableEPGPrograms.PROGRAM_NAME.toString(),
                                SeldevelSQLTableEPGPrograms.PROGRAM_DESC.toString(),
                                SeldevelSQLTableEPGPrograms.PROGRAM_ID.toString()
                                );

                // Placeholder order fixes the bind indexes used for property rows: 1 type, 2
                // program row id, 3 name, 4 value.
                String insertSqlExtended = String.format(
                        "INSERT INTO %s (%s,%s,%s,%s) VALUES (?,?,?,?)",
                        "tbl_epgprograms_properties",
                        SeldevelSQLTableEPGProgramsExtendedData.PROERTY_TYPE.toString(),
                        SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID.toString(),
                        SeldevelSQLTableEPGProgramsExtendedData.PROPERTY_NAME.toString(),
                        SeldevelSQLTableEPGProgramsExtendedData.PROPERTY_VALUE.toString()
                        );

                // Each statement is compiled once and reused for every program, with bindings
                // cleared before each row.
                extendedStatment = mDatabase.compileStatement(insertSqlExtended);
                statemt = mDatabase.compileStatement(insertSql);

                // Programs are inserted in list order; each property row must follow its program
                // insert because it needs the row id that insert returns.
                for (EPGProgram program : programs) {
                    // The returned id is the program's rowid in tbl_epgprograms and becomes the
                    // PROGRAM_ID of its property rows.
                    int id = insertProgram(program, statemt);
                    insertExtendedWithStatment(program, id, extendedStatment);
                }

                // Reached only if every insert succeeded; any exception skips it, so
                // endTransaction rolls back all programs and properties of this call.
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
                        "insertAllWithoutUpdate | Failed data transaction", e);
            } finally {
                // Always ends the transaction, committing if it was marked successful and rolling
                // back otherwise.
                mDatabase.endTransaction();
            }

            SeldevelSDK.getSeldevelLogger().i(
                    getClass().getName(),
                    "<< SeldevelDatabaseManager insertAllWithoutUpdate "
                            + channelId
                            + "| programs->size - "
                            + programs.size()
                            + " took "
                            + ((System.currentTimeMillis()) - start)
                            + "ms");

        } else {
            // The Exception is created only to log the current stack; nothing is thrown to the
            // caller.
            SeldevelSDK
                    .getSeldevelLogger()
                    .e(getClass().getName(),
                            String.format(
                                    "channelId (%s) or programs (%s) are null, stack dumping and returning",
                                    SeldevelSDKUtils.safeString(channelId),
                                    SeldevelSDKUtils.safeString(programs)), new Exception());
        }
    }

    private void cleanup(long dayId, String channelId, List<EPGProgram> programs) {
    }

    /**
     * Writes every property row for one program: one row per tag value, one per meta-tag value,
     * then four INTERNAL rows for like count, EPG id, image URL and media id.
     */
    private void insertExtendedWithStatment(EPGProgram program, int id,
            SQLiteStatement extendedStatment) {
        // Tags and meta tags go through the same helper and differ only in the type value stored
        // in column 1.
        insertInnerMultiValueContainer(Consts.SeldevelSqlEPGProgramExtendedDataType.TAG, program,
                id, extendedStatment, program.getTags());

        insertInnerMultiValueContainer(Consts.SeldevelSqlEPGProgramExtendedDataType.META, program,
                id, extendedStatment, program.getMetaTags());
        
        // add like count
        extendedStatment.clearBindings();
        // Each INTERNAL row is identified by the enum name in column 3, which populateExtendedData
        // compares against when reading back.
        extendedStatment.bindLong(1,Consts.SeldevelSqlEPGProgramExtendedDataType.INTERNAL.asInt());
        extendedStatment.bindLong(2, id);
        extendedStatment.bindString(3, EPGProgramInternalProperties.LIKECOUNT.toString());
        extendedStatment.bindString(4,String.valueOf(program.getLikeCounter()));
        extendedStatment.executeInsert();
        
        // add epg id
        extendedStatment.clearBindings();
        extendedStatment.bindLong(1,Consts.SeldevelSqlEPGProgramExtendedDataType.INTERNAL.asInt());
        extendedStatment.bindLong(2, id);
        extendedStatment.bindString(3, EPGProgramInternalProperties.EPG_ID.toString());
        extendedStatment.bindString(4,String.valueOf(program.getEPGProgramIdentifier()));
        extendedStatment.executeInsert();
        
        // add image url
        extendedStatment.clearBindings();
        extendedStatment.bindLong(1,Consts.SeldevelSqlEPGProgramExtendedDataType.INTERNAL.asInt());
        extendedStatment.bindLong(2, id);
        extendedStatment.bindString(3, EPGProgramInternalProperties.IMAGE_URL.toString());
        extendedStatment.bindString(4,program.getProgramImageUrl());
        extendedStatment.executeInsert();
        
        // add media id
        extendedStatment.clearBindings();
        extendedStatment.bindLong(1,Consts.SeldevelSqlEPGProgramExtendedDataType.INTERNAL.asInt());
        extendedStatment.bindLong(2, id);
        extendedStatment.bindString(3, EPGProgramInternalProperties.MEDIA_ID.toString());
        // bindString does not accept null, so a missing media id is stored as an empty string.
        extendedStatment.bindString(4,program.getProgramMediaId() == null ? "" : program.getProgramMediaId());
        extendedStatment.executeInsert();
        

    }

    /**
     * Writes one property row per key and value of the container, so a key with three values
     * produces three rows that share the key name.
     */
    private void insertInnerMultiValueContainer(Consts.SeldevelSqlEPGProgramExtendedDataType type,
            EPGProgram program, int id, SQLiteStatement extendedStatment,
            SeldevelKeyMultiValueContainer tags) {
        // An empty container writes no rows.
        for (String k : tags.keySet()) {
            List<String> multivalues = tags.get(k);

            for (String v : multivalues) {
                extendedStatment.clearBindings();
                extendedStatment.bindLong(1, type.asInt());
                extendedStatment.bindLong(2, id);
                extendedStatment.bindString(3, k);
                extendedStatment.bindString(4, v);
                extendedStatment.executeInsert();
            }
        }
    }

    /**
     * Binds one program to the compiled program insert and executes it; the caller must pass a
     * statement built from the six-column INSERT so the bind indexes line up.
     */
    public int insertProgram(EPGProgram program, SQLiteStatement statment) {
        // Clearing first keeps values from the previous program out of this row.
        statment.clearBindings();
        statment.bindString(1, program.getEPGChannelIdStr());
        statment.bindLong(2, program.getProgramEndTime().getTime());
        statment.bindLong(3, program.getProgramStartTime().getTime());
        statment.bindString(4, program.getProgramName());
        statment.bindString(5, program.getProgramDescription());
        statment.bindString(6, program.getUniqueId());

        // executeInsert returns the new rowid, or -1 on failure; it is narrowed to int for use as
        // the property foreign key.
        int retVal = (int) statment.executeInsert();
        return retVal;
    }

    /**
     * Deletes the channel's programs that overlap the window from dayId up to the value
     * EpgManager.ceiling returns for that day, along with their property rows.
     */
    private void deleteAll(long dayId, String channelId) {
        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                ">> SeldevelDatabaseManager deleteAll " + channelId);

        String table = "tbl_epgprograms";
        // end > dayId and start < upper bound selects every program that overlaps the window,
        // including ones that start before it or run past it.
        String whereClause = SeldevelSQLTableEPGPrograms.PROGRAM_END.toString() + " > ? AND "
                + SeldevelSQLTableEPGPrograms.PROGRAM_START.toString() + " < ? AND "
                + SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString() + " = ?";

        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(dayId);

        // The same three arguments serve both statements below, bound in the order end bound,
        // start bound, channel id.
        String[] whereArgs = new String[] {
                String.valueOf(dayId),
                String.valueOf(EpgManager.ceiling(d)),
                channelId
        };

        // remove row in extended data properties as well
        String query = String.format(
                "DELETE FROM %s WHERE %s IN (SELECT %s FROM %s WHERE %s > ? AND %s < ? AND %s = ?)",
                "tbl_epgprograms_properties",
                SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID.toString(),
                SeldevelSQLTableEPGPrograms._ID.toString(),
                "tbl_epgprograms",
                SeldevelSQLTableEPGPrograms.PROGRAM_END.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_START.toString(),
                SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString());

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "deletion query - " + query);
        // Property rows are deleted first because the subquery locates them through the program
        // rows; deleting the programs first would leave the subquery empty and the properties
        // behind.
        mDatabase.execSQL(query, whereArgs);

        // proceed with regular deletion of program

        mDatabase.delete(table, whereClause, whereArgs);
        
        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                "<< SeldevelDatabaseManager deleteAll " + channelId);
    }

    /* end */

    /* query */

    @SuppressLint("UseSparseArrays")
    public List<EPGProgram> getPrograms(long start, long end, String chanlId, int amount, int index) {
        // Returns the channel's programs overlapping the time range start..end with their property
        // data attached; amount 0 means no paging, otherwise page index of size amount is fetched.
        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                ">> SeldevelDatabaseManager getPrograms ");
        List<EPGProgram> programs = new ArrayList<EPGProgram>();
        Map<Integer, EPGProgram> progMap = new HashMap<Integer, EPGProgram>();

        String table = "tbl_epgprograms";
        String[] columns = new String[] { SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_START.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_END.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_ID.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_NAME.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_DESC.toString(),
                SeldevelSQLTableEPGPrograms._ID.toString() };
        String selection = SeldevelSQLTableEPGPrograms.PROGRAM_END.toString() + " > ? AND "
                + SeldevelSQLTableEPGPrograms.PROGRAM_START.toString()
                + " < ? AND "
                + SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString()
                + " = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(start),
                String.valueOf(end),
                chanlId };

        String groupBy = null;
        String having = null;
        String orderBy = SeldevelSQLTableEPGPrograms.PROGRAM_START.toString() + " ASC";
        // SQLite "offset,count" form
        String limit = amount == 0 ? null : String.format(Locale.ENGLISH, " %d,%d", amount * index, amount);

        // The limit string is the SQLite "offset,count" form, so amount 20 and index 2 give "
        // 40,20", skipping 40 rows and returning at most 20, counted in start-time order.
        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);

        while (c.moveToNext()) {
            // A fresh instance of the configured program class is created per row so callers get
            // their own subclass back.
            EPGProgram program = getNewEpgClassInstance();
            String channelId = c.getString(0);
            long progStart = c.getLong(1);
            long progEnd = c.getLong(2);
            String programId = c.getString(3);
            String progName = c.getString(4);
            String desc = c.getString(5);

            // The channel id is stored both as parsed int and as the original string.
            program.setEPGChannelId(SeldevelSDKUtils.safeParseInt(channelId));
            program.setProgramEndTime(new Date(progEnd));
            program.setProgramStartTime(new Date(progStart));
            program.setProgramName(progName);
            program.setProgramEPGChannelIdStr(channelId);
            program.setProgramIdentifierStr(programId);
            program.setProgramDescription(desc);
            program.setInternalSdkId(c.getInt(6));
            // postParse runs after all row fields are set and before properties are attached.
            program.postParse();

            // Programs are keyed by their rowid so populateExtendedData can match property rows to
            // them.
            progMap.put(c.getInt(6), program);
        }
        c.close();

        // Property rows are fetched in one query for all programs on this page rather than one
        // query per program.
        populateExtendedData(progMap);
        programs.addAll(progMap.values());

        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
                "<< SeldevelDatabaseManager getPrograms " + chanlId);

        return programs;
    }

    /**
     * Loads the programs whose rowids are in the given list, with their property data, for example
     * ids [3, 7] produce the selection "<_ID column> IN (3, 7)". Ids with no row are simply absent
     * from the result.
     */
    @SuppressLint("UseSparseArrays")
    public List<EPGProgram> getPrograms(List<Integer> databaseIds) {
        List<EPGProgram> programs = new ArrayList<EPGProgram>();
        Map<Integer, EPGProgram> progMap = new HashMap<Integer, EPGProgram>();

        String table = "tbl_epgprograms";
        String[] columns = new String[] { SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_START.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_END.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_ID.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_NAME.toString(),
                SeldevelSQLTableEPGPrograms.PROGRAM_DESC.toString(),
                SeldevelSQLTableEPGPrograms._ID.toString() };
        // The ids are integers written straight into the SQL text by formatList, so no arguments
        // are bound.
        String selection = SeldevelSQLTableEPGPrograms._ID.toString() + " IN ("
                + formatList(databaseIds) + ")";
        String[] selectionArgs = null;

        String groupBy = null;
        String having = null;
        String orderBy = SeldevelSQLTableEPGPrograms.PROGRAM_START.toString() + " ASC";
        String limit = null;

        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);

        while (c.moveToNext()) {
            EPGProgram program = getNewEpgClassInstance();
            String channelId = c.getString(0);
            long progStart = c.getLong(1);
            long progEnd = c.getLong(2);
            String programId = c.getString(3);
            String progName = c.getString(4);
            String desc = c.getString(5);

            program.setEPGChannelId(SeldevelSDKUtils.safeParseInt(channelId));
            program.setProgramEndTime(new Date(progEnd));
            program.setProgramStartTime(new Date(progStart));
            program.setProgramName(progName);
            program.setProgramEPGChannelIdStr(channelId);
            program.setProgramIdentifierStr(programId);
            program.setProgramDescription(desc);
            program.setInternalSdkId(c.getInt(6));
            program.postParse();

            progMap.put(c.getInt(6), program);
        }
        c.close();

        populateExtendedData(progMap);
        programs.addAll(progMap.values());

        return programs;
    }

    /**
     * Creates the program object to fill from a row, using the class configured on
     * SeldevelAPIManagerV2 when one is set and the base EPGProgram otherwise.
     */
    @SuppressWarnings("unchecked")
    private EPGProgram getNewEpgClassInstance() {
        EPGProgram program;
        Class<? extends EPGProgram> clazz = (Class<? extends EPGProgram>) SeldevelAPIManagerV2
                .getInstance().getEPGProgramClass();

        if (clazz == null) {
            program = new EPGProgram();
        } else {
            try {
                // A null parameter-type array asks for the public no-argument constructor; a class
                // without one throws and falls through to the catch.
                Constructor<? extends EPGProgram> constructor = clazz.getConstructor((Class<?>[])null);
                constructor.setAccessible(true);
                program = constructor.newInstance((Object[])null);
            } catch (Throwable e) {
                SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "EPGProgram class failed initiating (" + clazz.getName() + ")", e);
                program = new EPGProgram();
            } 
        }

        return program;
    }

    /**
     * Reads every property row belonging to the programs in the map and applies it: TAG rows go to
     * the tag container, META rows to the meta-tag container, and INTERNAL rows set like count,
     * EPG id, image URL or media id by name.
     */
    private void populateExtendedData(Map<Integer, EPGProgram> progMap) {
        String table = "tbl_epgprograms_properties";
        String[] columns = new String[] {
                SeldevelSQLTableEPGProgramsExtendedData.PROERTY_TYPE.toString(),
                SeldevelSQLTableEPGProgramsExtendedData.PROPERTY_NAME.toString(),
                SeldevelSQLTableEPGProgramsExtendedData.PROPERTY_VALUE.toString(),
                SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID.toString() };
        // The map keys are the program rowids, joined into the IN list.
        String selection = SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID.toString() + " IN ("
                + formatList(progMap.keySet()) + ")";
        String[] selectionArgs = null;

        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);

        while (c.moveToNext()) {
            int pType = c.getInt(0);
            String k = c.getString(1);
            String v = c.getString(2);
            int progId = c.getInt(3);

            // The selection only matches rowids present in the map, so each row finds its program
            // here.
            EPGProgram program = progMap.get(progId);
            if (pType == Consts.SeldevelSqlEPGProgramExtendedDataType.TAG.asInt()) {
                program.getTags().add(k, v);
            } else if (pType == Consts.SeldevelSqlEPGProgramExtendedDataType.META.asInt()) {
                program.getMetaTags().add(k, v);
            } 
            else if (pType == Consts.SeldevelSqlEPGProgramExtendedDataType.INTERNAL.asInt()) {
                if (k.equals(EPGProgramInternalProperties.LIKECOUNT.toString())){
                    int likeCount = SeldevelSDKUtils.safeParseInt(v);
                    // A like count below zero is not applied, leaving the program's existing
                    // value.
                    if (likeCount >= 0) {
                        program.setLikeCounter(likeCount);
                    }
                } else if (k.equals(EPGProgramInternalProperties.EPG_ID.toString())) {
                    int epgId = SeldevelSDKUtils.safeParseInt(v);
                    // An EPG id is applied only when above zero.
                    if (epgId > 0) {
                        program.setEPGProgramIdentifier(epgId);
                    }
                } else if (k.equals(EPGProgramInternalProperties.IMAGE_URL.toString())) {
                    program.setProgramImageUrl(v);
                }
                else if (k.equals(EPGProgramInternalProperties.MEDIA_ID.toString())) {
                    program.setProgramMediaId(v);
                }
            }
        }
        c.close();
    }

    /**
     * Joins integer ids with ", " and no trailing separator: [3, 7, 9] becomes "3, 7, 9", and an
     * empty collection becomes an empty string.
     */
    private String formatList(Collection<Integer> keySet) {
        String retVal = "";
        int i = 1;
        for (Integer k : keySet) {
            // The counter i starts at 1, so the separator is left off only after the element whose
            // position equals the size, the last one.
            retVal = retVal.concat(String.valueOf(k)).concat(i == keySet.size() ? "" : ", ");
            i++;
        }

        return retVal;
    }

    private String formatLongList(Collection<Long> keySet) {
        String retVal = "";
        int i = 1;
        for (Long k : keySet) {
            retVal = retVal.concat(String.valueOf(k)).concat(i == keySet.size() ? "" : ", ");
            i++;
        }

        return retVal;
    }

    private String formatList(List<EPGProgram> programs) {
        String retVal = "";
        int i = 1;
        for (EPGProgram prog : programs) {
            String k = " \"" + prog.getUniqueId() + "\"";
            retVal = retVal.concat(k).concat(i == programs.size() ? "" : ", ");
            i++;
        }

        return retVal;
    }

    /* end */

    /* update */

    public int updateProgram(EPGProgram program) {
        // Overwrites the stored fields of every row whose PROGRAM_ID equals the program's EPG
        // identifier string, including PROGRAM_ID itself; returns the number of rows changed.
        String table = "tbl_epgprograms";
        ContentValues values = getContentValues(program, true);

        // Concatenating the enum uses its toString, the same form used for column names elsewhere.
        String whereClause = SeldevelSQLTableEPGPrograms.PROGRAM_ID + " = ?";
        String[] whereArgs = new String[] { program.getEPGProgramIdentifierStr() };
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    /* end */

    /* delete */

    public boolean deleteProgram(EPGProgram program) {
        // Deletes program rows whose PROGRAM_ID equals the unique id and reports whether at least
        // one was removed; property rows are not touched here.
        String table = "tbl_epgprograms";
        String whereClause = SeldevelSQLTableEPGPrograms.PROGRAM_ID + " = ?";
        String[] whereArgs = new String[] { program.getUniqueId() };
        return mDatabase.delete(table, whereClause, whereArgs) > 0;
    }

    /**
     * Deletes each program and its property rows in one transaction; any failure rolls back every
     * deletion of this call and returns false.
     */
    public boolean deletePrograms(EPGProgram[] programs) {
        boolean retVal = true;
        mDatabase.beginTransaction();
        try {
            for (EPGProgram program : programs) {
                String table = "tbl_epgprograms";
                String whereClause = SeldevelSQLTableEPGPrograms.PROGRAM_ID.getName() + " = ?";
                String[] whereArgs = new String[] { program.getUniqueId() };

                mDatabase.delete(table, whereClause, whereArgs);

                table = "tbl_epgprograms_properties";
                // Property rows are keyed by the internal SDK id, which getPrograms sets from the
                // program's rowid, so this only matches for programs loaded from this database.
                whereClause = SeldevelSQLTableEPGProgramsExtendedData.PROGRAM_ID.getName() + " = "
                        + program.getInternalSdkId();

                mDatabase.delete(table, whereClause, null);
            }

            // Reached only if every delete succeeded, so endTransaction commits.
            mDatabase.setTransactionSuccessful();
        } catch (Throwable t) {
            retVal = false;
            SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
                    "Failed database transacation (deleteReminders)", t);

        } finally {
            mDatabase.endTransaction();
        }

        return retVal;
    }

    /* end */

    public boolean hasProgram(EPGProgram program) {
        // True when at least one program row has a PROGRAM_ID equal to the program's unique id;
        // only the first row is checked.
        boolean retVal = false;

        String table = "tbl_epgprograms";
        String[] columns = new String[] { SeldevelSQLTableEPGPrograms._ID.toString() };
        String selection = SeldevelSQLTableEPGPrograms.PROGRAM_ID + " = ?";
        String[] selectionArgs = new String[] { program.getUniqueId() };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor c = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);

        if (c.moveToFirst()) {
            retVal = true;
        }

        c.close();

        return retVal;
    }

    /* util */

    private ContentValues getContentValues(EPGProgram program, boolean update) {
        // Builds the column values for a program row; the update flag adds PROGRAM_ID from the EPG
        // identifier string, which is the value updateProgram also matches on.
        ContentValues values = new ContentValues();
        values.put(SeldevelSQLTableEPGPrograms.CHANNEL_ID.toString(),
                program.getEPGChannelIdStr());
        values.put(SeldevelSQLTableEPGPrograms.PROGRAM_END.toString(), program.getProgramEndTime()
                .getTime());
        values.put(SeldevelSQLTableEPGPrograms.PROGRAM_START.toString(), program
                .getProgramStartTime().getTime());
        values.put(SeldevelSQLTableEPGPrograms.PROGRAM_NAME.toString(), program.getProgramName());
        values.put(SeldevelSQLTableEPGPrograms.PROGRAM_DESC.toString(),
                program.getProgramDescription());

        if (update)
            values.put(SeldevelSQLTableEPGPrograms.PROGRAM_ID.toString(),
                    program.getEPGProgramIdentifierStr());
        return values;
    }

    /*
     * types
     */

    private enum EPGProgramInternalProperties {
        /**
         * These names are stored as PROPERTY_NAME in INTERNAL property rows and matched by name
         * when reading, so renaming a constant hides rows already written under the old name.
         */
        LIKECOUNT, EPG_ID, IMAGE_URL, MEDIA_ID
    };

    /**
     * Closes the handle directly, unlike cleanup, which closes it through the helper.
     */
    @Override
    public void close() throws IOException {
        mDatabase.close();
    }

}
