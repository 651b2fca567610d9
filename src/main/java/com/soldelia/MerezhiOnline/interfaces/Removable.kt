/*
 * Callback that asks the implementer to remove the item at a given position.
 */
package com.soldelia.MerezhiOnline.interfaces

interface Removable {
    fun removeItem(position: Int)
}
