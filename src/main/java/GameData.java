/*
 * Holds one player's saved state (level, stats, money, story progress, flags and per-entry tables)
 * alongside fixed static tables of recipes, items, combos, opponents and quiz questions, plus the
 * rules that change that state. The per-player arrays are indexed in step with the static tables:
 * recipeSkill by recipe id, itemCounts by item id, learnedCombos by combo id. A positive entry
 * means owned or learned, and count and at turn those arrays into compact menu lists. Gaining
 * experience raises level, which raises the caps that addHp and addMp clamp to. progress alone
 * decides the chapter in currentMap and, through dueEvent and EVENT_PLACES, which story event
 * findEvent offers at a place. save writes every field in a fixed order and load reads them back
 * in that same order, so the two must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * GameData - 玩家的状态、改变状态的规则和游戏的数据表
 */
public final class GameData {

    // 菜谱：名称、级别(0..4)、精元消耗、威力、会心几率
    public static final class Recipe {
        /**
         * Recipes are identified only by their index in recipes; recipeSkill, Combo.recipeIds and
         * Opponent.recipeIds all use that index, and raiseCategory relies on each run of seven
         * consecutive ids forming one category.
         */
        public final String name;
        public final int rank;
        public final int cost;
        public final int power;
        public final int critChance;

        public Recipe(String name, int rank, int cost, int power, int critChance) {
            this.name = name;
            this.rank = rank;
            this.cost = cost;
            this.power = power;
            this.critChance = critChance;
        }
    }

    // 道具：名称、价钱、持续回合、说明
    public static final class Item {
        public final String name;
        /**
         * In the items table every restorative row (12..20) has duration 0, while the card, seal,
         * attack and defence rows (0..11) last from 2 to 5 turns.
         */
        public final int cost;
        public final int duration;
        public final String description;

        public Item(String name, int cost, int duration, String description) {
            this.name = name;
            this.cost = cost;
            this.duration = duration;
            this.description = description;
        }
    }

    // 组合技：名称、精元消耗、所需菜谱、所需熟练度、修习费
    public static final class Combo {
        public final String name;
        public final int cost;
        public final int recipeCount;
        public final int[] recipeIds;
        /**
         * Minimum recipeSkill that every listed recipe must reach before canLearnCombo returns
         * true; the combos table uses values from 100 to 700.
         */
        public final int skill;
        public final int price;

        public Combo(String name, int cost, int[] recipeIds, int skill, int price) {
            this.name = name;
            this.cost = cost;
            // Fixed from the array length at construction; canLearnCombo loops up to this count
            // rather than reading recipeIds.length.
            this.recipeCount = recipeIds.length;
            this.recipeIds = recipeIds;
            this.skill = skill;
            this.price = price;
        }
    }

    // 对手：名称、级别(-1为打不动)、基础厨力、三道菜(-1为无)、出菜几率
    public static final class Opponent {
        public final String name;
        /**
         * In the opponents table -1 appears at indexes 25, 26 and 38; the same names appear again
         * later in the table with positive levels.
         */
        public final int level;
        /**
         * This class only stores the number; the opponents table fills it with values from 96 at
         * index 0 up to 2500 at index 56.
         */
        public final int value;
        /**
         * Entries are recipe ids; the faction challengers at indexes 0..5 leave their third slot
         * at -1, and every other row fills all three slots.
         */
        public final int[] recipeIds;
        public final int[] chances;

        public Opponent(String name, int level, int value, int[] recipeIds, int[] chances) {
            this.name = name;
            this.level = level;
            this.value = value;
            this.recipeIds = recipeIds;
            this.chances = chances;
        }
    }

    // 私塾考题：题目、选项、正确选项的序号
    public static final class Quiz {
        public final String question;
        public final String[] options;
        /**
         * Zero-based index into options: the first easy quiz has answer 1, which picks "川菜".
         */
        public final int answer;

        public Quiz(String question, String[] options, int answer) {
            this.question = question;
            this.options = options;
            this.answer = answer;
        }
    }

    // Recipes, id = index; category = id / 7: 0 杂, 1 川, 2 粤, 3 孔, 4 素, 5 南, 6 暗 (rank, mp cost, power, crit %)
    public static final Recipe[] recipes = {
        new Recipe("番茄炒蛋", 0, 3, 12, 5),
        new Recipe("青椒肉丝", 0, 4, 14, 6),
        new Recipe("红烧肉", 1, 8, 28, 8),
        new Recipe("糖醋排骨", 1, 10, 34, 10),
        new Recipe("家常豆腐", 2, 13, 48, 12),
        new Recipe("金凤炒蛋", 3, 20, 88, 20),
        new Recipe("翡翠肉丝", 4, 27, 115, 25),
        new Recipe("麻婆豆腐", 0, 5, 16, 7),
        new Recipe("回锅肉", 1, 8, 27, 9),
        new Recipe("宫保鸡丁", 1, 10, 33, 10),
        new Recipe("水煮鱼", 2, 14, 50, 13),
        new Recipe("夫妻肺片", 3, 18, 68, 16),
        new Recipe("樟茶鸭", 3, 21, 80, 18),
        new Recipe("开水白菜", 4, 28, 112, 22),
        new Recipe("白切鸡", 0, 5, 15, 6),
        new Recipe("蜜汁叉烧", 1, 8, 26, 8),
        new Recipe("咕噜肉", 1, 10, 32, 10),
        new Recipe("明炉烧鹅", 2, 13, 48, 12),
        new Recipe("清蒸石斑", 3, 18, 70, 15),
        new Recipe("脆皮乳猪", 3, 22, 82, 18),
        new Recipe("鲍汁辽参", 4, 29, 116, 21),
        new Recipe("一品豆腐", 0, 6, 18, 5),
        new Recipe("诗礼银杏", 1, 9, 30, 8),
        new Recipe("怀抱鲤", 1, 10, 35, 9),
        new Recipe("带子上朝", 2, 15, 54, 12),
        new Recipe("神仙鸭子", 3, 19, 74, 15),
        new Recipe("八仙过海", 3, 22, 85, 17),
        new Recipe("孔府一品锅", 4, 30, 120, 20),
        new Recipe("素炒三丝", 0, 3, 10, 5),
        new Recipe("罗汉斋", 1, 7, 24, 7),
        new Recipe("素烧鹅", 1, 9, 29, 9),
        new Recipe("鼎湖上素", 2, 12, 44, 11),
        new Recipe("松茸素汤", 3, 17, 64, 14),
        new Recipe("菩提素斋", 3, 20, 76, 16),
        new Recipe("莲花素宴", 4, 26, 104, 20),
        new Recipe("清炒虾仁", 0, 5, 16, 6),
        new Recipe("西湖醋鱼", 1, 8, 28, 9),
        new Recipe("东坡肉", 1, 10, 34, 10),
        new Recipe("龙井虾仁", 2, 14, 50, 13),
        new Recipe("叫化鸡", 3, 18, 70, 16),
        new Recipe("松鼠鳜鱼", 3, 21, 82, 18),
        new Recipe("蟹粉狮子头", 4, 28, 114, 22),
        new Recipe("腐骨汤", 0, 6, 20, 10),
        new Recipe("毒蝎羹", 1, 9, 30, 12),
        new Recipe("黑血豆腐", 1, 11, 36, 14),
        new Recipe("蜈蚣炖蛇", 2, 15, 52, 16),
        new Recipe("幽冥鬼面", 3, 19, 72, 19),
        new Recipe("断肠蛊汤", 3, 22, 84, 22),
        new Recipe("阎罗地狱锅", 4, 30, 118, 25),
    };

