/*
 * Koin definition building SendCounterViewModel from one dependency resolved by its constructor
 * type and the Android context; androidContext fails unless the context was registered when Koin
 * started.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.SendCounterViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SendCounterViewModelDefinition : (Scope, DefinitionParameters) -> SendCounterViewModel {
    override fun invoke(scope: Scope , params: DefinitionParameters): SendCounterViewModel {
        return SendCounterViewModel(scope.get(), scope.androidContext())
    }

}
