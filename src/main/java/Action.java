/**
 * Base type for a step whose work is done by execute().
 */
public abstract class Action {
   public abstract void execute();
}
