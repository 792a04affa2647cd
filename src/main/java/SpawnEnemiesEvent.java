/**
 * Action that builds count enemies from one record (values 0 to 13) and adds them to the game
 * manager's sprite list. The first enemy uses the record as is, and the others are spaced by one
 * and a half times the first enemy's larger bounding side. For type 4 (enemyData[0]) all enemies
 * share a start point and their tenth constructor argument is shifted step by step. Other types
 * are lined up from the start point along the direction from the point in values 8 and 9 to it.
 * Each body's y is increased by the background scroll offset when a background exists.
 */
public final class SpawnEnemiesEvent extends Action
{
    public short[] enemyData;
    public int count;

    public SpawnEnemiesEvent(short[] p_info, int p_count)
    {
        enemyData = p_info;
        count = p_count;
    }

    public final void execute()
    {
        System.out.println(">>>EVENT: Add enemies into the game.");
        // Nothing is spawned for a non-positive count or missing data.
        if (count <= 0 || enemyData == null || enemyData.length < 10)
        {
            return;
        }
        Animation t_bg = GameManager.getInstance().animBG;
        Enemy[] t_enemies = new Enemy[count];

        //Main data
        t_enemies[0] = new Enemy(enemyData[0], enemyData[1], enemyData[2], enemyData[3],
                enemyData[4], enemyData[5], enemyData[6], enemyData[7],
                enemyData[8], enemyData[9], enemyData[10], enemyData[11],
                enemyData[12], enemyData[13]);

        if (t_bg != null)
        {
            t_enemies[0].body.setY(t_enemies[0].body.getY() + t_bg.scrollOffset);
        }
        int[] r = new int[4];
        // r is read as left, top, right, bottom of the first enemy's sprite, and the whole group
        // is spaced from that size.
        t_enemies[0].body.sprite.getBounds(r, 0, 0, 0, 0, 0);
        int t_w = r[2] - r[0];
        int t_h = r[3] - r[1];
        // Spacing is 1.5 times the larger side: a 20 by 12 sprite gives 20 + 10 = 30.
        int t_dis = (t_w > t_h ? t_w : t_h) + (t_w > t_h ? t_w : t_h) / 2;
        switch (enemyData[0])
        {
            case 4:
                {
                    int t_x = enemyData[6];
                    int t_y = enemyData[7];
                    int t_calculateX = enemyData[8];
                    int t_calculateY = enemyData[9];
                    // Doubled angle whose sine is half the spacing over enemyData[8]. Example: 15
                    // over 30 gives 512/1024, which first reaches the table at index 30, so each
                    // further enemy is offset by 60. It returns 0 when enemyData[8] is 0 and -1
                    // when half the spacing exceeds its magnitude.
                    int t_distance = 2 * GameUtil.angleFromSin(t_dis >> 1, t_calculateX);
                    //Data calculate for leftover
                    for (int i = 1; i < count; i++)
                    {
                        // A positive enemyData[10] steps the tenth argument down by i *
                        // t_distance; otherwise it steps up.
                        if (enemyData[10] > 0)
                        {
                            t_enemies[i] = new Enemy(enemyData[0], enemyData[1], enemyData[2], enemyData[3],
                                    enemyData[4], enemyData[5], t_x, t_y, t_calculateX, t_calculateY - i * t_distance,
                                    enemyData[10], enemyData[11], enemyData[12], enemyData[13]);
                        }
                        else
                        {
                            t_enemies[i] = new Enemy(enemyData[0], enemyData[1], enemyData[2], enemyData[3],
                                    enemyData[4], enemyData[5], t_x, t_y, t_calculateX, t_calculateY + i * t_distance,
                                    enemyData[10], enemyData[11], enemyData[12], enemyData[13]);
                        }
                        //Correct the starting position
                        if (t_bg != null)
                        {
                            t_enemies[i].body.setY(t_enemies[i].body.getY() + t_bg.scrollOffset);
                        }
                    }
                    //Add to the manager
                    for (int i = 0; i < count; i++)
                    {
                        GameManager.getInstance().sprites.addElement(t_enemies[i]);
                    }
                }
                break;
            default:
                {
                    int t_x = enemyData[6];
                    int t_y = enemyData[7];
                    int t_calculateX = enemyData[8];
                    int t_calculateY = enemyData[9];
                    //Data calculate for leftover
                    int t_ag = GameUtil.angleBetween(t_calculateX, t_calculateY, t_x, t_y);
                    // Per-enemy step from the 1024-scaled cos and sin: spacing 30 at 90 degrees
                    // gives t_cos 0 and t_sin 30, so enemy i starts 30 * i further along y.
                    int t_cos = (t_dis * GameUtil.cos(t_ag)) >> 10;
                    int t_sin = (t_dis * GameUtil.sin(t_ag)) >> 10;
                    // In this branch the first enemy is added before the others are built.
                    GameManager.getInstance().sprites.addElement(t_enemies[0]);
                    for (int i = 1; i < count; i++)
                    {
                        t_enemies[i] = new Enemy(enemyData[0], enemyData[1], enemyData[2], enemyData[3],
                                enemyData[4], enemyData[5], t_x + i * t_cos, t_y + i * t_sin,
                                t_calculateX, t_calculateY, enemyData[10], enemyData[11],
                                enemyData[12], enemyData[13]);
                        if (t_bg != null)
                        {
                            t_enemies[i].body.setY(t_enemies[i].body.getY() + t_bg.scrollOffset);
                        }
                        //Add to the manager
                        GameManager.getInstance().sprites.addElement(t_enemies[i]);
                    }
                }
        }
    }
}
