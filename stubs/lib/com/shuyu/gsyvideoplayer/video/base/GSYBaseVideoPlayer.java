// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): only the members this app calls or
// overrides. A player view that takes its URL and title (setUpLazy) and, when its start button is
// clicked, plays through GSYVideoManager's MediaPlayer onto a TextureView; it pauses, resumes and
// releases with the manager and can be shown full screen over its activity. Its controls (start
// button, thumbnail area, top bar with back button and title, bottom bar with time, progress and
// full-screen button) are built in code above the content of getLayoutId() (0: none).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL = 500;

    /** -1 until a URL is set. */
    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mIsTouchWiget = true;

    protected FrameLayout mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ImageView mStartButton;
    protected LinearLayout mTopContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected LinearLayout mBottomContainer;
    protected TextView mCurrentTimeTextView;
    protected SeekBar mProgressBar;
    protected TextView mTotalTimeTextView;
    protected ImageView mFullscreenButton;

    /** For a full-screen player: the player it was opened from. */
    private GSYBaseVideoPlayer fullFrom;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
            if (mp != null && GSYVideoManager.instance().getListener() == GSYBaseVideoPlayer.this
                    && mCurrentState == CURRENT_STATE_PLAYING) {
                showTime(mp.getCurrentPosition(), mp.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /** The layout put under the controls; 0 for none. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        setBackgroundColor(Color.BLACK);
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });

        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTopContainer.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    backToNormal();
                }
            }
        });

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = timeText(context);
        mBottomContainer.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = timeText(context);
        mBottomContainer.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    backToNormal();
                } else {
                    startWindowFullscreen(getContext(), false, false);
                }
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
                if (mp != null && GSYVideoManager.instance().getListener() == GSYBaseVideoPlayer.this) {
                    mp.seekTo(seekBar.getProgress());
                }
            }
        });
        showTime(0, 0);
        updateViews();
    }

    /** Takes the video's URL, headers and title; nothing is loaded until the start button is clicked. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        // cacheWithPlay and cachePath are ignored here, so the video always streams straight from
        // the URL; the real player caches the video while it plays when cacheWithPlay is true.
        mOriginUrl = url;
        mTitle = title;
        mMapHeadData = mapHeadData == null ? new HashMap<String, String>() : new HashMap<>(mapHeadData);
        mTitleTextView.setText(title);
        if (GSYVideoManager.instance().getListener() != this) {
            mCurrentState = CURRENT_STATE_NORMAL;
            showTime(0, 0);
            updateViews();
        }
        return true;
    }

    /** Starts an idle or finished video, pauses a playing one, resumes a paused one. */
    protected void clickStartIcon() {
        if (mOriginUrl == null || mOriginUrl.isEmpty()) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                GSYVideoManager.onPause();
                break;
            case CURRENT_STATE_PAUSE:
                GSYVideoManager.onResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
        }
    }

    public void startPlayLogic() {
        ensureTextureView();
        GSYVideoManager.instance().prepare(this, mOriginUrl, mMapHeadData);
        mCurrentState = CURRENT_STATE_PREPAREING;
        updateViews();
    }

    /**
     * Shows a player of this class over the whole activity, taking over this one's playback;
     * backFromWindowFull (or its back button) returns to this one.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, and mShowFullAnimation is never read, whereas
        // the real player hides the action bar and status bar as these flags say and animates the
        // switch to full screen.
        Activity activity = GSYVideoManager.scanForActivity(context);
        if (activity == null) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        GSYBaseVideoPlayer old = GSYVideoManager.findFullPlayer(activity);
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full = newFullPlayer(activity);
        full.fullFrom = this;
        full.mOriginUrl = mOriginUrl;
        full.mTitle = mTitle;
        full.mMapHeadData = mMapHeadData;
        full.mPlayTag = mPlayTag;
        full.mPlayPosition = mPlayPosition;
        full.mCurrentState = mCurrentState;
        full.mTitleTextView.setText(mTitle);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (GSYVideoManager.instance().getListener() == this) {
            handler.removeCallbacks(progressUpdate);
            full.ensureTextureView();
            GSYVideoManager.instance().setListener(full);
            GSYVideoManager.instance().setSurface(full.surface);
            if (full.mCurrentState == CURRENT_STATE_PLAYING) {
                full.handler.post(full.progressUpdate);
            }
        }
        full.updateViews();
        return full;
    }

    /** For a full-screen player: closes it and gives the playback back to the player it came from. */
    public void backToNormal() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        handler.removeCallbacks(progressUpdate);
        GSYBaseVideoPlayer small = fullFrom;
        if (small == null) {
            return;
        }
        small.mCurrentState = mCurrentState;
        if (GSYVideoManager.instance().getListener() == this) {
            GSYVideoManager.instance().setListener(small);
            GSYVideoManager.instance().setSurface(small.surface);
            if (small.mCurrentState == CURRENT_STATE_PLAYING) {
                small.handler.post(small.progressUpdate);
            }
        }
        small.updateViews();
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // Called by GSYVideoManager.

    public void onPrepared() {
        mCurrentState = CURRENT_STATE_PLAYING;
        updateViews();
        handler.post(progressUpdate);
    }

    public void onVideoPause() {
        mCurrentState = CURRENT_STATE_PAUSE;
        handler.removeCallbacks(progressUpdate);
        updateViews();
    }

    public void onVideoResume() {
        mCurrentState = CURRENT_STATE_PLAYING;
        updateViews();
        handler.post(progressUpdate);
    }

    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressUpdate);
        updateViews();
    }

    public void onError() {
        mCurrentState = CURRENT_STATE_ERROR;
        handler.removeCallbacks(progressUpdate);
        updateViews();
    }

    /** The playback was released (another video started, or releaseAllVideos). */
    public void onReleased() {
        mCurrentState = CURRENT_STATE_NORMAL;
        handler.removeCallbacks(progressUpdate);
        showTime(0, 0);
        updateViews();
        if (fullFrom != null) {
            fullFrom.onReleased();
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** The view shown over the video while it is not playing. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        // Only stored here and read by nothing in this stub, whereas the real player uses it to
        // choose a portrait or landscape full screen from the video's size.
        mAutoFullWithSize = autoFullWithSize;
    }

    /** Whether losing the audio focus releases the video (else it pauses). */
    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        // Only stored here, since startWindowFullscreen never reads it; the real player animates
        // entering full screen when this is true.
        mShowFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        // Only stored here and read by nothing in this stub, whereas the real player uses it to
        // turn its swipe gestures for seeking, volume and brightness on or off.
        mIsTouchWiget = isTouchWiget;
    }

    private GSYBaseVideoPlayer newFullPlayer(Context context) {
        try {
            try {
                return getClass().getConstructor(Context.class, boolean.class).newInstance(context, true);
            } catch (NoSuchMethodException e) {
                return getClass().getConstructor(Context.class, Boolean.class).newInstance(context, Boolean.TRUE);
            }
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor for full screen", e);
        }
    }

    private void ensureTextureView() {
        if (mTextureViewContainer.getChildCount() > 0) {
            return;
        }
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (GSYVideoManager.instance().getListener() == GSYBaseVideoPlayer.this) {
                    GSYVideoManager.instance().setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (GSYVideoManager.instance().getListener() == GSYBaseVideoPlayer.this) {
                    GSYVideoManager.instance().setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Only the thumbnail layer and the start icon change with the state, so the top and bottom
     * bars stay visible the whole time, unlike the real player, which hides its controls after a
     * short time of playing.
     */
    private void updateViews() {
        boolean idle = mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                || mCurrentState == CURRENT_STATE_ERROR;
        mThumbImageViewLayout.setVisibility(idle ? VISIBLE : INVISIBLE);
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void showTime(int position, int duration) {
        mProgressBar.setMax(Math.max(duration, 0));
        mProgressBar.setProgress(Math.max(position, 0));
        mCurrentTimeTextView.setText(formatTime(position));
        mTotalTimeTextView.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(dp(8), 0, dp(8), 0);
        return text;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
