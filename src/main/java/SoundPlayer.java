/*
 * Keeps one static MIDI Player for background music. play records the track id and loop count even
 * when sound is off. Then, if the id indexes MusicResources.tracks, it closes any previous player
 * and builds, prefetches and starts a new one from the /sound resource path. stop and halt both
 * close the current player without clearing the reference.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements MusicResources
{
	/* Current BGM */
	public static int soundId = -1;

	public static int loopCount = 0;
	public static Player player = null;

	public static void play (int id, int rCount)
	{
		soundId = id;
		loopCount = rCount;

		// Sound disabled - do not play
		if (!GameCanvas.soundOn)
		{
			return;
		}

		if (id >= 0 && id < MusicResources.tracks.length)
		{
			try
			{
				if (player != null)
				{
					// releasePlayer ignores its argument; it closes and drops the old player.
					releasePlayer (soundId);
				}

				InputStream stream = "".getClass ().getResourceAsStream ("/sound" + MusicResources.tracks[id]);
				player = Manager.createPlayer (stream, "audio/midi");
				player.realize ();
				player.prefetch ();
				player.setLoopCount (rCount);
				player.start ();
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
	}

	private static void stopPlayer ()
	{
		// Any player not yet closed is stopped and closed, also one whose track has finished.
		if (player != null && player.getState () != Player.CLOSED)
		{
			try
			{
				player.stop ();
				player.close ();
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
	}

	public static void stop ()
	{
		stopPlayer ();
	}

	public static void halt ()
	{
		stop ();
	}

	private static void releasePlayer (int id)
	{
		stopPlayer ();
		player = null;
	}
}
