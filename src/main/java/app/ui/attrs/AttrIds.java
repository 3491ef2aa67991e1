/*
 * Holds one public array, attrs, of fixed integer identifiers for other code to read.
 */
package app.ui.attrs;

public final class AttrIds {

    public static final int[] attrs = {16843173, 16843176, 2130968862, 2130968863, 2130968864, 2130968865};
}