    // Items: 0..5 category cards, 6..7 seal, 8..9 attack up, 10..11 defence up, 12..20 restoratives (price, turns, text)
    public static final Item[] items = {
        new Item("川味卡", 80, 3, "川菜威力暂时提升"),
        new Item("粤味卡", 80, 3, "粤菜威力暂时提升"),
        new Item("孔府卡", 100, 3, "孔府菜威力暂时提升"),
        new Item("净素卡", 80, 3, "素菜威力暂时提升"),
        new Item("江南卡", 100, 3, "江南菜威力暂时提升"),
        new Item("暗黑卡", 120, 3, "暗黑料理威力提升"),
        new Item("定身符", 120, 2, "封住对手出招"),
        new Item("封灶令", 200, 3, "长时间封住对手"),
        new Item("火力丹", 60, 3, "提升自身伤害"),
        new Item("猛火丹", 150, 5, "大幅提升自身伤害"),
        new Item("护心符", 60, 3, "所受伤害减半"),
        new Item("金钟罩", 160, 5, "长时间伤害减半"),
        new Item("小米粥", 20, 0, "恢复四成体力"),
        new Item("人参茶", 60, 0, "恢复七成体力"),
        new Item("灵芝汤", 120, 0, "体力完全恢复"),
        new Item("清凉茶", 20, 0, "恢复四成厨力"),
        new Item("薄荷露", 60, 0, "恢复七成厨力"),
        new Item("醒神酒", 120, 0, "厨力完全恢复"),
        new Item("八宝粥", 80, 0, "体力厨力各复四成"),
        new Item("十全汤", 160, 0, "体力厨力各复七成"),
        new Item("还魂丹", 300, 0, "体力厨力全部恢复"),
    };

    // Combos: set menus needing 2-4 recipes at a proficiency (mp cost, recipe ids, skill, learn price)
    public static final Combo[] combos = {
        new Combo("家常双绝", 10, new int[] {0, 1}, 100, 100),
        new Combo("麻辣双雄", 14, new int[] {7, 8}, 100, 200),
        new Combo("岭南早茶", 16, new int[] {14, 15, 16}, 150, 300),
        new Combo("孔府雅宴", 18, new int[] {21, 22, 23}, 150, 400),
        new Combo("江南春色", 20, new int[] {35, 36, 37}, 200, 500),
        new Combo("清心素宴", 22, new int[] {28, 29, 30, 31}, 200, 600),
        new Combo("天府盛宴", 26, new int[] {9, 10, 11, 12}, 300, 800),
        new Combo("南北合璧", 28, new int[] {17, 24, 38}, 300, 900),
        new Combo("百鬼夜宴", 30, new int[] {42, 43, 44, 45}, 300, 1000),
        new Combo("衍圣家宴", 34, new int[] {24, 25, 26}, 400, 1200),
        new Combo("珠江夜月", 36, new int[] {17, 18, 19}, 400, 1400),
        new Combo("西湖烟雨", 38, new int[] {38, 39, 40}, 400, 1500),
        new Combo("禅心妙谛", 42, new int[] {32, 33, 34}, 500, 1800),
        new Combo("巴山蜀水", 44, new int[] {11, 12, 13}, 500, 2000),
        new Combo("四海珍馐", 50, new int[] {13, 20, 27, 41}, 600, 2400),
        new Combo("阴阳乾坤", 52, new int[] {46, 47, 48}, 600, 2500),
        new Combo("慈母心意", 56, new int[] {4, 5, 6}, 700, 2800),
        new Combo("厨神无双", 60, new int[] {5, 6, 27, 34}, 700, 3000),
    };

    // Opponents: 0..24 faction challengers, 25..56 story (level, hp, recipe ids, chances; level -1 = scripted loss)
    public static final Opponent[] opponents = {
        new Opponent("川帮弟子", 3, 96, new int[] {7, 8, -1}, new int[] {60, 50}),
        new Opponent("粤帮学徒", 4, 108, new int[] {14, 15, -1}, new int[] {60, 50}),
        new Opponent("孔府家厨", 5, 120, new int[] {21, 22, -1}, new int[] {60, 50}),
        new Opponent("净素弟子", 6, 132, new int[] {28, 29, -1}, new int[] {55, 50}),
        new Opponent("一品堂厨娘", 7, 144, new int[] {35, 36, -1}, new int[] {55, 50}),
        new Opponent("暗黑小厨", 8, 156, new int[] {42, 43, -1}, new int[] {55, 50}),
        new Opponent("川帮厨师", 12, 204, new int[] {8, 9, 10}, new int[] {50, 60}),
        new Opponent("粤帮大厨", 13, 216, new int[] {15, 16, 17}, new int[] {50, 60}),
        new Opponent("孔府厨官", 14, 228, new int[] {22, 23, 24}, new int[] {50, 60}),
        new Opponent("素斋师太", 15, 240, new int[] {29, 30, 31}, new int[] {50, 55}),
        new Opponent("一品堂厨师", 16, 252, new int[] {36, 37, 38}, new int[] {50, 55}),
        new Opponent("暗黑厨子", 18, 276, new int[] {43, 44, 45}, new int[] {45, 55}),
        new Opponent("川帮掌勺", 25, 360, new int[] {10, 11, 12}, new int[] {45, 55}),
        new Opponent("粤帮师傅", 27, 384, new int[] {17, 18, 19}, new int[] {45, 55}),
        new Opponent("孔府总厨", 29, 408, new int[] {24, 25, 26}, new int[] {45, 55}),
        new Opponent("素庄长老", 31, 432, new int[] {31, 32, 33}, new int[] {45, 55}),
        new Opponent("一品堂主厨", 33, 456, new int[] {38, 39, 40}, new int[] {45, 50}),
        new Opponent("暗黑厨魔", 35, 480, new int[] {45, 46, 47}, new int[] {40, 50}),
        new Opponent("游方厨子", 20, 300, new int[] {3, 17, 38}, new int[] {40, 50}),
        new Opponent("川帮长老", 40, 540, new int[] {11, 12, 13}, new int[] {40, 60}),
        new Opponent("粤帮长老", 43, 576, new int[] {18, 19, 20}, new int[] {40, 60}),
        new Opponent("孔府大司厨", 46, 612, new int[] {25, 26, 27}, new int[] {40, 60}),
        new Opponent("素庄护法", 49, 648, new int[] {32, 33, 34}, new int[] {40, 55}),
        new Opponent("一品堂元老", 52, 684, new int[] {39, 40, 41}, new int[] {35, 55}),
        new Opponent("暗黑厨尊", 55, 720, new int[] {46, 47, 48}, new int[] {35, 55}),
        new Opponent("黄聪", -1, 300, new int[] {7, 8, 9}, new int[] {50, 50}),
        new Opponent("丑大厨", -1, 400, new int[] {43, 44, 45}, new int[] {40, 50}),
        new Opponent("黑暗味使", 10, 250, new int[] {42, 43, 44}, new int[] {50, 50}),
        new Opponent("东瀛厨师", 15, 320, new int[] {16, 37, 44}, new int[] {40, 50}),
        new Opponent("黄聪", 18, 380, new int[] {9, 10, 11}, new int[] {50, 60}),
        new Opponent("冷珊", 20, 420, new int[] {37, 38, 39}, new int[] {50, 60}),
        new Opponent("英姬", 22, 460, new int[] {17, 30, 38}, new int[] {40, 50}),
        new Opponent("东瀛馆主", 25, 520, new int[] {18, 39, 45}, new int[] {40, 50}),
        new Opponent("毒娘子", 26, 560, new int[] {43, 44, 45}, new int[] {40, 50}),
        new Opponent("孟仁", 28, 600, new int[] {2, 4, 24}, new int[] {40, 50}),
        new Opponent("玄武", 30, 640, new int[] {23, 24, 25}, new int[] {40, 55}),
        new Opponent("骨先生", 31, 680, new int[] {44, 45, 46}, new int[] {40, 55}),
        new Opponent("无瑕", 33, 720, new int[] {31, 38, 18}, new int[] {40, 50}),
        new Opponent("孔府族长", -1, 900, new int[] {25, 26, 27}, new int[] {50, 60}),
        new Opponent("丑大厨", 35, 780, new int[] {45, 46, 47}, new int[] {40, 55}),
        new Opponent("白老庄主", 36, 820, new int[] {32, 33, 34}, new int[] {40, 55}),
        new Opponent("血屠夫", 37, 860, new int[] {45, 46, 47}, new int[] {35, 55}),
        new Opponent("叶开", 38, 900, new int[] {11, 12, 13}, new int[] {40, 60}),
        new Opponent("薛帮主", 40, 950, new int[] {18, 19, 20}, new int[] {40, 60}),
        new Opponent("东瀛料理长", 38, 1000, new int[] {19, 40, 47}, new int[] {40, 50}),
        new Opponent("冷珊", 40, 1050, new int[] {39, 40, 41}, new int[] {40, 60}),
        new Opponent("孔府族长", 42, 1100, new int[] {25, 26, 27}, new int[] {40, 60}),
        new Opponent("英姬", 42, 1150, new int[] {19, 33, 40}, new int[] {40, 50}),
        new Opponent("黄聪", 43, 1200, new int[] {11, 12, 13}, new int[] {40, 60}),
        new Opponent("黑暗左护法", 14, 320, new int[] {46, 47, 11}, new int[] {45, 60}),
        new Opponent("黑暗右护法", 24, 520, new int[] {46, 47, 19}, new int[] {45, 60}),
        new Opponent("黑暗左护法", 50, 1600, new int[] {44, 45, 46}, new int[] {40, 50}),
        new Opponent("黑暗右护法", 51, 1700, new int[] {45, 46, 10}, new int[] {40, 50}),
        new Opponent("孟仁", 53, 1900, new int[] {4, 24, 38}, new int[] {40, 50}),
        new Opponent("厨神孟星", 56, 2100, new int[] {18, 25, 39}, new int[] {35, 50}),
        new Opponent("唐吟", 58, 2300, new int[] {45, 46, 47}, new int[] {40, 50}),
        new Opponent("黑暗教主", 60, 2500, new int[] {46, 47, 26}, new int[] {45, 60}),
    };

