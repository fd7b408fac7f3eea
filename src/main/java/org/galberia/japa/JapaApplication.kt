package org.galberia.japa

import android.app.Application

class JapaApplication : Application() {

    /** Manual service locator, created once per process. */
    lateinit var container: AppContainer
        /**
         * Assigned only in onCreate, so reading it earlier throws.
         */
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
