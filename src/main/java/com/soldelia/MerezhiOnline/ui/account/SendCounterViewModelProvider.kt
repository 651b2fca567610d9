/*
 * Resolves the SendCounterViewModel from Koin for the given lifecycle owner each time it is
 * invoked, passing along the optional qualifier and parameters. As a plain function object, it can
 * be handed to anything that expects a () -> SendCounterViewModel, such as lazy.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.lifecycle.LifecycleOwner
import com.soldelia.MerezhiOnline.viewmodels.SendCounterViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SendCounterViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : (() -> SendCounterViewModel) {
    override fun invoke() =
        owner.getViewModel<SendCounterViewModel>(qualifier, parameters)
}
