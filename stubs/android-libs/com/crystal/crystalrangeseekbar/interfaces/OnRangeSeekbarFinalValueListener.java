// Stands in for com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener (the
// crystal range seek bar library): told of the selected range when a drag ends.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);
}
