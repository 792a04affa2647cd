/**
 * Holds one unit definition as given to the constructor. name and description are kept as they
 * are; kind, level, cost and speed are narrowed to byte, and range and damage to short, so values
 * past those ranges wrap.
 */
public final class UnitDef {
    public byte kind;
    public byte level;
    public String name;
    public byte cost;
    public short range;
    public byte speed;
    public short damage;
    public String description;

    public UnitDef(int kind, int level, String name, int cost, int range, int speed, int damage, String description) {
        this.kind = (byte)kind;
        this.level = (byte)level;
        this.name = name;
        this.cost = (byte)cost;
        this.range = (short)range;
        this.speed = (byte)speed;
        this.damage = (short)damage;
        this.description = description;
    }
}
