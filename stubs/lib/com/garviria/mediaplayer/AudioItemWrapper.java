// Stand-in for the maker's list audio player (com.garviria.mediaplayer): one audio item, its view
// and its source (a URL or path).
package com.garviria.mediaplayer;

public class AudioItemWrapper<T> {
    private final IAudioPlayerView<T> iAudioPlayerView;
    private String source;

    public AudioItemWrapper(IAudioPlayerView<T> iAudioPlayerView, String source) {
        this.iAudioPlayerView = iAudioPlayerView;
        this.source = source;
    }

    public IAudioPlayerView<T> getIAudioPlayerView() {
        return iAudioPlayerView;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
