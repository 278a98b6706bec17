/*
 * Maps drawable names to fixed integer IDs as public static final int fields, with no methods and
 * no mutable state. Part of the fields carry their value in the declaration, and the rest are
 * blank finals that get their value in the static initializer at the end. Taken together, the
 * values rise by one in declaration order, from 2131165195 up to 2131165384, with some numbers
 * skipped. Other code only reads these fields, so this class sets no required call order.
 */
package app.resources;

/**
 * The class is final and has no members besides the int fields, so each lookup is a plain static
 * field read.
 */
public final class DrawableResources {
	/**
	 * This is a blank final, so its value 2131165195 is only set in the static block below.
	 * Because of that, it is not a compile-time constant. Readers load it at run time once the
	 * class is initialized, and it cannot serve as a switch case label or an annotation value.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;

	/**
	 * This field is set by a constant expression, which makes it a Java constant variable.
	 * Compilers copy 2131165196 straight into any class that references it, so a change here
	 * reaches those callers only after they are rebuilt.
	 */
	public static final int abc_action_bar_item_background_material = 2131165196;

	public static final int abc_btn_borderless_material;
	public static final int abc_btn_check_material;
	public static final int abc_btn_check_material_anim;

	/**
	 * The two declaration styles share one sequence. abc_btn_check_material_anim gets 2131165199
	 * in the static block, and this inline value is the next number after it.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165200;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131165201;

	public static final int abc_btn_colored_material;
	public static final int abc_btn_default_mtrl_shape;
	public static final int abc_btn_radio_material;
	public static final int abc_btn_radio_material_anim;

	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165206;

	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165207;

	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165208;

	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165209;

	public static final int abc_cab_background_internal_bg;
	public static final int abc_cab_background_top_material;
	public static final int abc_cab_background_top_mtrl_alpha;

	public static final int abc_control_background_material = 2131165213;

	public static final int abc_dialog_material_background;
	public static final int abc_edit_text_material;

	public static final int abc_ic_ab_back_material = 2131165216;

	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165217;

	public static final int abc_ic_clear_material = 2131165218;

	/**
	 * The value 2131165219, set in the static block, fills the slot between abc_ic_clear_material
	 * (2131165218) and abc_ic_go_search_api_material (2131165220).
	 */
	public static final int abc_ic_commit_search_api_mtrl_alpha;

	public static final int abc_ic_go_search_api_material = 2131165220;

	public static final int abc_ic_menu_copy_mtrl_am_alpha;
	public static final int abc_ic_menu_cut_mtrl_alpha;

	public static final int abc_ic_menu_overflow_material = 2131165223;

	public static final int abc_ic_menu_paste_mtrl_am_alpha;
	public static final int abc_ic_menu_selectall_mtrl_alpha;
	public static final int abc_ic_menu_share_mtrl_alpha;

	public static final int abc_ic_search_api_material = 2131165227;

	public static final int abc_ic_star_black_16dp = 2131165228;

	public static final int abc_ic_star_black_36dp = 2131165229;

	public static final int abc_ic_star_black_48dp = 2131165230;

	public static final int abc_ic_star_half_black_16dp = 2131165231;

	public static final int abc_ic_star_half_black_36dp = 2131165232;

	public static final int abc_ic_star_half_black_48dp = 2131165233;

	public static final int abc_ic_voice_search_api_material = 2131165234;

	public static final int abc_item_background_holo_dark = 2131165235;

	public static final int abc_item_background_holo_light = 2131165236;

	public static final int abc_list_divider_material = 2131165237;

	public static final int abc_list_divider_mtrl_alpha;

	public static final int abc_list_focused_holo = 2131165239;

	public static final int abc_list_longpressed_holo = 2131165240;

	public static final int abc_list_pressed_holo_dark = 2131165241;

	public static final int abc_list_pressed_holo_light = 2131165242;

	public static final int abc_list_selector_background_transition_holo_dark = 2131165243;

	public static final int abc_list_selector_background_transition_holo_light = 2131165244;

	public static final int abc_list_selector_disabled_holo_dark = 2131165245;

	public static final int abc_list_selector_disabled_holo_light = 2131165246;

	public static final int abc_list_selector_holo_dark = 2131165247;

	public static final int abc_list_selector_holo_light = 2131165248;

	/**
	 * These five blank finals in a row receive the consecutive values 2131165249 through
	 * 2131165253 in the static block.
	 */
	public static final int abc_menu_hardkey_panel_mtrl_mult;
	public static final int abc_popup_background_mtrl_mult;
	public static final int abc_ratingbar_indicator_material;
	public static final int abc_ratingbar_material;
	public static final int abc_ratingbar_small_material;

	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165254;

	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165255;

	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165256;

	public static final int abc_scrubber_primary_mtrl_alpha = 2131165257;

	public static final int abc_scrubber_track_mtrl_alpha = 2131165258;

	public static final int abc_seekbar_thumb_material;
	public static final int abc_seekbar_tick_mark_material;
	public static final int abc_seekbar_track_material;
	public static final int abc_spinner_mtrl_am_alpha;
	public static final int abc_spinner_textfield_background_material;
	public static final int abc_switch_thumb_material;
	public static final int abc_switch_track_mtrl_alpha;
	public static final int abc_tab_indicator_material;

	public static final int abc_tab_indicator_mtrl_alpha = 2131165267;

