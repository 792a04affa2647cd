/**
 * Holds one layer's tile ids, per-tile terrain flags and offsets; the layer number is narrowed to
 * byte.
 */
public final class TileData
{
	public byte[] tileIds;
	public byte[] tileFlags;
	public short[] offsets;

	public byte layer;

	public TileData (byte[] p_tileId, byte[] p_tileTerrain, short[] p_offsets, int p_layer)
	{
		tileIds = p_tileId;
		tileFlags = p_tileTerrain;
		offsets = p_offsets;
		layer = (byte) p_layer;
	}
}
