/*
 * Stores, changes and reads UserVial rows in the SQLite table user_vial through a Room database.
 * The constructor builds one reusable statement object for each write (insert, delete, full
 * update, mark taken, undo taken), and each suspend method runs its write inside a database
 * transaction via CoroutinesRoom.execute. The three reads run the same column-by-name mapping,
 * turning each cursor row into a UserVial through its 23-argument constructor. getAllVials and
 * getVialById return one result, while getAllVialsFlow re-runs its query whenever user_vial
 * changes. The write statements are shared by every call on one instance, so each one is acquired
 * before binding and released after use.
 */
package com.pelnolio.peptidescalculator;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements UserVialDao for one RoomDatabase; the only state kept between calls is the database
 * handle and the six prepared-statement holders built in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserVialDao_Impl implements UserVialDao {
  // Database every statement and query in this class runs against; also used to open and close the
  // transactions around each write.
  private final RoomDatabase __db;

  // Inserts a whole UserVial, binding all 23 columns in the order given by its SQL column list.
  private final EntityInsertionAdapter<UserVial> __insertionAdapterOfUserVial;

  // Deletes a UserVial by matching only its id; the other fields of the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<UserVial> __deletionAdapterOfUserVial;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<UserVial> __updateAdapterOfUserVial;

  // Reusable UPDATE that sets only last_taken_date and daily_streak for one id, so the rest of the
  // row is left as it is.
  private final SharedSQLiteStatement __preparedStmtOfMarkVialTaken;

  // Reusable UPDATE that clears last_taken_date to NULL and sets daily_streak for one id.
  private final SharedSQLiteStatement __preparedStmtOfUndoVialTaken;

  // Builds all write statements up front from the given database; their SQL text comes from each
  // createQuery override and is not changed afterwards.
  public UserVialDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and maps UserVial getters to placeholder
    // positions 1 to 23.
    this.__insertionAdapterOfUserVial = new EntityInsertionAdapter<UserVial>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes with a uniqueness constraint is deleted and the new
        // one written in its place, so inserting a vial whose key already exists overwrites it
        // instead of throwing. The 23 placeholders line up with the 23 listed columns.
        return "INSERT OR REPLACE INTO `user_vial` (`id`,`peptide_name`,`total_peptide`,`bac_water`,`desired_dose`,`draw_amount`,`dose_volume`,`dose_unit`,`unit_type`,`syringe_size`,`vial_uses`,`created_at`,`last_restocked_at`,`reminder_scheduled`,`last_taken_date`,`daily_streak`,`shot_days_raw`,`shot_time_raw`,`is_biweekly`,`week1_days_raw`,`week2_days_raw`,`start_date`,`end_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers here must stay in step with the column list above; moving one field
      // would store it in the wrong column without any error.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserVial entity) {
        // Nullable object fields (Strings and boxed Longs) are checked first so that a null
        // becomes SQL NULL rather than a bind error.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPeptideName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPeptideName());
        }
        // Positions 3 to 7 take primitive doubles, so no null check is needed for them.
        statement.bindDouble(3, entity.getTotalPeptide());
        statement.bindDouble(4, entity.getBacWater());
        statement.bindDouble(5, entity.getDesiredDose());
        statement.bindDouble(6, entity.getDrawAmount());
        statement.bindDouble(7, entity.getDoseVolume());
        if (entity.getDoseUnit() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDoseUnit());
        }
        if (entity.getUnitType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUnitType());
        }
        statement.bindDouble(10, entity.getSyringeSize());
        statement.bindDouble(11, entity.getVialUses());
        // created_at is a primitive long and is always bound; last_restocked_at below is a boxed
        // Long and may be NULL.
        statement.bindLong(12, entity.getCreatedAt());
        if (entity.getLastRestockedAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getLastRestockedAt());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0, which the readers
        // turn back with a not-zero test.
        final int _tmp = entity.getReminderScheduled() ? 1 : 0;
        statement.bindLong(14, _tmp);
        if (entity.getLastTakenDate() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getLastTakenDate());
        }
        statement.bindLong(16, entity.getDailyStreak());
        if (entity.getShotDaysRaw() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getShotDaysRaw());
        }
        if (entity.getShotTimeRaw() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getShotTimeRaw());
        }
        // Same 1/0 encoding for is_biweekly as for reminder_scheduled.
        final int _tmp_1 = entity.isBiweekly() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        if (entity.getWeek1DaysRaw() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWeek1DaysRaw());
        }
        if (entity.getWeek2DaysRaw() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWeek2DaysRaw());
        }
        // start_date and end_date are optional longs; a null keeps the column NULL, and the
        // readers map it back to null.
        if (entity.getStartDate() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getEndDate());
        }
      }
    };
    // Delete adapter whose statement matches rows only on id.
    this.__deletionAdapterOfUserVial = new EntityDeletionOrUpdateAdapter<UserVial>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // If the id bound here is NULL, id = NULL is never true in SQL, so no row is deleted and
        // no error is raised.
        return "DELETE FROM `user_vial` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserVial entity) {
        // Only the id is bound, at position 1, the single placeholder in the DELETE.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Full-row update adapter; its binding repeats the insert mapping for positions 1 to 23 and
    // adds the id again for the WHERE clause.
    this.__updateAdapterOfUserVial = new EntityDeletionOrUpdateAdapter<UserVial>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint clash throw and undo this statement; because the exception
        // skips setTransactionSuccessful in updateVial, the surrounding transaction is rolled back
        // as well. A missing id simply updates zero rows.
        return "UPDATE OR ABORT `user_vial` SET `id` = ?,`peptide_name` = ?,`total_peptide` = ?,`bac_water` = ?,`desired_dose` = ?,`draw_amount` = ?,`dose_volume` = ?,`dose_unit` = ?,`unit_type` = ?,`syringe_size` = ?,`vial_uses` = ?,`created_at` = ?,`last_restocked_at` = ?,`reminder_scheduled` = ?,`last_taken_date` = ?,`daily_streak` = ?,`shot_days_raw` = ?,`shot_time_raw` = ?,`is_biweekly` = ?,`week1_days_raw` = ?,`week2_days_raw` = ?,`start_date` = ?,`end_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserVial entity) {
        // Position 1 sets the id column itself; since position 24 uses the same getter, the stored
        // id is written back unchanged.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPeptideName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPeptideName());
        }
        statement.bindDouble(3, entity.getTotalPeptide());
        statement.bindDouble(4, entity.getBacWater());
        statement.bindDouble(5, entity.getDesiredDose());
        statement.bindDouble(6, entity.getDrawAmount());
        statement.bindDouble(7, entity.getDoseVolume());
        if (entity.getDoseUnit() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDoseUnit());
        }
        if (entity.getUnitType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUnitType());
        }
        statement.bindDouble(10, entity.getSyringeSize());
        statement.bindDouble(11, entity.getVialUses());
        statement.bindLong(12, entity.getCreatedAt());
        if (entity.getLastRestockedAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getLastRestockedAt());
        }
        final int _tmp = entity.getReminderScheduled() ? 1 : 0;
        statement.bindLong(14, _tmp);
        if (entity.getLastTakenDate() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getLastTakenDate());
        }
        statement.bindLong(16, entity.getDailyStreak());
        if (entity.getShotDaysRaw() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getShotDaysRaw());
        }
        if (entity.getShotTimeRaw() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getShotTimeRaw());
        }
        final int _tmp_1 = entity.isBiweekly() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        if (entity.getWeek1DaysRaw() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWeek1DaysRaw());
        }
        if (entity.getWeek2DaysRaw() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWeek2DaysRaw());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getEndDate());
        }
        // Position 24 is the WHERE id = ? key. For an entity with id "a", the statement becomes
        // SET id = 'a', … WHERE id = 'a', so only that row changes.
        if (entity.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getId());
        }
      }
    };
    // Partial update for recording a dose; the caller supplies both the new timestamp and the new
    // streak, and this code does not compute either.
    this.__preparedStmtOfMarkVialTaken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders are, in order, last_taken_date, daily_streak and id, and markVialTaken
        // binds them in exactly that order.
        final String _query = "UPDATE user_vial SET last_taken_date = ?, daily_streak = ? WHERE id = ?";
        return _query;
      }
    };
    // Partial update that reverses a recorded dose by clearing the last-taken timestamp and
    // setting the streak the caller passes.
    this.__preparedStmtOfUndoVialTaken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // last_taken_date is written as a literal NULL, so only two placeholders remain:
        // daily_streak first, then id.
        final String _query = "UPDATE user_vial SET last_taken_date = NULL, daily_streak = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Suspend-style insert; the Continuation parameter and Object return let Kotlin callers await
  // it, and the Unit result carries no data.
  @Override
  public Object insertVial(final UserVial vial, final Continuation<? super Unit> $completion) {
    // The true argument asks CoroutinesRoom to run this callable as a transaction-scoped write off
    // the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The insert runs inside an explicit transaction: if insert throws,
        // setTransactionSuccessful is never reached and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          // Binds all 23 fields through the insertion adapter and executes the INSERT OR REPLACE.
          __insertionAdapterOfUserVial.insert(vial);
          // Must come after the write and before endTransaction; without it the insert would be
          // rolled back even when it succeeded.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, so the transaction opened above is always closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes by id only, using the same transaction pattern as insertVial; a vial with no matching
  // row leaves the table unchanged.
  @Override
  public Object deleteVial(final UserVial vial, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity's id into the DELETE and runs it; the number of rows affected
          // is not passed back to the caller.
          __deletionAdapterOfUserVial.handle(vial);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row whose id equals vial.getId() with every field of vial, inside one
  // transaction.
  @Override
  public Object updateVial(final UserVial vial, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflict here throws out of call before the success flag is set, so the finally
          // block rolls back.
          __updateAdapterOfUserVial.handle(vial);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Records a dose for one vial by id without loading or rewriting the rest of the row.
  @Override
  public Object markVialTaken(final String vialId, final long takenDate, final int newStreak,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire returns the shared compiled statement for this instance; it must be handed back
        // with release, which the outer finally below guarantees.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkVialTaken.acquire();
        int _argIndex = 1;
        // Argument order must match the SQL: 1 is takenDate, 2 is newStreak and 3 is vialId. For
        // example, takenDate 1700 and newStreak 4 produce last_taken_date = 1700 and daily_streak
        // = 4.
        _stmt.bindLong(_argIndex, takenDate);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, newStreak);
        _argIndex = 3;
        // A null vialId binds NULL, and WHERE id = NULL matches nothing, so the call then changes
        // no row.
        if (vialId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, vialId);
        }
        // The outer try exists only so the statement is released even if the transaction or the
        // update throws.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement so later calls can reuse it; skipping this would keep it marked
          // as in use.
          __preparedStmtOfMarkVialTaken.release(_stmt);
        }
      }
    }, $completion);
  }

  // Clears the last-taken timestamp and sets the streak to newStreak for one id; the caller
  // decides what the reverted streak should be.
  @Override
  public Object undoVialTaken(final String vialId, final int newStreak,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire/release pairing as markVialTaken, but on the undo statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUndoVialTaken.acquire();
        int _argIndex = 1;
        // Position 1 is daily_streak and position 2 is id, because last_taken_date is already
        // fixed to NULL in the SQL text.
        _stmt.bindLong(_argIndex, newStreak);
        _argIndex = 2;
        if (vialId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, vialId);
        }
        try {
          __db.beginTransaction();
          try {
            // The count of updated rows is dropped, so an unknown id cannot be told apart from a
            // successful undo.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUndoVialTaken.release(_stmt);
        }
      }
    }, $completion);
  }

  // Loads every vial once, newest created_at first, and maps each row to a UserVial.
  @Override
  public Object getAllVials(final Continuation<? super List<UserVial>> $completion) {
    // DESC order means rows with created_at 100, 300 and 200 come back as 300, 200, 100; rows with
    // equal values have no fixed order.
    final String _sql = "SELECT * FROM user_vial ORDER BY created_at DESC";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets the running SQLite query be cancelled if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read does not need a transaction, and the callable runs off the caller's
    // thread.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserVial>>() {
      @Override
      @NonNull
      public List<UserVial> call() throws Exception {
        // Runs the query; the cursor must be closed and the statement released, which the finally
        // block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, and each lookup fails if
          // the result has no such column, so a renamed column shows up here rather than as wrong
          // data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPeptideName = CursorUtil.getColumnIndexOrThrow(_cursor, "peptide_name");
          final int _cursorIndexOfTotalPeptide = CursorUtil.getColumnIndexOrThrow(_cursor, "total_peptide");
          final int _cursorIndexOfBacWater = CursorUtil.getColumnIndexOrThrow(_cursor, "bac_water");
          final int _cursorIndexOfDesiredDose = CursorUtil.getColumnIndexOrThrow(_cursor, "desired_dose");
          final int _cursorIndexOfDrawAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_amount");
          final int _cursorIndexOfDoseVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_volume");
          final int _cursorIndexOfDoseUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_unit");
          final int _cursorIndexOfUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_type");
          final int _cursorIndexOfSyringeSize = CursorUtil.getColumnIndexOrThrow(_cursor, "syringe_size");
          final int _cursorIndexOfVialUses = CursorUtil.getColumnIndexOrThrow(_cursor, "vial_uses");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLastRestockedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_restocked_at");
          final int _cursorIndexOfReminderScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_scheduled");
          final int _cursorIndexOfLastTakenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_taken_date");
          final int _cursorIndexOfDailyStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_streak");
          final int _cursorIndexOfShotDaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_days_raw");
          final int _cursorIndexOfShotTimeRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_time_raw");
          final int _cursorIndexOfIsBiweekly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_biweekly");
          final int _cursorIndexOfWeek1DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week1_days_raw");
          final int _cursorIndexOfWeek2DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week2_days_raw");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          // Capacity is set to the row count so the list does not grow while rows are added; an
          // empty table yields an empty list, never null.
          final List<UserVial> _result = new ArrayList<UserVial>(_cursor.getCount());
          // moveToNext starts before the first row, so each iteration handles exactly one row and
          // the loop ends after the last.
          while (_cursor.moveToNext()) {
            final UserVial _item;
            final String _tmpId;
            // Text columns are checked with isNull so that SQL NULL becomes Java null instead of
            // going through getString.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPeptideName;
            if (_cursor.isNull(_cursorIndexOfPeptideName)) {
              _tmpPeptideName = null;
            } else {
              _tmpPeptideName = _cursor.getString(_cursorIndexOfPeptideName);
            }
            // Double and primitive long columns are read directly, without a null check.
            final double _tmpTotalPeptide;
            _tmpTotalPeptide = _cursor.getDouble(_cursorIndexOfTotalPeptide);
            final double _tmpBacWater;
            _tmpBacWater = _cursor.getDouble(_cursorIndexOfBacWater);
            final double _tmpDesiredDose;
            _tmpDesiredDose = _cursor.getDouble(_cursorIndexOfDesiredDose);
            final double _tmpDrawAmount;
            _tmpDrawAmount = _cursor.getDouble(_cursorIndexOfDrawAmount);
            final double _tmpDoseVolume;
            _tmpDoseVolume = _cursor.getDouble(_cursorIndexOfDoseVolume);
            final String _tmpDoseUnit;
            if (_cursor.isNull(_cursorIndexOfDoseUnit)) {
              _tmpDoseUnit = null;
            } else {
              _tmpDoseUnit = _cursor.getString(_cursorIndexOfDoseUnit);
            }
            final String _tmpUnitType;
            if (_cursor.isNull(_cursorIndexOfUnitType)) {
              _tmpUnitType = null;
            } else {
              _tmpUnitType = _cursor.getString(_cursorIndexOfUnitType);
            }
            final double _tmpSyringeSize;
            _tmpSyringeSize = _cursor.getDouble(_cursorIndexOfSyringeSize);
            final double _tmpVialUses;
            _tmpVialUses = _cursor.getDouble(_cursorIndexOfVialUses);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // Nullable long columns keep a separate null check so that NULL maps to a null Long
            // rather than to a number.
            final Long _tmpLastRestockedAt;
            if (_cursor.isNull(_cursorIndexOfLastRestockedAt)) {
              _tmpLastRestockedAt = null;
            } else {
              _tmpLastRestockedAt = _cursor.getLong(_cursorIndexOfLastRestockedAt);
            }
            // Booleans are decoded as not-zero: 1 gives true, 0 gives false, and any other
            // non-zero integer would also give true.
            final boolean _tmpReminderScheduled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderScheduled);
            // Same rule as the writers' 1/0 encoding, so a value written as true reads back as
            // true.
            _tmpReminderScheduled = _tmp != 0;
            final Long _tmpLastTakenDate;
            if (_cursor.isNull(_cursorIndexOfLastTakenDate)) {
              _tmpLastTakenDate = null;
            } else {
              _tmpLastTakenDate = _cursor.getLong(_cursorIndexOfLastTakenDate);
            }
            final int _tmpDailyStreak;
            _tmpDailyStreak = _cursor.getInt(_cursorIndexOfDailyStreak);
            final String _tmpShotDaysRaw;
            if (_cursor.isNull(_cursorIndexOfShotDaysRaw)) {
              _tmpShotDaysRaw = null;
            } else {
              _tmpShotDaysRaw = _cursor.getString(_cursorIndexOfShotDaysRaw);
            }
            final String _tmpShotTimeRaw;
            if (_cursor.isNull(_cursorIndexOfShotTimeRaw)) {
              _tmpShotTimeRaw = null;
            } else {
              _tmpShotTimeRaw = _cursor.getString(_cursorIndexOfShotTimeRaw);
            }
            final boolean _tmpIsBiweekly;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBiweekly);
            _tmpIsBiweekly = _tmp_1 != 0;
            final String _tmpWeek1DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek1DaysRaw)) {
              _tmpWeek1DaysRaw = null;
            } else {
              _tmpWeek1DaysRaw = _cursor.getString(_cursorIndexOfWeek1DaysRaw);
            }
            final String _tmpWeek2DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek2DaysRaw)) {
              _tmpWeek2DaysRaw = null;
            } else {
              _tmpWeek2DaysRaw = _cursor.getString(_cursorIndexOfWeek2DaysRaw);
            }
            final Long _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final Long _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
            }
            // The constructor argument order must match UserVial's parameter order exactly;
            // swapping two values of the same type, such as bac_water and desired_dose, would
            // compile and quietly mix the fields up.
            _item = new UserVial(_tmpId,_tmpPeptideName,_tmpTotalPeptide,_tmpBacWater,_tmpDesiredDose,_tmpDrawAmount,_tmpDoseVolume,_tmpDoseUnit,_tmpUnitType,_tmpSyringeSize,_tmpVialUses,_tmpCreatedAt,_tmpLastRestockedAt,_tmpReminderScheduled,_tmpLastTakenDate,_tmpDailyStreak,_tmpShotDaysRaw,_tmpShotTimeRaw,_tmpIsBiweekly,_tmpWeek1DaysRaw,_tmpWeek2DaysRaw,_tmpStartDate,_tmpEndDate);
            _result.add(_item);
          }
          // Returned list follows the query's created_at DESC order.
          return _result;
        } finally {
          // Closing the cursor and releasing the statement happen even if mapping throws, since
          // this query object is used once and not reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Fetches one vial by id, or null if no row has that id.
  @Override
  public Object getVialById(final String id, final Continuation<? super UserVial> $completion) {
    // LIMIT 1 stops after the first match, so at most one row is mapped even if several rows
    // shared the id.
    final String _sql = "SELECT * FROM user_vial WHERE id = ? LIMIT 1";
    // One bind argument, for the single id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding happens on the calling thread, before execute; a null id binds NULL and matches no
    // row, which leads to a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // As in getAllVials, this signal ties cancellation of the coroutine to the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserVial>() {
      @Override
      @Nullable
      public UserVial call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPeptideName = CursorUtil.getColumnIndexOrThrow(_cursor, "peptide_name");
          final int _cursorIndexOfTotalPeptide = CursorUtil.getColumnIndexOrThrow(_cursor, "total_peptide");
          final int _cursorIndexOfBacWater = CursorUtil.getColumnIndexOrThrow(_cursor, "bac_water");
          final int _cursorIndexOfDesiredDose = CursorUtil.getColumnIndexOrThrow(_cursor, "desired_dose");
          final int _cursorIndexOfDrawAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_amount");
          final int _cursorIndexOfDoseVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_volume");
          final int _cursorIndexOfDoseUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_unit");
          final int _cursorIndexOfUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_type");
          final int _cursorIndexOfSyringeSize = CursorUtil.getColumnIndexOrThrow(_cursor, "syringe_size");
          final int _cursorIndexOfVialUses = CursorUtil.getColumnIndexOrThrow(_cursor, "vial_uses");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLastRestockedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_restocked_at");
          final int _cursorIndexOfReminderScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_scheduled");
          final int _cursorIndexOfLastTakenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_taken_date");
          final int _cursorIndexOfDailyStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_streak");
          final int _cursorIndexOfShotDaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_days_raw");
          final int _cursorIndexOfShotTimeRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_time_raw");
          final int _cursorIndexOfIsBiweekly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_biweekly");
          final int _cursorIndexOfWeek1DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week1_days_raw");
          final int _cursorIndexOfWeek2DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week2_days_raw");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          final UserVial _result;
          // moveToFirst returns false for an empty result, which is the only route to the null
          // return below.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPeptideName;
            if (_cursor.isNull(_cursorIndexOfPeptideName)) {
              _tmpPeptideName = null;
            } else {
              _tmpPeptideName = _cursor.getString(_cursorIndexOfPeptideName);
            }
            final double _tmpTotalPeptide;
            _tmpTotalPeptide = _cursor.getDouble(_cursorIndexOfTotalPeptide);
            final double _tmpBacWater;
            _tmpBacWater = _cursor.getDouble(_cursorIndexOfBacWater);
            final double _tmpDesiredDose;
            _tmpDesiredDose = _cursor.getDouble(_cursorIndexOfDesiredDose);
            final double _tmpDrawAmount;
            _tmpDrawAmount = _cursor.getDouble(_cursorIndexOfDrawAmount);
            final double _tmpDoseVolume;
            _tmpDoseVolume = _cursor.getDouble(_cursorIndexOfDoseVolume);
            final String _tmpDoseUnit;
            if (_cursor.isNull(_cursorIndexOfDoseUnit)) {
              _tmpDoseUnit = null;
            } else {
              _tmpDoseUnit = _cursor.getString(_cursorIndexOfDoseUnit);
            }
            final String _tmpUnitType;
            if (_cursor.isNull(_cursorIndexOfUnitType)) {
              _tmpUnitType = null;
            } else {
              _tmpUnitType = _cursor.getString(_cursorIndexOfUnitType);
            }
            final double _tmpSyringeSize;
            _tmpSyringeSize = _cursor.getDouble(_cursorIndexOfSyringeSize);
            final double _tmpVialUses;
            _tmpVialUses = _cursor.getDouble(_cursorIndexOfVialUses);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpLastRestockedAt;
            if (_cursor.isNull(_cursorIndexOfLastRestockedAt)) {
              _tmpLastRestockedAt = null;
            } else {
              _tmpLastRestockedAt = _cursor.getLong(_cursorIndexOfLastRestockedAt);
            }
            final boolean _tmpReminderScheduled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderScheduled);
            _tmpReminderScheduled = _tmp != 0;
            final Long _tmpLastTakenDate;
            if (_cursor.isNull(_cursorIndexOfLastTakenDate)) {
              _tmpLastTakenDate = null;
            } else {
              _tmpLastTakenDate = _cursor.getLong(_cursorIndexOfLastTakenDate);
            }
            final int _tmpDailyStreak;
            _tmpDailyStreak = _cursor.getInt(_cursorIndexOfDailyStreak);
            final String _tmpShotDaysRaw;
            if (_cursor.isNull(_cursorIndexOfShotDaysRaw)) {
              _tmpShotDaysRaw = null;
            } else {
              _tmpShotDaysRaw = _cursor.getString(_cursorIndexOfShotDaysRaw);
            }
            final String _tmpShotTimeRaw;
            if (_cursor.isNull(_cursorIndexOfShotTimeRaw)) {
              _tmpShotTimeRaw = null;
            } else {
              _tmpShotTimeRaw = _cursor.getString(_cursorIndexOfShotTimeRaw);
            }
            final boolean _tmpIsBiweekly;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBiweekly);
            _tmpIsBiweekly = _tmp_1 != 0;
            final String _tmpWeek1DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek1DaysRaw)) {
              _tmpWeek1DaysRaw = null;
            } else {
              _tmpWeek1DaysRaw = _cursor.getString(_cursorIndexOfWeek1DaysRaw);
            }
            final String _tmpWeek2DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek2DaysRaw)) {
              _tmpWeek2DaysRaw = null;
            } else {
              _tmpWeek2DaysRaw = _cursor.getString(_cursorIndexOfWeek2DaysRaw);
            }
            final Long _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final Long _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
            }
            _result = new UserVial(_tmpId,_tmpPeptideName,_tmpTotalPeptide,_tmpBacWater,_tmpDesiredDose,_tmpDrawAmount,_tmpDoseVolume,_tmpDoseUnit,_tmpUnitType,_tmpSyringeSize,_tmpVialUses,_tmpCreatedAt,_tmpLastRestockedAt,_tmpReminderScheduled,_tmpLastTakenDate,_tmpDailyStreak,_tmpShotDaysRaw,_tmpShotTimeRaw,_tmpIsBiweekly,_tmpWeek1DaysRaw,_tmpWeek2DaysRaw,_tmpStartDate,_tmpEndDate);
          } else {
            // No row means no vial, reported as null rather than as an exception.
            _result = null;
          }
          return _result;
        } finally {
          // Released here because this query object belongs to this call alone.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow that emits the full, newest-first vial list and emits again after changes to
  // user_vial.
  @Override
  public Flow<List<UserVial>> getAllVialsFlow() {
    // Same SQL and ordering as getAllVials, so both give the same list at a given moment.
    final String _sql = "SELECT * FROM user_vial ORDER BY created_at DESC";
    // This statement is created once per returned Flow and reused for every re-query, so it must
    // not be released inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names user_vial as the table to watch; every insert, update, delete, mark or
    // undo done by the methods above writes that table and so causes a fresh query and emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_vial"}, new Callable<List<UserVial>>() {
      @Override
      @NonNull
      public List<UserVial> call() throws Exception {
        // Each emission opens a new cursor on the same statement, mapped exactly as in
        // getAllVials.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPeptideName = CursorUtil.getColumnIndexOrThrow(_cursor, "peptide_name");
          final int _cursorIndexOfTotalPeptide = CursorUtil.getColumnIndexOrThrow(_cursor, "total_peptide");
          final int _cursorIndexOfBacWater = CursorUtil.getColumnIndexOrThrow(_cursor, "bac_water");
          final int _cursorIndexOfDesiredDose = CursorUtil.getColumnIndexOrThrow(_cursor, "desired_dose");
          final int _cursorIndexOfDrawAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_amount");
          final int _cursorIndexOfDoseVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_volume");
          final int _cursorIndexOfDoseUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "dose_unit");
          final int _cursorIndexOfUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_type");
          final int _cursorIndexOfSyringeSize = CursorUtil.getColumnIndexOrThrow(_cursor, "syringe_size");
          final int _cursorIndexOfVialUses = CursorUtil.getColumnIndexOrThrow(_cursor, "vial_uses");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLastRestockedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_restocked_at");
          final int _cursorIndexOfReminderScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_scheduled");
          final int _cursorIndexOfLastTakenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_taken_date");
          final int _cursorIndexOfDailyStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_streak");
          final int _cursorIndexOfShotDaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_days_raw");
          final int _cursorIndexOfShotTimeRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "shot_time_raw");
          final int _cursorIndexOfIsBiweekly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_biweekly");
          final int _cursorIndexOfWeek1DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week1_days_raw");
          final int _cursorIndexOfWeek2DaysRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "week2_days_raw");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          // A fresh list is built for every emission, so lists already emitted are not changed by
          // later ones.
          final List<UserVial> _result = new ArrayList<UserVial>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserVial _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPeptideName;
            if (_cursor.isNull(_cursorIndexOfPeptideName)) {
              _tmpPeptideName = null;
            } else {
              _tmpPeptideName = _cursor.getString(_cursorIndexOfPeptideName);
            }
            final double _tmpTotalPeptide;
            _tmpTotalPeptide = _cursor.getDouble(_cursorIndexOfTotalPeptide);
            final double _tmpBacWater;
            _tmpBacWater = _cursor.getDouble(_cursorIndexOfBacWater);
            final double _tmpDesiredDose;
            _tmpDesiredDose = _cursor.getDouble(_cursorIndexOfDesiredDose);
            final double _tmpDrawAmount;
            _tmpDrawAmount = _cursor.getDouble(_cursorIndexOfDrawAmount);
            final double _tmpDoseVolume;
            _tmpDoseVolume = _cursor.getDouble(_cursorIndexOfDoseVolume);
            final String _tmpDoseUnit;
            if (_cursor.isNull(_cursorIndexOfDoseUnit)) {
              _tmpDoseUnit = null;
            } else {
              _tmpDoseUnit = _cursor.getString(_cursorIndexOfDoseUnit);
            }
            final String _tmpUnitType;
            if (_cursor.isNull(_cursorIndexOfUnitType)) {
              _tmpUnitType = null;
            } else {
              _tmpUnitType = _cursor.getString(_cursorIndexOfUnitType);
            }
            final double _tmpSyringeSize;
            _tmpSyringeSize = _cursor.getDouble(_cursorIndexOfSyringeSize);
            final double _tmpVialUses;
            _tmpVialUses = _cursor.getDouble(_cursorIndexOfVialUses);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpLastRestockedAt;
            if (_cursor.isNull(_cursorIndexOfLastRestockedAt)) {
              _tmpLastRestockedAt = null;
            } else {
              _tmpLastRestockedAt = _cursor.getLong(_cursorIndexOfLastRestockedAt);
            }
            final boolean _tmpReminderScheduled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderScheduled);
            _tmpReminderScheduled = _tmp != 0;
            final Long _tmpLastTakenDate;
            if (_cursor.isNull(_cursorIndexOfLastTakenDate)) {
              _tmpLastTakenDate = null;
            } else {
              _tmpLastTakenDate = _cursor.getLong(_cursorIndexOfLastTakenDate);
            }
            final int _tmpDailyStreak;
            _tmpDailyStreak = _cursor.getInt(_cursorIndexOfDailyStreak);
            final String _tmpShotDaysRaw;
            if (_cursor.isNull(_cursorIndexOfShotDaysRaw)) {
              _tmpShotDaysRaw = null;
            } else {
              _tmpShotDaysRaw = _cursor.getString(_cursorIndexOfShotDaysRaw);
            }
            final String _tmpShotTimeRaw;
            if (_cursor.isNull(_cursorIndexOfShotTimeRaw)) {
              _tmpShotTimeRaw = null;
            } else {
              _tmpShotTimeRaw = _cursor.getString(_cursorIndexOfShotTimeRaw);
            }
            final boolean _tmpIsBiweekly;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBiweekly);
            _tmpIsBiweekly = _tmp_1 != 0;
            final String _tmpWeek1DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek1DaysRaw)) {
              _tmpWeek1DaysRaw = null;
            } else {
              _tmpWeek1DaysRaw = _cursor.getString(_cursorIndexOfWeek1DaysRaw);
            }
            final String _tmpWeek2DaysRaw;
            if (_cursor.isNull(_cursorIndexOfWeek2DaysRaw)) {
              _tmpWeek2DaysRaw = null;
            } else {
              _tmpWeek2DaysRaw = _cursor.getString(_cursorIndexOfWeek2DaysRaw);
            }
            final Long _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final Long _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
            }
            // Argument order matches the UserVial constructor as in the other two readers; a
            // change to that constructor needs the same change in all three places.
            _item = new UserVial(_tmpId,_tmpPeptideName,_tmpTotalPeptide,_tmpBacWater,_tmpDesiredDose,_tmpDrawAmount,_tmpDoseVolume,_tmpDoseUnit,_tmpUnitType,_tmpSyringeSize,_tmpVialUses,_tmpCreatedAt,_tmpLastRestockedAt,_tmpReminderScheduled,_tmpLastTakenDate,_tmpDailyStreak,_tmpShotDaysRaw,_tmpShotTimeRaw,_tmpIsBiweekly,_tmpWeek1DaysRaw,_tmpWeek2DaysRaw,_tmpStartDate,_tmpEndDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays alive for the next re-query.
          _cursor.close();
        }
      }

      // The statement is released only when this callable object is finalized, since no single
      // query run owns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports the type converters this DAO depends on to the database setup code.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to a String, double, long, Long, int or boolean
    // stored as an integer, with no custom conversion.
    return Collections.emptyList();
  }
}
