/*
 * Immutable value holding a duration as a long and an earning as a float, with field-based
 * equality, hashing and text form.
 */
package app.payroll.report;

public final class WorkTotals {
    private final long duration;
    private final float earning;

    public WorkTotals(long duration, float earning) {
        this.duration = duration;
        this.earning = earning;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final float getEarning() {
        return this.earning;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkTotals)) {
            return false;
        }
        WorkTotals totals = (WorkTotals) other;
        if (this.duration != totals.duration) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
        // Float.hashCode below so equal objects hash alike.
        return Float.compare(this.earning, totals.earning) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.duration) * 31 + Float.hashCode(this.earning);
    }

    @Override
    public String toString() {
        return "WorkTotals(duration=" + this.duration + ", earning=" + this.earning + ")";
    }
}
