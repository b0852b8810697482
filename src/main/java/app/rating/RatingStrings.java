/*
 * Collects int resource ids as public constants: a group of abc_ names, search and notification
 * ids, and five rta_dialog_ ids that are set in a static block.
 */
package app.rating;

public final class RatingStrings
{
    /**
     * Each inline value is a constant expression, so classes that use it keep their own copy of
     * the number from compile time, and changing it here needs those classes rebuilt too.
     */
    public static final int abc_action_bar_home_description = 2131689475;
    public static final int abc_action_bar_up_description = 2131689476;
    public static final int abc_action_menu_overflow_description = 2131689477;
    public static final int abc_action_mode_done = 2131689478;
    public static final int abc_activity_chooser_view_see_all = 2131689479;
    public static final int abc_activitychooserview_choose_application = 2131689480;
    public static final int abc_capital_off = 2131689481;
    public static final int abc_capital_on = 2131689482;
    public static final int abc_font_family_body_1_material = 2131689483;
    public static final int abc_font_family_body_2_material = 2131689484;
    public static final int abc_font_family_button_material = 2131689485;
    public static final int abc_font_family_caption_material = 2131689486;
    public static final int abc_font_family_display_1_material = 2131689487;
    public static final int abc_font_family_display_2_material = 2131689488;
    public static final int abc_font_family_display_3_material = 2131689489;
    public static final int abc_font_family_display_4_material = 2131689490;
    public static final int abc_font_family_headline_material = 2131689491;
    public static final int abc_font_family_menu_material = 2131689492;
    public static final int abc_font_family_subhead_material = 2131689493;
    public static final int abc_font_family_title_material = 2131689494;
    public static final int abc_search_hint = 2131689505;
    public static final int abc_searchview_description_clear = 2131689506;
    public static final int abc_searchview_description_query = 2131689507;
    public static final int abc_searchview_description_search = 2131689508;
    public static final int abc_searchview_description_submit = 2131689509;
    public static final int abc_searchview_description_voice = 2131689510;
    public static final int abc_shareactionprovider_share_with = 2131689511;
    public static final int abc_shareactionprovider_share_with_application = 2131689512;
    public static final int abc_toolbar_collapse_description = 2131689513;
    /**
     * These five are blank finals set in the static block below, so they are not compile-time
     * constants: other classes read them when run, and they cannot serve as switch case labels.
     */
    public static final int rta_dialog_cancel;
    public static final int rta_dialog_message;
    public static final int rta_dialog_no;
    public static final int rta_dialog_ok;
    public static final int rta_dialog_title;
    public static final int search_menu_title = 2131689569;
    public static final int status_bar_notification_info_overflow = 2131689570;

    /**
     * Runs once when the class is first initialized, and must assign each of the five blank finals
     * exactly once or the class will not compile.
     */
    static
    {
        // Order inside the block does not matter, since each field is written once and none reads
        // another.
        rta_dialog_cancel = 2131689556;
        rta_dialog_message = 2131689557;
        rta_dialog_no = 2131689558;
        rta_dialog_ok = 2131689559;
        rta_dialog_title = 2131689560;
    }

}
