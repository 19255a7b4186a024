/*
 * Contract for a page tied to a YearMonth: read it, set it, or pass a month to updateCurrentMonth.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation;

import org.joda.time.YearMonth;

public interface PageWithMonth
{
    YearMonth getCurrentPageMonth();
    void setCurrentPageMonth(YearMonth value);
    void updateCurrentMonth(YearMonth yearMonth);
}
