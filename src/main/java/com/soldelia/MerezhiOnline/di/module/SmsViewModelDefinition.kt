/*
 * Koin definition that builds an SmsViewModel from one dependency resolved in the scope by its
 * type; passed parameters are ignored.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.SmsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SmsViewModelDefinition : (Scope , DefinitionParameters) -> SmsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): SmsViewModel {
        return SmsViewModel(scope.get())
    }

}
