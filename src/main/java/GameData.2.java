/**
 * Holds one flag per instance and one static table that every instance shares.
 */
public final class GameData {
        /**
         * Starts true for each new instance; nothing in this class changes it.
         */
        public boolean active = true;

    /**
     * Four groups of eight entries each, stored as four pairs per group. In every pair, the first
     * entry passes 1 as its leading argument and the second passes 2, and both pass the same third
     * argument. For example, the first pair of group 0 passes 25 in both entries. So pair k of
     * group g sits at skillGroups[g][2*k] and skillGroups[g][2*k+1]. The field is static and not
     * final, so any change to the array or its slots is seen everywhere.
     */
    public static DialogLine[][] skillGroups = new DialogLine[][]{
        new DialogLine[]{
            new DialogLine(1, "冲击波", 25, "军用的重火力光线炮。", "普通攻击50%+31。", "1000金币。"),
            new DialogLine( 2, "神圣冲击波", 25, "改进型的光线炮，拥有巨大的能量。", "普通攻击100%+122。", "工会LV2+3500金币。"),
            new DialogLine(1, "震荡波", 25, "单兵用浮空类炮塔，可以进行一些辅助攻击，威力一般。", "普通攻击50%+17持续60秒。", "800金币。"),
            new DialogLine( 2, "横扫千军", 25, "原生的精神力操控浮空炮塔，无论是精神力的消耗还是威力都比上一代强劲许多。", "普通攻击75%+39持续60秒。", "工会LV2+3000金币。"),
            new DialogLine(1, "盾挡", 8, "小型的反冲盾牌，消耗能量以抵消受到的伤害。", "每次受到的伤害减22，持续30秒。", "工会LV2+3500金币。"),
            new DialogLine( 2, "强化恒能护盾", 8, "改进的反冲盾牌，优化了能量的转化率，减少了消耗。", "受到的伤害减37，持续30秒。", "工会LV3+10800金币。"),
            new DialogLine(1, "充能飞弹", 24, "自身拥有推进力的爆弹，能以更快的速度攻击目标并带来很高的伤害。", "单发伤害300%+72。", "1200金币。"),
            new DialogLine( 2, "毁灭飞弹", 24, "改进了推进系统的飞弹，拥有更快的速度和威力。", "单发伤害300%+164。", "工会LV2+5000金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "火焰虫", 9, "凝聚空气中的火元素进行辅助攻击。", "单发威力200%+70，共4发。", "1000金币。"),
            new DialogLine(2, "爆裂箭", 9, "召唤狂暴的火元素进行辅助攻击。", "单发威力200%+113，共6发，共4发。", "工会LV2+3500金币。"),
            new DialogLine(1, "风之护盾", 8, "施放风的护盾进行防御，可降低自身受到的伤害。", "每次受到的伤害减7，持续45秒。", "1000金币。"),
            new DialogLine(2, "风之障壁", 8, "施放风的障壁进行防御，可降低自身受到的伤害。", "受到的伤害减11，持续60秒。", "工会LV2+4500金币。"),
            new DialogLine(1, "精灵印记", 14, "通过特殊的印记符文来提升精灵的战斗力以辅助战斗。", "单发威力100%持续60秒。", "950金币。"),
            new DialogLine(2, "精灵纹章", 14, "通过特殊的秘法纹章来提升精灵的战斗力以辅助战斗。", "单发威力100%+241持续60秒。", "工会LV2+4000金币。"),
            new DialogLine(1, "冰尖柱", 16, "以咒语催动空气中的水元素凝结为冰锥，并给予敌人强力的打击。", "单发威力100%+72共12发。", "工会LV2+2000金币。"),
            new DialogLine(2, "咆哮冰狱", 16, "以咒语催动空气中的水元素凝结为冰锥，并给予敌人毁灭性的打击。", "单发威力200%+38共24发。", "工会LV3+8500金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "银色祝福", 27, "修兹的独门绝技，可以在瞬间向四周抛射大量的飞刀。", "单发威力100%，共4发。", "500金币。"),
            new DialogLine(2, "神圣祝福", 27, "修兹的独门绝技，疯狂的向四周抛射大量的飞刀。", "单发威力200%，共6发，共4发。", "Lv2+2500金币。"),
            new DialogLine(1, "式神鸦", 26, "与黑暗的自我签订契约，提高自身的攻击力。", "攻击力提高25%持续120秒。", "650金币。"),
            new DialogLine(2, "式神改鸦", 26, "与黑暗的自我签订灵魂契约，大幅提高自身的攻击力。", "攻击力提高50%持续120秒。", "LV2+2800金币。"),
            new DialogLine(1, "符法御灵", 9, "由教会批量生产，可以发射弹幕进行辅助攻击的辅助型武器。", "普通攻击75%+9持续60秒。", "1000金币。"),
            new DialogLine(2, "符法御", 9, "强化版的圣战守护者，可以发射密集弹幕进行辅助攻击的辅助型武器。", "普通攻击100%+21持续60秒。", "LV2+3500金币。"),
            new DialogLine(1, "落雷", 8, "以圣光之力加持自身，防御邪恶的侵袭。", "无敌状态持续12秒。", "LV2+1850金币。"),
            new DialogLine(2, "连锁闪电", 8, "以神明之力加持自身，防御邪恶的侵袭。", "无敌状态持续20秒。", "LV3+7000金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "刀阵轮舞", 21, "将祝福过的银弹装入武器中，在短时间大幅度提升攻击强度与速度。", "攻击力增加100%持续30秒", "850金币"),
            new DialogLine(2, "刀阵崩陨", 21, "使用秘银弹头。可以在短时间大幅度提升攻击强度与速度。", "攻击力增加100%持续60秒", "工会LV2+3200金币"),
            new DialogLine(1, "力量掌握", 21, "借用东南西北四式神之力化为灵兽乌鸦打击敌人。", "单发威力100%+121", "1000金币"),
            new DialogLine(2, "能量爆发", 21, "驱动六道的轮回之力化为灵兽乌鸦，将敌人打入万劫不复的深渊。", "单发威力200%+83", "工会LV2+3500金币"),
            new DialogLine(1, "圣战守卫者", 21, "使用式神进行防御的术法，每道咒符都可吸收一定伤害。", "吸收总计122点伤害，持续60秒", "工会LV2+2200金币"),
            new DialogLine(2, "圣光守护者", 21, "使用高阶式神进行防御的秘法，防御效果更好。", "吸收总计215点伤害，持续60秒", "工会LV3+7500金币"),
            new DialogLine(1, "光之结界", 21, "召唤神符中的雷电之力，召唤强力的雷电进行全屏攻击。四道闪电。", "每道闪电造成100%+73伤害", "1450金币"),
            new DialogLine(2, "神使庇护", 21, "召唤神符中的雷电之力，召唤强力的雷电进行全屏攻击。六道闪电。", "每道闪电造成100%+238伤害", "工会LV2+6400金币")
        }
    };
}
