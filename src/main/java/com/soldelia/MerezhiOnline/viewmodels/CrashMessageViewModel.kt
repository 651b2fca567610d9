/*
 * A view model with only BaseViewModel behaviour and nothing added.
 */
package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel

class CrashMessageViewModel : BaseViewModel()
