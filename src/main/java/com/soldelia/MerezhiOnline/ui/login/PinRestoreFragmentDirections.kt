/*
 * Gives PinRestoreFragment its navigation actions. Each companion function forwards to the global
 * action with the same name in NavGraphDirections. The private constructor means the class is only
 * used through these functions.
 */
package com.soldelia.MerezhiOnline.ui.login

@Suppress("UNUSED_PARAMETER")
class PinRestoreFragmentDirections private constructor() {
    companion object {
        
        fun actionGlobalWelcomeFragment() = com.soldelia.MerezhiOnline.NavGraphDirections.actionGlobalWelcomeFragment()
        
        fun actionGlobalProfileFragment() = com.soldelia.MerezhiOnline.NavGraphDirections.actionGlobalProfileFragment()
        
        fun actionGlobalPowerOff() = com.soldelia.MerezhiOnline.NavGraphDirections.actionGlobalPowerOff()
        
        fun actionGlobalSmsFragment() = com.soldelia.MerezhiOnline.NavGraphDirections.actionGlobalSmsFragment()
        
        fun actionGlobalNewAddressFragment() = com.soldelia.MerezhiOnline.NavGraphDirections.actionGlobalNewAddressFragment()
        
    }
}
