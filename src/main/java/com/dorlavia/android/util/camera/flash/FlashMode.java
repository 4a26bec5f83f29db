package com.dorlavia.android.util.camera.flash;

/**
 * What the camera light does when the cork pops. Only FLASH lights it. NONE offers no flash
 * choice in the preferences; OFF and TORCH show it unchecked, FLASH checked.
 */
public enum FlashMode {
    OFF, NONE, TORCH, FLASH
}
