package com.brivilio.SchoolFantasy;

/**
 * Wrapper class for the application's resource IDs. This provides a convenient way to get
 * the resource by ID.
 */
public final class R {
    public static final class style {
        public static final int UmengFBSpeechStyle = 0x7f060001;

        public static final int app_theme = 0x7f060000;
    }

    public static final class string {
        public static final int UMAppUpdate = 0x7f05003c;
        public static final int UMBreak_Network = 0x7f050034;
        public static final int UMDialog_InstallAPK = 0x7f050040;
        public static final int UMGprsCondition = 0x7f05003a;
        public static final int UMIgnore = 0x7f05003e;
        public static final int UMNewVersion = 0x7f050036;
        public static final int UMNotNow = 0x7f05003d;
        public static final int UMTargetSize = 0x7f050039;
        public static final int UMToast_IsUpdating = 0x7f05003f;
        public static final int UMUpdateCheck = 0x7f050041;
        public static final int UMUpdateContent = 0x7f050037;
        public static final int UMUpdateNow = 0x7f05003b;
        public static final int UMUpdateSize = 0x7f050038;
        public static final int UMUpdateTitle = 0x7f050035;
        public static final int app_name = 0x7f050000;
        public static final int tb_munion_tip_download_prefix = 0x7f050001;
        public static final int umeng_common_action_cancel = 0x7f050006;
        public static final int umeng_common_action_continue = 0x7f050005;
        public static final int umeng_common_action_info_exist = 0x7f050002;
        public static final int umeng_common_action_pause = 0x7f050004;
        public static final int umeng_common_download_failed = 0x7f05000c;
        public static final int umeng_common_download_finish = 0x7f05000d;
        public static final int umeng_common_download_notification_prefix = 0x7f050007;
        public static final int umeng_common_icon = 0x7f050010;
        public static final int umeng_common_info_interrupt = 0x7f050003;
        public static final int umeng_common_network_break_alert = 0x7f05000b;
        public static final int umeng_common_patch_finish = 0x7f05000e;
        public static final int umeng_common_pause_notification_prefix = 0x7f050008;
        public static final int umeng_common_silent_download_finish = 0x7f05000f;
        public static final int umeng_common_start_download_notification = 0x7f050009;
        public static final int umeng_common_start_patch_notification = 0x7f05000a;
        public static final int umeng_fb_back = 0x7f050012;
        public static final int umeng_fb_change_contact_title = 0x7f050015;
        public static final int umeng_fb_contact_email = 0x7f050023;
        public static final int umeng_fb_contact_info = 0x7f050016;
        public static final int umeng_fb_contact_info_hint = 0x7f050011;
        public static final int umeng_fb_contact_key_email = 0x7f050029;
        public static final int umeng_fb_contact_key_other = 0x7f05002b;
        public static final int umeng_fb_contact_key_phone = 0x7f05002a;
        public static final int umeng_fb_contact_key_qq = 0x7f050028;
        public static final int umeng_fb_contact_other = 0x7f050025;
        public static final int umeng_fb_contact_phone = 0x7f050024;
        public static final int umeng_fb_contact_qq = 0x7f050022;
        public static final int umeng_fb_contact_save = 0x7f05001d;
        public static final int umeng_fb_count_down = 0x7f050031;
        public static final int umeng_fb_feedback = 0x7f05001c;
        public static final int umeng_fb_no_record_permission = 0x7f050033;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f05001b;
        public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f05001a;
        public static final int umeng_fb_notification_ticker_text = 0x7f050019;
        public static final int umeng_fb_press_speech = 0x7f05002c;
        public static final int umeng_fb_record_fail = 0x7f050032;
        public static final int umeng_fb_record_time_short = 0x7f050030;
        public static final int umeng_fb_release_cancel = 0x7f05002e;
        public static final int umeng_fb_release_send = 0x7f05002d;
        public static final int umeng_fb_reply_content_default = 0x7f050018;
        public static final int umeng_fb_send = 0x7f050017;
        public static final int umeng_fb_send_fail = 0x7f050026;
        public static final int umeng_fb_sending = 0x7f050027;
        public static final int umeng_fb_slide_up_cancel = 0x7f05002f;
        public static final int umeng_fb_time_minutes_ago = 0x7f05001f;
        public static final int umeng_fb_time_pre_year_format = 0x7f050021;
        public static final int umeng_fb_time_right_now = 0x7f05001e;
        public static final int umeng_fb_time_this_year_format = 0x7f050020;
        public static final int umeng_fb_title = 0x7f050013;
        public static final int umeng_fb_write_contact_title = 0x7f050014;
        public static final int web_close = 0x7f050042;
    }

