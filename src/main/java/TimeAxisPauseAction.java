/**
 * Stops the time axis until an enemy dies; it only sets flags and leaves the resuming to the time
 * axis itself.
 */
public final class TimeAxisPauseAction extends Action {
   public int enemyId = 0;
   public TimeAxis timeAxis;

   public TimeAxisPauseAction(int id, TimeAxis timeAxis) {
      this.enemyId = id;
      this.timeAxis = timeAxis;
   }

   public final void execute() {
      System.out.println(">>>EVENT: Pause time axis, continue it after the specified enemy died.");
      this.timeAxis.waitingForEnemy = true;
      this.timeAxis.paused = true;
      // The time axis stays paused while an enemy of this sprite id is still present.
      this.timeAxis.awaitedSprite = this.enemyId;
   }
}
