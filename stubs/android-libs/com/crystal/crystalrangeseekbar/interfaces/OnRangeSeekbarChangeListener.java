// Stands in for com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener (the
// crystal range seek bar library): told of the selected range while it changes.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