    // Easy quizzes: 2 options each, basic Chinese cooking common sense.
    public static final Quiz[] easyQuizzes = {
        new Quiz("麻婆豆腐是哪个菜系的名菜？", new String[] { "粤菜", "川菜" }, 1),
        new Quiz("北京烤鸭通常用什么鸭来烤？", new String[] { "北京填鸭", "野鸭" }, 0),
        new Quiz("宫保鸡丁里常放的坚果是？", new String[] { "花生米", "核桃仁" }, 0),
        new Quiz("饺子皮一般用什么粉做？", new String[] { "小麦面粉", "玉米粉" }, 0),
        new Quiz("端午节传统上吃什么？", new String[] { "粽子", "月饼" }, 0),
        new Quiz("中秋节传统上吃什么？", new String[] { "月饼", "粽子" }, 0),
        new Quiz("元宵节传统上吃什么？", new String[] { "月饼", "元宵" }, 1),
        new Quiz("豆腐主要是用什么做成的？", new String[] { "黄豆", "大米" }, 0),
        new Quiz("酿造酱油的主要原料是？", new String[] { "大豆", "甘蔗" }, 0),
        new Quiz("蒸馒头靠什么让面团发起来？", new String[] { "酵母", "食盐" }, 0),
        new Quiz("菜刀切完生肉，再切熟食前应该？", new String[] { "先清洗干净", "直接接着切" }, 0),
        new Quiz("花椒吃起来主要是什么感觉？", new String[] { "麻", "甜" }, 0),
        new Quiz("辣椒吃起来主要是什么感觉？", new String[] { "辣", "咸" }, 0),
        new Quiz("醋的主要味道是？", new String[] { "苦", "酸" }, 1),
        new Quiz("糖醋里脊的主要味型是？", new String[] { "麻辣", "酸甜" }, 1),
        new Quiz("粤菜是哪个省的菜系？", new String[] { "广东", "四川" }, 0),
        new Quiz("川菜是哪个省的菜系？", new String[] { "四川", "山东" }, 0),
        new Quiz("鲁菜是哪个省的菜系？", new String[] { "湖南", "山东" }, 1),
        new Quiz("湘菜是哪个省的菜系？", new String[] { "湖南", "湖北" }, 0),
        new Quiz("苏菜是哪个省的菜系？", new String[] { "福建", "江苏" }, 1),
        new Quiz("浙菜是哪个省的菜系？", new String[] { "浙江", "安徽" }, 0),
        new Quiz("闽菜是哪个省的菜系？", new String[] { "广东", "福建" }, 1),
        new Quiz("徽菜是哪个省的菜系？", new String[] { "江西", "安徽" }, 1),
        new Quiz("西湖醋鱼是哪个城市的名菜？", new String[] { "杭州", "成都" }, 0),
        new Quiz("兰州最有名的面食是？", new String[] { "牛肉拉面", "过桥米线" }, 0),
        new Quiz("过桥米线是哪个省的名吃？", new String[] { "云南", "山西" }, 0),
        new Quiz("刀削面是哪个省的名面食？", new String[] { "山西", "广东" }, 0),
        new Quiz("热干面是哪个城市的名小吃？", new String[] { "武汉", "西安" }, 0),
        new Quiz("肉夹馍是哪个省的名小吃？", new String[] { "浙江", "陕西" }, 1),
        new Quiz("小笼包汤汁多，是因为馅里加了？", new String[] { "肉皮冻", "冰块" }, 0),
        new Quiz("清蒸鱼一般用什么火蒸？", new String[] { "微火", "旺火" }, 1),
        new Quiz("煮饺子时水开后点凉水是为了？", new String[] { "防止皮煮破", "让饺子变咸" }, 0),
        new Quiz("白米饭是用什么煮成的？", new String[] { "绿豆", "大米" }, 1),
        new Quiz("做拔丝地瓜时要熬的是？", new String[] { "盐", "糖" }, 1),
        new Quiz("腌咸菜主要用到的调料是？", new String[] { "糖", "盐" }, 1),
        new Quiz("炒青菜通常用什么火？", new String[] { "小火", "旺火" }, 1),
        new Quiz("做鱼时放姜主要是为了？", new String[] { "增白", "去腥" }, 1),
        new Quiz("做鱼时加料酒的主要作用是？", new String[] { "增加甜味", "去腥增香" }, 1),
        new Quiz("鱼香肉丝里有鱼吗？", new String[] { "有", "没有" }, 1),
        new Quiz("夫妻肺片是哪个菜系的名菜？", new String[] { "川菜", "鲁菜" }, 0),
        new Quiz("白切鸡是哪个菜系的代表菜？", new String[] { "湘菜", "粤菜" }, 1),
        new Quiz("剁椒鱼头是哪个菜系的名菜？", new String[] { "湘菜", "苏菜" }, 0),
        new Quiz("东坡肉用的是哪种肉？", new String[] { "猪肉", "牛肉" }, 0),
        new Quiz("吃北京烤鸭时常配什么？", new String[] { "薄饼甜面酱", "米饭咖喱" }, 0),
        new Quiz("腊八节喝的粥叫什么？", new String[] { "皮蛋粥", "腊八粥" }, 1),
        new Quiz("冬至北方人多吃什么？", new String[] { "粽子", "饺子" }, 1),
        new Quiz("年夜饭要有鱼，寓意是？", new String[] { "步步高升", "年年有余" }, 1),
        new Quiz("汤圆的外皮用什么粉做？", new String[] { "绿豆粉", "糯米粉" }, 1),
        new Quiz("豆浆是用什么磨成的？", new String[] { "黄豆", "花生" }, 0),
        new Quiz("皮蛋通常是用什么蛋做的？", new String[] { "鸭蛋", "鹅蛋" }, 0),
        new Quiz("蒜泥白肉用的是哪种肉？", new String[] { "羊肉", "猪肉" }, 1),
        new Quiz("老北京涮羊肉常用什么锅？", new String[] { "平底锅", "铜火锅" }, 1),
        new Quiz("重庆火锅的主要特点是？", new String[] { "麻辣", "清淡" }, 0),
        new Quiz("菜刀用完后应当怎样放？", new String[] { "擦干存放", "泡在水里" }, 0),
        new Quiz("四季豆要怎样吃才安全？", new String[] { "半生即可", "彻底炒熟" }, 1),
        new Quiz("发芽的土豆能放心吃吗？", new String[] { "能", "不能" }, 1),
        new Quiz("炒饭用哪种饭更容易粒粒分明？", new String[] { "隔夜冷饭", "刚煮的热饭" }, 0),
        new Quiz("包子一般用什么方法做熟？", new String[] { "煮", "蒸" }, 1),
        new Quiz("油条是用什么方法做熟的？", new String[] { "蒸", "炸" }, 1),
        new Quiz("「炒」菜时锅里的食材要怎样？", new String[] { "不断翻动", "一直不动" }, 0),
        new Quiz("筷子起源于哪个国家？", new String[] { "中国", "法国" }, 0),
        new Quiz("茶叶蛋是用什么煮出来的？", new String[] { "咖啡", "茶叶和香料" }, 1),
        new Quiz("宫保鸡丁的主料是？", new String[] { "鱼肉", "鸡肉" }, 1),
        new Quiz("回锅肉要先把肉怎样处理？", new String[] { "冻硬", "煮熟" }, 1),
        new Quiz("水煮鱼是哪个菜系的名菜？", new String[] { "川菜", "粤菜" }, 0),
        new Quiz("叉烧是哪个菜系的名菜？", new String[] { "川菜", "粤菜" }, 1),
        new Quiz("虾饺是哪里早茶的名点？", new String[] { "山东", "广东" }, 1),
        new Quiz("辣子鸡里大量用的是？", new String[] { "甜椒", "干辣椒" }, 1),
    };

