/*
 * The three priority levels an event can carry; the plain factories use DEFAULT.
 */
package app.events3;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
