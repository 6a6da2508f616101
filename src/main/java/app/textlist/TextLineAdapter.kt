/*
 * Shows a fixed list of strings in a RecyclerView, one row per line, each written into the text
 * view of a view-binding layout. The list given to the constructor fixes the row count and order.
 * The adapter never signals changes, so replacing the content needs a new adapter.
 */
package app.textlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.filepreview.binding.ItemTextLineBinding

class TextLineAdapter(private val lines: List<String>) : RecyclerView.Adapter<TextLineAdapter.TextLineHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextLineHolder {
        val binding = ItemTextLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextLineHolder(binding)
    }

    override fun onBindViewHolder(holder: TextLineHolder, position: Int) {
        // Positions index the list directly; getItemCount returns the list's size, which keeps
        // them in range.
        holder.bindText(lines[position])
    }

    override fun getItemCount(): Int {
        return lines.size
    }

    class TextLineHolder(private val binding: ItemTextLineBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindText(text: String) {
            binding.textLine.text = text
        }
    }
}
