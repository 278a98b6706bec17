/*
 * Maps layout names to fixed integer IDs as public static final int fields. It uses the same mix
 * as the drawable table: some values are inline constants and others are blank finals set in a
 * static block. The values run from 2131492864 to 2131492963, above every drawable value, so an ID
 * from one class never matches one from the other.
 */
package app.resources;

public final class LayoutResources {
	/**
	 * This blank final gets 2131492864, the lowest layout value, in the static block. It is read
	 * at run time and is not inlined into callers.
	 */
	public static final int abc_action_bar_title_item;

	public static final int abc_action_bar_up_container = 2131492865;

	public static final int abc_action_menu_item_layout;
	public static final int abc_action_menu_layout;

	public static final int abc_action_mode_bar = 2131492868;

	public static final int abc_action_mode_close_item_material;

	public static final int abc_activity_chooser_view = 2131492870;

	public static final int abc_activity_chooser_view_list_item = 2131492871;

	public static final int abc_alert_dialog_button_bar_material = 2131492872;

	public static final int abc_alert_dialog_material = 2131492873;

	public static final int abc_alert_dialog_title_material = 2131492874;

	public static final int abc_cascading_menu_item_layout;
	public static final int abc_dialog_title_material;
	public static final int abc_expanded_menu_layout;
	public static final int abc_list_menu_item_checkbox;
	public static final int abc_list_menu_item_icon;
	public static final int abc_list_menu_item_layout;
	public static final int abc_list_menu_item_radio;
	public static final int abc_popup_menu_header_item_layout;
	public static final int abc_popup_menu_item_layout;
	/**
	 * This field sits among blank finals but has its value inline, so it alone in this run is a
	 * compile-time constant. The abc_screen_simple field that follows takes the next value,
	 * 2131492885.
	 */
	public static final int abc_screen_content_include = 2131492884;
	public static final int abc_screen_simple;
	public static final int abc_screen_simple_overlay_action_mode;
	public static final int abc_screen_toolbar;
	public static final int abc_search_dropdown_item_icons_2line;
	public static final int abc_search_view;

	public static final int abc_select_dialog_material = 2131492890;

	public static final int abc_tooltip;

	/**
	 * The value jumps here from abc_tooltip's 2131492891, so no field holds 2131492892 through
	 * 2131492901.
	 */
	public static final int custom_dialog = 2131492902;

	public static final int notification_action = 2131492954;

	public static final int notification_action_tombstone = 2131492955;

	public static final int notification_template_custom_big = 2131492956;

	public static final int notification_template_icon_group = 2131492957;

	public static final int notification_template_part_chronometer = 2131492958;

	public static final int notification_template_part_time = 2131492959;

	public static final int select_dialog_item_material = 2131492960;

	public static final int select_dialog_multichoice_material = 2131492961;

	public static final int select_dialog_singlechoice_material = 2131492962;

	/**
	 * It is assigned 2131492963 below, one past select_dialog_singlechoice_material, which makes
	 * it the highest layout value.
	 */
	public static final int support_simple_spinner_dropdown_item;

	static {
		// The static block assigns each blank final above exactly once, in declaration order. It
		// runs when the class is first initialized.
		abc_action_bar_title_item = 2131492864;
		abc_action_menu_item_layout = 2131492866;
		abc_action_menu_layout = 2131492867;
		abc_action_mode_close_item_material = 2131492869;
		abc_cascading_menu_item_layout = 2131492875;
		abc_dialog_title_material = 2131492876;
		abc_expanded_menu_layout = 2131492877;
		abc_list_menu_item_checkbox = 2131492878;
		abc_list_menu_item_icon = 2131492879;
		abc_list_menu_item_layout = 2131492880;
		abc_list_menu_item_radio = 2131492881;
		abc_popup_menu_header_item_layout = 2131492882;
		abc_popup_menu_item_layout = 2131492883;
		abc_screen_simple = 2131492885;
		abc_screen_simple_overlay_action_mode = 2131492886;
		abc_screen_toolbar = 2131492887;
		abc_search_dropdown_item_icons_2line = 2131492888;
		abc_search_view = 2131492889;
		abc_tooltip = 2131492891;
		support_simple_spinner_dropdown_item = 2131492963;
	}
}
