/*
 * Lists the navigation actions available from the address info screen: one local action to the
 * send-info destination, plus the global actions, which are forwarded to NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class AddressInfoFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries no arguments, so using it alone sends no account. The
         * fragment instead navigates by this action's id and passes its own bundle.
         */
        fun goToSendInfo(): NavDirections = ActionOnlyNavDirections(R.id.go_to_send_info)

        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()

    }
}
