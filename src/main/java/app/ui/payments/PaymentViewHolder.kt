/*
 * Plain view holder for payment rows. The adapter casts its itemView.
 */
package app.ui.payments

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PaymentViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView)
