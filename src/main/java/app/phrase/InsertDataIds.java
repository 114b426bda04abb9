/*
 * Holds 38 int resource identifiers whose values run consecutively from 2130903043 to 2130903080,
 * in the same order as their names. They are compile-time constants, so javac copies them into the
 * classes that use them, and a changed value needs those classes recompiled. The groups are three
 * DEFAULT entries, eight EXTENSION_DATE entries, ten numbered INSDATA_DATE entries and fourteen
 * numbered INSDATA_TIME entries, plus the unnumbered INSDATA_DATE, INSDATA_EXTENSION and
 * INSDATA_TIME.
 */
package app.phrase;

public final class InsertDataIds {
    public static final int DEFAULT_Date = 2130903043;
    public static final int DEFAULT_TEMPLATE = 2130903044;
    public static final int DEFAULT_Time = 2130903045;
    public static final int EXTENSION_DATE_01 = 2130903046;
    public static final int EXTENSION_DATE_02 = 2130903047;
    public static final int EXTENSION_DATE_03 = 2130903048;
    public static final int EXTENSION_DATE_04 = 2130903049;
    public static final int EXTENSION_DATE_05 = 2130903050;
    public static final int EXTENSION_DATE_06 = 2130903051;
    public static final int EXTENSION_DATE_07 = 2130903052;
    public static final int EXTENSION_DATE_08 = 2130903053;
    public static final int INSDATA_DATE = 2130903054;
    /**
     * INSDATA_DATE_01 to _10 take the ten values 2130903055 to 2130903064.
     */
    public static final int INSDATA_DATE_01 = 2130903055;
    public static final int INSDATA_DATE_02 = 2130903056;
    public static final int INSDATA_DATE_03 = 2130903057;
    public static final int INSDATA_DATE_04 = 2130903058;
    public static final int INSDATA_DATE_05 = 2130903059;
    public static final int INSDATA_DATE_06 = 2130903060;
    public static final int INSDATA_DATE_07 = 2130903061;
    public static final int INSDATA_DATE_08 = 2130903062;
    public static final int INSDATA_DATE_09 = 2130903063;
    public static final int INSDATA_DATE_10 = 2130903064;
    public static final int INSDATA_EXTENSION = 2130903065;
    public static final int INSDATA_TIME = 2130903066;
    /**
     * INSDATA_TIME_01 to _14 take the fourteen values 2130903067 to 2130903080.
     */
    public static final int INSDATA_TIME_01 = 2130903067;
    public static final int INSDATA_TIME_02 = 2130903068;
    public static final int INSDATA_TIME_03 = 2130903069;
    public static final int INSDATA_TIME_04 = 2130903070;
    public static final int INSDATA_TIME_05 = 2130903071;
    public static final int INSDATA_TIME_06 = 2130903072;
    public static final int INSDATA_TIME_07 = 2130903073;
    public static final int INSDATA_TIME_08 = 2130903074;
    public static final int INSDATA_TIME_09 = 2130903075;
    public static final int INSDATA_TIME_10 = 2130903076;
    public static final int INSDATA_TIME_11 = 2130903077;
    public static final int INSDATA_TIME_12 = 2130903078;
    public static final int INSDATA_TIME_13 = 2130903079;
    public static final int INSDATA_TIME_14 = 2130903080;
}
