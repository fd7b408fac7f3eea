/*
 * Wires the data layer by hand: a DAO from the shared database and DataStore-backed settings are
 * passed into one repository.
 */
package org.galberia.japa

import android.content.Context
import org.galberia.japa.data.DataStoreSettings
import org.galberia.japa.data.DayStatDao
import org.galberia.japa.data.JapaDatabase
import org.galberia.japa.data.JapaRepository

/**
 * Simple manual dependency container (no DI framework). Holds the repository.
 */
class AppContainer(context: Context) {

    /**
     * JapaDatabase.get returns one shared instance, so every container reuses the same database.
     */
    private val dao: DayStatDao = JapaDatabase.get(context).dayStatDao()
    private val settings = DataStoreSettings(context)

    val repository: JapaRepository = JapaRepository(dao, settings)
}
