package solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod;

/**
 * This class is used as a data Model
 * and contains the booleans that define
 * if a week is enabled or not in a specific Period.
 */

public final class MultipleWeeks {
    /**
     * All four flags start false, so a new instance has every week disabled until a setter runs.
     */
    private boolean firstWeekEnabled;
    private boolean secondWeekEnabled;
    private boolean thirdWeekEnabled;
    private boolean forthWeekEnabled;

    public final boolean getFirstWeekEnabled() {
        return firstWeekEnabled;
    }

    public final boolean getSecondWeekEnabled() {
        return secondWeekEnabled;
    }

    public final boolean getThirdWeekEnabled() {
        return thirdWeekEnabled;
    }

    public final boolean getForthWeekEnabled() {
        return forthWeekEnabled;
    }

    /**
     * Each setter changes only its own week; nothing ties the four flags together, so any
     * combination, including none enabled, can be stored.
     */
    public final void setFirstWeekEnabled(boolean firstWeekEnabled) {
        this.firstWeekEnabled = firstWeekEnabled;
    }

    public final void setSecondWeekEnabled(boolean secondWeekEnabled) {
        this.secondWeekEnabled = secondWeekEnabled;
    }

    public final void setThirdWeekEnabled(boolean thirdWeekEnabled) {
        this.thirdWeekEnabled = thirdWeekEnabled;
    }

    public final void setForthWeekEnabled(boolean forthWeekEnabled) {
        this.forthWeekEnabled = forthWeekEnabled;
    }
}
