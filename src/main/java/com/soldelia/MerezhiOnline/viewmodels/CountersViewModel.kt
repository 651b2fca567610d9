/*
 * Reuses AddressesViewModel unchanged with the same repository and adds no members.
 */
package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class CountersViewModel(private val repo: MerezhiRepository) : AddressesViewModel(repo)
