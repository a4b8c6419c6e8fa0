/*
 * Implements AppDatabase by supplying the open delegate Room runs on each connection. That
 * delegate creates or drops the job_records table, records the schema identity in
 * room_master_table, and on open checks that the table's columns match the expected ones. The
 * invalidation tracker watches job_records so that Flow queries run again after writes. jobDao
 * hands out one JobDao_Impl, built on first use.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first jobDao call and reused for every later call; lazy's default mode
   * synchronizes that first build.
   */
  private val _jobDao: Lazy<JobDao> = lazy {
    JobDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus two identity strings, which Room compares with the value stored in
    // room_master_table to detect a schema mismatch.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "8106f640f33e1eea32a2def4b0ecf5ab", "b4b533631e64077aed1c7a13677bd4cc") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // These columns must match the map built in onValidateSchema, or a later open of the file
        // fails validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `job_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobName` TEXT NOT NULL, `hourlyRate` REAL NOT NULL, `durationMs` INTEGER NOT NULL, `earnings` REAL NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row, so the stored identity is overwritten rather than
        // duplicated.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8106f640f33e1eea32a2def4b0ecf5ab')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `job_records`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Reads the actual job_records schema from the file and compares it with the expected column
      // map. Any difference in name, type, nullness or primary-key position returns a failed
      // result that carries both descriptions.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsJobRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the only column with primary-key position 1; the others use 0, meaning they are
        // not part of the key.
        _columnsJobRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsJobRecords.put("jobName", TableInfo.Column("jobName", "TEXT", true, 0, null, 1))
        _columnsJobRecords.put("hourlyRate", TableInfo.Column("hourlyRate", "REAL", true, 0, null, 1))
        _columnsJobRecords.put("durationMs", TableInfo.Column("durationMs", "INTEGER", true, 0, null, 1))
        _columnsJobRecords.put("earnings", TableInfo.Column("earnings", "REAL", true, 0, null, 1))
        _columnsJobRecords.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, 1))
        _columnsJobRecords.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, 1))
        val _foreignKeysJobRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesJobRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoJobRecords: TableInfo = TableInfo("job_records", _columnsJobRecords, _foreignKeysJobRecords, _indicesJobRecords)
        val _existingJobRecords: TableInfo = read(connection, "job_records")
        if (!_infoJobRecords.equals(_existingJobRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |job_records(com.example.data.JobRecord).
              | Expected:
              |""".trimMargin() + _infoJobRecords + """
              |
              | Found:
              |""".trimMargin() + _existingJobRecords)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // Only job_records is watched; there are no views or shadow tables to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "job_records")
  }

  public override fun clearAllTables() {
    // false tells the clear step that the schema has no foreign keys to account for.
    super.performClear(false, "job_records")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Reports the converters the DAO needs so Room can check that they were supplied.
    _typeConvertersMap.put(JobDao::class, JobDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list because no automatic migrations are defined, which matches the empty
   * spec set above.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun jobDao(): JobDao = _jobDao.value
}
