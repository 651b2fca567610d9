// Stand-in for MaskedEditText: formats typed digits into the layout's app:mask ('#' = a digit) and gives them back as rawText.
package br.com.sapereaude.maskedEditText

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text shows the mask up to the last digit entered, so it reaches the mask's full length only
 * when every slot is filled. Deleting a mask character deletes the digit before it.
 */
class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private val mask: String = attrs?.let { maskOf(context, it) } ?: ""
    private val slots = mask.count { it == '#' }
    private val digits = StringBuilder()
    private var formatting = false

    val rawText: String get() = digits.toString()

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!formatting && mask.isNotEmpty()) edit(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                if (formatting || mask.isEmpty()) return
                formatting = true
                s.replace(0, s.length, format())
                formatting = false
                setSelection(s.length)
            }
        })
    }

    private fun slotsBefore(position: Int) = mask.take(position).count { it == '#' }

    /** Turns a change of the shown text into a change of the digits behind it. */
    private fun edit(s: CharSequence, start: Int, before: Int, count: Int) {
        val from = slotsBefore(start).coerceAtMost(digits.length)
        val to = slotsBefore(start + before).coerceAtMost(digits.length)
        if (before > 0 && count == 0 && from == to && from > 0) digits.deleteCharAt(from - 1)
        else {
            var position = start
            val typed = StringBuilder()
            for (c in s.subSequence(start, start + count)) {
                // A mask character typed or pasted where the mask has it is not a digit entered.
                if (position < mask.length && mask[position] != '#' && c == mask[position]) position++
                else if (c.isDigit()) {
                    typed.append(c)
                    position = mask.indexOf('#', position).let { if (it < 0) mask.length else it + 1 }
                }
            }
            digits.replace(from, to, typed.toString())
        }
        if (digits.length > slots) digits.setLength(slots)
    }

    private fun format(): String {
        val out = StringBuilder()
        var next = 0
        for (c in mask) {
            if (next == digits.length) break
            out.append(if (c == '#') digits[next++] else c)
        }
        return out.toString()
    }

    private companion object {
        /** The "mask" attribute in any namespace, read as given or from a string resource. */
        fun maskOf(context: Context, attrs: AttributeSet): String? {
            val index = (0 until attrs.attributeCount).firstOrNull { attrs.getAttributeName(it) == "mask" } ?: return null
            val resource = attrs.getAttributeResourceValue(index, 0)
            return if (resource != 0) context.getString(resource) else attrs.getAttributeValue(index)
        }
    }
}