    // Medium quizzes: 3 options each, famous dishes, techniques and seasonings.
    public static final Quiz[] mediumQuizzes = {
        new Quiz("「佛跳墙」是哪个菜系的名菜？", new String[] { "粤菜", "鲁菜", "闽菜" }, 2),
        new Quiz("「东坡肉」的名字来自哪位文人？", new String[] { "李白", "杜甫", "苏轼" }, 2),
        new Quiz("「宫保鸡丁」的名字与哪位官员有关？", new String[] { "李鸿章", "林则徐", "丁宝桢" }, 2),
        new Quiz("麻婆豆腐的「麻」味主要来自？", new String[] { "辣椒", "花椒", "胡椒" }, 1),
        new Quiz("「叫花鸡」传统上用什么包裹煨烤？", new String[] { "锡纸", "面皮", "荷叶和黄泥" }, 2),
        new Quiz("「狮子头」是哪个菜系的名菜？", new String[] { "苏菜", "川菜", "湘菜" }, 0),
        new Quiz("「糖醋鲤鱼」是哪个菜系的名菜？", new String[] { "粤菜", "闽菜", "鲁菜" }, 2),
        new Quiz("「九转大肠」是哪个菜系的名菜？", new String[] { "川菜", "鲁菜", "徽菜" }, 1),
        new Quiz("「臭鳜鱼」是哪个菜系的名菜？", new String[] { "徽菜", "湘菜", "粤菜" }, 0),
        new Quiz("「龙井虾仁」用的是什么茶叶？", new String[] { "普洱茶", "龙井茶", "铁观音" }, 1),
        new Quiz("「松鼠鳜鱼」是哪个城市的名菜？", new String[] { "苏州", "广州", "重庆" }, 0),
        new Quiz("「爆」这种技法的特点是？", new String[] { "旺火快速成菜", "小火长时间", "隔水加热" }, 0),
        new Quiz("「蒸」是利用什么使食物成熟？", new String[] { "热油", "明火直烤", "水蒸气" }, 2),
        new Quiz("「煨」这种技法的特点是？", new String[] { "旺火快炒", "微火长时间", "油中浸炸" }, 1),
        new Quiz("「炸」用什么作为传热介质？", new String[] { "沸水", "蒸汽", "大量热油" }, 2),
        new Quiz("「焯水」是指把食材怎样？", new String[] { "放进油锅炸", "入沸水略烫", "放进冰箱冻" }, 1),
        new Quiz("「勾芡」通常用的是？", new String[] { "白糖水", "水淀粉", "酱油" }, 1),
        new Quiz("红烧菜的红亮颜色主要来自？", new String[] { "番茄", "红辣椒", "糖色和酱油" }, 2),
        new Quiz("「鱼香」味型出自哪个菜系？", new String[] { "粤菜", "川菜", "苏菜" }, 1),
        new Quiz("「怪味」是哪个菜系的味型？", new String[] { "鲁菜", "川菜", "闽菜" }, 1),
        new Quiz("郫县豆瓣酱的主要原料是？", new String[] { "黄豆和花生", "蚕豆和辣椒", "绿豆和糖" }, 1),
        new Quiz("老抽和生抽相比，老抽？", new String[] { "颜色更浅", "完全一样", "颜色更深" }, 2),
        new Quiz("蚝油是用什么熬制的？", new String[] { "虾", "牡蛎", "螃蟹" }, 1),
        new Quiz("江苏镇江最有名的调料是？", new String[] { "酱油", "豆瓣酱", "香醋" }, 2),
        new Quiz("山西最有名的醋是？", new String[] { "玫瑰醋", "白醋", "老陈醋" }, 2),
        new Quiz("「五香粉」里一般有？", new String[] { "咖喱和芥末", "八角和花椒", "可可和香草" }, 1),
        new Quiz("「金华火腿」产自哪个省？", new String[] { "浙江", "云南", "湖南" }, 0),
        new Quiz("北京烤鸭的两种主要烤法是？", new String[] { "蒸和煮", "炸和熘", "挂炉和焖炉" }, 2),
        new Quiz("老字号「东来顺」以什么闻名？", new String[] { "烤鸭", "包子", "涮羊肉" }, 2),
        new Quiz("「狗不理包子」是哪个城市的名点？", new String[] { "北京", "上海", "天津" }, 2),
        new Quiz("「生煎包」是哪个城市的名小吃？", new String[] { "上海", "西安", "成都" }, 0),
        new Quiz("「担担面」是哪个省的名小吃？", new String[] { "广东", "四川", "山东" }, 1),
        new Quiz("「羊肉泡馍」是哪个城市的名吃？", new String[] { "西安", "兰州", "北京" }, 0),
        new Quiz("「螺蛳粉」是哪个城市的名小吃？", new String[] { "桂林", "南宁", "柳州" }, 2),
        new Quiz("「沙县小吃」来自哪个省？", new String[] { "福建", "广东", "江西" }, 0),
        new Quiz("粤语里的「云吞」就是？", new String[] { "馄饨", "饺子", "包子" }, 0),
        new Quiz("广东「肠粉」用什么浆蒸成？", new String[] { "面粉浆", "米浆", "豆浆" }, 1),
        new Quiz("「油泼面」的辣椒面是怎样激香的？", new String[] { "冷水浸泡", "蒸汽熏", "热油浇泼" }, 2),
        new Quiz("传统腊肉一般在什么时候腌制？", new String[] { "冬季腊月", "盛夏", "初春" }, 0),
        new Quiz("做豆腐「点卤」常用的凝固剂是？", new String[] { "卤水或石膏", "白糖", "小苏打" }, 0),
        new Quiz("拉面和面时加碱主要是为了？", new String[] { "增加甜味", "更有筋道", "让面更白" }, 1),
        new Quiz("用老面发面后加碱是为了？", new String[] { "增加咸味", "中和酸味", "上色" }, 1),
        new Quiz("传统「八大菜系」不包括？", new String[] { "东北菜", "湘菜", "徽菜" }, 0),
        new Quiz("下列哪道菜不是川菜？", new String[] { "白切鸡", "回锅肉", "水煮鱼" }, 0),
        new Quiz("「文思豆腐」以什么刀工闻名？", new String[] { "切成细丝", "切成大块", "剁成泥" }, 0),
        new Quiz("「西湖牛肉羹」属于哪个菜系？", new String[] { "川菜", "浙菜", "湘菜" }, 1),
        new Quiz("「蚂蚁上树」中的「蚂蚁」是指？", new String[] { "芝麻", "黑米", "肉末" }, 2),
        new Quiz("「锅包肉」是哪个地区的名菜？", new String[] { "西南", "华南", "东北" }, 2),
        new Quiz("「大盘鸡」是哪个地区的名菜？", new String[] { "广东", "新疆", "浙江" }, 1),
        new Quiz("「德州扒鸡」产自哪个省？", new String[] { "河北", "山东", "河南" }, 1),
        new Quiz("「道口烧鸡」产自哪个省？", new String[] { "河南", "安徽", "山东" }, 0),
        new Quiz("「冰糖葫芦」传统上用什么水果？", new String[] { "山楂", "苹果", "香蕉" }, 0),
        new Quiz("「凤爪」在粤式点心中指？", new String[] { "鸭掌", "猪蹄", "鸡爪" }, 2),
        new Quiz("「花雕酒」属于哪一类酒？", new String[] { "黄酒", "白酒", "啤酒" }, 0),
        new Quiz("重阳节的传统节令食品是？", new String[] { "重阳糕", "粽子", "月饼" }, 0),
        new Quiz("炒糖色时炒过头会怎样？", new String[] { "发苦", "更甜", "变咸" }, 0),
        new Quiz("「鸭血粉丝汤」是哪个城市的名小吃？", new String[] { "广州", "南京", "长沙" }, 1),
    };

