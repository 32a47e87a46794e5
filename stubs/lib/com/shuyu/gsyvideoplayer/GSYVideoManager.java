// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): only the members this app calls. The
// manager owns the one android.media.MediaPlayer that plays; one player view at a time is its
// listener (starting another releases the first), and a player shown full screen takes over the
// playback until backFromWindowFull.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;
    private GSYBaseVideoPlayer listener;
    private Surface surface;
    private boolean prepared;
    private String playTag = "";
    private int playPosition = -1;
    private AudioManager audioManager;

    /**
     * In this stub the manager requests and handles audio focus, whereas the real library does
     * this in the player view.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (listener != null && listener.isReleaseWhenLossAudio()) {
                    releaseAllVideos();
                } else {
                    onPause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                onPause();
            }
        }
    };

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The tag of the player that plays ("" when none). */
    public String getPlayTag() {
        return playTag;
    }

    /** The list position of the player that plays (-1 when none). */
    public int getPlayPosition() {
        return playPosition;
    }

    /** Pauses the playing video. */
    public static void onPause() {
        INSTANCE.pause();
    }

    /** Resumes a paused video. */
    public static void onResume() {
        INSTANCE.resume();
    }

    /** Stops and releases playback; every player returns to its idle state. */
    public static void releaseAllVideos() {
        INSTANCE.release();
    }

    /** Leaves full screen in the context's activity: true when a full-screen player was shown. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer full = findFullPlayer(scanForActivity(context));
        if (full == null) {
            return false;
        }
        full.backToNormal();
        return true;
    }

    /** Whether a player is shown full screen in the activity. */
    public static boolean isFullState(Activity activity) {
        return findFullPlayer(activity) != null;
    }

    /** The full-screen player in the activity's content, or null. */
    public static GSYBaseVideoPlayer findFullPlayer(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                return (GSYBaseVideoPlayer) child;
            }
        }
        return null;
    }

    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    /** Plays the player's video, releasing whatever played before. */
    public void prepare(GSYBaseVideoPlayer player, String url, Map<String, String> headers) {
        release();
        listener = player;
        playTag = player.getPlayTag() == null ? "" : player.getPlayTag();
        playPosition = player.getPlayPosition();
        prepared = false;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player != mediaPlayer) {
                    return;
                }
                prepared = true;
                requestAudioFocus();
                player.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mediaPlayer && listener != null) {
                    listener.onAutoCompletion();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    GSYBaseVideoPlayer failed = listener;
                    releaseMediaPlayer();
                    if (failed != null) {
                        failed.onError();
                    }
                }
                return true;
            }
        });
        try {
            mp.setDataSource(player.getContext(), Uri.parse(url), headers);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            GSYBaseVideoPlayer failed = listener;
            releaseMediaPlayer();
            if (failed != null) {
                failed.onError();
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return prepared ? mediaPlayer : null;
    }

    /** The player that hears the playback's events (the full-screen one while it is shown). */
    public GSYBaseVideoPlayer getListener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer player) {
        listener = player;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    private void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    private void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying() && listener != null
                && listener.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            listener.onVideoResume();
        }
    }

    private void release() {
        GSYBaseVideoPlayer last = listener;
        releaseMediaPlayer();
        if (last != null) {
            last.onReleased();
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        listener = null;
        prepared = false;
        playTag = "";
        playPosition = -1;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException notStarted) {
                // Not prepared yet: release is enough.
            }
            mp.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void requestAudioFocus() {
        if (listener == null) {
            return;
        }
        audioManager = (AudioManager) listener.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
