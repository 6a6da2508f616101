/*
 * Shows recommended benefits as cards with a name and an image. setBenefits replaces the whole
 * list and redraws every row. Each bind hands the position and the total count to the holder, so
 * spacer views appear before the first card and after the last one. A click reports the card's
 * index and benefit to the caller. When a view is recycled, its image is reset to a placeholder.
 */
package benefit.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.benefit.Benefit
import app.benefit.format.BenefitRouter
import com.bumptech.glide.RequestManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.RoundImageView

class RecommendBenefitAdapter (private val requestManager: RequestManager, private val onItemClick: (index: Int, benefit: Benefit) -> Unit) : RecyclerView.Adapter<RecommendBenefitAdapter.RecommendViewHolder>() {

    class RecommendViewHolder(view: View, private val requestManager: RequestManager) : RecyclerView.ViewHolder(view) {

        /**
         * These lookups may return null, and bind skips any view the layout lacks.
         */
        private val nameView = itemView.findViewById<TextView?>(R.id.rtv_name)
        private val imageView = itemView.findViewById<RoundImageView?>(R.id.iv_image)

        private val spaceLeft: View? = itemView.findViewById(R.id.space_left)
        private val spaceRight: View? = itemView.findViewById(R.id.space_right)

        fun bind(position: Int, itemCount: Int, benefit: Benefit, onItemClick: (index: Int, benefit: Benefit) -> Unit) {

            nameView?.apply {
                this.text = benefit.benefitName
            }

            imageView?.apply {
                // Image loading is delegated to BenefitRouter and uses the adapter's
                // RequestManager.
                BenefitRouter.loadBenefitImage(this, requestManager, benefit.benefitImage)
            }
            // The listener is replaced on every bind, so it reports the position from this bind.
            itemView.setOnClickListener {
                onItemClick.invoke(position, benefit)
            }

            spaceLeft?.apply {
                // For 3 items, the left spacer shows only at position 0 and the right spacer only
                // at position 2. A single item shows both spacers.
                if (position == 0) {
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.GONE;
                }
            }

            spaceRight?.apply {
                if (position == itemCount - 1) {
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.GONE;
                }
            }
        }

        fun recycle() {
            imageView?.apply {
                // The tag is cleared and the placeholder shown, so a reused view does not keep the
                // previous image until the next bind loads one.
                setTag(null)
                setImageResource(R.drawable.shape_benefit_place_holder)
            }
        }
    }

    /**
     * The list is empty until setBenefits is called, so no rows are shown.
     */
    private var benefits = listOf<Benefit>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        return RecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_benefit, parent, false), requestManager)
    }

    override fun onViewRecycled(holder: RecommendViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    fun setBenefits(dataItemList: List<Benefit>) {
        // The caller's list reference is kept, not copied.
        benefits = dataItemList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // itemCount is passed so the holder can recognise the last card for its right spacer.
        holder.bind(position, itemCount, benefits[position], onItemClick)
    }

    override fun getItemCount(): Int {
        return benefits.size
    }
}