    // Hard quizzes: 4 options each, regional specialties, kitchen terms and food history.
    public static final Quiz[] hardQuizzes = {
        new Quiz("「熘」菜在成菜前通常要做什么？", new String[] { "撒干粉", "勾芡浇汁", "浸冰水", "烟熏" }, 1),
        new Quiz("「汆」这种技法的特点是？", new String[] { "小火长时间焖", "沸水中短时烫熟", "大量热油炸", "明火直接烤" }, 1),
        new Quiz("「挂霜」菜表面那层白色的是？", new String[] { "盐粒", "面粉", "糖霜", "淀粉" }, 2),
        new Quiz("「糟溜鱼片」的「糟」指的是？", new String[] { "酒糟", "米醋", "豆瓣", "芝麻酱" }, 0),
        new Quiz("烟熏菜常用的熏料是？", new String[] { "盐和小苏打", "醋和酱油", "面粉和水", "茶叶和糖" }, 3),
        new Quiz("「樟茶鸭」是哪个菜系的名菜？", new String[] { "川菜", "粤菜", "湘菜", "鲁菜" }, 0),
        new Quiz("吊清汤时常用什么「扫汤」使汤清澈？", new String[] { "淀粉", "鸡肉茸", "蛋黄", "面粉" }, 1),
        new Quiz("鲁菜中「奶汤」的汤色是？", new String[] { "清澈透明", "红亮色", "乳白色", "酱黑色" }, 2),
        new Quiz("「满汉全席」兴起于哪个朝代？", new String[] { "宋代", "明代", "唐代", "清代" }, 3),
        new Quiz("《随园食单》的作者是？", new String[] { "李渔", "袁枚", "苏轼", "陆羽" }, 1),
        new Quiz("《茶经》的作者是？", new String[] { "袁枚", "陆羽", "李时珍", "贾思勰" }, 1),
        new Quiz("《齐民要术》的作者是？", new String[] { "贾思勰", "陆羽", "宋应星", "沈括" }, 0),
        new Quiz("辣椒大约在哪个朝代传入中国？", new String[] { "汉代", "唐代", "明代", "宋代" }, 2),
        new Quiz("玉米原产于哪个洲？", new String[] { "美洲", "亚洲", "欧洲", "非洲" }, 0),
        new Quiz("相传豆腐是谁发明的？", new String[] { "诸葛亮", "淮南王刘安", "曹操", "唐太宗" }, 1),
        new Quiz("味精的主要成分是？", new String[] { "谷氨酸钠", "氯化钠", "碳酸氢钠", "蔗糖" }, 0),
        new Quiz("小苏打的化学名称是？", new String[] { "氯化钠", "碳酸钙", "醋酸", "碳酸氢钠" }, 3),
        new Quiz("点豆腐用的盐卤，主要成分是？", new String[] { "硫酸钙", "氯化钠", "氯化镁", "碳酸钠" }, 2),
        new Quiz("「内酯豆腐」用的凝固剂是？", new String[] { "氯化镁", "葡萄糖酸内酯", "石膏", "明矾" }, 1),
        new Quiz("「胶东菜」属于哪个菜系？", new String[] { "苏菜", "徽菜", "鲁菜", "浙菜" }, 2),
        new Quiz("「潮州菜」属于哪个菜系？", new String[] { "闽菜", "湘菜", "浙菜", "粤菜" }, 3),
        new Quiz("「淮扬菜」属于哪个菜系？", new String[] { "苏菜", "浙菜", "徽菜", "鲁菜" }, 0),
        new Quiz("「孔府菜」属于哪个菜系？", new String[] { "苏菜", "徽菜", "鲁菜", "湘菜" }, 2),
        new Quiz("「佛跳墙」传统上用什么器具煨制？", new String[] { "铁锅", "竹筒", "铜火锅", "绍兴酒坛" }, 3),
        new Quiz("「文昌鸡」出自哪个省？", new String[] { "广东", "广西", "福建", "海南" }, 3),
        new Quiz("粤菜白切鸡常配的蘸料是？", new String[] { "番茄酱", "芝麻酱", "芥末", "姜葱蓉" }, 3),
        new Quiz("给原料「走红」是指？", new String[] { "去掉外皮", "切出花刀", "给原料上色", "腌制入味" }, 2),
        new Quiz("粤菜厨房说的「飞水」就是？", new String[] { "勾芡", "油炸", "腌制", "焯水" }, 3),
        new Quiz("广东人做菜说的「生粉」多指？", new String[] { "面粉", "淀粉", "米粉", "糯米粉" }, 1),
        new Quiz("「红曲米」是用什么发酵制成的？", new String[] { "小麦", "大米", "黄豆", "高粱" }, 1),
        new Quiz("「三套鸭」套在一起的是？", new String[] { "鸡鸭鹅", "鸭鸡鹌鹑", "家鸭野鸭菜鸽", "猪牛羊" }, 2),
        new Quiz("鲁菜「油爆双脆」的双脆是？", new String[] { "鸭肠和鹅肝", "猪肚和鸡胗", "牛百叶和羊肚", "鱼皮和鸡软骨" }, 1),
        new Quiz("「葱烧海参」是哪个菜系的名菜？", new String[] { "粤菜", "鲁菜", "川菜", "浙菜" }, 1),
        new Quiz("「毛血旺」起源于哪个城市？", new String[] { "重庆", "广州", "杭州", "济南" }, 0),
        new Quiz("鱼香肉丝的鱼香味主要来自？", new String[] { "鱼露", "泡椒葱姜蒜糖醋", "虾酱", "鱼骨汤" }, 1),
        new Quiz("宫保鸡丁属于川菜哪种味型？", new String[] { "咸鲜味", "椒盐味", "煳辣荔枝味", "糟香味" }, 2),
        new Quiz("川菜「椒麻」味型中的椒是？", new String[] { "花椒", "胡椒", "辣椒", "青椒" }, 0),
        new Quiz("「陈皮」是用什么晒干陈放的？", new String[] { "柚子皮", "西瓜皮", "柑橘皮", "苹果皮" }, 2),
        new Quiz("「新会陈皮」产自哪个省？", new String[] { "广东", "福建", "浙江", "江西" }, 0),
        new Quiz("广式「虾饺」的透明外皮常用？", new String[] { "澄粉", "糯米粉", "高筋面粉", "玉米粉" }, 0),
        new Quiz("「鲍参翅肚」中的「参」指？", new String[] { "人参", "党参", "海参", "丹参" }, 2),
        new Quiz("「鲍参翅肚」中的「肚」指？", new String[] { "猪肚", "牛肚", "鱼肚", "羊肚" }, 2),
        new Quiz("燕窝是哪种鸟筑的巢？", new String[] { "家燕", "麻雀", "喜鹊", "金丝燕" }, 3),
        new Quiz("挂炉烤鸭传统上用什么木柴？", new String[] { "果木", "松木", "竹子", "樟木" }, 0),
        new Quiz("哪家老字号以焖炉烤鸭著称？", new String[] { "便宜坊", "全聚德", "狗不理", "东来顺" }, 0),
        new Quiz("「本帮菜」是指哪个城市的菜？", new String[] { "上海", "北京", "广州", "成都" }, 0),
        new Quiz("「汽锅鸡」是哪个省的名菜？", new String[] { "贵州", "四川", "广西", "云南" }, 3),
        new Quiz("「酸汤鱼」是哪个省的名菜？", new String[] { "云南", "贵州", "湖南", "广东" }, 1),
        new Quiz("「盐焗鸡」属于哪一地方菜？", new String[] { "客家菜", "徽菜", "鲁菜", "京菜" }, 0),
        new Quiz("「粉蒸肉」外面裹的「粉」是？", new String[] { "小麦面粉", "炒香的米粉", "土豆淀粉", "绿豆粉丝" }, 1),
        new Quiz("回锅肉传统上选用猪的哪个部位？", new String[] { "里脊", "排骨", "二刀肉", "猪蹄" }, 2),
        new Quiz("刀工中的「滚刀块」是怎样切的？", new String[] { "切成细丝", "剁成碎末", "片成薄片", "边滚动边斜切" }, 3),
        new Quiz("寒食节的传统习俗是？", new String[] { "禁火吃冷食", "吃火锅", "吃烤全羊", "喝热汤面" }, 0),
        new Quiz("兰州牛肉面「一清二白」的二白指？", new String[] { "面条", "牛骨", "葱白", "白萝卜" }, 3),
        new Quiz("「腌笃鲜」的「笃」是什么意思？", new String[] { "大火爆炒", "油锅炸", "凉拌", "小火慢炖" }, 3),
        new Quiz("「腐竹」是怎样得来的？", new String[] { "豆腐晒干", "豆渣压成", "面筋卷成", "豆浆表面的油皮" }, 3),
        new Quiz("早茶「一盅两件」指的是？", new String[] { "一碗粥两根油条", "一杯酒两碟菜", "一壶茶两件点心", "一盅汤两碗饭" }, 2),
    };

