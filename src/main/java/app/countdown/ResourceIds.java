/*
 * Holds one public array, attrs, of fixed integer identifiers for other code to read.
 */
package app.countdown;

public final class ResourceIds {

    public static final int[] attrs = {2130968774, 2130968860, 2130968861, 2130968877, 2130969008, 2130969211,
            2130969343, 2130969349, 2130969377, 2130969380, 2130969382, 2130969427, 2130969509, 2130969516,
            2130969619};
}
