/**
 * Kind-2 command holding a state id and integer arguments for showing texts.
 */
public final class ActionCommand extends Command
{

	public int stateId;
	public int[] args;		// Additional arguments

	public ActionCommand (int p_state, int[] p_args)
	{
		this.kind = 2;
		this.stateId = p_state;
		this.args = p_args;
	}
}
