/*
 * Holds one public array, attrs, of four fixed integer identifiers for other code to read.
 */
package app.ui.styles;

public final class StyleIds {

    public static final int[] attrs = {2130968751, 2130968752, 2130968753, 2130968754};
}
