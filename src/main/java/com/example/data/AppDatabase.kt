/*
 * Provides one shared Room database per process that holds the job_records table and hands out its
 * DAO. getDatabase builds it on first use from the application context, so callers can pass any
 * Context without the database holding on to it.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [JobRecord::class],
    version = 1,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun jobDao(): JobDao

    companion object {
        /**
         * Volatile makes an instance written by one thread visible to threads that read it outside
         * the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Read again under the lock: a thread that waited here uses the instance already built.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "wage_tracker_database"
                )
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
