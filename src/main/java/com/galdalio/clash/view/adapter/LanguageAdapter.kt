/*
 * Shows a list of languages, each row with two text fields and a radio image chosen by isChoose,
 * and reports row taps to an optional OnItemClickListener. The entries and the Context used to
 * inflate rows arrive through notifyAdapter, which must run before the first row is created. The
 * listener receives the adapter's own list, so flags it changes appear once the adapter is
 * notified again.
 */
package com.galdalio.clash.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.entity.LanguageInfoEntity

class LanguageAdapter :
    RecyclerView.Adapter<LanguageAdapter.LanguageAdapterViewHolder>() {
    /**
     * Assigned only in notifyAdapter; onCreateViewHolder reads it to inflate rows.
     */
    private lateinit var context: Context
    private var listener: OnItemClickListener? = null
    private val infoList: ArrayList<LanguageInfoEntity> = ArrayList()


    /**
     * Suppresses the lint warning about calling notifyDataSetChanged instead of finer-grained
     * notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter(
        infoList: List<LanguageInfoEntity>,
        context: Context
    ) {
        // New entries are appended after the existing ones rather than replacing them, so a second
        // call with the same list shows every language twice.
        this.infoList.addAll(infoList)
        this.context = context
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return infoList.size
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(languageInfoList: List<LanguageInfoEntity>, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LanguageAdapterViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.language_item_layout, parent, false)
        return LanguageAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageAdapterViewHolder, position: Int) {

        val data = infoList[holder.adapterPosition]
        holder.languageTxt.text = data.language
        holder.tvLanguage.text = data.languageStr
        if (data.isChoose) {
            holder.chooseImg.setImageResource(R.drawable.ic_radio_choose_line)
        } else {
            holder.chooseImg.setImageResource(R.drawable.ic_choose_none)
        }
        // The tap passes the live infoList with the row's current adapter position, read when the
        // tap happens.
        holder.clBox.setOnClickListener {
            listener?.onItemClick(infoList, holder.adapterPosition)
        }
    }


    inner class LanguageAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val chooseImg: AppCompatImageView = itemView.findViewById(R.id.AIImg)
        val languageTxt: TextView = itemView.findViewById(R.id.LanguageTxt)
        val tvLanguage: TextView = itemView.findViewById(R.id.TVLanguage)
        val clBox: ConstraintLayout = itemView.findViewById(R.id.clBox)
    }
}
