/*
 * Extends the two-day interval picker with payment data: a paid interval to load or to read back
 * for a date, a pause duration, an hourly cost, a paid flag and an always-paid setting. It also
 * holds a settable fragment manager.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval;

import app.interval.PaidInterval;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import org.joda.time.LocalDate;

public interface DoubleDayPaidIntervalPickerInterface extends DoubleDayIntervalPickerInterface
{
	/**
	 * Overrides the parent's getInterval(LocalDate) with a narrower return type, so PaidInterval
	 * must be a ReadableInterval.
	 */
	PaidInterval getInterval(LocalDate date);
	void setPaidInterval(PaidInterval paidInterval);

    void setPauseDurationMills(long duration);
    long getPauseDurationMills();

    void setHourlyCost(float hourlyCost);
    float getHourlyCost();

    void setPaid(boolean paid);
    boolean isPaid();

    /**
     * Write-only: no matching getter is declared, unlike the paid and hourly-cost settings.
     */
    void setAlwaysPaid(boolean alwaysPaid);

    void setFragmentManager(FragmentManager fragmentManager);
    FragmentManager getFragmentManager();

	@Override
	boolean findErrors();

	@Override
	boolean isValid();

	@Override
	void clearErrors();

	@Override
	View getPickerRootView();

	@Override
	RelativeLayout getPickerRelativeRootView();
}
