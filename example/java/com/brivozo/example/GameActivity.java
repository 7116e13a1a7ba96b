/*
 * Wires the ad manager from FAdHelper into this activity's lifecycle. onCreate runs the two
 * application-level hooks before super.onCreate and ads.onCreate after it, asks for permissions,
 * and builds a root layout with a bottom-anchored banner strip. That one strip object goes to both
 * GGame and the ad manager. onStart, onRestart, onResume and onNewIntent call super first and
 * forward afterwards; onPause, onStop and onDestroy forward first and call super last.
 */
package com.brivozo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.IFAdManager;

/**
 * Stands in for the game's Unity activity: it starts the plug-in, forwards its lifecycle to the ad
 * manager, asks for the adapter's permissions and hands GGame a banner container.
 */
public class GameActivity extends Activity {

    /**
     * Fetched once when the activity object is constructed, so every callback below talks to the
     * same manager.
     */
    private final IFAdManager ads = FAdHelper.getAdManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ads.applicationAttachBaseContext(getApplication(), null);
        ads.onApplicationCreate(getApplication(), null);
        super.onCreate(savedInstanceState);
        ads.onCreate(this, null);
        // The request is asynchronous: onCreate goes on building the layout without waiting, and
        // the answer comes back under request code 1.
        requestPermissions(ads.requiredPermissions(this), 1);

        FrameLayout root = new FrameLayout(this);
        FrameLayout banner = new FrameLayout(this);
        // Full width, height sized to its content, pinned to the bottom of the root.
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        GGame game = GGame.getInstance();
        game.setActivity(this);
        game.setBannerContainer(banner);
        ads.registerBannerContainer(this, banner, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ads.onStart(this, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ads.onRestart(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.onResume(this, null);
    }

    @Override
    protected void onPause() {
        ads.onPause(this, null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ads.onStop(this, null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ads.onDestroy(this, null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ads.onNewIntent(this, intent, null);
    }
}
