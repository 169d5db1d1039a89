package net.brarino.andrey.radial;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final class array {
        public static final int drawing_colors=0x7f070000;
        public static final int drawing_colors_gradients=0x7f070001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int color_black=0x7f020000;
        public static final int color_blue=0x7f020001;
        public static final int color_blue_dark=0x7f020002;
        public static final int color_cayan=0x7f020003;
        public static final int color_gray_dark=0x7f020004;
        public static final int color_gray_light=0x7f020005;
        public static final int color_green=0x7f020006;
        public static final int color_orange=0x7f020007;
        public static final int color_pink=0x7f020008;
        public static final int color_purple=0x7f020009;
        public static final int color_red=0x7f02000a;
        public static final int color_white=0x7f02000b;
        public static final int color_yellow=0x7f02000c;
        public static final int ic_action_cancel=0x7f02000d;
        public static final int ic_action_redo=0x7f02000e;
        public static final int ic_action_save=0x7f02000f;
        public static final int ic_action_settings=0x7f020010;
        public static final int ic_action_share=0x7f020011;
        public static final int ic_action_undo=0x7f020012;
        public static final int ic_action_undo_disabled=0x7f020013;
        public static final int ic_brush_handle_disabled=0x7f020014;
        public static final int ic_brush_handle_enabled=0x7f020015;
        public static final int ic_settings=0x7f020016;
        public static final int ic_symmetry_disabled=0x7f020017;
        public static final int ic_symmetry_enabled=0x7f020018;
        public static final int tutorial_draw=0x7f020019;
    }
    public static final class id {
        public static final int action_brush_settings=0x7f0a000f;
        public static final int action_clear=0x7f0a000d;
        public static final int action_save=0x7f0a0010;
        public static final int action_save_full=0x7f0a0011;
        public static final int action_share=0x7f0a0012;
        public static final int action_undo=0x7f0a000e;
        public static final int axis_symmetry_checkbox=0x7f0a0007;
        public static final int axis_symmetry_view=0x7f0a0006;
        public static final int brush_count_preview=0x7f0a0000;
        public static final int brush_handle_checkbox=0x7f0a0009;
        public static final int brush_handle_view=0x7f0a0008;
        public static final int brushes_slider=0x7f0a0001;
        public static final int color_spinner=0x7f0a000b;
        public static final int color_view=0x7f0a000a;
        public static final int jitter_slider=0x7f0a0005;
        public static final int jitter_view=0x7f0a0004;
        public static final int line_width_view=0x7f0a0002;
        public static final int radial_view=0x7f0a000c;
        public static final int width_slider=0x7f0a0003;
    }
    public static final class layout {
        public static final int brush_settings=0x7f040000;
        public static final int color_spinner_dropdown_item=0x7f040001;
        public static final int radial_view=0x7f040002;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class mipmap {
        public static final int ic_radial=0x7f030000;
    }
    public static final class string {
        public static final int action_settings=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int brush_settings=0x7f080002;
        public static final int ic_clear=0x7f080003;
        public static final int ic_gear=0x7f080004;
        public static final int ic_save=0x7f080005;
        public static final int ic_save_full=0x7f080006;
        public static final int ic_share=0x7f080007;
        public static final int ic_symmetry=0x7f080008;
        public static final int ic_undo=0x7f080009;
        public static final int no_external_storage=0x7f08000a;
        public static final int no_storage_permission=0x7f08000b;
        public static final int out_of_memory=0x7f08000c;
        public static final int saving_error=0x7f08000d;
        public static final int unable_to_save=0x7f08000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
