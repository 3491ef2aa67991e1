// Stands in for com.warkiz.tickseekbar.SeekParams (the TickSeekBar library): what a seek bar
// reports while it moves.
package com.warkiz.tickseekbar;

public class SeekParams {

    public TickSeekBar seekBar;
    public int progress;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
