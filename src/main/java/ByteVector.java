/**
 * Holds up to three coordinates, each narrowed to a signed byte, so 200 becomes -56; z stays 0
 * unless the three-argument constructor sets it.
 */
public final class ByteVector {
   public byte x;
   public byte y;
   public byte z;

   public ByteVector() {
      this.z = 0;
   }

   public ByteVector(int x, int y) {
      this.z = 0;
      this.x = (byte)x;
      this.y = (byte)y;
   }

   public ByteVector(int x, int y, int z) {
      this.z = 0;
      this.x = (byte)x;
      this.y = (byte)y;
      this.z = (byte)z;
   }
}