    /**
     * Resource identifiers associated with the Header styleable.
     */
    public static final class styleable {
        /**
         * Reference to the one, and only, attribute.
         */
        public static final int[] Header = {
            android.R.attr.text
        };

        public static final int Header_android_text = 0x00;
    }

    public static final class attr {
    }
    
    public static final class array {
      public static final int umeng_fb_contact_key_array = 0x7f090001;
      public static final int umeng_fb_contact_type_array = 0x7f090000;
    }
    
    public static final class color {
      public final static int tb_munion_item_force = 0x7f070000;
      public final static int umeng_fb_audo_dialog_bg = 0x7f070006;
      public final static int umeng_fb_gray = 0x7f070002;
      public final static int umeng_fb_lightblue = 0x7f070001;
      public final static int umeng_fb_line = 0x7f070003;
      public final static int umeng_fb_secondary_text_light = 0x7f070004;
      public final static int umeng_fb_white = 0x7f070005;
    }
    
    public static final class dimen {
      public static final int umeng_fb_item_height = 0x7f080000;
      public static final int umeng_fb_item_content_size = 0x7f080001;
      public static final int umeng_fb_item_time_size = 0x7f080002;
      public static final int umeng_fb_item_line_height = 0x7f080003;
      public static final int umeng_fb_spinner_padding_left = 0x7f080004;
      public static final int umeng_fb_record_btn_text_size = 0x7f080005;
    }
    
    public static final class drawable {
      public final static int feedback_dev_bg = 0x7f020000;
      public final static int feedback_input_bg = 0x7f020001;
      public final static int feedback_send_bg = 0x7f020002;
      public final static int feedback_user_bg = 0x7f020003;
      public final static int header_back = 0x7f020004;
      public final static int header_back_pressed = 0x7f020005;
      public static final int header_back_selector = 0x7f020006;
      public static final int icon = 0x7f020007;
      public static final int progress_style = 0x7f020008;
      public static final int tb_munion_icon = 0x7f020009;
      public static final int tb_munion_item_selector = 0x7f02000a;
      public static final int umeng_common_gradient_green = 0x7f02000b;
      public static final int umeng_common_gradient_orange = 0x7f02000c;
      public static final int umeng_common_gradient_red = 0x7f02000d;
      public static final int umeng_fb_action_replay = 0x7f02000e;
      public static final int umeng_fb_arrow_right = 0x7f02000f;
      public static final int umeng_fb_audio_dialog_cancel = 0x7f020010;
      public static final int umeng_fb_audio_dialog_content = 0x7f020011;
      public static final int umeng_fb_audio_play_01 = 0x7f020012;
      public static final int umeng_fb_audio_play_02 = 0x7f020013;
      public static final int umeng_fb_audio_play_03 = 0x7f020014;
      public static final int umeng_fb_audio_play_bg = 0x7f020015;
      public static final int umeng_fb_keyboard = 0x7f020016;
      public static final int umeng_fb_record = 0x7f020017;
      public static final int v_progress = 0x7f02002d;
      public static final int w_back = 0x7f02002e;
      public static final int w_back_pressed = 0x7f02002f;
      public static final int w_back_selector = 0x7f020030;
      public static final int w_close = 0x7f020031;
      public static final int w_close_pressed = 0x7f020032;
      public static final int w_close_selector = 0x7f020033;
      // umeng update 相关资源
      public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020018;
      public static final int umeng_update_btn_check_off_holo_light = 0x7f020019;
      public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02001a;
      public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02001b;
      public static final int umeng_update_btn_check_on_holo_light = 0x7f02001c;
      public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02001d;
      public static final int umeng_update_button_cancel_bg_focused = 0x7f02001e;
      public static final int umeng_update_button_cancel_bg_normal = 0x7f02001f;
      public static final int umeng_update_button_cancel_bg_selector = 0x7f020020;
      public static final int umeng_update_button_cancel_bg_tap = 0x7f020021;
      public static final int umeng_update_button_check_selector = 0x7f020022;
      public static final int umeng_update_button_close_bg_selector = 0x7f020023;
      public static final int umeng_update_button_ok_bg_focused = 0x7f020024;
      public static final int umeng_update_button_ok_bg_normal = 0x7f020025;
      public static final int umeng_update_button_ok_bg_selector = 0x7f020026;
      public static final int umeng_update_button_ok_bg_tap = 0x7f020027;
      public static final int umeng_update_close_bg_normal = 0x7f020028;
      public static final int umeng_update_close_bg_tap = 0x7f020029;
      public static final int umeng_update_dialog_bg = 0x7f02002a;
      public static final int umeng_update_title_bg = 0x7f02002b;
      public static final int umeng_update_wifi_disable = 0x7f02002c;
    }
    
