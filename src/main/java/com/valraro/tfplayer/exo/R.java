package com.valraro.tfplayer.exo;

public final class R {
    public static final class attr {
        public static final int ad_marker_color = 2130772222;
        public static final int ad_marker_width = 2130772214;
        public static final int auto_show = 2130772297;
        public static final int bar_height = 2130772212;
        public static final int buffered_color = 2130772220;
        public static final int controller_layout_id = 2130771970;
        public static final int default_artwork = 2130772294;
        public static final int fastforward_increment = 2130771972;
        public static final int hide_on_touch = 2130772296;
        public static final int played_ad_marker_color = 2130772223;
        public static final int played_color = 2130772218;
        public static final int player_layout_id = 2130771987;
        public static final int repeat_toggle_modes = 2130771988;
        public static final int resize_mode = 2130771989;
        public static final int rewind_increment = 2130771990;
        public static final int scrubber_color = 2130772219;
        public static final int scrubber_disabled_size = 2130772216;
        public static final int scrubber_dragged_size = 2130772217;
        public static final int scrubber_enabled_size = 2130772215;
        public static final int show_timeout = 2130771991;
        public static final int surface_type = 2130771993;
        public static final int touch_target_height = 2130772213;
        public static final int unplayed_color = 2130772221;
        public static final int use_artwork = 2130772293;
        public static final int use_controller = 2130772295;
    }

    public static final class color {
        public static final int exo_edit_mode_background_color = 2131558479;
    }

    public static final class dimen {
        public static final int exo_media_button_height = 2131361959;
        public static final int exo_media_button_width = 2131361960;
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 2130837743;
        public static final int exo_controls_next = 2130837744;
        public static final int exo_controls_pause = 2130837745;
        public static final int exo_controls_play = 2130837746;
        public static final int exo_controls_previous = 2130837747;
        public static final int exo_controls_repeat_all = 2130837748;
        public static final int exo_controls_repeat_off = 2130837749;
        public static final int exo_controls_repeat_one = 2130837750;
        public static final int exo_controls_rewind = 2130837751;
        public static final int exo_edit_mode_logo = 2130837752;
    }

    public static final class id {
        public static final int exo_artwork = 2131689489;
        public static final int exo_content_frame = 2131689490;
        public static final int exo_controller = 2131689491;
        public static final int exo_controller_placeholder = 2131689492;
        public static final int exo_duration = 2131689493;
        public static final int exo_ffwd = 2131689494;
        public static final int exo_next = 2131689495;
        public static final int exo_overlay = 2131689496;
        public static final int exo_pause = 2131689497;
        public static final int exo_play = 2131689498;
        public static final int exo_position = 2131689499;
        public static final int exo_prev = 2131689500;
        public static final int exo_progress = 2131689501;
        public static final int exo_repeat_toggle = 2131689502;
        public static final int exo_rew = 2131689503;
        public static final int exo_shutter = 2131689504;
        public static final int exo_subtitles = 2131689505;
        public static final int fill = 2131689520;
        public static final int fit = 2131689521;
        public static final int fixed_height = 2131689522;
        public static final int fixed_width = 2131689523;
        public static final int none = 2131689518;
        public static final int surface_view = 2131689524;
        public static final int texture_view = 2131689525;
    }

    public static final class layout {
        public static final int exo_playback_control_view = 2130968679;
        public static final int exo_simple_player_view = 2130968681;
    }

    public static final class string {
        public static final int exo_controls_fastforward_description = 2131296347;
        public static final int exo_controls_next_description = 2131296348;
        public static final int exo_controls_pause_description = 2131296349;
        public static final int exo_controls_play_description = 2131296350;
        public static final int exo_controls_previous_description = 2131296351;
        public static final int exo_controls_repeat_all_description = 2131296352;
        public static final int exo_controls_repeat_off_description = 2131296353;
        public static final int exo_controls_repeat_one_description = 2131296354;
        public static final int exo_controls_rewind_description = 2131296355;
        public static final int exo_controls_stop_description = 2131296356;
    }

