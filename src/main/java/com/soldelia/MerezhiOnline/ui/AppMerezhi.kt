/*
 * Starts the Koin dependency container when the application process is created and registers every
 * module in the list below in one call, so activities, fragments and other classes can get their
 * view models and services by injection. Android runs Application.onCreate before any activity or
 * fragment exists, so the container is ready before the first screen asks for anything. Once Koin
 * is running, AppSignatureHelper is called with this application instance.
 */
package com.soldelia.MerezhiOnline.ui

import android.app.Application
import com.soldelia.MerezhiOnline.di.module.addAddressViewModel
import com.soldelia.MerezhiOnline.di.module.addressesViewModel
import com.soldelia.MerezhiOnline.di.module.apiMerezhiModule
import com.soldelia.MerezhiOnline.di.module.apiSoldeliaModule
import com.soldelia.MerezhiOnline.di.module.authViewModel
import com.soldelia.MerezhiOnline.di.module.confirmAddressViewModel
import com.soldelia.MerezhiOnline.di.module.countersViewModel
import com.soldelia.MerezhiOnline.di.module.crashViewModel
import com.soldelia.MerezhiOnline.di.module.dbModule
import com.soldelia.MerezhiOnline.di.module.mapsViewModel
import com.soldelia.MerezhiOnline.di.module.otherViewModel
import com.soldelia.MerezhiOnline.di.module.pinRecoveryViewModel
import com.soldelia.MerezhiOnline.di.module.prefModule
import com.soldelia.MerezhiOnline.di.module.profileViewModel
import com.soldelia.MerezhiOnline.di.module.registerUserViewModel
import com.soldelia.MerezhiOnline.di.module.repositoryModule
import com.soldelia.MerezhiOnline.di.module.retrofitModule
import com.soldelia.MerezhiOnline.di.module.sendCounterViewModel
import com.soldelia.MerezhiOnline.di.module.shutdownViewModel
import com.soldelia.MerezhiOnline.di.module.smsViewModel
import com.soldelia.MerezhiOnline.di.module.toolbarViewModel
import com.soldelia.MerezhiOnline.di.module.welcomeViewModel
import com.soldelia.MerezhiOnline.extension.AppSignatureHelper
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class AppMerezhi : Application() {

    override fun onCreate() {
        super.onCreate()

        // startKoin may run only once per process, because a second call fails when a global Koin
        // context already exists. Application.onCreate runs once per process, which makes it the
        // place for this call.
        startKoin {
            // Level.ERROR limits Koin's Android logger to errors, so ordinary lookups and
            // creations of definitions are not logged.
            androidLogger(Level.ERROR)
            // Registers this Application as the context that definitions can request. Injected
            // objects therefore get an application-wide context rather than one tied to an
            // activity.
            androidContext(this@AppMerezhi)
            // Koin generally creates a definition only when it is first requested, so this list
            // does not have to be ordered by the dependencies between modules.
            modules(
                    listOf(
                            repositoryModule,
                            authViewModel,
                            countersViewModel,
                            shutdownViewModel,
                            welcomeViewModel,
                            sendCounterViewModel,
                            otherViewModel,
                            addressesViewModel,
                            addAddressViewModel,
                            confirmAddressViewModel,
                            registerUserViewModel,
                            smsViewModel,
                            retrofitModule,
                            apiMerezhiModule,
                            apiSoldeliaModule,
                            prefModule,
                            crashViewModel,
                            pinRecoveryViewModel,
                            profileViewModel,
                            toolbarViewModel,
                            mapsViewModel,
                            dbModule
                    )
            )
        }
        // Runs after startKoin, with the application as its context. The value returned by
        // getAppSignatures is not kept here.
        AppSignatureHelper(this).getAppSignatures()
    }

}
