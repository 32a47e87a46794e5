// Stand-in for the maker's list audio player (com.garviria.mediaplayer): ties a player to a screen's
// lifecycle, pausing it when the screen pauses and releasing it when the screen is destroyed.
package com.garviria.mediaplayer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public final class MediaLifeCycle {
    private MediaLifeCycle() {
    }

    public static void createLifecycleProvider(LifecycleOwner owner, ListItemAudioPlayer player) {
        owner.getLifecycle().addObserver(new PlayerObserver(owner, player));
    }

    public static class PlayerObserver implements LifecycleObserver {
        private final LifecycleOwner owner;
        private final ListItemAudioPlayer player;

        PlayerObserver(LifecycleOwner owner, ListItemAudioPlayer player) {
            this.owner = owner;
            this.player = player;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            player.pause();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            player.release();
            owner.getLifecycle().removeObserver(this);
        }
    }
}
