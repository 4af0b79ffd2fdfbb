package com.obnerex.player;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int decoder_priority_entries = 2130903040;
        public static final int decoder_priority_values = 2130903041;
        public static final int file_access_entries = 2130903043;
        public static final int file_access_values = 2130903044;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099712;
        public static final int exo_black_opacity_70 = 2131099821;
        public static final int exo_bottom_bar_background = 2131099822;
        public static final int exo_styled_error_message_background = 2131099825;
        public static final int green = 2131099840;
        public static final int shortcut_background = 2131100384;
        public static final int ui_controls_background = 2131100422;
        public static final int white = 2131100424;

        private color() {
        }
    }

    public static final class dimen {
        public static final int controls_padding = 2131165305;
        public static final int exo_error_message_margin_bottom = 2131165373;
        public static final int exo_error_message_text_padding_vertical = 2131165375;
        public static final int exo_error_message_text_size = 2131165376;
        public static final int exo_icon_size = 2131165380;
        public static final int exo_styled_progress_dragged_thumb_size = 2131165402;
        public static final int exo_styled_progress_enabled_thumb_size = 2131165403;
        public static final int exo_styled_progress_margin_bottom = 2131165405;
        public static final int marker_width = 2131165599;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int controls_gradient = 2131230945;
        public static final int exo_styled_controls_delete = 2131231018;
        public static final int exo_styled_controls_next = 2131231022;
        public static final int exo_styled_controls_pause = 2131231025;
        public static final int exo_styled_controls_play = 2131231026;
        public static final int ic_arrow_back_white = 2131231066;
        public static final int ic_aspect_ratio_24dp = 2131231068;
        public static final int ic_auto_rotate_24dp = 2131231072;
        public static final int ic_brightness_auto_24dp = 2131231086;
        public static final int ic_brightness_medium_24 = 2131231087;
        public static final int ic_delete_24dp_ = 2131231121;
        public static final int ic_launcher_background = 2131231161;
        public static final int ic_lock_24dp = 2131231162;
        public static final int ic_lock_open_24dp = 2131231163;
        public static final int ic_pause_24dp = 2131231198;
        public static final int ic_picture_in_picture_alt_24dp = 2131231202;
        public static final int ic_play_arrow_24dp = 2131231206;
        public static final int ic_play_arrow_48dp = 2131231207;
        public static final int ic_volume_off_24dp = 2131231248;
        public static final int ic_volume_up_24dp = 2131231249;
        public static final int rounded_controls_background = 2131231376;
        public static final int shortcut_videos_foreground = 2131231398;

        private drawable() {
        }
    }

    public static final class id {
        public static final int circle_clip_tap_view = 2131362037;
        public static final int controls = 2131362065;
        public static final int controls_scroll_view = 2131362066;
        public static final int coordinatorLayout = 2131362068;
        public static final int delete = 2131362087;
        public static final int exo_basic_controls = 2131362162;
        public static final int exo_bottom_bar = 2131362163;
        public static final int exo_center_controls = 2131362165;
        public static final int exo_controls_background = 2131362170;
        public static final int exo_duration = 2131362171;
        public static final int exo_extra_controls = 2131362173;
        public static final int exo_extra_controls_scroll_view = 2131362174;
        public static final int exo_fullscreen = 2131362177;
        public static final int exo_minimal_controls = 2131362180;
        public static final int exo_minimal_fullscreen = 2131362181;
        public static final int exo_next = 2131362182;
        public static final int exo_overflow_hide = 2131362183;
        public static final int exo_overflow_show = 2131362184;
        public static final int exo_play_pause = 2131362188;
        public static final int exo_position = 2131362190;
        public static final int exo_prev = 2131362191;
        public static final int exo_progress = 2131362192;
        public static final int exo_repeat_toggle = 2131362194;
        public static final int exo_settings = 2131362197;
        public static final int exo_settings_listview = 2131362198;
        public static final int exo_shuffle = 2131362199;
        public static final int exo_subtitle = 2131362202;
        public static final int exo_time = 2131362205;
        public static final int exo_vr = 2131362207;
        public static final int loading = 2131362514;
        public static final int next = 2131362606;
        public static final int root_constraint_layout = 2131362718;
        public static final int seconds_view = 2131362792;
        public static final int settings = 2131362801;
        public static final int settings_layout = 2131362802;
        public static final int video_view = 2131363098;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_player = 2131558459;
        public static final int activity_player_textureview = 2131558460;
        public static final int controls = 2131558515;
        public static final int exo_styled_player_control_view = 2131558571;
        public static final int exo_styled_player_view = 2131558572;
        public static final int exo_styled_settings_list = 2131558573;
        public static final int settings_activity = 2131558758;
        public static final int yt_overlay = 2131558777;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int shortcut_videos = 2131689483;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886130;
        public static final int button_crop = 2131886184;
        public static final int button_open = 2131886185;
        public static final int button_pip = 2131886186;
        public static final int button_rotate = 2131886187;
        public static final int delete_confirmation = 2131886312;
        public static final int delete_query = 2131886315;
        public static final int error_details = 2131886343;
        public static final int error_files_missing = 2131886344;
        public static final int mediastore_empty = 2131886659;
        public static final int onboarding_open_description = 2131886735;
        public static final int onboarding_open_title = 2131886736;
        public static final int open_subtitles = 2131886747;
        public static final int pref_auto_pip = 2131886770;
        public static final int pref_auto_pip_off = 2131886771;
        public static final int pref_auto_pip_on = 2131886772;
        public static final int pref_captioning_preferences = 2131886773;
        public static final int pref_decoder_priority = 2131886774;
        public static final int pref_decoder_priority_only_device = 2131886775;
        public static final int pref_decoder_priority_prefer_app = 2131886776;
        public static final int pref_decoder_priority_prefer_device = 2131886777;
        public static final int pref_file_access = 2131886778;
        public static final int pref_file_access_auto = 2131886779;
        public static final int pref_framerate_matching = 2131886780;
        public static final int pref_framerate_matching_off = 2131886781;
        public static final int pref_framerate_matching_on = 2131886782;
        public static final int pref_general_header = 2131886783;
        public static final int pref_repeat_toggle = 2131886784;
        public static final int pref_repeat_toggle_summary = 2131886785;
        public static final int pref_shortcuts_header = 2131886786;
        public static final int pref_skip_silence = 2131886787;
        public static final int pref_skip_silence_off = 2131886788;
        public static final int pref_skip_silence_on = 2131886789;
        public static final int pref_title = 2131886790;
        public static final int pref_tunneling = 2131886791;
        public static final int pref_tunneling_summary = 2131886792;
        public static final int request_scope = 2131886825;
        public static final int shortcut_videos = 2131886872;
        public static final int video_orientation_sensor = 2131886957;
        public static final int video_orientation_video = 2131886958;
        public static final int video_resize_crop = 2131886967;
        public static final int video_resize_fit = 2131886968;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseTheme_Player = 2131951897;
        public static final int ExoStyledControls_Button_Center_Secondary = 2131951938;
        public static final int MediaStoreChooserDialog = 2131952019;
        public static final int Theme_Player = 2131952410;
        public static final int Transparent = 2131952510;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082695;
        public static final int root_preferences = 2132082697;
        public static final int shortcuts = 2132082698;

        private xml() {
        }
    }
}
