/*
 * Implements the player-view callbacks as a compact audio row with a play/pause icon, a progress
 * button, an elapsed-time label and a total-length label. The player calls setLength, then start,
 * pause or stop, and repeated setCurrPosition calls. The progress button takes its maximum from
 * setLength and its progress from setCurrPosition, so both must use the same time unit.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garviria.mediaplayer.IAudioPlayerView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.FormatUtil
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton

class AudioPlayerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IAudioPlayerView<AudioPlayerLayout> {

    private var duration: Int = 0
    /**
     * Set only by setTotalLength and shown as the "/total" label; it is separate from duration,
     * which setLength sets.
     */
    private var totalength: Int = 0

    init {
        View.inflate(context, R.layout.view_audio_player, this)
        findViewById<TextView>(R.id.tv_audio_length).setText("00:00")
        findViewById<TextView>(R.id.tv_audio_length)?.show()
    }

    fun setTotalLength(totalength: Int) {
        this.totalength = totalength
        findViewById<TextView>(R.id.tv_total_length)
                .text = "/${FormatUtil.formatDuration(totalength)}"
    }

    override fun start() {
        findViewById<ImageView>(R.id.iv_play_button).setImageResource(R.drawable.ic_audio_pause)
        // State 1 while playing and 0 after stop; pause changes only the icon and keeps the
        // button's state.
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).state = 1
        // Rewrites the total label from totalength, so before setTotalLength is called it shows a
        // formatted 0.
        findViewById<TextView>(R.id.tv_total_length)
                .text = "/${FormatUtil.formatDuration(totalength)}"
        findViewById<TextView>(R.id.tv_audio_length).show()
    }

    override fun pause() {
        findViewById<ImageView>(R.id.iv_play_button).setImageResource(R.drawable.ic_audio_play)
    }

    override fun stop() {
        findViewById<ImageView>(R.id.iv_play_button).setImageResource(R.drawable.ic_audio_play)
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).state = 0
    }

    override fun setLength(duration: Int) {
        this.duration = duration
        // tv_audio_length shows the full length here until setCurrPosition overwrites it with the
        // elapsed time.
        findViewById<TextView>(R.id.tv_audio_length).text = FormatUtil.formatDuration(duration)
        setMaxProgress(duration)
    }

    override fun setContentTitle(title: String) {
        findViewById<TextView>(R.id.tv_audio_content).text = title
    }

    private fun setMaxProgress(max: Int) {
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).maxProgress = max
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).invalidate()
    }

    override fun setCurrPosition(currPosition: Int) {
        findViewById<TextView>(R.id.tv_audio_length).text = FormatUtil.formatDuration(currPosition)
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).progress = currPosition
        findViewById<AnimDownloadProgressButton>(R.id.anim_btn).invalidate()
    }

    override fun getRealView(): AudioPlayerLayout {
        return this;
    }
}
