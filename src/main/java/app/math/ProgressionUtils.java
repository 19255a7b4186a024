/*
 * Finds the last value that an arithmetic progression starting at first with the given step
 * reaches without passing last, with the same logic in int and long forms. The result moves back
 * from last by how far last lies past the step grid through first, taken as a non-negative
 * remainder.
 */
package app.math;

/** Utilities for computing the last element of an arithmetic progression */
public abstract class ProgressionUtils {

    /**
     * For first 1, last 11, step 3: floorMod(11,3) is 2 and floorMod(1,3) is 1, so the difference
     * is 1 and the result is 10. For first 10, last 1, step -4 the difference is 1, giving 2. When
     * the range is empty for the step's direction, last itself is returned.
     */
    public static final int progressionLastInt(int first,int last,int step) {
                
        if (step > 0) {         
            return first >= last ?
                    last :
                    last - differenceModInt(last, first, step);
        }
        else if (step < 0) {        
            return first <= last ?
                    last :
                    last + differenceModInt(first, last, -step);
        }
        else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
    
    public static final long progressionLastLong(long first,long last,long step) {
                
        if (step > 0) {         
            return first >= last ?
                    last :
                    last - differenceModLong(last, first, step);
        }
        else if (step < 0) {        
            return first <= last ?
                    last :
                    last + differenceModLong(first, last, -step);
        }
        else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
     
     /**
      * Reducing each operand first keeps the subtraction within (-c, c), so it cannot overflow,
      * and the outer floorMod brings it into [0, c).
      */
     private static final int differenceModInt(int a,int b, int c) {
        return floorModInt(floorModInt(a, c) - floorModInt(b, c), c);
    }
    
    private static final long differenceModLong(long a,long b, long c) {
        return floorModLong(floorModLong(a, c) - floorModLong(b, c), c);
    }
    
    /**
     * For example, -7 % 3 is -1, which becomes 2.
     */
    private static final int floorModInt(int a, int b) {
        int mod = a % b; 
        // a negative remainder is shifted by the divisor
        if (mod < 0) {
            mod += b;
        }
        return mod;
    }
    
    private static final long floorModLong(long a, long b) {
        long mod = a % b;
        // a negative remainder is shifted by the divisor
        if (mod < 0) {
            mod += b;
        }
        return mod;
    }
}
