/**
 * Keeps only the given column and row; the grid string, width and height arguments are not stored.
 */
public final class GridCell {
   public byte row;
   public byte col;

   public GridCell(String grid, byte col, byte row, short width, short height) {
      this.col = col;
      this.row = row;
   }
}