    public static final class layout {
      public static final int tb_munion_aditem = 0x7f030004;
      public static final int tb_munion_adview = 0x7f030005;
      public final static int activity_feedback = 0x7f030000;
      public final static int activity_web = 0x7f030001;
      public final static int feedback_dev_reply = 0x7f030002;
      public final static int feedback_user_reply = 0x7f030003;
      public final static int uc_header = 0x7f030006;
      public final static int umeng_common_download_notification = 0x7f030007;
      public final static int umeng_fb_activity_conversation = 0x7f030008;
      public final static int umeng_fb_audio_dialog = 0x7f030009;
      public final static int umeng_fb_contact = 0x7f03000a;
      public final static int umeng_fb_contact_spinner = 0x7f03000b;
      public final static int umeng_fb_fragment = 0x7f03000c;
      public final static int umeng_fb_input_contact = 0x7f03000d;
      public final static int umeng_fb_input_conversation = 0x7f03000e;
      public final static int umeng_fb_input_conversation_audio = 0x7f03000f;
      public final static int umeng_fb_reply_item_audio = 0x7f030010;
      public final static int umeng_fb_reply_item_text = 0x7f030011;
      public final static int umeng_fb_welcome_item = 0x7f030012;
      public final static int umeng_update_dialog = 0x7f030013;
    }
    
