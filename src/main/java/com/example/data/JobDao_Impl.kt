/*
 * Carries out job-history storage on Room's SQLite connection. Inserts go through one prepared
 * adapter that binds a record's seven fields in column order. Reads come back as a flow that
 * re-queries whenever job_records changes, newest end time first. Deletes, renames and clearing
 * each prepare one statement, bind it, step it once and close it, inside a suspending writable
 * transaction.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class JobDao_Impl(
  __db: RoomDatabase,
) : JobDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfJobRecord: EntityInsertAdapter<JobRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfJobRecord = object : EntityInsertAdapter<JobRecord>() {
      // INSERT OR REPLACE overwrites the row that already has this id, and nullif turns an id of 0
      // into NULL so SQLite assigns a new one. For example, saving A and then B with id 0 gives
      // ids 1 and 2, while saving again with id 1 replaces A.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `job_records` (`id`,`jobName`,`hourlyRate`,`durationMs`,`earnings`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: JobRecord) {
        // Indexes 1 to 7 follow the column list in the query; the Int id widens to a long.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.jobName)
        statement.bindDouble(3, entity.hourlyRate)
        statement.bindLong(4, entity.durationMs)
        statement.bindDouble(5, entity.earnings)
        statement.bindLong(6, entity.startTime)
        statement.bindLong(7, entity.endTime)
      }
    }
  }

  /**
   * Returns the row id SQLite gave the inserted or replaced row.
   */
  public override suspend fun insertJob(job: JobRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfJobRecord.insertAndReturnId(_connection, job)
    _result
  }

  public override fun getAllJobs(): Flow<List<JobRecord>> {
    val _sql: String = "SELECT * FROM job_records ORDER BY endTime DESC"
    // The block re-runs each time Room sees job_records invalidated, so every write below pushes a
    // fresh list to collectors.
    return createFlow(__db, false, arrayOf("job_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, and a missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfJobName: Int = getColumnIndexOrThrow(_stmt, "jobName")
        val _columnIndexOfHourlyRate: Int = getColumnIndexOrThrow(_stmt, "hourlyRate")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfEarnings: Int = getColumnIndexOrThrow(_stmt, "earnings")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _result: MutableList<JobRecord> = mutableListOf()
        while (_stmt.step()) {
          // Arguments are positional and must match JobRecord's constructor order; the stored long
          // id narrows back to Int.
          val _item: JobRecord = JobRecord(
            _stmt.getLong(_columnIndexOfId).toInt(),
            _stmt.getText(_columnIndexOfJobName),
            _stmt.getDouble(_columnIndexOfHourlyRate),
            _stmt.getLong(_columnIndexOfDurationMs),
            _stmt.getDouble(_columnIndexOfEarnings),
            _stmt.getLong(_columnIndexOfStartTime),
            _stmt.getLong(_columnIndexOfEndTime))
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even if reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * An id with no row deletes nothing and raises no error.
   */
  public override suspend fun deleteJobById(id: Int) {
    val _sql: String = "DELETE FROM job_records WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateJobTitle(id: Int, newTitle: String) {
    val _sql: String = "UPDATE job_records SET jobName = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, newTitle)
        _stmt.bindLong(2, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllJobs() {
    val _sql: String = "DELETE FROM job_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
