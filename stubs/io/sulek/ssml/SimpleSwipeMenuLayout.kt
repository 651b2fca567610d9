// Stand-in for the swipe menu row: a horizontal swipe slides the front child aside to show the menu child behind it.
package io.sulek.ssml

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.abs

interface OnSwipeListener {
    fun onSwipe(isExpanded: Boolean)
}

class SSMLLinearLayoutManager(context: Context) : LinearLayoutManager(context)

/**
 * The first child is the menu, put at the end edge; the second is the front. A swipe to the start
 * past half the menu's width leaves it open, anything less closes it; a tap still clicks.
 */
class SimpleSwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnSwipeListener? = null
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false
    private var expanded = false

    private val menu: View? get() = getChildAt(0)
    private val front: View? get() = getChildAt(1)

    fun setOnSwipeListener(listener: OnSwipeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        menu?.let { (it.layoutParams as LayoutParams).gravity = Gravity.END or Gravity.CENTER_VERTICAL }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val wasDragging = dragging
        track(ev)
        if (dragging && !wasDragging) super.onTouchEvent(MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL })
        val front = front ?: return super.onTouchEvent(ev)
        if (dragging) {
            val open = -(menu?.width ?: 0).toFloat()
            front.translationX = (startTranslation + ev.x - downX).coerceIn(open, 0f)
            if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                dragging = false
                settle(front.translationX < open / 2)
            }
            return true
        }
        super.onTouchEvent(ev)
        return true
    }

    private fun track(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startTranslation = front?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
    }

    private fun settle(open: Boolean) {
        front?.animate()?.translationX(if (open) -(menu?.width ?: 0).toFloat() else 0f)?.setDuration(150)
        if (open != expanded) {
            expanded = open
            listener?.onSwipe(open)
        }
    }

    /** A recycled row comes back closed. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        front?.translationX = 0f
        expanded = false
    }
}
