package androidx.core;

public final class R {

    public static final class attr {
        public static final int alpha = 2130772051;
        public static final int font = 2130772014;
        public static final int fontProviderAuthority = 2130772020;
        public static final int fontProviderCerts = 2130771995;
        public static final int fontProviderFetchStrategy = 2130772086;
        public static final int fontProviderFetchTimeout = 2130772378;
        public static final int fontProviderPackage = 2130772373;
        public static final int fontProviderQuery = 2130772242;
        public static final int fontStyle = 2130772081;
        public static final int fontVariationSettings = 2130771992;
        public static final int fontWeight = 2130772347;
        public static final int ttcIndex = 2130772302;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492932;
        public static final int notification_icon_bg_color = 2131493042;
        public static final int ripple_material_light = 2131492988;
        public static final int secondary_text_default_material_light = 2131492982;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131362063;
        public static final int compat_button_inset_vertical_material = 2131362014;
        public static final int compat_button_padding_horizontal_material = 2131361799;
        public static final int compat_button_padding_vertical_material = 2131362048;
        public static final int compat_control_corner_material = 2131362067;
        public static final int compat_notification_large_icon_max_height = 2131361810;
        public static final int compat_notification_large_icon_max_width = 2131362004;
        public static final int notification_action_icon_size = 2131362106;
        public static final int notification_action_text_size = 2131361988;
        public static final int notification_big_circle_margin = 2131362109;
        public static final int notification_content_margin_start = 2131361887;
        public static final int notification_large_icon_height = 2131361863;
        public static final int notification_large_icon_width = 2131361812;
        public static final int notification_main_column_padding_top = 2131361793;
        public static final int notification_media_narrow_margin = 2131361823;
        public static final int notification_right_icon_size = 2131362022;
        public static final int notification_right_side_padding_top = 2131362088;
        public static final int notification_small_icon_background_padding = 2131361991;
        public static final int notification_small_icon_size_as_large = 2131361868;
        public static final int notification_subtext_size = 2131361932;
        public static final int notification_top_pad = 2131361918;
        public static final int notification_top_pad_large_text = 2131361903;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837648;
        public static final int notification_bg = 2130837630;
        public static final int notification_bg_low = 2130838144;
        public static final int notification_bg_low_normal = 2130837771;
        public static final int notification_bg_low_pressed = 2130837818;
        public static final int notification_bg_normal = 2130838166;
        public static final int notification_bg_normal_pressed = 2130838180;
        public static final int notification_icon_background = 2130837829;
        public static final int notification_template_icon_bg = 2130837645;
        public static final int notification_template_icon_low_bg = 2130838026;
        public static final int notification_tile_bg = 2130837753;
        public static final int notify_panel_notification_icon_bg = 2130838141;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2130903526;
        public static final int action_divider = 2130903637;
        public static final int action_image = 2130904290;
        public static final int action_text = 2130904312;
        public static final int actions = 2130903428;
        public static final int async = 2130904311;
        public static final int blocking = 2130903752;
        public static final int chronometer = 2130904184;
        public static final int forever = 2130904161;
        public static final int icon = 2130903748;
        public static final int icon_group = 2130903241;
        public static final int info = 2130903789;
        public static final int italic = 2130903638;
        public static final int line1 = 2130903161;
        public static final int line3 = 2130903159;
        public static final int normal = 2130904148;
        public static final int notification_background = 2130903801;
        public static final int notification_main_column = 2130903500;
        public static final int notification_main_column_container = 2130904169;
        public static final int right_icon = 2130903379;
        public static final int right_side = 2130903198;
        public static final int tag_transition_group = 2130903754;
        public static final int tag_unhandled_key_event_manager = 2130903122;
        public static final int tag_unhandled_key_listeners = 2130903607;
        public static final int text = 2130903889;
        public static final int text2 = 2130904044;
        public static final int time = 2130903551;
        public static final int title = 2130903824;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131623937;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2130968809;
        public static final int notification_action_tombstone = 2130968752;
        public static final int notification_template_custom_big = 2130968769;
        public static final int notification_template_icon_group = 2130968679;
        public static final int notification_template_part_chronometer = 2130968903;
        public static final int notification_template_part_time = 2130968636;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131099828;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131165551;
        public static final int TextAppearance_Compat_Notification_Info = 2131165488;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131165399;
        public static final int TextAppearance_Compat_Notification_Time = 2131165295;
        public static final int TextAppearance_Compat_Notification_Title = 2131165325;
        public static final int Widget_Compat_NotificationActionContainer = 2131165262;
        public static final int Widget_Compat_NotificationActionText = 2131165410;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            int[] iArr = new int[3];
            iArr[0] = attr.alpha;
            ColorStateListItem = iArr;
            FontFamily = new int[]{attr.fontProviderAuthority, attr.fontProviderCerts, attr.fontProviderFetchStrategy, attr.fontProviderFetchTimeout, attr.fontProviderPackage, attr.fontProviderQuery};
            int[] fontArr = new int[10];
            fontArr[0] = attr.font;
            fontArr[1] = attr.fontStyle;
            fontArr[2] = attr.fontVariationSettings;
            fontArr[3] = attr.fontWeight;
            fontArr[4] = attr.ttcIndex;
            FontFamilyFont = fontArr;
            GradientColor = new int[12];
            GradientColorItem = new int[2];
        }

        private styleable() {
        }
    }

    private R() {
    }
}
