package app.interval.preferences;

import app.interval.PaidInterval;

/**
 * Reads the paid interval stored under a tag; null when none is stored.
 */
public interface IntervalPreferenceReader
{
    PaidInterval getInterval();
}
