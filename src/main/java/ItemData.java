/**
 * Holds an item's name, level, count, equipped flag, description and icon path; the id argument is
 * not kept, level is narrowed to a byte and count to a short.
 */
public final class ItemData {
   public String name;
   public byte level;
   public short count;
   public boolean equipped;
   public String description;
   public String iconPath;

   public ItemData(int id, String name, int level, int count, boolean equipped, String description, String iconPath) {
      this.name = name;
      this.level = (byte)level;
      this.count = (short)count;
      this.equipped = equipped;
      this.description = description;
      this.iconPath = iconPath;
   }
}
