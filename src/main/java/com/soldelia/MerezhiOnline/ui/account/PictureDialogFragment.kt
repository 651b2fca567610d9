/*
 * Shows a bottom sheet with two choices and a cancel row. A tap on a choice calls onImageClick on
 * the ClickableImage given to the constructor, passing the index of that choice, and cancel
 * removes the sheet. The callback is held only as the constructor argument, so the choices have an
 * effect only when the sheet is created with one.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.interfaces.ClickableImage

class PictureDialogFragment(private val clickable: ClickableImage? = null) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the fragment manager (after a rotation) it has no screen to report to: it closes.
        if (clickable == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_choice_picktures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // 0 = camera, 1 = image picker
        requireView().findViewById<AppCompatTextView>(R.id.textCam)
            .setOnClickListener { clickable?.onImageClick(0) }
        requireView().findViewById<AppCompatTextView>(R.id.textImage)
            .setOnClickListener { clickable?.onImageClick(1) }
        requireView().findViewById<AppCompatTextView>(R.id.textCancel).setOnClickListener {
            // Removes this sheet through a transaction on the activity's fragment manager instead
            // of calling dismiss(), and the commit runs asynchronously.
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