    public static final class id {
      public final static int ad_image = 0x7f0a000c;
      public final static int error = 0x7f0a0008;
      public final static int fb_reply_content = 0x7f0a000a;
      public final static int fb_reply_date = 0x7f0a000b;
      public final static int fb_reply_item_view_line = 0x7f0a002c;
      public final static int fb_reply_item_view_tag = 0x7f0a0009;
      public final static int feedback_header = 0x7f0a0000;
      public final static int feedback_input_layout = 0x7f0a0002;
      public final static int feedback_main = 0x7f0a0001;
      public final static int feedback_reply_list = 0x7f0a0005;
      public final static int feedback_send = 0x7f0a0003;
      public final static int feedback_send_content = 0x7f0a0004;
      public final static int header_btn_back = 0x7f0a0011;
      public final static int header_title = 0x7f0a0012;
      public final static int loading = 0x7f0a0010;
      public final static int progress = 0x7f0a0007;
      public static final int progress_frame = 0x7f0a000e;
      public static final int promoter_frame = 0x7f0a000d;
      public final static int status_msg = 0x7f0a000f;
      public final static int umeng_common_icon_view = 0x7f0a0013;
      public final static int umeng_common_notification = 0x7f0a0017;
      public final static int umeng_common_notification_controller = 0x7f0a0014;
      public final static int umeng_common_progress_bar = 0x7f0a001a;
      public final static int umeng_common_progress_text = 0x7f0a0019;
      public final static int umeng_common_rich_notification_cancel = 0x7f0a0016;
      public final static int umeng_common_rich_notification_continue = 0x7f0a0015;
      public final static int umeng_common_title = 0x7f0a0018;
      public final static int umeng_fb_action_collapse = 0x7f0a0021;
      public final static int umeng_fb_audio_dialog_count_down_tag_tv = 0x7f0a001f;
      public final static int umeng_fb_audio_dialog_count_down_tv = 0x7f0a001d;
      public final static int umeng_fb_audio_dialog_count_tv = 0x7f0a001e;
      public final static int umeng_fb_audio_dialog_layout = 0x7f0a001c;
      public final static int umeng_fb_contact_spinner = 0x7f0a0028;
      public final static int umeng_fb_contact_title = 0x7f0a0020;
      public final static int umeng_fb_reply_audio_layout = 0x7f0a0030;
      public final static int umeng_fb_container = 0x7f0a001b;
      public final static int umeng_fb_keyboard_tag_btn = 0x7f0a002d;
      public final static int umeng_fb_record_btn = 0x7f0a002e;
      public final static int umeng_fb_record_tag_btn = 0x7f0a002b;
      public final static int umeng_fb_reply_audio_duration = 0x7f0a0032;
      public final static int umeng_fb_reply_audio_play_anim = 0x7f0a0031;
      public final static int umeng_fb_reply_content = 0x7f0a0035;
      public final static int umeng_fb_reply_content_layout = 0x7f0a002f;
      public final static int umeng_fb_reply_date = 0x7f0a0033;
      public final static int umeng_fb_reply_item_view_line = 0x7f0a0027;
      public final static int umeng_fb_reply_item_view_tag = 0x7f0a0026;
      public final static int umeng_fb_reply_list = 0x7f0a0025;
      public final static int umeng_fb_resend = 0x7f0a0034;
      public final static int umeng_fb_send_btn = 0x7f0a0029;
      public final static int umeng_fb_send_content = 0x7f0a002a;
      public final static int umeng_fb_send_layout = 0x7f0a0023;
      public final static int umeng_fb_spinnerTarget = 0x7f0a0022;
      public final static int umeng_fb_swipe_container = 0x7f0a0024;
      public final static int umeng_fb_welcome_info = 0x7f0a0036;
      // umeng 自动更新相关id
      public final static int umeng_update_content = 0x7f0a003a;
      public final static int umeng_update_frame = 0x7f0a0037;
      public final static int umeng_update_id_cancel = 0x7f0a003d;
      public final static int umeng_update_id_check = 0x7f0a003b;
      public final static int umeng_update_id_close = 0x7f0a0039;
      public final static int umeng_update_id_ignore = 0x7f0a003e;
      public final static int umeng_update_id_ok = 0x7f0a003c;
      public final static int umeng_update_wifi_indicator = 0x7f0a0038;
      public final static int web = 0x7f0a0006;
    }
    
    public static final class anim {
      public final static int in_from_left = 0x7f040000;
      public final static int in_from_right = 0x7f040001;
      public final static int out_from_left = 0x7f040002;
      public final static int out_from_right = 0x7f040003;
      public static final int umeng_fb_audio_play_anim = 0x7f040004;
      public static final int umeng_socialize_fade_in = 0x7f040005;
      public static final int umeng_socialize_fade_out = 0x7f040006;
      public static final int umeng_socialize_shareboard_animation_in = 0x7f040007;
      public static final int umeng_socialize_shareboard_animation_out = 0x7f040008;
      public static final int umeng_socialize_slide_in_from_bottom = 0x7f040009;
      public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000a;
    }
}
