/**
 * Sets the command kind to 4, warns when type is 2 or more, and sets timeout to a twentieth of the
 * screen width, so 240 gives 12.
 */
public final class TransactionCommand extends Command {
   public int timeout = 0;

   public TransactionCommand(int type) {
      this.kind = 4;
      if (type >= 2) {
         GameUtil.logError("#WARN: TransactionCmd - type exceeds bound. type = " + type);
      }

      this.timeout = GameCanvas.screenWidth / 20;
   }
}
