// Stand-in for the maker's list audio player (com.garviria.mediaplayer): makes the audio item of a
// list position (an adapter implements it).
package com.garviria.mediaplayer;

public interface AudioItemWrapperProvider<T> {
    AudioItemWrapper<T> generateAudioItemWrapper(int itemPosition);
}
