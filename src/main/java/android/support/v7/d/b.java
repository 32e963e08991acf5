/*
 * Holds only public static final int constants, one per name, with no methods or state. Each is a
 * compile-time constant, so Java copies its value into any class that uses it. A changed value
 * here therefore reaches callers only after they are recompiled.
 */
package android.support.v7.d;

public final class b {
	/**
	 * Values rise by one within each group, but the sequence has gaps. Code must refer to each
	 * constant by name rather than derive one from another by an offset.
	 */
	public static final int abc_action_bar_home_description = 2131165184;
	public static final int abc_action_bar_home_description_format = 2131165185;
	public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
	public static final int abc_action_bar_up_description = 2131165187;
	public static final int abc_action_menu_overflow_description = 2131165188;
	public static final int abc_action_mode_done = 2131165189;
	public static final int abc_activity_chooser_view_see_all = 2131165190;
	public static final int abc_activitychooserview_choose_application = 2131165191;
	public static final int abc_search_hint = 2131165192;
	public static final int abc_searchview_description_clear = 2131165193;
	public static final int abc_searchview_description_query = 2131165194;
	public static final int abc_searchview_description_search = 2131165195;
	public static final int abc_searchview_description_submit = 2131165196;
	public static final int abc_searchview_description_voice = 2131165197;
	public static final int abc_shareactionprovider_share_with = 2131165198;
	public static final int abc_shareactionprovider_share_with_application = 2131165199;
	public static final int abc_toolbar_collapse_description = 2131165200;
	/**
	 * This group starts 32 above the previous entry (2131165200 to 2131165232), so no value lies
	 * between the two groups.
	 */
	public static final int mr_media_route_button_content_description = 2131165232;
	public static final int mr_media_route_chooser_searching = 2131165233;
	public static final int mr_media_route_chooser_title = 2131165234;
	public static final int mr_media_route_controller_disconnect = 2131165235;
	public static final int mr_media_route_controller_no_info_available = 2131165236;
	public static final int mr_media_route_controller_pause = 2131165237;
	public static final int mr_media_route_controller_play = 2131165238;
	public static final int mr_media_route_controller_settings_description = 2131165239;
	public static final int mr_media_route_controller_stop = 2131165240;
	public static final int mr_system_route_name = 2131165241;
	public static final int mr_user_route_category_name = 2131165242;
	/**
	 * Stands three past the previous entry (2131165242 to 2131165245), leaving two unused values
	 * between them.
	 */
	public static final int status_bar_notification_info_overflow = 2131165245;
}
