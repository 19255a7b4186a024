/*
 * Shows the average values of a statistics record in an EventsDetailsView. onCreateView inflates
 * the binding, applies the saved details options and then shows any preset data. Later switchTo
 * calls update the options and data in place. onResume posts a relayout of the details view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.binding.EventsDetailsCardBinding
import app.preferences2.AppPreferences

import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.averageNotEmptyData

class StatisticsTotalAverageDetailsTab : BaseStatisticsTotalDetailsTab() {

    companion object {
        val TAB_NUMBER = 2
    }

    /**
     * switchTo checks this binding, because it can be called before onCreateView.
     */
    private lateinit var binding: EventsDetailsCardBinding

    private fun setupComponents() {
        setupDetailsViews(binding.workingDetailsAverage)
        // This must come after setupDetailsViews, because toDetailsOptions reads the indicator
        // setting that setup stored in the view.
        switchToPreset()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EventsDetailsCardBinding.inflate(inflater)
        setupComponents()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        post {
            binding.workingDetailsAverage.requestLayout()
        }
    }

    override fun switchTo(
        displayPeriod: AppPreferences.IntervalType,
        displayMode: StatisticsSingleTabFragment.DisplayMode,
        statistics: StatisticsRecord,
        options: StatisticsOptions
    ) {
        // A call made before the view exists is dropped; such data only reaches the tab through
        // preset and switchToPreset.
        if(!this::binding.isInitialized)
            return

        binding.workingDetailsAverage.let {
            // The view's current options are passed in so that the paid/unpaid indicator survives
            // the new statistics options.
            it.setOptions(toDetailsOptions(it.getOptions(), options))
            it.setDetails(statistics.averageNotEmptyData())
        }
    }

}
