/*
 * Koin module registering SendCounterViewModel as a ViewModel through its definition object.
 */
package com.soldelia.MerezhiOnline.di.module

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val sendCounterViewModel = module {
    viewModel(definition = SendCounterViewModelDefinition)
}
