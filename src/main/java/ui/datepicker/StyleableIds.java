/*
 * Holds fixed tables of int values as public static final arrays, followed by int constants; there
 * are no methods and nothing is computed at run time. Every non-empty array is strictly ascending,
 * so no array repeats a value, although many values recur across arrays. The int constants are
 * compile-time constants that javac copies into the classes that read them. final fixes each array
 * reference but not its elements, so a write through any reference is seen by every reader.
 */
package ui.datepicker;

/**
 * Silences the IDE inspection that suggests narrower access for these members; it has no effect on
 * compiled behavior.
 */
@SuppressWarnings("WeakerAccess")
public abstract class StyleableIds {
    /**
     * Twenty-nine ascending values. Several recur in other arrays: for example, 2130969207 through
     * 2130969212 and 2130970075 are also listed in styleableGroupH0.
     */
    public static final int[] styleableGroupA = {
            2130968666, 2130968673, 2130968674, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969294, 2130969339, 2130969340, 2130969395, 2130969570, 2130969578, 2130969585,
            2130969586, 2130969609, 2130969630, 2130969660, 2130969835, 2130969998, 2130970075, 2130970119,
            2130970120, 2130970279, 2130970283, 2130970435, 2130970451
    };

    /**
     * Holds one value, which also opens styleableGroupTt. The two are separate arrays, so editing
     * one leaves the other unchanged.
     */
    public static final int[] styleableGroupB = {
            16842931
    };

    /**
     * Holds one value that no other array here contains.
     */
    public static final int[] styleableGroupC = {
            16843071
    };

    /**
     * Empty, so its length is 0: loops over it do nothing, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableGroupD = {};

    /**
     * Five of these six values also appear in styleableGroupA; 2130969106 is the only one that
     * does not.
     */
    public static final int[] styleableGroupE = {
            2130968666, 2130968673, 2130969106, 2130969570, 2130970283, 2130970451
    };

    public static final int[] styleableGroupF = {
            2130969429, 2130969637
    };

    /**
     * Shares its first value, 16842994, with styleableGroupK1.
     */
    public static final int[] styleableGroupG = {
            16842994, 2130968781, 2130968784, 2130969823, 2130969824, 2130969993, 2130970203, 2130970211
    };

    /**
     * Holds exactly the same six values as styleableGroupP0 but is a separate array object, so a
     * change to one is not seen through the other.
     */
    public static final int[] styleableGroupH = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Both values recur elsewhere: 16842960 in styleableGroupVv, styleableGroupWw and
     * styleableGroupK1, and 16843161 in styleableGroupJ and styleableGroupQ0.
     */
    public static final int[] styleableGroupI = {
            16842960, 16843161
    };

    public static final int[] styleableGroupJ = {
            16843161, 16843849, 16843850, 16843851
    };

    public static final int[] styleableGroupK = {
            16843033, 2130970237, 2130970430, 2130970431
    };

    public static final int[] styleableGroupL = {
            16843074, 2130970420, 2130970421, 2130970422
    };

    public static final int[] styleableGroupM = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Begins with 16842804, as styleableGroupM and styleableGroupN0 do. It shares 2130969506,
     * 2130969516, 2130970335 and 2130970390 with styleableGroupS0.
     */
    public static final int[] styleableGroupN = {
            16842804, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969360, 2130969361, 2130969362, 2130969363, 2130969399, 2130969466,
            2130969506, 2130969516, 2130969713, 2130969816, 2130970335, 2130970390
    };

    /**
     * The longest array here, with 127 ascending values. A new value has to be placed by size to
     * keep that order.
     */
    public static final int[] styleableGroupO = {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968617, 2130968624, 2130968625, 2130968626, 2130968627, 2130968657,
            2130968740, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968786, 2130968787,
            2130969043, 2130969054, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969151, 2130969153, 2130969175, 2130969222, 2130969327, 2130969332, 2130969333,
            2130969345, 2130969350, 2130969368, 2130969369, 2130969391, 2130969392, 2130969394, 2130969585,
            2130969623, 2130969819, 2130969820, 2130969821, 2130969822, 2130969825, 2130969826, 2130969827,
            2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130970036, 2130970037,
            2130970038, 2130970074, 2130970076, 2130970129, 2130970131, 2130970132, 2130970133, 2130970163,
            2130970168, 2130970170, 2130970171, 2130970223, 2130970224, 2130970296, 2130970358, 2130970360,
            2130970361, 2130970362, 2130970364, 2130970365, 2130970366, 2130970367, 2130970378, 2130970379,
            2130970456, 2130970457, 2130970464, 2130970465, 2130970517, 2130970534, 2130970535, 2130970536,
            2130970537, 2130970538, 2130970539, 2130970540, 2130970541, 2130970542, 2130970543
    };

