/*
 * Gives the user agreement screen the same set of global navigation actions, each taken straight
 * from NavGraphDirections. No instance can be created, so callers reach these functions through
 * the companion object.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

class UserAgreementFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
