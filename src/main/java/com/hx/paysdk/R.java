package com.hx.paysdk;

public final class R {

    public static final class anim {
        public static final int loading_animation = 2130771995;
    }

    public static final class color {
        public static final int colorAccent = 2131099704;
        public static final int colorPrimary = 2131099705;
        public static final int colorPrimaryDark = 2131099706;
        public static final int corlor_f7f7f7 = 2131099733;
        public static final int default_background = 2131099739;
        public static final int keyboard_bg_1 = 2131099783;
        public static final int keyboard_bg_2 = 2131099784;
        public static final int lincolor_dbdbdb = 2131099790;
        public static final int text_color_333333 = 2131099900;
        public static final int text_color_585858 = 2131099901;
        public static final int text_color_848484 = 2131099902;
        public static final int text_color_ff4657 = 2131099903;
        public static final int transparent = 2131099909;
        public static final int transparent_00000000 = 2131099910;
        public static final int white = 2131099929;
    }

    public static final class drawable {
        public static final int bg_progress = 2131230840;
        public static final int img_delete = 2131231038;
        public static final int img_dialog_progress = 2131231039;
        public static final int imgv_poup_dian = 2131231040;
        public static final int iv_close_two = 2131231053;
        public static final int keyboard_bg = 2131231060;
        public static final int keyboard_bg_nor = 2131231061;
        public static final int keyboard_bg_pras = 2131231062;
        public static final int lin_poup_check_code = 2131231064;
        public static final int radio_dialog_photo = 2131231184;
    }

    public static final class id {

        public static final int lin_poup_mima = 2131296927;
        public static final int dialog_view = 2131296547;
        public static final int imgv_diaglog = 2131296768;
        public static final int imgv_poup_mima1 = 2131296769;
        public static final int imgv_poup_mima2 = 2131296770;
        public static final int imgv_poup_mima3 = 2131296771;
        public static final int imgv_poup_mima4 = 2131296772;
        public static final int imgv_poup_mima5 = 2131296773;
        public static final int imgv_poup_mima6 = 2131296774;
        public static final int password_ed = 2131297094;


        public static final int digitkeypad_0 = 2131296548;
        public static final int digitkeypad_1 = 2131296549;
        public static final int digitkeypad_2 = 2131296550;
        public static final int digitkeypad_3 = 2131296551;
        public static final int digitkeypad_4 = 2131296552;
        public static final int digitkeypad_5 = 2131296553;
        public static final int digitkeypad_6 = 2131296554;
        public static final int digitkeypad_7 = 2131296555;
        public static final int digitkeypad_8 = 2131296556;
        public static final int digitkeypad_9 = 2131296557;
        public static final int digitkeypad_dian = 2131296558;
        public static final int del = 2131296535;
        public static final int tv_pwd_close = 2131297732;
        public static final int tv_pwd_content = 2131297733;
        public static final int tv_pwd_title = 2131297734;

        public static final int transpwdpdpanel = 2131297655;


        public static final int ll_is_password=2131296956;

        public static final int tv_get_check_code=2131297694;
    }

    public static final class style {

        public static final int keyboard_line1 = 2131624355;
        public static final int keyboard_line2 = 2131624356;
        public static final int keyboard_line3 = 2131624357;

        public static final int loading_dialog = 2131624359;
        public static final int et_poup = 2131624353;

        public static final int tv_number = 2131624381;
        public static final int number_input = 2131624369;
    }
    public static final class string {
        public static final int app_name = 2131558447;
        public static final int tv_don = 2131558709;
        public static final int tv_eight = 2131558710;
        public static final int tv_five = 2131558711;
        public static final int tv_four = 2131558712;
        public static final int tv_nine = 2131558713;
        public static final int tv_one = 2131558714;
        public static final int tv_seven = 2131558715;
        public static final int tv_six = 2131558716;
        public static final int tv_three = 2131558717;
        public static final int tv_two = 2131558718;
        public static final int tv_zero = 2131558719;
    }
    public static final class layout {

        public static final int dialog_loading = 2131427494;
        public static final int dialog_sms_show = 2131427506;
    }
}
