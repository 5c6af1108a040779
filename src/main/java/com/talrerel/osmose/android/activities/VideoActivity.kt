package com.talrerel.osmose.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.talrerel.osmose.android.sofadreams.R

/**
 * Plays the video at the address it is started with (the settings' introducing video), full
 * screen, with ExoPlayer: it plays while the screen is in front, goes on when the tablet turns (the
 * manifest keeps the screen through the turn) and is released with it.
 */
class VideoActivity : BaseActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        player = ExoPlayer.Builder(this).build().apply {
            setVideoSurfaceView(findViewById<SurfaceView>(R.id.video_surface))
            setMediaItem(MediaItem.fromUri(intent.getStringExtra(EXTRA_URL)!!))
            prepare()
        }
    }

    override fun onStart() {
        super.onStart()
        player?.playWhenReady = true
    }

    override fun onStop() {
        player?.playWhenReady = false
        super.onStop()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "VIDEO_URL"

        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, VideoActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
