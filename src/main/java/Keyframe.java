/**
 * Binds a time, which Stage uses to compute maxTime, to its command array.
 */
public final class Keyframe {
    public int time;
    public Command[] commands;

    public Keyframe(int time, Command[] commands) {
        this.time = time;
        this.commands = commands;
    }
}
