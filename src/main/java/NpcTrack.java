/*
 * Plays back a scripted track for one NPC on a Stage, given as a list of Keyframes that each carry
 * a frame time and an array of Commands. On each update, if the owner's frame equals the current
 * keyframe's time, every command runs according to its kind and stepIndex advances. A per-frame
 * velocity toward the next keyframe's first OffsetCommand is then computed, so the sprite glides
 * there between keyframes. The sprite is only animated and drawn while visible, which any command
 * other than kind 4 switches on and a kind-3 command sets directly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NpcTrack
{
	public Stage owner;

	public boolean moving = false;
	public int velX = 0;
	public int velY = 0;

	public boolean visible = false;

	public SpriteInstance sprite = null;

	public Vector steps;
	public int stepIndex = 0;

	public NpcTrack (Stage p_owner, int p_sprite, Vector p_actions)
	{
		owner = p_owner;

		// A negative sprite id leaves sprite null, so position, animation and glide steps are
		// skipped while text, visibility, pause and flash commands still run.
		if (p_sprite >= 0)
		{
			sprite = new SpriteInstance (p_sprite);
			sprite.setAnim (0);
		}

		steps = p_actions;
	}

	public final void update ()
	{
		// Execute a command ...
		if (stepIndex < steps.size ())
		{
			Keyframe action = (Keyframe) steps.elementAt (stepIndex);
			Command[] commands = action.commands;

			// Commands run only on the exact matching frame; if owner.frame passes this time
			// without equalling it, the track never advances.
			if (owner.frame == action.time)
			{
				// Activate the track when any command other than kind 4 is executed
				if (!visible)
				{
					for (int i = 0; i < commands.length; i++)
					{
						if (commands[i].kind != 4)
						{
							visible = true;
							break;
						}
					}
				}

				for (int i = 0; i < commands.length; i++)
				{
					switch (commands[i].kind)
					{
						case 0:		// set position
							if (sprite != null)
							{
								// Jumping to a position stops any glide in progress; a new
								// velocity is computed after all of this keyframe's commands have
								// run.
								sprite.setPosition (((OffsetCommand) commands[i]).offsetX, ((OffsetCommand) commands[i]).offsetY);
								moving = false;
								velX = 0;
								velY = 0;
							}
							break;

						case 1:		// set animation
							if (sprite != null)
							{
								sprite.setAnim (((IntCommand) commands[i]).value);
							}
							break;

						case 2:		// show texts
							GameCanvas.showTexts (((ActionCommand) commands[i]).stateId, ((ActionCommand) commands[i]).args);
							break;

						case 3:		// visibility
							visible = ((BoolCommand) commands[i]).enabled;
							break;

						case 4:		// pause the stage
							TransactionCommand t = (TransactionCommand) commands[i];
							// A kind-4 command alone never makes the track visible, because the
							// activation check above skips it.
							owner.paused = true;
							owner.shake = 0;
							owner.shakeCount = t.timeout;
							break;

						case 5:		// flash
							owner.flash = true;
							owner.flashTime = 0;
							owner.flashDuration = ((ShortCommand) commands[i]).value;
							break;

						default:
							GameUtil.logError ("[#WARN] NPCTrack: Not supported command type: " + commands[i].kind + " Action = " + stepIndex + " Command ID = " + i);
							break;
					}
				}

				// Move to next action segment
				stepIndex++;

				// Update context data for next frame ...
				if (stepIndex < steps.size ())
				{
					// Compute the velocity towards the next position command
					Keyframe actionNext = (Keyframe) steps.elementAt (stepIndex);
					// Only the first OffsetCommand in the next keyframe sets the glide target; j
					// ends equal to the array length when there is none, and the glide is then
					// cancelled.
					Command[] commandsNext = actionNext.commands;
					int j;
					for (j = 0; j < commandsNext.length; j++)
					{
						if (commandsNext[j] instanceof OffsetCommand)
						{
							break;
						}
					}
					// A zero frame gap would divide by zero, so no glide is started in that case.
					if (sprite != null && j < commandsNext.length && actionNext.time - owner.frame != 0)
					{
						moving = true;
						// The target is shifted left by 10 to match sprite.x's 1024-scaled units.
						// Example: target 50, sprite.x 25600 and 10 frames to go give velX =
						// (51200 - 25600) / 10 = 2560, which is 2.5 pixels per frame.
						velX = ((((OffsetCommand) commandsNext[j]).offsetX << 10) - sprite.x) / (actionNext.time - owner.frame);
						velY = ((((OffsetCommand) commandsNext[j]).offsetY << 10) - sprite.y) / (actionNext.time - owner.frame);
					}
					else
					{
						moving = false;
						velX = 0;
						velY = 0;
					}
				}
			}
		}

		// Move along the interpolated path
		if (moving)
		{
			// Applied every frame between keyframes, even while the track is hidden, until a later
			// keyframe resets the velocity.
			sprite.x += velX;
			sprite.y += velY;
		}

		// Update the sprite
		if (visible && sprite != null)
		{
			// Animation advances only while the track is visible.
			sprite.update ();
		}
	}

	public final void draw (Graphics g)
	{
		// Draw visible and activated sprite only ...
		if (visible && sprite != null)
		{
			sprite.paint (g);
		}
	}
}
