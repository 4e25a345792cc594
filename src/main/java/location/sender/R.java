package location.sender;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_black=0x7f050008;
        public static final int color_blue=0x7f05000b;
        public static final int color_brown=0x7f050007;
        public static final int color_chart_plot=0x7f05000a;
        public static final int color_green=0x7f050005;
        public static final int color_orange=0x7f050004;
        public static final int color_red=0x7f050006;
        public static final int color_white=0x7f050009;
        public static final int color_yellow=0x7f050003;
        public static final int dialog_button_text_color=0x7f050000;
        public static final int label_text_color=0x7f050001;
        public static final int values_text_color=0x7f050002;
    }
    public static final class drawable {
        public static final int btn_black=0x7f020000;
        public static final int btn_black_light=0x7f020001;
        public static final int btn_custom=0x7f020002;
        public static final int frame_border=0x7f020003;
        public static final int frame_border2=0x7f020004;
        public static final int globbg=0x7f020005;
        public static final int honeycombs=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int sms_icon=0x7f020008;
    }
    public static final class id {
        public static final int btnSms=0x7f070000;
        public static final int text=0x7f070001;
        public static final int myLocBtn=0x7f070002;
        public static final int texLastLoc=0x7f070003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
