/**
 * One achievement: its heading, the condition that earns it, its points and a flavour text.
 */
public final class Achievement {
    public String title;
    public String name;
    public int progress;
    public String description;

    /**
     * The values are stored as given; nothing checks them for null or range.
     */
    public Achievement(String title, String name, int progress, String description) {
        this.title = title;
        this.name = name;
        this.progress = progress;
        this.description = description;
    }
}
