/*
 * Holds the app's shared constants: keys for stored settings and current-screen state, the SQLite
 * database, table and column names, two schema ALTER statements built from those names, list view
 * modes and numbered theme ids. The class has no state or methods, and other code reads its static
 * final fields directly. Changing a string's value changes the key or column it points at, so data
 * already saved under the old text is no longer found through that constant.
 */
package com.dormevex.justanote.util;

/**
 * Every field here is a compile-time constant, so Java copies its value into each class that reads
 * it, and a changed value reaches a caller only after that caller is recompiled.
 */
public class Util {

    // App details
    public static final String JUST_A_NOTE_PREMIUM = "just_a_note_premium";

    // Additional details
    public static final String DIRECT_LINK = "direct_link";
    public static final String DRAWING_URI = "drawing_uri";
    public static final String FURTHER_CUSTOM = "furtherCustom";
    /**
     * THEME_PREF and THEME_KEY further down hold different strings, so they are two separate keys
     * and not two names for one setting.
     */
    public static final String THEME_PREF = "theme_pref";
    public static final String SHOW_DATE_ADDED = "show_date_added";
    public static final String TITLE_ALIGN_CENTER = "title_align_center";

    // Font preferences
    public static final String FONT_PREF = "font_pref";
    /**
     * The font constants are independent strings, and each one differs from the others, so an
     * equals check tells any two of them apart.
     */
    public static final String FONT_SIZE = "font_size";
    public static final String FONT_CASUAL = "font_casual";
    public static final String FONT_CORMORANT = "font_cormorant";
    public static final String FONT_HANDWRITING = "font_handwriting";
    public static final String FONT_CLASSIC = "font_classic";
    public static final String FONT_MODERN = "font_modern";

    public static final String FONT_DEFAULT = "font_default";

    /**
     * The note title has its own key pair, kept apart from FONT_PREF and FONT_SIZE, so a value
     * stored under one does not overwrite the other.
     */
    public static final String NOTE_TITLE_FONT_PREF = "note_title_font_pref";
    public static final String NOTE_TITLE_FONT = "note_title_font";

    public static final String THEME_KEY = "theme_key";

    public static final String HIDE_FAV_ICON = "hide_fav_icon";

    // Additional preferences
    public static final String CAPITALIZE = "capitalize";

    // Fingerprint
    public static final String FINGERPRINT_ENABLED = "fingerprint_enabled";

    // Sorting preferences
    public static final String SORT_PREF = "sort_pref";
    /**
     * The three sort values are distinct strings, so an equals check against each of them picks
     * exactly one order.
     */
    public static final String SORT_LATEST = "sort_latest";
    public static final String SORT_OLDEST = "sort_oldest";
    public static final String SORT_STATUS = "sort_status";

    // Current Cloud Note ID
    public static final String CURRENT_CLOUD_NOTE = "currentCloudNote";

    // Current Note details
    public static final String CURRENT_NOTE_TITLE = "currentNoteTitle";
    /**
     * Pairs with CURRENT_NOTE_TITLE above; the two are separate keys, so the title and the content
     * are stored and read on their own.
     */
    public static final String CURRENT_NOTE_CONTENT = "currentNoteContent";

    // Current Birthday
    public static final String CURRENT_BIRTHDAY = "currentBirthday";

    // Goals
    public static final String GOALS_TABLE_NAME = "goals_daily";
    /**
     * There are four goal tables: daily, monthly, yearly and other. Only GOALS_TABLE_NAME, the
     * daily one, appears in DATABASE_ALTER_GOAL_DB, so that statement adds the completed column to
     * the daily table alone.
     */
    public static final String GOALS_MONTHLY_TABLE_NAME = "goals_monthly";
    public static final String GOALS_YEARLY_TABLE_NAME = "goals_yearly";
    public static final String GOALS_OTHER_TABLE_NAME = "goals_other";

    // Current Goals
    public static final String CURRENT_GOAL = "currentGoal";
    public static final String CURRENT_OTHER_GOAL = "currentOtherGoal";

    // Database version
    public static final int DATABASE_VERSION = 1;

    // Database name
    public static final String DATABASE_NAME = "notes_db";

    // Table name
    public static final String TABLE_NAME = "Notes";
    public static final String BIRTHDAY_TABLE_NAME = "birthday_list";

    // Birthday table columns name
    public static final String KEY_BIRTHDAY_ID = "id";
    /**
     * KEY_BIRTHDAY_ID, KEY_GOAL_ID and KEY_ID all hold "id", and the three deleted keys all hold
     * "deleted". Each is used against its own table, so the shared text does not collide.
     */
    public static final String KEY_BIRTHDAY_NAME = "name";
    public static final String KEY_BIRTHDAY_RELATION = "relation";
    public static final String KEY_BIRTHDAY_DAY = "birth_day";
    public static final String KEY_BIRTHDAY_MONTH = "birth_month";
    public static final String KEY_BIRTHDAY_YEAR = "birth_year";
    public static final String KEY_BIRTHDAY_DATE = "birth_date";
    public static final String KEY_BIRTHDAY_REMINDER = "reminder";
    public static final String KEY_BIRTHDAY_DELETED = "deleted";

