/*
 * Lists addon items in a RecyclerView as platform single-line text rows that show each item's
 * name, and every position reports the constructor's type as its view type.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import model.AddonItem

class AddonItemAdapter(private val items: List<AddonItem>, private val type: Int) : RecyclerView.Adapter<ViewHolder>() {
    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].name
    }
}
