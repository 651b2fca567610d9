/*
 * Callback for a tap on an image, identified by its position in a list.
 */
package com.soldelia.MerezhiOnline.interfaces

interface ClickableImage {
    fun onImageClick(position: Int)
}
