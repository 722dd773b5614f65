/*
 * A Material Chip carrying an optional, mutable category string, null until assigned.
 */
package at.orf.sport.kotlin

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

class FilterChip(context: Context, attrs: AttributeSet) : Chip(context, attrs) {
    var category: String? = null
}
