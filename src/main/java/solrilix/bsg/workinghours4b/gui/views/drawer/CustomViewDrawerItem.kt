/*
 * A drawer item that shows a ready-made view: both generateView overloads return customView,
 * layout resource and type are 0, and ViewHolder only wraps the view.
 */
package solrilix.bsg.workinghours4b.gui.views.drawer

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.materialdrawer.model.b_2

class CustomViewDrawerItem(val customView: View): b_2() {
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return 0
    }

    override fun getType(): Int {
        return 0
    }

    /**
     * Returns the same instance on every call, and an Android View may have only one parent.
     */
    override fun generateView(ctx: Context): View {
        return customView
    }

    override fun generateView(ctx: Context, parent: ViewGroup): View {
        return customView
    }

    open class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