    // Goals table columns name
    public static final String KEY_GOAL_ID = "id";
    public static final String KEY_GOAL_TYPE = "type";
    public static final String KEY_GOAL_DATE_ADDED = "date_added";
    public static final String KEY_GOAL_MONTH_ID = "month_goal_id";
    public static final String KEY_GOAL_YEAR_ADDED = "year_added";
    public static final String KEY_GOAL_MONTH_ADDED = "month_added";
    public static final String KEY_GOAL_TITLE = "goal_title";
    public static final String KEY_GOAL_CONTENT = "goal_content";
    public static final String KEY_GOAL_DELETED = "deleted";
    public static final String KEY_GOAL_COMPLETED = "completed";


    // Notes table name columns name
    public static final String KEY_ID = "id";
    /**
     * NotesWidgetService also uses these Notes column names as Bundle keys, so renaming one
     * changes both the column and the key the note's details travel under.
     */
    public static final String KEY_TITLE = "note_title";
    public static final String KEY_BODY = "note_body";
    public static final String KEY_DATE_ADDED = "date_added";
    public static final String KEY_PINNED = "pinned";
    public static final String KEY_ARCHIVED = "archived";
    /**
     * This is the column that DATABASE_ALTER_DB adds to the Notes table.
     */
    public static final String KEY_NEW = "new";
    public static final String KEY_COLOR = "color";
    public static final String KEY_PRIVATE = "private";
    public static final String KEY_FAVOURITE = "fav";
    public static final String KEY_DELETED = "deleted";

    // Schema upgrade statements
    public static final String DATABASE_ALTER_DB = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NEW + " TEXT";
    /**
     * These expand to "ALTER TABLE Notes ADD COLUMN new TEXT" and "ALTER TABLE goals_daily ADD
     * COLUMN completed INTEGER". SQLite rejects ADD COLUMN for a column that already exists, so
     * running either statement twice on one database raises an error.
     */
    public static final String DATABASE_ALTER_GOAL_DB = "ALTER TABLE " + GOALS_TABLE_NAME + " ADD COLUMN " + KEY_GOAL_COMPLETED + " INTEGER";

    // View modes
    public static final int VIEW_MODE_UPCOMING = 0;
    /**
     * The two view modes are 0 and 1.
     */
    public static final int VIEW_MODE_ALL = 1;

    /**
     * The value 1 is also used by VIEW_MODE_ALL and THEME_01_SQUARE. Plain ints carry no type, so
     * the compiler will not catch one of these being passed where another is expected.
     */
    public static final int GOALS_DAILY = 1;


    // Theme values
    public static final int THEME_01_SQUARE = 1;
    /**
     * The theme ids run from 1 to 44 with no gaps, and each name's number prefix equals its value;
     * for example, THEME_44_LIVING_CORAL is 44. Because 0 is outside this range, it matches no
     * theme.
     */
    public static final int THEME_02_CENTER = 2;
    public static final int THEME_03_NORMAL = 3;
    public static final int THEME_04_ROUND = 4;
    public static final int THEME_05_PINK_LINE = 5;
    public static final int THEME_06_JUST_PINK = 6;
    public static final int THEME_07_NAKED_BOX = 7;
    public static final int THEME_08_BLUE_EYES = 8;
    public static final int THEME_09_ELECTRIC_PINK = 9;
    public static final int THEME_10_THIN = 10;
    public static final int THEME_11_GREEN = 11;
    public static final int THEME_12_YELLOW = 12;
    public static final int THEME_13_MORE_TEXT = 13;
    public static final int THEME_14_NARROW_BOURKE = 14;
    public static final int THEME_15_ORANGE_LINE = 15;
    public static final int THEME_16_BABY_BLUE = 16;
    public static final int THEME_17_CLASSIC = 17;
    public static final int THEME_18_JUST_BROWN = 18;
    public static final int THEME_19_TITLE_FOCUS = 19;
    public static final int THEME_20_RED_LINE = 20;
    public static final int THEME_21_CONTRAST = 21;
    public static final int THEME_22_BLUE_BOX = 22;
    public static final int THEME_23_PINK_BOX = 23;
    public static final int THEME_24_HOT_RED = 24;
    public static final int THEME_25_TRAFFIC_GREEN = 25;
    public static final int THEME_26_JUST_LIGHT = 26;
    public static final int THEME_27_RIGHT_MINDED = 27;
    public static final int THEME_28_ANOTHER_RIGHT = 28;
    public static final int THEME_29_INTO_THE_BLUE = 29;
    public static final int THEME_30_DARK_ORANGE = 30;
    public static final int THEME_31_KINDA_GREEN = 31;
    public static final int THEME_32_PURPLISH = 32;
    public static final int THEME_33_WARM_WHITE = 33;
    public static final int THEME_34_DARK_PURPLE = 34;
    public static final int THEME_35_LEFT_BLACK = 35;
    public static final int THEME_36_SALMON_OCEAN = 36;
    public static final int THEME_37_PURPLE_BOX = 37;
    public static final int THEME_38_ROYAL_PEACH = 38;
    public static final int THEME_39_PALE_GREEN = 39;
    public static final int THEME_40_PINK_SALT = 40;
    public static final int THEME_41_YELLOWISH = 41;
    public static final int THEME_42_FIRST_CHRISTMAS = 42;
    public static final int THEME_43_BRIGHT_CHRISTMAS = 43;
    /**
     * This is the highest id, so the next unused value is 45, which keeps every theme id unique.
     */
    public static final int THEME_44_LIVING_CORAL = 44;

}
