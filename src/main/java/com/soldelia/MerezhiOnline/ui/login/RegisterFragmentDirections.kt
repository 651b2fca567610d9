/*
 * Builds NavDirections for navigation from the register screen. goToSms wraps the go_to_sms action
 * without arguments, and the other factories forward to NavGraphDirections for global actions. The
 * private constructor leaves only the companion functions usable.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class RegisterFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries no arguments, so phone and PIN must be passed
         * separately, as RegisterFragment does with its bundle.
         */
        fun goToSms(): NavDirections = ActionOnlyNavDirections(R.id.go_to_sms)

        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