	public static final int abc_text_cursor_material;
	public static final int abc_text_select_handle_left_mtrl_dark;
	public static final int abc_text_select_handle_left_mtrl_light;
	public static final int abc_text_select_handle_middle_mtrl_dark;
	public static final int abc_text_select_handle_middle_mtrl_light;
	public static final int abc_text_select_handle_right_mtrl_dark;
	public static final int abc_text_select_handle_right_mtrl_light;
	public static final int abc_textfield_activated_mtrl_alpha;
	public static final int abc_textfield_default_mtrl_alpha;
	public static final int abc_textfield_search_activated_mtrl_alpha;
	public static final int abc_textfield_search_default_mtrl_alpha;
	public static final int abc_textfield_search_material;

	/**
	 * After this value, the next field jumps to 2131165285, so no field in this class holds
	 * 2131165281 through 2131165284.
	 */
	public static final int abc_vector_test = 2131165280;

	public static final int btn_checkbox_checked_mtrl = 2131165285;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165286;

	public static final int btn_checkbox_unchecked_mtrl = 2131165287;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165288;

	public static final int btn_radio_off_mtrl = 2131165289;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131165290;

	public static final int btn_radio_on_mtrl = 2131165291;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131165292;

	/**
	 * There is a gap from 2131165292 to 2131165370 here, and no field in this class takes any
	 * value in between.
	 */
	public static final int notification_action_background = 2131165370;

	public static final int notification_bg = 2131165371;

	public static final int notification_bg_low = 2131165372;

	public static final int notification_bg_low_normal = 2131165373;

	public static final int notification_bg_low_pressed = 2131165374;

	public static final int notification_bg_normal = 2131165375;

	public static final int notification_bg_normal_pressed = 2131165376;

	public static final int notification_icon_background = 2131165377;

	public static final int notification_template_icon_bg = 2131165378;

	public static final int notification_template_icon_low_bg = 2131165379;

	public static final int notification_tile_bg = 2131165380;

	public static final int notify_panel_notification_icon_bg = 2131165381;

	/**
	 * This skips 2131165382, and the next field, tooltip_frame_light at 2131165384, is the highest
	 * value in the class.
	 */
	public static final int tooltip_frame_dark = 2131165383;

	public static final int tooltip_frame_light = 2131165384;

	static {
		// The static initializer runs once, when the class is first initialized. Each blank final
		// declared above must be assigned exactly once here, or the class does not compile. The
		// assignments follow the same order as the declarations.
		abc_ab_share_pack_mtrl_alpha = 2131165195;
		abc_btn_borderless_material = 2131165197;
		abc_btn_check_material = 2131165198;
		abc_btn_check_material_anim = 2131165199;
		abc_btn_colored_material = 2131165202;
		abc_btn_default_mtrl_shape = 2131165203;
		abc_btn_radio_material = 2131165204;
		abc_btn_radio_material_anim = 2131165205;
		abc_cab_background_internal_bg = 2131165210;
		abc_cab_background_top_material = 2131165211;
		abc_cab_background_top_mtrl_alpha = 2131165212;
		abc_dialog_material_background = 2131165214;
		abc_edit_text_material = 2131165215;
		abc_ic_commit_search_api_mtrl_alpha = 2131165219;
		abc_ic_menu_copy_mtrl_am_alpha = 2131165221;
		abc_ic_menu_cut_mtrl_alpha = 2131165222;
		abc_ic_menu_paste_mtrl_am_alpha = 2131165224;
		abc_ic_menu_selectall_mtrl_alpha = 2131165225;
		abc_ic_menu_share_mtrl_alpha = 2131165226;
		abc_list_divider_mtrl_alpha = 2131165238;
		abc_menu_hardkey_panel_mtrl_mult = 2131165249;
		abc_popup_background_mtrl_mult = 2131165250;
		abc_ratingbar_indicator_material = 2131165251;
		abc_ratingbar_material = 2131165252;
		abc_ratingbar_small_material = 2131165253;
		abc_seekbar_thumb_material = 2131165259;
		abc_seekbar_tick_mark_material = 2131165260;
		abc_seekbar_track_material = 2131165261;
		abc_spinner_mtrl_am_alpha = 2131165262;
		abc_spinner_textfield_background_material = 2131165263;
		abc_switch_thumb_material = 2131165264;
		abc_switch_track_mtrl_alpha = 2131165265;
		abc_tab_indicator_material = 2131165266;
		abc_text_cursor_material = 2131165268;
		abc_text_select_handle_left_mtrl_dark = 2131165269;
		abc_text_select_handle_left_mtrl_light = 2131165270;
		abc_text_select_handle_middle_mtrl_dark = 2131165271;
		abc_text_select_handle_middle_mtrl_light = 2131165272;
		abc_text_select_handle_right_mtrl_dark = 2131165273;
		abc_text_select_handle_right_mtrl_light = 2131165274;
		abc_textfield_activated_mtrl_alpha = 2131165275;
		abc_textfield_default_mtrl_alpha = 2131165276;
		abc_textfield_search_activated_mtrl_alpha = 2131165277;
		abc_textfield_search_default_mtrl_alpha = 2131165278;
		// This is the last blank final, so any new field declared without a value needs its own
		// assignment in this block.
		abc_textfield_search_material = 2131165279;
	}
}
