package util;

public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * Straight-line distance between (x1, y1) and (x2, y2).
     */
    public static double distance(int x1, int x2, int y1, int y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
