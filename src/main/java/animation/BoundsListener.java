/*
 * Callback pair reporting old and new values whenever a minimum or maximum bound changes.
 */
package animation;

public interface BoundsListener {
    void onMinChanged(int before, int now);

    void onMaxChanged(int before, int now);
}
