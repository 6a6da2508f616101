/*
 * Presents one value as a one-row cursor with no column names. Each getter ignores the column
 * index and casts the same value, returning zero or null when the type does not match. isNull
 * reports whether the value itself is null.
 */
package cursor

import android.database.AbstractCursor

class SingleValueCursor<T>(value: T) : AbstractCursor() {

  private val value: T?

  init {
    this.value = value
  }

  override fun getShort(column: Int): Short {
    return value as? Short ?: 0
  }

  override fun getColumnNames(): Array<out String> {
    return arrayOf()
  }

  override fun getCount(): Int {
    return 1
  }

  override fun getDouble(column: Int): Double {
    return value as? Double ?: 0.0
  }

  override fun getFloat(column: Int): Float {
    return value as? Float ?: 0f
  }

  override fun getInt(column: Int): Int {
    return value as? Int ?: 0
  }

  override fun getLong(column: Int): Long {
    return value as? Long ?: 0
  }

  override fun getString(column: Int): String? {
    return value as? String
  }

  override fun isNull(column: Int): Boolean {
    return value == null
  }
}