    /**
     * Upper bound for level: addExp stops converting experience once it is reached, and levelUp
     * will not go past it.
     */
    public static final int MAX_LEVEL = 99;
    /**
     * Cap applied by recordDish and raiseCategory, so recipeSkill entries never exceed 999 through
     * those methods.
     */
    public static final int MAX_SKILL = 999;

    /**
     * Single story counter that drives both currentMap and dueEvent; within this class only
     * newGame and load assign it, so callers advance it directly.
     */
    public int progress;
    public int level;
    public int exp;
    public int hp;
    public int mp;
    /**
     * Kept at zero or above by addMoney; nothing here caps it from above.
     */
    public int money;
    /**
     * Starts at 50 in newGame; addMorality applies no bound in either direction.
     */
    public int morality;
    /**
     * Four entries indexed by addAffection's who; a nonzero entry 3 also counts side event 46 as
     * done in findEvent.
     */
    public int[] affection = new int[4];
    /**
     * 64 booleans set only through setFlag here and written one byte each by save.
     */
    public boolean[] flags = new boolean[64];
    /**
     * Entry k stands for side event 36 + k, so the 11 entries cover events 36..46; a nonzero entry
     * means done.
     */
    public int[] sideEventDone = new int[11];
    /**
     * Sized to match items (21 rows), holding how many of each item the player owns; itemCount and
     * itemAt list only the positive entries.
     */
    public int[] itemCounts = new int[21];
    /**
     * Sized to match recipes (49 rows); 0 means not learned, and any positive value is both
     * learned and the proficiency, capped at MAX_SKILL.
     */
    public int[] recipeSkill = new int[49];
    /**
     * Sized to match combos (18 rows); a positive entry marks the combo as learned for comboCount
     * and comboAt.
     */
    public int[] learnedCombos = new int[18];

