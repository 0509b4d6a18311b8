/*
 * Copies view ids from the imported R class under unchanged names. Several controls exist in two
 * places, in the action bar and in a side panel, or as a primary and a secondary copy. Code that
 * looks them up must handle whichever copy the inflated layout actually contains.
 */
package res;

import com.transsion.scanningrecharger.R;

/**
 * View ids by name.
 */
public final class ViewIds {
    /**
     * Clear, menu and unit each have an action_bar_* id and a side_* id.
     */
    public static final int action_bar_clear = R.id.action_bar_clear;
    public static final int action_bar_menu = R.id.action_bar_menu;
    public static final int action_bar_unit = R.id.action_bar_unit;
    public static final int ar_surface_view = R.id.ar_surface_view;
    public static final int capture_button = R.id.capture_button;
    public static final int close_hint = R.id.close_hint;
    public static final int expand_panel = R.id.expand_panel;
    public static final int gesture_view = R.id.gesture_view;
    public static final int guide_container = R.id.guide_container;
    /**
     * Compact variant of guide_container.
     */
    public static final int guide_container_compact = R.id.guide_container_compact;
    public static final int guide_hint = R.id.guide_hint;
    public static final int help_button = R.id.help_button;
    public static final int info_panel = R.id.info_panel;
    /**
     * loading_animation is a child id; loading_container is its own id.
     */
    public static final int loading_animation = R.id.loading_animation;
    public static final int loading_container = R.id.loading_container;
    public static final int main_container = R.id.main_container;
    public static final int measure_type_list = R.id.measure_type_list;
    public static final int message_text = R.id.message_text;
    /**
     * Secondary copies of the capture button and the measure type list.
     */
    public static final int secondary_capture_button = R.id.secondary_capture_button;
    public static final int secondary_measure_type_list = R.id.secondary_measure_type_list;
    public static final int side_clear = R.id.side_clear;
    public static final int side_menu = R.id.side_menu;
    public static final int side_unit = R.id.side_unit;
    public static final int skip_button = R.id.skip_button;
    public static final int start_button = R.id.start_button;
    public static final int start_prompt = R.id.start_prompt;
    public static final int toggle_button = R.id.toggle_button;
    public static final int undo_button = R.id.undo_button;
    /**
     * These five ids name a crop screen's views. button_layout and image_end share names with the
     * button_layout_margin_* and image_end_margin_* dimensions in DimenIds.
     */
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int button_layout = R.id.button_layout;
    public static final int crop_image_view = R.id.crop_image_view;
    public static final int image_end = R.id.image_end;
}
