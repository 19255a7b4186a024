/*
 * Builds a fixed set of icon tints when the class loads. There are thirteen lists of ResourceTint
 * entries, each pairing a drawable resource with a number and a boolean flag, plus one default
 * tint. A static block gathers all thirteen lists into an array and hands that array, with the
 * default, to a single IconDrawableProvider. Outside code reaches this data through the one shared
 * instance: the provider covering every pack, the main list on its own, and the default tint.
 * Every field is static final and is assigned exactly once during class initialization.
 */
package app.helpers;

import solrilix.bsg.workinghours4b.R;
import app.icons.IconDrawableProvider;


import tint.DrawableTint;
import tint.ResourceTint;

import app.collection.CollectionUtils;

import java.util.Collection;
import java.util.List;

/**
 * All data lives in static fields. The class is final and has a single object so that callers can
 * go through instance rather than static access.
 */
public final class AppIcons {
    /**
     * Private so that no second object can be made from outside. The constructor does no work, so
     * creating instance before the icon fields below are set up causes no problem.
     */
    private AppIcons() {
    }

    /**
     * Static initializers run in textual order, so this is set before defaultIcon and every list.
     * That works only because the getters read the static fields when they are called, not at
     * construction; a constructor that read those fields would find them null.
     */
    public static final AppIcons instance = new AppIcons();

    /**
     * Returns the provider built in the static block, which by then holds the default tint and all
     * thirteen packs. The same object comes back on every call.
     */
    public final IconDrawableProvider getCatalog() {
        return catalog;
    }

    /**
     * Returns the mainIcons list object itself, not a copy, with its seven entries. It is the only
     * pack with its own getter; the others reach callers only through the catalog.
     */
    public final List getMainIcons() {
        return mainIcons;
    }

    /**
     * Returns the same object the catalog received as its default, so both paths give callers one
     * shared tint.
     */
    public final DrawableTint getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * Declared before catalog so it is already set when the static block passes it to the
     * provider. Its resource and its number 0 appear in none of the packs, and unlike most pack
     * entries it passes true as the third argument.
     */
    static private final DrawableTint defaultIcon = (DrawableTint) (new ResourceTint(R.drawable.ic_cards_poker_solitaire, 0, true));
    /**
     * A blank final that the static block below assigns exactly once; until that block runs, while
     * the lists are still being built, it holds null.
     */
    static private final IconDrawableProvider catalog;