    // 开始新游戏
    public void newGame() {
        progress = 0;
        level = 1;
        exp = 0;
        money = 100;
        morality = 50;
        // New arrays are allocated rather than cleared in place, so any array a caller held from
        // the previous game no longer shares state with this one.
        affection = new int[4];
        flags = new boolean[64];
        sideEventDone = new int[11];
        itemCounts = new int[21];
        recipeSkill = new int[49];
        learnedCombos = new int[18];
        // 爹爹留下的菜谱
        learnRecipe(0);
        learnRecipe(1);
        // hp and mp are filled only after level is set to 1, because maxHp and maxMp read level;
        // here that gives 50 and 20.
        hp = maxHp();
        mp = maxMp();
    }

    public int maxHp() {
        // Grows by 10 per level: level 1 gives 50, level 10 gives 140, level 99 gives 1030.
        return 40 + level * 10;
    }

    public int maxMp() {
        // Grows by 4 per level: level 1 gives 20, level 10 gives 56, level 99 gives 412.
        return 16 + level * 4;
    }

    public void addHp(int n) {
        // Clamps the result into 0..maxHp(): with 45 of 50, adding 20 gives 50 and adding -60
        // gives 0.
        hp = Math.max(0, Math.min(maxHp(), hp + n));
    }

    public void addMp(int n) {
        // Same clamp as addHp but against maxMp(), so overspending mp floors at 0 rather than
        // going negative.
        mp = Math.max(0, Math.min(maxMp(), mp + n));
    }

    public void addMoney(int n) {
        // Only a floor of zero is applied: spending more than the player has leaves money at 0
        // instead of refusing the change.
        money = Math.max(0, money + n);
    }

    // 升到下一级要的经验是级别×30；升级时返回true
    public boolean addExp(int n) {
        // Example: level 1 with exp 0 gains 100; 30 is spent to reach level 2 (exp 70), then 60 to
        // reach level 3 (exp 10), and 90 is not met, so it returns true.
        boolean raised = false;
        exp += n;
        // The loop, rather than a single check, lets one large gain cross several levels; at
        // MAX_LEVEL experience keeps accumulating but is never converted, and a negative n lowers
        // exp without ever lowering level.
        while (level < MAX_LEVEL && exp >= level * 30) {
            exp -= level * 30;
            levelUp();
            raised = true;
        }
        return raised;
    }

    public void levelUp() {
        // hp and mp are refilled even when level is already at MAX_LEVEL, so calling this at the
        // cap still acts as a full restore.
        if (level < MAX_LEVEL) {
            level++;
        }
        hp = maxHp();
        mp = maxMp();
    }

    public void addMorality(int n) {
        // No bound is applied, so repeated changes can take morality anywhere in int range.
        morality += n;
    }

    public void addAffection(int who, int n) {
        // who must be 0..3, the length of affection; any other index throws
        // ArrayIndexOutOfBoundsException.
        affection[who] += n;
    }

    public void setFlag(int n) {
        // n must be 0..63; flags are only ever set here, never cleared, until newGame or load
        // replaces the array.
        flags[n] = true;
    }

    // 按进度算出章节0..6，与存档画面的章节名相同
    public int currentMap() {
        // Each branch is a half-open range of progress, checked in order: 0..2 map 0, 3..5 map 1,
        // 6..9 map 2, then three interleaved sets for 4, 5 and 6. For example p = 16 falls in
        // 15..18 and gives 4.
        int p = progress;
        if (p < 3) {
            return 0;
        } else if (p < 6) {
            return 1;
        } else if (p < 10) {
            return 2;
        } else if ((p >= 15 && p < 19) || (p >= 27 && p < 31) || (p >= 37 && p < 41)) {
            return 4;
        } else if ((p >= 19 && p < 23) || (p >= 31 && p < 35) || (p >= 41 && p < 44)) {
            return 5;
        } else if ((p >= 23 && p < 25) || (p >= 35 && p < 37) || p >= 44) {
            return 6;
        }
        // Progress values matched by no branch land here: 10..14 and also 25..26, since 25 is
        // excluded from the 23..24 range for chapter 6.
        return 3;
    }

    public int recipeCount() {
        // Number of learned recipes; recipeAt(0) to recipeAt(recipeCount() - 1) then list their
        // ids in ascending order.
        return count(recipeSkill);
    }

    public int recipeAt(int index) {
        // Translates a menu position into a recipe id; returns -1 when index is at or past
        // recipeCount().
        return at(recipeSkill, index);
    }

    public int itemCount() {
        return count(itemCounts);
    }

    public int itemAt(int index) {
        // Same mapping for items: positions count only the ids with a positive itemCounts entry.
        return at(itemCounts, index);
    }

    public int comboCount() {
        return count(learnedCombos);
    }

    public int comboAt(int index) {
        // Same mapping for combos, over the learnedCombos entries.
        return at(learnedCombos, index);
    }

    private static int count(int[] table) {
        int n = 0;
        // Only strictly positive entries count, so a zero or negative value hides an entry from
        // every list built on count and at.
        for (int i = 0; i < table.length; i++) {
            if (table[i] > 0) {
                n++;
            }
        }
        return n;
    }

    // 第index个不为0的项的编号
    private static int at(int[] table, int index) {
        // Walks the table in id order, skipping non-positive entries; for {1, 0, 5, 2} an index of
        // 1 returns id 2 and an index of 3 returns -1.
        for (int i = 0; i < table.length; i++) {
            // Short-circuit evaluation means index is compared and then decremented only on
            // positive entries, so it counts down just the visible items and matches when it
            // reaches zero.
            if (table[i] > 0 && index-- == 0) {
                return i;
            }
        }
        return -1;
    }

    public void learnRecipe(int id) {
        // A skill already above zero is left alone, so learning a known recipe again never resets
        // its proficiency.
        if (recipeSkill[id] == 0) {
            recipeSkill[id] = 1;
        }
    }

    // 用一次菜谱增加熟练度，完成对决的一道菜加得更多
    public void recordDish(int id, boolean finished) {
        // Adds 10 for a finished dish, otherwise 4, capped at MAX_SKILL: 995 plus 10 gives 999. A
        // recipe at 0 becomes positive here, which makes it count as learned.
        recipeSkill[id] = Math.min(MAX_SKILL, recipeSkill[id] + (finished ? 10 : 4));
    }

    // 提升第category-1类已会菜谱的熟练度
    public void raiseCategory(int category) {
        // category runs 1..7 against id groups 0..6; category 2 walks ids 7 to 13. Only learned
        // recipes gain 20, up to MAX_SKILL, so unlearned ones stay hidden.
        for (int i = (category - 1) * 7; i < category * 7; i++) {
            if (recipeSkill[i] > 0) {
                recipeSkill[i] = Math.min(MAX_SKILL, recipeSkill[i] + 20);
            }
        }
    }

    public boolean canLearnCombo(int index) {
        Combo c = combos[index];
        // Every listed recipe must meet the threshold; an unlearned recipe has skill 0 and always
        // fails, since thresholds start at 100. Money and whether the combo is already learned are
        // not checked here.
        for (int i = 0; i < c.recipeCount; i++) {
            if (recipeSkill[c.recipeIds[i]] < c.skill) {
                return false;
            }
        }
        return true;
    }

    public int getComboPrice(int index) {
        return combos[index].price;
    }

