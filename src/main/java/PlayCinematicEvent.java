/*
 * Action that pauses a TimeAxis and opens its next stored Stage as the game manager's subscene,
 * then removes actors whose first key is 1 or 2 from the manager's sprite list. Nothing happens
 * when the pass at GameData.taskIndex is already marked completed.
 */
import java.util.Vector;

public final class PlayCinematicEvent extends Action
{

    public TimeAxis axis;

    public PlayCinematicEvent(TimeAxis p_playing, int p_cinematic, int[] p_modifyList)
    {
        // p_cinematic and p_modifyList are ignored; only the axis is kept.
        axis = p_playing;
    }

    public final void execute()
    {
        System.out.println(">>>EVENT: Play a cinematic.");
        if (Pass.passes != null && GameData.taskIndex >= 0 && GameData.taskIndex < Pass.passes.size())
        {
            Pass p = (Pass) Pass.passes.elementAt(GameData.taskIndex);
            if (p.completed)
            {
                // Already completed: skip the cinematic
                return;
            }
        }
        axis.paused = true;

        // Open subscene now ...
        GameManager.getInstance().subSceneActive = true;
        // Each call consumes the next stage in order; exceeding the scene count throws.
        GameManager.getInstance().subScene = (Stage) axis.scenes.elementAt(axis.spawnCount++);

        // Matches are collected first and removed afterwards, because removing inside the index
        // loop would skip the element that follows each removed one.
        Vector remove = new Vector();

        // Remove actors of type 2 and 1
        Vector vector;
        if ((vector = GameManager.sprites) != null)
        {
            Actor member;
            for (int i = 0; i < vector.size(); i++)
            {
                member = (Actor) vector.elementAt(i);
                if (member.keys[0] == 2 || member.keys[0] == 1)
                {
                    remove.addElement(member);
                }
            }
            for (int i = 0; i < remove.size(); i++)
            {
                vector.removeElement((Actor) remove.elementAt(i));
            }
        }
    }
}
