package com.ak.torch.videoplayer.control;

/**
 * Whether the player may go on playing by itself; a seek that ends during playback disables it.
 */
public class PlayerSwitch {

    /**
     * The switch starts enabled. Nothing here enables it again once disable() has run.
     */
    private volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        enabled = false;
    }
}