    // 存档：每个存档位一个记录库，开头依次是级别、进度、金钱(Recipes.readSlot读这三项)
    public boolean save(int slot) {
        // Any exception, whether from serialising or from the record store, is caught below and
        // reported only as a false return.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The layout is seven ints (28 bytes), four affection ints, 64 one-byte flags, then
            // the 11, 21, 49 and 18 int tables, 504 bytes in all, and it must match load's read
            // order field for field.
            out.writeInt(level);
            out.writeInt(progress);
            out.writeInt(money);
            out.writeInt(exp);
            out.writeInt(hp);
            out.writeInt(mp);
            out.writeInt(morality);
            writeInts(out, affection);
            for (int i = 0; i < flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
            writeInts(out, sideEventDone);
            writeInts(out, itemCounts);
            writeInts(out, recipeSkill);
            writeInts(out, learnedCombos);
            byte[] data = bytes.toByteArray();
            // Each slot gets its own record store, named by appending the slot number, and the
            // true argument creates it on first use.
            RecordStore store = RecordStore.openRecordStore(Recipes.SLOT_NAME + slot, true);
            try {
                // A new store receives its first record, which the record store API numbers 1;
                // later saves overwrite record 1, so each slot holds exactly one record.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // Closing in finally releases the store even when writing the record throws.
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 读档：空的或读不出的存档位返回false，状态不变
    public boolean load(int slot) {
        // Recipes.readRecord supplies the raw bytes for the slot; null means there is nothing to
        // load.
        byte[] data = Recipes.readRecord(slot);
        if (data == null) {
            return false;
        }
        try {
            // Every value is read into a local first; a short or truncated record raises an
            // EOFException, an IOException, before any field is assigned, which keeps the state
            // unchanged.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The read order mirrors save exactly, and the table lengths are fixed here (4, 64,
            // 11, 21, 49, 18) rather than taken from the record.
            int newLevel = in.readInt();
            int newProgress = in.readInt();
            int newMoney = in.readInt();
            int newExp = in.readInt();
            int newHp = in.readInt();
            int newMp = in.readInt();
            int newMorality = in.readInt();
            int[] newAffection = readInts(in, 4);
            boolean[] newFlags = new boolean[64];
            for (int i = 0; i < newFlags.length; i++) {
                newFlags[i] = in.readBoolean();
            }
            int[] newSideEventDone = readInts(in, 11);
            int[] newItemCounts = readInts(in, 21);
            int[] newRecipeSkill = readInts(in, 49);
            int[] newLearnedCombos = readInts(in, 18);
            // Assigned only after the whole record has been read. The values are taken as stored,
            // so hp, mp and level are not checked against maxHp or MAX_LEVEL.
            level = newLevel;
            progress = newProgress;
            money = newMoney;
            exp = newExp;
            hp = newHp;
            mp = newMp;
            morality = newMorality;
            affection = newAffection;
            flags = newFlags;
            sideEventDone = newSideEventDone;
            itemCounts = newItemCounts;
            recipeSkill = newRecipeSkill;
            learnedCombos = newLearnedCombos;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        // Writes each value as a four-byte big-endian int with no length prefix, so the reader
        // must already know the count.
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in, int n) throws IOException {
        // Reads exactly n ints; running out of data throws EOFException, which load turns into a
        // false return.
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    // 快速升级的短信：发送成功才返回true
    private static final String PURCHASE_ADDRESS = "sms://10661234";
    /**
     * Message body chosen by the row argument of purchase; a row outside 0..2 throws inside the
     * try block and yields false.
     */
    private static final String[] PURCHASE_TEXTS = { "KSSJ1", "KSSJ2", "KSSJ3" };

    public boolean purchase(int row) {
        // Kept outside the try block so the finally clause can close whatever connection was
        // opened, including after a failed send.
        MessageConnection connection = null;
        try {
            // Opens a Wireless Messaging API connection to the fixed address; a platform refusal
            // or missing permission surfaces as an exception and a false return.
            connection = (MessageConnection) Connector.open(PURCHASE_ADDRESS);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(PURCHASE_TEXTS[row]);
            // Returning true means only that send completed without throwing. This method changes
            // no player state itself.
            connection.send(message);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                try {
                    // A failure while closing is ignored, so the result already decided by the try
                    // or catch block stands.
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Where each event is found: {location, spot type}, indexed by event number. Story events sit
     * at a place open in their chapter's OPEN_LOCATIONS row; side events 36..46 have a place of their
     * own; {-1, -1} for numbers that are no event.
     */
    private static final int[][] EVENT_PLACES = {
        { -1, -1 }, { 1, 2 }, { 6, 7 }, { 4, 4 }, { 8, 9 }, { 8, 7 }, { 7, 2 }, { 13, 7 },
        { 12, 2 }, { 13, 7 }, { 13, 9 }, { 13, 7 }, { 13, 9 }, { 12, 2 }, { 13, 7 }, { 13, 9 },
        { 8, 9 }, { 8, 7 }, { 5, 7 }, { 5, 9 }, { 11, 7 }, { 11, 9 }, { 11, 7 }, { 11, 9 },
        { 0, 7 }, { 0, 9 }, { 14, 7 }, { 3, 7 }, { 14, 7 }, { 11, 7 }, { 11, 9 }, { 11, 7 },
        { 6, 7 }, { 0, 7 }, { 6, 9 }, { 13, 7 }, { 4, 2 }, { 7, 4 }, { 9, 4 }, { 1, 4 },
        { 12, 2 }, { 7, 2 }, { 4, 4 }, { 5, 9 }, { 6, 9 }, { 0, 9 }, { 1, 2 }, { -1, -1 },
        { -1, -1 }, { 14, 7 }, { -1, -1 }, { -1, -1 }, { 14, 7 }, { -1, -1 }, { -1, -1 }, { 14, 7 },
    };

    // 按进度找出该发生的剧情事件
    private int dueEvent() {
        // Maps progress onto an event number in EVENT_PLACES: 0..24 give 1..25, 25..36 give
        // 14..25, 37..38 give 26, 39..47 give 27..35, and 51, 54 and 57 give 49, 52 and 55. Every
        // other progress gives 0, meaning no story event.
        if (progress <= 24) {
            return progress + 1;
        } else if (progress <= 36) {
            return progress - 11;
        } else if (progress <= 38) {
            return 26;
        } else if (progress <= 47) {
            return progress - 12;
        } else if (progress == 51 || progress == 54 || progress == 57) {
            return progress - 2;
        }
        return 0;
    }

    // 此地此处的剧情事件，否则未做过的支线事件，都没有时返回0
    public int findEvent(int spotType, int location) {
        // The story event comes first: it is returned only when both location and spot type match
        // its EVENT_PLACES row. Note that the arguments arrive in the opposite order to the row's
        // {location, spot type}.
        int event = dueEvent();
        if (event != 0 && EVENT_PLACES[event][0] == location && EVENT_PLACES[event][1] == spotType) {
            return event;
        }
        // Side events are tried in ascending order, so when several match the same place the
        // lowest-numbered one not yet done is returned.
        for (event = 36; event <= 46; event++) {
            // Event 46 counts as done once sideEventDone[10] is set or affection[3] is nonzero;
            // every other side event uses only its own sideEventDone entry.
            boolean done = event == 46 ? affection[3] != 0 || sideEventDone[10] != 0 : sideEventDone[event - 36] != 0;
            if (!done && EVENT_PLACES[event][0] == location && EVENT_PLACES[event][1] == spotType) {
                return event;
            }
        }
        return 0;
    }
}
