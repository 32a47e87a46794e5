// Stand-in for the maker's list audio player (com.garviria.mediaplayer, a module absent from the
// checkout): the view an audio item shows its state on; T is the real view's type.
package com.garviria.mediaplayer;

public interface IAudioPlayerView<T> {
    /** Playback started or resumed. */
    void start();

    void pause();

    /** Playback ended, failed or was stopped for another item. */
    void stop();

    /** The audio's length in ms, known once it is prepared. */
    void setLength(int duration);

    void setContentTitle(String title);

    /** The play position in ms, updated while playing. */
    void setCurrPosition(int currPosition);

    T getRealView();
}
