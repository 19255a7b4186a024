/*
 * Builds a View only when it is first needed: init, or reading view, calls onInit once, stores the
 * result and runs the queued actions on it. Actions added after that are stored but never run.
 */
package app.lazy

import android.view.View

abstract class LazyViewHolder {
    private var _view: View? = null
    private val actions = mutableListOf<(View) -> Unit>()

    private fun runLazyActions() {
        val view = _view ?: return
        if(!isInitialized)
            return

        if(actions.isNotEmpty()){
            actions.forEach { it(view) }
        }
    }

    fun addLazyAction(action: (View) -> Unit){
        actions.add(action)
    }

    abstract fun onInit(): View

    val lazyActions: List<(View) -> Unit>
        get() = actions

    val lazyView: View?
    get() = if(_view != null) _view!! else null

    val view: View
        get() {
            init()
            return _view!!
        }

    fun init(){
        if(!isInitialized) {
            _view = onInit()

            // This runs only on the first init, because later calls already see a stored view.
            runLazyActions()
        }
    }

    val isInitialized: Boolean
        get() = _view != null
}
