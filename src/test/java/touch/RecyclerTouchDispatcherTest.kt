/*
 * Checks that once attachViewHolder binds a view, performClick reaches the dispatcher's click
 * listener and performLongClick its long-click listener, each once and in that order.
 */
package touch

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerTouchDispatcherTest {

	@Test
	fun aTapReachesClickListenersAndALongPressLongClickListeners() {
		val context = ApplicationProvider.getApplicationContext<Application>()
		val view = View(context)
		// A long press falls through to the context menu, which needs a parent.
		FrameLayout(context).addView(view)
		val dispatcher = RecyclerTouchDispatcher()
		val events = mutableListOf<String>()
		dispatcher.addClickListener { _, _ -> events.add("click") }
		dispatcher.addLongClickListener { _, _ -> events.add("long") }
		dispatcher.attachViewHolder(view, object : RecyclerView.ViewHolder(view) {})

		view.performClick()
		view.performLongClick()

		// Comparing a list means a doubled or missing call, or a click also reaching the
		// long-click listener, fails the check.
		assertEquals(listOf("click", "long"), events)
	}
}