    public static final int[] styleableGroupP = {
            2130968634
    };

    /**
     * Shares 2130969467, 2130969915 and 2130969931 with styleableGroupBb.
     */
    public static final int[] styleableGroupQ = {
            2130969303, 2130969371, 2130969372, 2130969373, 2130969383, 2130969467, 2130969915, 2130969931,
            2130970531
    };

    /**
     * Its first value, 16843173, also opens styleableGroupRr.
     */
    public static final int[] styleableGroupZ = {
            16843173, 16843551, 16844359, 2130968635, 2130969708
    };

    public static final int[] styleableGroupAa = {
            16843015, 2130968778, 2130968788, 2130968789
    };

    /**
     * Contains the first five values of styleableGroupW0. Its 2130969377 also appears in
     * styleableGroupYy.
     */
    public static final int[] styleableGroupBb = {
            2130968790, 2130968791, 2130969301, 2130969374, 2130969375, 2130969377, 2130969382, 2130969467,
            2130969568, 2130969915, 2130969931, 2130970225
    };

    public static final int[] styleableGroupNn = {
            2130968651, 2130968652, 2130968718, 2130969118, 2130969359, 2130969524, 2130970222, 2130970401
    };

    public static final int[] styleableGroupOo = {
            2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514
    };

    /**
     * Its 2130969516 also appears in styleableGroupN and styleableGroupS0.
     */
    public static final int[] styleableGroupPp = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969505, 2130969515, 2130969516, 2130969517,
            2130970496
    };

    public static final int[] styleableGroupQq = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    public static final int[] styleableGroupRr = {
            16843173, 16844052
    };

    /**
     * Opens with 16842927, as styleableGroupH0 does, and shares 2130969340 with styleableGroupA.
     */
    public static final int[] styleableGroupSs = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969340, 2130969348, 2130969924, 2130970197
    };

    public static final int[] styleableGroupTt = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] styleableGroupUu = {
            16843436, 16843437
    };

    public static final int[] styleableGroupVv = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] styleableGroupWw = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968638, 2130969206,
            2130969616, 2130969617, 2130970012, 2130970192, 2130970467
    };

    public static final int[] styleableGroupXx = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970114, 2130970268
    };

    public static final int[] styleableGroupYy = {
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969384, 2130969385,
            2130969386, 2130969387, 2130969388
    };

    /**
     * Shares 16843126 with styleableGroupO0.
     */
    public static final int[] styleableGroupK0 = {
            16843126, 16843465, 2130970024
    };

    public static final int[] styleableGroupL0 = {
            2130970250
    };

    public static final int[] styleableGroupM0 = {
            2130970026, 2130970033
    };

    public static final int[] styleableGroupN0 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968643, 2130968644,
            2130968658, 2130968665, 2130968675, 2130969099, 2130969196, 2130969312, 2130969552, 2130969569,
            2130969577, 2130969618, 2130969720, 2130970125, 2130970126, 2130970160, 2130970161, 2130970162,
            2130970278, 2130970287, 2130970510, 2130970523
    };

    public static final int[] styleableGroupO0 = {
            16842930, 16843126, 16843131, 16843362, 2130970075
    };

    /**
     * Same contents as styleableGroupH, but held in its own array object.
     */
    public static final int[] styleableGroupP0 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Holds one value, which is also present in styleableGroupI and styleableGroupJ.
     */
    public static final int[] styleableGroupQ0 = {
            16843161
    };

    public static final int[] styleableGroupR0 = {
            16843044, 16843045, 16843074, 2130970202, 2130970230, 2130970292, 2130970293, 2130970297,
            2130970412, 2130970413, 2130970414, 2130970472, 2130970484, 2130970485
    };

    public static final int[] styleableGroupS0 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843660, 16843692, 16844165, 2130968886, 2130968887, 2130969506, 2130969516, 2130970335,
            2130970390
    };

    public static final int[] styleableGroupW0 = {
            2130969374, 2130969375, 2130969377, 2130969382, 2130969568, 2130970008, 2130970009, 2130970010,
            2130970011, 2130970428
    };

    /**
     * Fifty-five ascending values. A large run of them, including 2130968857 through 2130968866,
     * also appears in styleableGroupI0.
     */
    public static final int[] styleableGroupH0 = {
            16842927, 16842964, 16843072, 16843087, 2130968779, 2130968857, 2130968858, 2130968859,
            2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968875,
            2130968876, 2130968877, 2130968878, 2130968902, 2130968932, 2130968933, 2130968934, 2130968943,
            2130968944, 2130968946, 2130968976, 2130968977, 2130969107, 2130969108, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969835, 2130969837, 2130969913, 2130969925,
            2130969995, 2130969996, 2130970075, 2130970279, 2130970281, 2130970282, 2130970435, 2130970441,
            2130970442, 2130970443, 2130970444, 2130970445, 2130970446, 2130970448, 2130970449
    };

    /**
     * Shares its second value, 16842964, with styleableGroupH0 and styleableGroupJ0.
     */
    public static final int[] styleableGroupI0 = {
            16842752, 16842964, 16842970, 2130968824, 2130968834, 2130968835, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866,
            2130968875, 2130968876, 2130968877, 2130968878, 2130968902, 2130968932, 2130968933, 2130968946,
            2130968960, 2130968962, 2130968963, 2130968964, 2130968976, 2130968977, 2130969003, 2130969004,
            2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130970028, 2130970031,
            2130970400
    };

    public static final int[] styleableGroupJ0 = {
            16842964, 2130968675, 2130968676
    };

    public static final int[] styleableGroupK1 = {
            16842960, 16842994, 16842995
    };

    /**
     * The int constants come in runs grouped by name suffix, and several names hold the same
     * value. styleValueZ, styleValueA and styleValueB count 0, 1, 2.
     */
    public static final int styleValueZ = 0;
    public static final int styleValueA = 1;
    public static final int styleValueB = 2;
    /**
     * styleValueC through styleValueM count up by one from 1 to 11. So styleValueC equals
     * styleValueA and styleValueD equals styleValueB, under different names.
     */
    public static final int styleValueC = 1;
    public static final int styleValueD = 2;
    public static final int styleValueE = 3;
    public static final int styleValueF = 4;
    public static final int styleValueG = 5;
    public static final int styleValueH = 6;
    public static final int styleValueI = 7;
    public static final int styleValueJ = 8;
    public static final int styleValueK = 9;
    public static final int styleValueL = 10;
    public static final int styleValueM = 11;
    /**
     * styleValueA0 through styleValueG0 run from 3 to 9, and styleValueCc through styleValueJj run
     * from 3 to 10. The value 3 is held by five names: styleValueE, styleValueA0, styleValueCc,
     * styleValueT and styleValueU0.
     */
    public static final int styleValueA0 = 3;
    public static final int styleValueB0 = 4;
    public static final int styleValueC0 = 5;
    public static final int styleValueD0 = 6;
    public static final int styleValueE0 = 7;
    public static final int styleValueF0 = 8;
    public static final int styleValueG0 = 9;
    public static final int styleValueCc = 3;
    public static final int styleValueDd = 4;
    public static final int styleValueEe = 5;
    public static final int styleValueFf = 6;
    public static final int styleValueGg = 7;
    public static final int styleValueHh = 8;
    public static final int styleValueIi = 9;
    public static final int styleValueJj = 10;
    /**
     * styleValueR is 0 and styleValueS jumps to 2; styleValueT through styleValueY then continue
     * by one up to 8. No name in this run holds 1.
     */
    public static final int styleValueR = 0;
    public static final int styleValueS = 2;
    public static final int styleValueT = 3;
    public static final int styleValueU = 4;
    public static final int styleValueV = 5;
    public static final int styleValueW = 6;
    public static final int styleValueX = 7;
    public static final int styleValueY = 8;
    /**
     * styleValueV0, at 15, is the largest constant here; all the others lie between 0 and 11.
     */
    public static final int styleValueT0 = 0;
    public static final int styleValueU0 = 3;
    public static final int styleValueV0 = 15;
    /**
     * styleValueX0 through styleValueZ0 repeat the 0, 1, 2 sequence of styleValueZ, styleValueA
     * and styleValueB.
     */
    public static final int styleValueX0 = 0;
    public static final int styleValueY0 = 1;
    public static final int styleValueZ0 = 2;

}
