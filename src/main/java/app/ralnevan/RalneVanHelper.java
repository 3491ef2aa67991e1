/*
 * Holds a public position value; the constructor takes a TickSeekBar and keeps no reference to it.
 */
package app.ralnevan;

import com.warkiz.tickseekbar.TickSeekBar;

public class RalneVanHelper {

    public int position;

    public RalneVanHelper(TickSeekBar seekBar) {

    }
}
