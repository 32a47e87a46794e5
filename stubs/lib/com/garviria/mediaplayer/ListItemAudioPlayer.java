// Stand-in for the maker's list audio player (com.garviria.mediaplayer): plays the audio items of a
// list through android.media.MediaPlayer, one item at a time. Each list position keeps one item
// (made once by the provider); togglePlay starts an item (stopping any other), or pauses and
// resumes the one playing. The item's view hears start/pause/stop, the length once prepared and
// the position every half second while playing. Runs on the main thread.
package com.garviria.mediaplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ListItemAudioPlayer {
    private static final long PROGRESS_INTERVAL = 500;

    private final Map<Integer, AudioItemWrapper<?>> wrappers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AudioItemWrapper<?> current;
    private String currentSource;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                view(current).setCurrPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ListItemAudioPlayer() {
    }

    /** The item of this list position, made by the provider the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public <T> AudioItemWrapper<T> getAudioItemWrapper(AudioItemWrapperProvider<T> provider, int position) {
        AudioItemWrapper<?> wrapper = wrappers.get(position);
        if (wrapper == null) {
            wrapper = provider.generateAudioItemWrapper(position);
            wrappers.put(position, wrapper);
        }
        return (AudioItemWrapper<T>) wrapper;
    }

    /** Toggles the item of this list position (nothing if none was made for it). */
    public void togglePlay(int position) {
        togglePlay(wrappers.get(position));
    }

    /** Starts the item (stopping any other), or pauses or resumes it when it is the one playing. */
    public void togglePlay(AudioItemWrapper<?> wrapper) {
        if (wrapper == null) {
            return;
        }
        if (wrapper == current && mediaPlayer != null && TextUtils.equals(currentSource, wrapper.getSource())) {
            if (!prepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                mediaPlayer.start();
                view(current).start();
                handler.post(progressUpdate);
            }
            return;
        }
        stopCurrent();
        play(wrapper);
    }

    /** Pauses the playing item; one still preparing is stopped. */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            stopCurrent();
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdate);
            view(current).pause();
        }
    }

    /** Stops playback and forgets every item. */
    public void release() {
        stopCurrent();
        wrappers.clear();
    }

    private void play(final AudioItemWrapper<?> wrapper) {
        final String source = wrapper.getSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        current = wrapper;
        currentSource = source;
        prepared = false;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                mp.start();
                IAudioPlayerView<?> view = view(wrapper);
                view.setLength(mp.getDuration());
                view.start();
                handler.post(progressUpdate);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    stopCurrent();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    stopCurrent();
                }
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            stopCurrent();
        }
    }

    private void stopCurrent() {
        handler.removeCallbacks(progressUpdate);
        MediaPlayer player = mediaPlayer;
        AudioItemWrapper<?> wrapper = current;
        mediaPlayer = null;
        current = null;
        currentSource = null;
        prepared = false;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException notStarted) {
                // Not prepared yet: release is enough.
            }
            player.release();
        }
        if (wrapper != null) {
            view(wrapper).stop();
        }
    }

    /** The item's view, or one that shows nothing when the item has none. */
    private static IAudioPlayerView<?> view(AudioItemWrapper<?> wrapper) {
        IAudioPlayerView<?> view = wrapper == null ? null : wrapper.getIAudioPlayerView();
        return view != null ? view : NO_VIEW;
    }

    private static final IAudioPlayerView<Object> NO_VIEW = new IAudioPlayerView<Object>() {
        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void setLength(int duration) {
        }

        @Override
        public void setContentTitle(String title) {
        }

        @Override
        public void setCurrPosition(int currPosition) {
        }

        @Override
        public Object getRealView() {
            return null;
        }
    };
}
