/*
 * Application entry point: it enables multidex while the base context is attached and plants a
 * Timber debug log tree only in debug builds.
 */
package ru.dalnoto.slimes

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import timber.log.Timber

class App : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.DEBUG) Timber.plant(Timber.DebugTree())
    }
}
