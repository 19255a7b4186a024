/*
 * Holds a view and passes each value given to setData on to the subclass's bindData.
 */
package ui.binding2

import android.view.View

abstract class ViewBinder {
   protected  abstract fun bindData(data : Any?)
   lateinit var view : View
    protected set
    private var data : Any?=null
    fun setData(data : Any?){
        this.data=data
        bindData(data)
    }

}