    /**
     * Every entry of the form (res, n, false) passes the constructor's own default for the third
     * parameter. Entries built as (res, n, true) set that argument explicitly.
     * This pack holds nineteen entries.
     */
    static private final List generalIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_account_2023, 3, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_auth_finger, 5, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bacteria_2023, 18, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_book_open_variant_2023, 6, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cache_2023, 26, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_calendar_today_2023, 8, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_car_2023, 28, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cellphone_cog_2023, 24, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clock_2023, 12, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_terraform_2023, 31, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_fire_2023, 64, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bomb_2023, 2, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cancel_2023, 14, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_food_apple_2023, 107, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_baby_bottle_2023, 108, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_coffee_2023, 110, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_pill_2023, 117, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_creation_2023, 118, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cards_spade_2023, 119, false))
    );

    /**
     * Thirteen entries, each passing false as the third argument; this is the fifth pack in the
     * array given to the provider. The numbers run 40, 41, 42 and then drop to 30, so entries are
     * placed here in written order, not sorted by number.
     */
    static private final List tabIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_diary_2023, 40, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_finance_2023, 41, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chart_bar_2023, 42, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_accent, 30, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_donut_2023, 87, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bee_2023, 9, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_diagram_2023, 43, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_weight_lifter_2023, 85, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_duck_2023, 44, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_timeline_2023, 90, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_linux_os_2023, 91, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_table_2023, 105, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_file_powerpoint_2023, 198, false))
    );

    /**
     * Twelve entries, each passing false, placed sixth in the pack array. The four chevron entries
     * carry 72, 96, 97 and 98, so related drawables do not share one run of numbers.
     */
    static private final List menuIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_about_2023, 76, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_reapply_2023, 58, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_award_2023, 7, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_calendar_2023, 11, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clock_out_2023, 59, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chevron_down_2023, 72, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chevron_up_2023, 96, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chevron_left_2023, 97, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chevron_right_2023, 98, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_exit_2023, 101, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cog, 102, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_search_2023, 187, false))
    );

    /**
     * Three entries numbered 1, 15 and 25, all passing false, placed tenth in the pack array.
     */
    static private final List shortIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_alphabet_aa_2023, 1, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_check_2023, 15, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_barcode_2023, 25, false))
    );

    /**
     * Twenty-three entries, all passing false, placed twelfth in the pack array. The first number
     * is 212, the largest used by any entry. The numbers then drop to 22 and 10, and from 89 they
     * rise steadily to 211.
     */
    static private final List extraIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_display_2023, 212, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_email_2023, 22, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bell_2023, 10, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_comment_multiple_2023, 89, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_compass_2023, 109, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cursor_move_2023, 111, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloud_2023, 114, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_ship_wheel_2023, 115, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_flash_2023, 193, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_folder_2023, 196, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_silverware_fork_knife_2023, 197, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_account_settings_2023, 199, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_key_2023, 200, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_link_2023, 202, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_account_group_2023, 203, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_markdown_2023, 204, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_memory_2023, 205, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_animation_2023, 206, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_alarm_2023, 207, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bank_2023, 208, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_eye_2023, 209, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_map_2023, 210, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cards_2023, 211, false))
    );

    /**
     * Five entries, all passing false. This pack is second in the pack array even though it is
     * declared after three others, because the array, not declaration order, sets the sequence the
     * provider receives.
     */
    static private final List shortcutIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_3d_2023, 4, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_alphabet_cyrillic_2023, 45, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bee_flower_2023, 46, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_weight_2023, 47, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_arithmetic_2023, 21, false))
    );

    /**
     * Two entries numbered 60 and 61, both passing false. It is the smallest pack and sits seventh
     * in the pack array.
     */
    static private final List badgeIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_changelog_2023, 60, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_fortune, 61, false))
    );

    /**
     * Four entries, all passing false, placed fourth in the pack array. The numbers are written as
     * 74, 62, 63, 75, out of numeric order.
     */
    static private final List widgetIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_refresh_2023, 74, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_qrcode_2023, 62, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_car_shift_2023, 63, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_restart_2023, 75, false))
    );

    /**
     * By far the largest pack, with 104 entries, placed third in the pack array. Five entries pass
     * true as the third argument, those numbered 86, 112, 139, 144 and 94; all the others pass
     * false. The numbers are not ordered: 162 is followed by 67, 70 and 71, and the list ends with
     * 104 and then 100. A new entry's place here therefore need not match its number.
     */
    static private final List flagIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_flag_green, 77, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_flag_yellow, 78, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_celebrate_2023, 65, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_emoticon_2023, 66, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_flag_red, 79, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_pin_2023, 68, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_star_2023, 69, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_flag_2023, 103, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_heart_2023, 80, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cancel_date_2023, 121, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_human_male_2023, 81, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_human_female_2023, 82, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_motorbike_2023, 83, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_stroller_2023, 84, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_fortune_2023, 86, true)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_at_2023, 51, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_checked_2023, 112, true)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_circle_2023, 113, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_mobile_text_2023, 116, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bearing_2023, 120, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_text_short_long_2023, 122, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_numeric_2023, 123, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_hash_2023, 124, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_paperclip_2023, 125, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_eject_2023, 126, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_calendar_clock_2023, 127, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_briefcase_2023, 128, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cash_2023, 129, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_content_copy_2023, 130, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_black_mesa_2023, 131, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_dice_six_2023, 132, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_box_2023, 133, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_weather_sunny_2023, 134, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_tortoise_2023, 135, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_sun_compass_2023, 136, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_earth_2023, 137, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_dumbbell_2023, 138, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_attach_2023, 139, true)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_zodiac_2023, 140, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_folder_opened_2023, 141, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clock_outline_2023, 142, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_home_2023, 143, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_note_text_2023, 144, true)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_calendar_month_2023, 145, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_candle_2023, 146, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_compare_2023, 147, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_hospital_2023, 148, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_nature_people_2023, 149, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_archive_2023, 150, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_earth_box_2023, 151, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_dump_truck_2023, 152, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_office_building_2023, 153, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_book_2023, 154, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_weather_lightning_2023, 155, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_music_note_2023, 156, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_microphone_2023, 157, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_balloon_2023, 158, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_arrow_expand_2023, 159, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_stethoscope_2023, 160, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_emoticon_sunglasses_2023, 161, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_button_2023, 162, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_glass_flute_2023, 67, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_invert_2023, 70, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_grid_2023, 71, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_account_multiple_2023, 88, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_car_door_2023, 106, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_recurring_2023, 92, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_broom, 94, true)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_call_2023, 95, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_excavator_2023, 163, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_music_clef_treble_2023, 99, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_ticker_2023, 164, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_fire_truck_2023, 165, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clock_start_2023, 166, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_tow_truck_2023, 167, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_web_2023, 168, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_firework_2023, 169, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_crescent_moon_2023, 170, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_barn_2023, 171, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bone_2023, 172, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_sun_angle_2023, 173, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_camera_timer_2023, 174, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_heart_broken_2023, 175, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_waves_arrow_left_2023, 176, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_exclamation_2023, 177, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_candy_2023, 178, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_soccer_2023, 179, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_beach_2023, 180, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_amusement_park_2023, 181, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_badge_account_2023, 182, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_poll_2023, 183, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clock_check_2023, 184, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_door_2023, 185, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_door_closed_2023, 186, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_beehive_2023, 188, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_basketball_2023, 189, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_baseball_bat_2023, 190, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_rowing_2023, 191, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_shaker_2023, 192, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_yoga_2023, 194, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_yin_yang_2023, 195, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_kabaddi_2023, 201, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_drive_2023, 104, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_blur_2023, 100, false))
    );

    /**
     * Four entries numbered 13, 73, 16 and 23, all passing false, placed eleventh in the pack
     * array.
     */
    static private final List accentIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_audiotape_2023, 13, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_coins_2023, 73, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_brush_2023, 16, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_bone_mouse_2023, 23, false))
    );

    /**
     * Seven entries, all passing false, placed ninth in the pack array. This list also backs
     * getMainIcons, so any change here alters both what that getter returns and the ninth pack
     * handed to the provider.
     */
    static private final List mainIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_dashboard_2023, 17, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_filter_2023, 48, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_grouping_2023, 49, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_diamond_2023, 50, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_note_2023, 27, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_checkbox_2023, 20, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_chart_2023, 19, false))
    );

    /**
     * Eight entries, all passing false, placed eighth in the pack array. The entry numbered 93
     * sits between 54 and 55, so numbering does not follow list position.
     */
    static private final List weatherIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloud_rain_2023, 29, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clear_day, 52, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_clear_night, 53, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloudy_day, 54, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloudy_night_3, 93, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloudy_night, 55, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_haze, 56, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_cloudy_day_2, 57, false))
    );

    /**
     * Eight entries numbered 32 to 39 in written order, all passing false. This is the last of the
     * thirteen packs in the array.
     */
    static private final List seasonIcons = CollectionUtils.listOf(
            (DrawableTint) (new ResourceTint(R.drawable.ic_clover_2023, 32, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_butterfly_2023, 33, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_sprout_2023, 34, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_flower_2023, 35, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_sun_2023, 36, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_leaf_2023, 37, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_leaf_maple_2023, 38, false)),
            (DrawableTint) (new ResourceTint(R.drawable.ic_snowflake_2023, 39, false))
    );

    static {
        // This block runs only after every field above is set, because static initializers execute
        // in textual order. Moving it above the list declarations would not compile, since reading
        // a static field by simple name before its declaration is an illegal forward reference.
        // The order here is general, shortcut, flag, widget, tab, menu, badge, weather, main,
        // short, accent, extra, season. It differs from declaration order and is the only order
        // the provider sees.
        Collection[] packs = {generalIcons, shortcutIcons, flagIcons, widgetIcons, tabIcons, menuIcons, badgeIcons, weatherIcons, mainIcons, shortIcons, accentIcons, extraIcons, seasonIcons};
        // The last write of class initialization. A new pack must be both declared above and added
        // to the array, or the provider never receives it.
        catalog = new IconDrawableProvider(defaultIcon, packs);
    }
}