    public static final class style {
        public static final int ExoMediaButton = 2131427358;
        public static final int ExoMediaButton_FastForward = 2131427555;
        public static final int ExoMediaButton_Next = 2131427556;
        public static final int ExoMediaButton_Pause = 2131427557;
        public static final int ExoMediaButton_Play = 2131427558;
        public static final int ExoMediaButton_Previous = 2131427559;
        public static final int ExoMediaButton_Rewind = 2131427560;
    }

    public static final class styleable {
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int DefaultTimeBar_ad_marker_color = 10;
        public static final int DefaultTimeBar_ad_marker_width = 2;
        public static final int DefaultTimeBar_bar_height = 0;
        public static final int DefaultTimeBar_buffered_color = 8;
        public static final int DefaultTimeBar_played_ad_marker_color = 11;
        public static final int DefaultTimeBar_played_color = 6;
        public static final int DefaultTimeBar_scrubber_color = 7;
        public static final int DefaultTimeBar_scrubber_disabled_size = 4;
        public static final int DefaultTimeBar_scrubber_dragged_size = 5;
        public static final int DefaultTimeBar_scrubber_enabled_size = 3;
        public static final int DefaultTimeBar_touch_target_height = 1;
        public static final int DefaultTimeBar_unplayed_color = 9;
        public static final int[] AspectRatioFrameLayout = new int[]{com.valraro.tfplayer.exo.R.attr.resize_mode};
        public static final int[] DefaultTimeBar = new int[]{com.valraro.tfplayer.exo.R.attr.bar_height, com.valraro.tfplayer.exo.R.attr.touch_target_height, com.valraro.tfplayer.exo.R.attr.ad_marker_width, com.valraro.tfplayer.exo.R.attr.scrubber_enabled_size, com.valraro.tfplayer.exo.R.attr.scrubber_disabled_size, com.valraro.tfplayer.exo.R.attr.scrubber_dragged_size, com.valraro.tfplayer.exo.R.attr.played_color, com.valraro.tfplayer.exo.R.attr.scrubber_color, com.valraro.tfplayer.exo.R.attr.buffered_color, com.valraro.tfplayer.exo.R.attr.unplayed_color, com.valraro.tfplayer.exo.R.attr.ad_marker_color, com.valraro.tfplayer.exo.R.attr.played_ad_marker_color};
        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_repeat_toggle_modes = 2;
        public static final int PlaybackControlView_rewind_increment = 3;
        public static final int PlaybackControlView_show_timeout = 4;
        public static final int SimpleExoPlayerView_auto_show = 11;
        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_default_artwork = 8;
        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_hide_on_touch = 10;
        public static final int SimpleExoPlayerView_player_layout_id = 2;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int SimpleExoPlayerView_surface_type = 6;
        public static final int SimpleExoPlayerView_use_artwork = 7;
        public static final int SimpleExoPlayerView_use_controller = 9;
        public static final int[] PlaybackControlView = new int[]{com.valraro.tfplayer.exo.R.attr.controller_layout_id, com.valraro.tfplayer.exo.R.attr.fastforward_increment, com.valraro.tfplayer.exo.R.attr.repeat_toggle_modes, com.valraro.tfplayer.exo.R.attr.rewind_increment, com.valraro.tfplayer.exo.R.attr.show_timeout};
        public static final int[] SimpleExoPlayerView = new int[]{com.valraro.tfplayer.exo.R.attr.controller_layout_id, com.valraro.tfplayer.exo.R.attr.fastforward_increment, com.valraro.tfplayer.exo.R.attr.player_layout_id, com.valraro.tfplayer.exo.R.attr.resize_mode, com.valraro.tfplayer.exo.R.attr.rewind_increment, com.valraro.tfplayer.exo.R.attr.show_timeout, com.valraro.tfplayer.exo.R.attr.surface_type, com.valraro.tfplayer.exo.R.attr.use_artwork, com.valraro.tfplayer.exo.R.attr.default_artwork, com.valraro.tfplayer.exo.R.attr.use_controller, com.valraro.tfplayer.exo.R.attr.hide_on_touch, com.valraro.tfplayer.exo.R.attr.auto_show};
    }
}
