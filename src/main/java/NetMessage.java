/**
 * Carries a message's type, title, value, level, data bytes, text and extra string; type and level
 * are narrowed to bytes and value to a short, the constructor's array replaces the default
 * ten-byte one, and the reserved and caption arguments are not stored.
 */
public final class NetMessage {
   public byte type;
   public String title;
   public short value;
   public byte level;
   public byte[] data = new byte[10];
   public String text;
   public String extra;

   public NetMessage(int type, String title, int value, int level, byte[] data, int reserved, String caption, String text, String extra) {
      this.type = (byte)type;
      this.title = title;
      this.value = (short)value;
      this.level = (byte)level;
      this.data = data;
      this.text = text;
      this.extra = extra;
   }
}
