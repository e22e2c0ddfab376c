package com.dralerio.droidplugin;

public final class R {
    public static final class drawable {
        public static final int main_grid_item_pkg_icon_superscript=0x7f02019c;
        public static final int share_facebook = 0x7f020215;
        public static final int share_instagram = 0x7f020216;
        public static final int share_webchat = 0x7f020218;
        public static final int plugin_activity_loading = 0x7f0201c6;

        public static final int qq_notifybar = 0x7f0201c9;
        public static final int baiduyun_notifybar = 0x7f020071;
        public static final int mm_notifybar = 0x7f0201ab;
        public static final int cf_notifybar = 0x7f020082;
        public static final int momo_notifybar = 0x7f0201b0;
        public static final int fb_notifybar = 0x7f020123;
        public static final int weibo_notifybar = 0x7f020256;
        public static final int teiba_notifybar = 0x7f020224;
        public static final int notification_default = 0x7f0201be;
        public static final int clashofclans_notifybar = 0x7f020085;
        public static final int share_app_icon = 0x7f020214;
    }
    public static final class layout {
        public static final int notification_empty_layout = 0x7f0400e3;
        public static final int chooser_activity = 0x7f04004d;
        public static final int share_activity_dialog_layout = 0x7f0400f7;
    }
    public static final class id {
    	public static final int app_label=0x7f0f0172;
		public static final int app_icon=0x7f0f0171;
    	public static final int empty=0x7f0f0302;
    }
    public static final class string {
        public static final int app_title=0x7f0801ac;
		public static final int stub_name_povider=0x7f0801ce;
		public static final int config_appsAuthorizedForSharedAccounts=0x7f0801c0;
		public static final int stub_name_activity=0x7f0801cd;
		public static final int service_name_plugin_manager_service=0x7f0801c8;
		public static final int choose_empty=0x7f0801af;
		public static final int permission_request_notification_with_subtitle=0x7f0801c7;
		public static final int stub_name_service=0x7f0801cf;
		public static final int owner_name=0x7f0801c6;
		public static final int share_to=0x7f080127;
		public static final int share_facebook=0x7f0801c9;
		public static final int share_instagram=0x7f0801ca;
		public static final int share_tencent_mm=0x7f0801cb;
		public static final int choose=0x7f0801ae;
    }
    public static final class style {
		public static final int DroidPluginThemeDialog=0x7f0b000d;
		public static final int DroidPluginTheme=0x7f0b000c;
    }
}
