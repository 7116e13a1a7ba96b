/*
 * Makes the player view and the controller visible together when run, player view first; it never
 * hides either. Both views must be non-null, since neither is checked.
 */
package com.ak.torch.videoplayer.layouter;

import android.view.View;

import com.ak.torch.videoplayer.widget.Controller;
import com.ak.torch.videoplayer.widget.PlayerView;

final class ShowPlayerTask implements Runnable {

    private final PlayerView playerView;
    private final Controller controller;

    ShowPlayerTask(PlayerView playerView, Controller controller) {
        this.playerView = playerView;
        this.controller = controller;
    }

    @Override
    public void run() {
        playerView.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
    }
}
