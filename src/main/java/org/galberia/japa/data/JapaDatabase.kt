/*
 * Declares the Room database over the DayStat table and builds one instance per process, on first
 * request.
 */
package org.galberia.japa.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DayStat::class], version = 2, exportSchema = true)
abstract class JapaDatabase : RoomDatabase() {

    abstract fun dayStatDao(): DayStatDao

    companion object {
        @Volatile private var instance: JapaDatabase? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two racing
         * threads from each building a database.
         */
        fun get(context: Context): JapaDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                JapaDatabase::class.java,
                "japa.db",
            ).build().also { instance = it }
        }
    }
}
