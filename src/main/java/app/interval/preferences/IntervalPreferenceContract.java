package app.interval.preferences;

import app.interval.PaidInterval;

import solrilix.bsg.essence.preferences.base.BaseTagSettable;

/**
 * Reads and writes the paid interval stored under a tag that can be moved.
 */
public interface IntervalPreferenceContract extends
        IntervalPreferenceReader, BaseTagSettable
{
    void setInterval(PaidInterval interval);
}
