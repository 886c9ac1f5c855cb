package com.selradex.games.breakball2016.activity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int aaaaaa=0x7f020000;
        public static final int arco=0x7f020001;
        public static final int arco_old=0x7f020002;
        public static final int arrow=0x7f020003;
        public static final int button_back=0x7f020004;
        public static final int button_classifica=0x7f020005;
        public static final int button_classifica_classic=0x7f020006;
        public static final int button_classifica_classic_evid=0x7f020007;
        public static final int button_classifica_endless=0x7f020008;
        public static final int button_classifica_endless_evid=0x7f020009;
        public static final int button_info=0x7f02000a;
        public static final int button_market=0x7f02000b;
        public static final int button_opzioni=0x7f02000c;
        public static final int button_rotondo_1=0x7f02000d;
        public static final int button_suoni=0x7f02000e;
        public static final int button_vote=0x7f02000f;
        public static final int buttonmain_classic=0x7f020010;
        public static final int buttonmain_classic_low=0x7f020011;
        public static final int buttonmain_endless=0x7f020012;
        public static final int buttonmain_endless_low=0x7f020013;
        public static final int buttonmain_puzzle=0x7f020014;
        public static final int buttonmain_puzzle_low=0x7f020015;
        public static final int buttonmain_puzzle_old=0x7f020016;
        public static final int close=0x7f020017;
        public static final int facebook_icon_big=0x7f020018;
        public static final int gradient_bg=0x7f020019;
        public static final int gradient_bg_hover=0x7f02001a;
        public static final int headergraduatoria=0x7f02001b;
        public static final int headermoderno2hr=0x7f02001c;
        public static final int help_button_back=0x7f02001d;
        public static final int help_button_main=0x7f02001e;
        public static final int help_button_next=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        public static final int icon=0x7f020021;
        public static final int icon_old=0x7f020022;
        public static final int list_selector=0x7f020023;
        public static final int logohappytime=0x7f020024;
        public static final int logoloadinginoro=0x7f020025;
        public static final int message_botton_no=0x7f020026;
        public static final int message_botton_yes=0x7f020027;
        public static final int message_score=0x7f020028;
        public static final int message_your_name=0x7f020029;
        public static final int popup=0x7f02002a;
        public static final int popup_facebook=0x7f02002b;
        public static final int posizione_1=0x7f02002c;
        public static final int posizione_2=0x7f02002d;
        public static final int posizione_3=0x7f02002e;
        public static final int posizione_altri=0x7f02002f;
        public static final int progressbar=0x7f020030;
        public static final int row=0x7f020031;
        public static final int row2=0x7f020032;
        public static final int row3=0x7f020033;
        public static final int row3_old=0x7f020034;
        public static final int row4=0x7f020035;
        public static final int sfondo_home_splash_2=0x7f020036;
        public static final int sfondo_home_splash_2_old=0x7f020037;
        public static final int sunny=0x7f020038;
    }
    public static final class id {
        public static final int actionlayout=0x7f04001b;
        public static final int adView=0x7f040011;
        public static final int answer=0x7f04002d;
        public static final int butt_back=0x7f04000e;
        public static final int butt_main=0x7f04000f;
        public static final int butt_next=0x7f040010;
        public static final int button_classifica=0x7f040021;
        public static final int button_classifica_classic=0x7f040013;
        public static final int button_classifica_endless=0x7f040015;
        public static final int button_info=0x7f040022;
        public static final int button_market=0x7f040023;
        public static final int button_opzioni=0x7f040020;
        public static final int dialogButtonKO=0x7f04002b;
        public static final int dialogButtonOK=0x7f040006;
        public static final int dialogFB=0x7f04002c;
        public static final int editTextResult=0x7f04002a;
        public static final int endlesslayout=0x7f04001d;
        public static final int fff=0x7f040019;
        public static final int giocalayout=0x7f04001f;
        public static final int help_image=0x7f04000d;
        public static final int image=0x7f040007;
        public static final int invisibile1=0x7f04001e;
        public static final int invisibile2=0x7f040024;
        public static final int layout_root=0x7f040026;
        public static final int list=0x7f040017;
        public static final int list_image=0x7f04000a;
        public static final int musicacheck=0x7f040005;
        public static final int playbutton=0x7f040000;
        public static final int progressbar_Horizontal=0x7f040025;
        public static final int puzzlelayout=0x7f04001c;
        public static final int soundsfxcheck=0x7f040003;
        public static final int test_image=0x7f04001a;
        public static final int text=0x7f040001;
        public static final int text1=0x7f040002;
        public static final int text2=0x7f040004;
        public static final int textscore=0x7f040029;
        public static final int textscore2=0x7f040027;
        public static final int textvaluescore=0x7f040028;
        public static final int textyourposition=0x7f04002e;
        public static final int thumbnail=0x7f040008;
        public static final int thumbnail2=0x7f040012;
        public static final int titolohigh=0x7f040014;
        public static final int tvPosition=0x7f040018;
        public static final int tvPunteggio=0x7f04000c;
        public static final int tvlivello=0x7f04000b;
        public static final int tvlivelloheader=0x7f040016;
        public static final int tvnomecognome=0x7f040009;
    }
    public static final class layout {
        public static final int configure=0x7f030000;
        public static final int footer_row=0x7f030001;
        public static final int header_row=0x7f030002;
        public static final int help=0x7f030003;
        public static final int high_scores=0x7f030004;
        public static final int list_row=0x7f030005;
        public static final int main_menu=0x7f030006;
        public static final int start=0x7f030007;
        public static final int submit=0x7f030008;
        public static final int submit_facebook=0x7f030009;
    }
    public static final class string {
        public static final int Separator=0x7f050009;
        public static final int app_name=0x7f050000;
        public static final int menu_settings=0x7f050001;
        public static final int strPlayeer=0x7f050003;
        public static final int strTemp=0x7f050005;
        public static final int strWeather=0x7f050004;
        public static final int strWindSpeed=0x7f050007;
        public static final int title_activity_weather=0x7f050002;
        public static final int txtTemp=0x7f050006;
        public static final int txtWindSpeed=0x7f050008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
