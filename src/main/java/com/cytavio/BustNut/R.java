package com.cytavio.BustNut;

public final class R {
    private R() {}

    public static final class anim {
        public static int cycle_7=0x7f010000;
        public static int fade=0x7f010001;
        public static int fadein=0x7f010002;
        public static int fadeout=0x7f010003;
        public static int hold=0x7f010004;
        public static int hyperspace_in=0x7f010005;
        public static int hyperspace_out=0x7f010006;
        public static int layout_animation_row_left_slide=0x7f010007;
        public static int layout_animation_row_right_slide=0x7f010008;
        public static int layout_animation_table=0x7f010009;
        public static int layout_bottom_to_top_slide=0x7f01000a;
        public static int layout_grid_fade=0x7f01000b;
        public static int layout_grid_inverse_fade=0x7f01000c;
        public static int layout_random_fade=0x7f01000d;
        public static int layout_wave_scale=0x7f01000e;
        public static int push_left_in=0x7f01000f;
        public static int push_left_out=0x7f010010;
        public static int push_right_in=0x7f010011;
        public static int push_right_out=0x7f010012;
        public static int push_up_in=0x7f010013;
        public static int push_up_out=0x7f010014;
        public static int slide_left=0x7f010015;
        public static int slide_right=0x7f010016;
        public static int slide_top_to_bottom=0x7f010017;
        public static int wave_scale=0x7f010018;
        public static int zoom_enter=0x7f010019;
        public static int zoom_exit=0x7f01001a;

        private anim() {}
    }
    public static final class bool {
        public static int ga_autoActivityTracking=0x7f030003;
        public static int ga_reportUncaughtExceptions=0x7f030004;

        private bool() {}
    }
    public static final class drawable {
        public static int cytavio=0x7f060003;
        public static int button=0x7f060004;
        public static int cancel=0x7f060005;
        public static int candy=0x7f060006;
        public static int facebook=0x7f06001a;
        public static int frame=0x7f06001b;
        public static int icon=0x7f060024;
        public static int musicnote=0x7f060025;
        public static int myscore=0x7f060026;
        public static int no_bt=0x7f060027;
        public static int notification=0x7f060028;
        public static int pn10=0x7f060037;
        public static int pn11=0x7f060038;
        public static int pn12=0x7f060039;
        public static int pn13=0x7f06003a;
        public static int pn6=0x7f06003b;
        public static int pn7=0x7f06003c;
        public static int pn8=0x7f06003d;
        public static int pn9=0x7f06003e;
        public static int sad_star=0x7f06003f;
        public static int share=0x7f060040;
        public static int star=0x7f060041;
        public static int tag=0x7f060042;
        public static int twitter=0x7f060043;
        public static int yes_bt=0x7f060044;

        private drawable() {}
    }
    public static final class string {
        public static int app_id=0x7f0b0001;
        public static int app_name=0x7f0b0002;
        public static int better=0x7f0b0003;
        public static int bonusGameDialogMessage=0x7f0b0004;
        public static int bonusGameDialogTitle=0x7f0b0005;
        public static int com_crashlytics_android_build_id=0x7f0b000d;
        public static int continuer=0x7f0b0020;
        public static int dialogDesc10=0x7f0b0022;
        public static int dialogDesc11=0x7f0b0023;
        public static int dialogDesc12=0x7f0b0024;
        public static int dialogDesc13=0x7f0b0025;
        public static int dialogDesc6=0x7f0b0026;
        public static int dialogDesc7=0x7f0b0027;
        public static int dialogDesc8=0x7f0b0028;
        public static int dialogDesc9=0x7f0b0029;
        public static int dialogTitle10=0x7f0b002a;
        public static int dialogTitle11=0x7f0b002b;
        public static int dialogTitle12=0x7f0b002c;
        public static int dialogTitle13=0x7f0b002d;
        public static int dialogTitle6=0x7f0b002e;
        public static int dialogTitle7=0x7f0b002f;
        public static int dialogTitle8=0x7f0b0030;
        public static int dialogTitle9=0x7f0b0031;
        public static int doubleUp=0x7f0b0032;
        public static int earnMore=0x7f0b0033;
        public static int facebook=0x7f0b0034;
        public static int ga_trackingId=0x7f0b0038;
        public static int gcm_defaultSenderId=0x7f0b0039;
        public static int go=0x7f0b003a;
        public static int google_api_key=0x7f0b003b;
        public static int google_app_id=0x7f0b003c;
        public static int google_crash_reporting_api_key=0x7f0b003d;
        public static int google_storage_bucket=0x7f0b003e;
        public static int highScore=0x7f0b003f;
        public static int hurryUp=0x7f0b0040;
        public static int later=0x7f0b0041;
        public static int levelComingSoon=0x7f0b0042;
        public static int levelCompleted=0x7f0b0043;
        public static int levelNeedMore=0x7f0b0044;
        public static int levelReady=0x7f0b0045;
        public static int levelTitle=0x7f0b0046;
        public static int mainPage1=0x7f0b0047;
        public static int mainPage2=0x7f0b0048;
        public static int mainPage3=0x7f0b0049;
        public static int mainPage4=0x7f0b004a;
        public static int mainPage5=0x7f0b004b;
        public static int newHighScore=0x7f0b004f;
        public static int pause=0x7f0b005b;
        public static int perfect=0x7f0b005c;
        public static int play=0x7f0b005d;
        public static int privacyDialogMessage=0x7f0b005e;
        public static int privacyDialogTitle=0x7f0b005f;
        public static int project_id=0x7f0b0060;
        public static int promo=0x7f0b0061;
        public static int quitButton=0x7f0b0062;
        public static int quitText=0x7f0b0063;
        public static int quitTitle=0x7f0b0064;
        public static int rate=0x7f0b0065;
        public static int rateGameDialogMessage=0x7f0b0066;
        public static int rateGameDialogTitle=0x7f0b0067;
        public static int ready=0x7f0b0068;
        public static int ringtoneDialogMessage=0x7f0b0069;
        public static int ringtoneDialogTitle=0x7f0b006a;
        public static int seconds=0x7f0b0072;
        public static int shareMessage=0x7f0b0073;
        public static int shareTitle=0x7f0b0074;
        public static int stats=0x7f0b0075;
        public static int timeOut=0x7f0b0077;
        public static int tone=0x7f0b0078;
        public static int trainingText=0x7f0b0079;
        public static int twitter=0x7f0b007a;
        public static int unlocked=0x7f0b007b;
        public static int wellDone=0x7f0b007d;

        private string() {}
    }
    public static final class style {
        public static int CustomAlertDialog=0x7f0c0000;
        public static int Theme_NoBackground=0x7f0c0007;

        private style() {}
    }
    public static final class xml {
        public static int prod_gma_ad_services_config=0x7f0e0001;
        public static int test_gma_ad_services_config=0x7f0e0002;

        private xml() {}
    }
}
