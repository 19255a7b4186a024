/*
 * Shows the full details of a StatisticsRecord in one EventsDetailsView. onCreateView inflates the
 * binding, then setupComponents hands that view to the base class's setupDetailsViews and calls
 * switchToPreset. Each switchTo call afterwards rebuilds the view's options from its current ones
 * and the statistics options, then passes it the record's details, ignoring displayPeriod and
 * displayMode.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.EventsDetailsSecondaryBinding
import app.preferences2.AppPreferences
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView

class StatisticsTotalDetailsTab() : BaseStatisticsTotalDetailsTab() {

    companion object {
        val TAB_NUMBER: Int = 1
    }

    private lateinit var binding: EventsDetailsSecondaryBinding


    private fun setupComponents() {
        val eventsDetailsView: EventsDetailsView = binding.workingDetailsTotal

        setupDetailsViews(eventsDetailsView)
        switchToPreset()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EventsDetailsSecondaryBinding.inflate(inflater)
        setupComponents()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Inside post, asks the details view for a fresh layout once the fragment has resumed.
        post {
            binding.workingDetailsTotal.requestLayout()
        }
    }

    override fun switchTo(
        displayPeriod: AppPreferences.IntervalType,
        displayMode: StatisticsSingleTabFragment.DisplayMode,
        statistics: StatisticsRecord,
        options: StatisticsOptions,
    ) {
        val detailsView = binding.workingDetailsTotal

        // toDetailsOptions receives the view's current options together with the statistics
        // options, and its result replaces them before the details are set.
        detailsView.setOptions(toDetailsOptions(detailsView.getOptions(), options))

        detailsView.setDetails(statistics.details)
    }


}
