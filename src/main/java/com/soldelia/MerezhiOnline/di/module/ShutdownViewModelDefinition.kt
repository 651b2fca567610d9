/*
 * Koin definition producing a PowerOffViewModel whose single constructor argument is resolved from
 * the scope by its inferred type; parameters are ignored.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.viewmodels.PowerOffViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShutdownViewModelDefinition : (Scope , DefinitionParameters) -> PowerOffViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): PowerOffViewModel {
        return PowerOffViewModel(scope.get())
    }

}
