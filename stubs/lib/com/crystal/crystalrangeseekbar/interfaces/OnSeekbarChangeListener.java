// Stand-in for com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener: told the value of a CrystalSeekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
