/*
 * Handles two clicks for a video player controller. Kind 0 tells the controller's host. Any other
 * kind flips whether the player plays when ready, and does nothing while the controller has no
 * player.
 */
package ui.listener;

import android.view.View;

import com.google.android.exoplayer2.Player;

public final class ControlClickListener implements View.OnClickListener {

	public final int kind;
	public final VideoPlayerController owner;

	@Override
	public final void onClick(View v) {
		switch(kind) {
			case 0:	owner.host.onControlClick(); break;
			default:{
				Player player = owner.player;
				// flips the player's boolean state
				if (player != null) {
					player.setPlayWhenReady(!player.getPlayWhenReady());
				}
				break;
			}
		}
	}

	public ControlClickListener(VideoPlayerController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
}
