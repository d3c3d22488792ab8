package com.dalletra.app;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int button1 = 2131099707;

        public static int colorAccent = 2131099715;

        public static int colorPrimary = 2131099716;

        public static int colorPrimaryDark = 2131099717;

        public static int dark = 2131099729;

        public static int lockedview = 2131099809;

        public static int navigationBarColor = 2131100284;

        public static int textColorPrimary = 2131100314;

        public static int windowBackground = 2131100317;
    }

    public static final class dimen {

        private dimen() {}

        public static int activity_horizontal_margin = 2131165266;

        public static int activity_vertical_margin = 2131165267;
    }

    public static final class drawable {

        private drawable() {}

        public static int account = 2131230815;

        public static int adscend = 2131230825;

        public static int aicon = 2131230826;

        public static int bestb = 2131230874;

        public static int calendarcheck = 2131230883;

        public static int coin_stack = 2131230884;

        public static int coins = 2131230885;

        public static int coinsurvey = 2131230886;

        public static int coinsurvey2 = 2131230887;

        public static int coinsurvey3 = 2131230888;

        public static int coinsurvey4 = 2131230889;

        public static int contactus = 2131230909;

        public static int contest = 2131230910;

        public static int contesttrophy = 2131230911;

        public static int data_delete = 2131230912;

        public static int exclusive = 2131230918;

        public static int fb = 2131230998;

        public static int game = 2131230999;

        public static int ic_launcher = 2131231005;

        public static int ig = 2131231015;

        public static int info = 2131231016;

        public static int info_data_collect = 2131231017;

        public static int info_tos = 2131231018;

        public static int invite100 = 2131231019;

        public static int itunes = 2131231020;

        public static int netf = 2131231050;

        public static int nopreview = 2131231051;

        public static int paypal_icon = 2131231064;

        public static int play_icon = 2131231065;

        public static int ps = 2131231066;

        public static int recommended = 2131231067;

        public static int refresh = 2131231068;

        public static int sandw = 2131231069;

        public static int share = 2131231070;

        public static int sharearn = 2131231071;

        public static int stea = 2131231073;

        public static int tw = 2131231078;

        public static int videooffericon = 2131231079;

        public static int wa = 2131231080;

        public static int walm = 2131231081;

        public static int welcom = 2131231082;

        public static int welcome2 = 2131231083;

        public static int welcome3 = 2131231084;

        public static int welcome4 = 2131231085;

        public static int xbox = 2131231086;
    }

    public static final class id {

        private id() {}

        public static int action_settings = 2131361857;

        public static int actions = 2131361860;

        public static int activity_account_info = 2131361861;

        public static int activity_choice = 2131361862;

        public static int activity_data_use = 2131361864;

        public static int activity_heading = 2131361865;

        public static int activity_scratch_card = 2131361866;

        public static int activity_show_terms_pp = 2131361867;

        public static int activity_web_game = 2131361868;

        public static int adscend_pb = 2131361882;

        public static int adscend_refresh_button = 2131361883;

        public static int already_redeem = 2131361887;

        public static int auction_time_heading = 2131361894;

        public static int auction_time_left = 2131361895;

        public static int bid_meta = 2131361909;

        public static int bid_number_of_winners = 2131361910;

        public static int bid_winamount = 2131361911;

        public static int bonus_task = 2131361913;

        public static int button = 2131361921;

        public static int button2 = 2131361922;

        public static int button3 = 2131361923;

        public static int button4 = 2131361924;

        public static int button5 = 2131361925;

        public static int button_cp = 2131361927;

        public static int button_submit_bid = 2131361928;

        public static int cardview_scratchcard = 2131361931;

        public static int chipstext1 = 2131361946;

        public static int chipstext2 = 2131361947;

        public static int colorblk = 2131361955;

        public static int content_card_coins = 2131361961;

        public static int content_card_rewards = 2131361962;

        public static int contestnote1 = 2131361963;

        public static int contestnote2 = 2131361964;

        public static int contestnote3 = 2131361965;

        public static int coordinator = 2131361967;

        public static int copycode_12h = 2131361968;

        public static int cp_txtv1 = 2131361971;

        public static int cp_txtv2 = 2131361972;

        public static int disclaimer = 2131361996;

        public static int earn_coins_image = 2131362007;

        public static int earn_coins_smalldesc = 2131362008;

        public static int earn_coins_title = 2131362009;

        public static int earncoins_instruction = 2131362010;

        public static int earncoins_pb = 2131362011;

        public static int editText = 2131362015;

        public static int editText3 = 2131362016;

        public static int editText4 = 2131362017;

        public static int errortext = 2131362027;

        public static int errortext2 = 2131362028;

        public static int fragment_container_view = 2131362098;

        public static int gotit = 2131362105;

        public static int heading = 2131362112;

        public static int if_ref = 2131362121;

        public static int imageView = 2131362125;

        public static int imageView2 = 2131362126;

        public static int imagebutton1 = 2131362128;

        public static int input_head = 2131362131;

        public static int instructionheading = 2131362132;

        public static int invite_download1 = 2131362136;

        public static int invite_download2 = 2131362137;

        public static int invite_friend_count = 2131362138;

        public static int invite_friend_count2 = 2131362139;

        public static int invite_friend_head = 2131362140;

        public static int invite_friend_head2 = 2131362141;

        public static int invite_head = 2131362142;

        public static int invite_warning = 2131362143;

        public static int invite_warning1 = 2131362144;

        public static int invite_warning2 = 2131362145;

        public static int linearLayout = 2131362159;

        public static int offer_detail_image = 2131362252;

        public static int offer_main_tabs = 2131362253;

        public static int offer_pager = 2131362254;

        public static int pager = 2131362266;

        public static int paypalid = 2131362276;

        public static int pb = 2131362277;

        public static int progressBarNews = 2131362284;

        public static int promos = 2131362288;

        public static int pullToRefresh = 2131362290;

        public static int qp_bigdesc = 2131362291;

        public static int qp_bonusdesc = 2131362292;

        public static int qp_download = 2131362293;

        public static int qp_image = 2131362294;

        public static int qp_layout = 2131362295;

        public static int qp_layout2 = 2131362296;

        public static int qp_layout3 = 2131362297;

        public static int qp_offers_list = 2131362298;

        public static int qp_smalldesc = 2131362299;

        public static int qp_timer = 2131362300;

        public static int qp_title = 2131362301;

        public static int qp_verify = 2131362302;

        public static int recycle_news = 2131362306;

        public static int recycle_offers = 2131362307;

        public static int recycle_reward = 2131362308;

        public static int recylerview1 = 2131362309;

        public static int recylerview_winners_list = 2131362310;

        public static int redeem_coinsimage = 2131362311;

        public static int redeem_coinsneeded = 2131362312;

        public static int redeem_coinsneededtext = 2131362313;

        public static int redeem_reward_image = 2131362314;

        public static int redeem_reward_title = 2131362315;

        public static int redeem_smalldesc = 2131362316;

        public static int redeemcoins_instruction = 2131362317;

        public static int ref_enter = 2131362318;

        public static int ref_generate = 2131362319;

        public static int ref_id = 2131362320;

        public static int refresh_12h = 2131362321;

        public static int refresh_instruct = 2131362322;

        public static int result_text1 = 2131362323;

        public static int result_text2 = 2131362324;

        public static int result_text3 = 2131362325;

        public static int result_text4 = 2131362326;

        public static int rtbar = 2131362339;

        public static int scratchcardlists = 2131362344;

        public static int scratchview1 = 2131362345;

        public static int sep1 = 2131362366;

        public static int seperator = 2131362367;

        public static int share_invite = 2131362368;

        public static int startgame = 2131362398;

        public static int stats_conversion = 2131362401;

        public static int stats_date = 2131362402;

        public static int stats_list = 2131362403;

        public static int stats_nodata = 2131362404;

        public static int subhead1 = 2131362409;

        public static int submit_tickets_form = 2131362412;

        public static int t1 = 2131362414;

        public static int t2 = 2131362415;

        public static int t3 = 2131362416;

        public static int t4 = 2131362417;

        public static int t5 = 2131362418;

        public static int t7 = 2131362419;

        public static int t8 = 2131362420;

        public static int tab_layout = 2131362422;

        public static int text1 = 2131362441;

        public static int textView = 2131362448;

        public static int textView1 = 2131362449;

        public static int textView2 = 2131362450;

        public static int textView3 = 2131362451;

        public static int textView4 = 2131362452;

        public static int textView5 = 2131362453;

        public static int textView6 = 2131362454;

        public static int textView7 = 2131362455;

        public static int textview2 = 2131362466;

        public static int textview3 = 2131362467;

        public static int til = 2131362468;

        public static int toolbar = 2131362474;

        public static int toolbar234 = 2131362475;

        public static int uddtv1 = 2131362488;

        public static int uddtv2 = 2131362489;

        public static int uddtv3 = 2131362490;

        public static int verify_12h = 2131362497;

        public static int verify_imp = 2131362498;

        public static int verify_point2 = 2131362499;

        public static int warning2 = 2131362508;

        public static int webView = 2131362509;

        public static int welcomeimage1 = 2131362512;

        public static int welcometext1 = 2131362513;

        public static int winner_data_card = 2131362516;

        public static int winner_date = 2131362517;

        public static int winner_image = 2131362518;

        public static int winner_rank = 2131362519;

        public static int winner_tickets_bid = 2131362520;

        public static int winner_user_name = 2131362521;

        public static int winners_text1 = 2131362522;

        public static int winnersprevious = 2131362523;
    }

    public static final class layout {

        private layout() {}

        public static int activity_account_info = 2131558428;

        public static int activity_choice = 2131558429;

        public static int activity_contest_500 = 2131558430;

        public static int activity_contest_result = 2131558431;

        public static int activity_data_use = 2131558432;

        public static int activity_instructions = 2131558433;

        public static int activity_invite__immediate_100 = 2131558434;

        public static int activity_main = 2131558435;

        public static int activity_offertoro = 2131558436;

        public static int activity_offerwall = 2131558437;

        public static int activity_privacy_policy = 2131558438;

        public static int activity_quick_offers_list = 2131558439;

        public static int activity_quick_pay_ms = 2131558440;

        public static int activity_quick_pay_ms2 = 2131558441;

        public static int activity_quick_pay_offers = 2131558442;

        public static int activity_recover = 2131558443;

        public static int activity_result = 2131558444;

        public static int activity_reward_request_form = 2131558445;

        public static int activity_scratch_card = 2131558446;

        public static int activity_share = 2131558447;

        public static int activity_share_activity_fb = 2131558448;

        public static int activity_share_activity_tw = 2131558449;

        public static int activity_share_ig = 2131558450;

        public static int activity_sharen_earn_guide = 2131558451;

        public static int activity_show_terms_pp = 2131558452;

        public static int activity_statistics = 2131558453;

        public static int activity_tos = 2131558455;

        public static int activity_web_adscend = 2131558456;

        public static int activity_web_game = 2131558457;

        public static int activity_wizard = 2131558458;

        public static int earncoins_layout = 2131558483;

        public static int fragment_earn_coins = 2131558495;

        public static int fragment_input_invitation = 2131558496;

        public static int fragment_invite = 2131558497;

        public static int fragment_more = 2131558498;

        public static int fragment_redeem_coins = 2131558499;

        public static int fragment_relax_brain = 2131558500;

        public static int fragment_scratch_card = 2131558501;

        public static int offer_activity_offersdetail = 2131558583;

        public static int offer_single_premium_layout = 2131558584;

        public static int offers_active_offer_layout = 2131558585;

        public static int offers_inprogresstab = 2131558586;

        public static int offers_offermainui = 2131558587;

        public static int offertoro_singleoffer_layout = 2131558588;

        public static int rate_custom_diag_layout = 2131558591;

        public static int redeemcoins_layout = 2131558592;

        public static int result_layout = 2131558593;

        public static int scratchcard_single_layout = 2131558594;

        public static int sharenearn_singleitem = 2131558598;

        public static int single_offer_detail_tasks_layout = 2131558599;

        public static int statistics_singleitem = 2131558600;

        public static int user_data_disclosure_dialog = 2131558618;

        public static int verify_and_download_layout = 2131558619;

        public static int verify_and_download_layout2 = 2131558620;

        public static int welcomescreen_1 = 2131558621;

        public static int welcomescreen_2 = 2131558622;

        public static int welcomescreen_3 = 2131558623;

        public static int welcomescreen_4 = 2131558624;
    }

    public static final class menu {

        private menu() {}

        public static int menu_quick_pay_m = 2131623937;

        public static int menu_quick_pay_offers = 2131623938;

        public static int menu_recover = 2131623939;
    }

    public static final class string {

        private string() {}

        public static int accountinfoactivity_s1 = 2131820618;

        public static int accountinfoactivity_s10 = 2131820619;

        public static int accountinfoactivity_s11 = 2131820620;

        public static int accountinfoactivity_s12 = 2131820621;

        public static int accountinfoactivity_s13 = 2131820622;

        public static int accountinfoactivity_s14 = 2131820623;

        public static int accountinfoactivity_s15 = 2131820624;

        public static int accountinfoactivity_s2 = 2131820625;

        public static int accountinfoactivity_s3 = 2131820626;

        public static int accountinfoactivity_s4 = 2131820627;

        public static int accountinfoactivity_s5 = 2131820628;

        public static int accountinfoactivity_s6 = 2131820629;

        public static int accountinfoactivity_s7 = 2131820630;

        public static int accountinfoactivity_s8 = 2131820631;

        public static int accountinfoactivity_s9 = 2131820632;

        public static int activity_instructions_s1 = 2131820633;

        public static int activity_instructions_s2 = 2131820634;

        public static int activity_instructions_s3 = 2131820635;

        public static int activity_instructions_s4 = 2131820636;

        public static int activity_instructions_s5 = 2131820637;

        public static int activity_instructions_s6 = 2131820638;

        public static int activity_instructions_s7 = 2131820639;

        public static int activity_instructions_s8 = 2131820640;

        public static int activity_instructions_s9 = 2131820641;

        public static int app_name = 2131820648;

        public static int com_crashlytics_android_build_id = 2131820659;

        public static int com_mes_forallact_s1 = 2131820660;

        public static int default_web_client_id = 2131820680;

        public static int disc_s1 = 2131820681;

        public static int disc_s2 = 2131820682;

        public static int earncoinsfragment_s1 = 2131820685;

        public static int earncoinsfragment_s10 = 2131820686;

        public static int earncoinsfragment_s11 = 2131820687;

        public static int earncoinsfragment_s12 = 2131820688;

        public static int earncoinsfragment_s13 = 2131820689;

        public static int earncoinsfragment_s14 = 2131820690;

        public static int earncoinsfragment_s15 = 2131820691;

        public static int earncoinsfragment_s16 = 2131820692;

        public static int earncoinsfragment_s17 = 2131820693;

        public static int earncoinsfragment_s18 = 2131820694;

        public static int earncoinsfragment_s19 = 2131820695;

        public static int earncoinsfragment_s2 = 2131820696;

        public static int earncoinsfragment_s20 = 2131820697;

        public static int earncoinsfragment_s21 = 2131820698;

        public static int earncoinsfragment_s22 = 2131820699;

        public static int earncoinsfragment_s23 = 2131820700;

        public static int earncoinsfragment_s24 = 2131820701;

        public static int earncoinsfragment_s25 = 2131820702;

        public static int earncoinsfragment_s26 = 2131820703;

        public static int earncoinsfragment_s27 = 2131820704;

        public static int earncoinsfragment_s28 = 2131820705;

        public static int earncoinsfragment_s29 = 2131820706;

        public static int earncoinsfragment_s3 = 2131820707;

        public static int earncoinsfragment_s30 = 2131820708;

        public static int earncoinsfragment_s31 = 2131820709;

        public static int earncoinsfragment_s32 = 2131820710;

        public static int earncoinsfragment_s33 = 2131820711;

        public static int earncoinsfragment_s34 = 2131820712;

        public static int earncoinsfragment_s35 = 2131820713;

        public static int earncoinsfragment_s36 = 2131820714;

        public static int earncoinsfragment_s4 = 2131820715;

        public static int earncoinsfragment_s5 = 2131820716;

        public static int earncoinsfragment_s6 = 2131820717;

        public static int earncoinsfragment_s7 = 2131820718;

        public static int earncoinsfragment_s8 = 2131820719;

        public static int earncoinsfragment_s9 = 2131820720;

        public static int firebase_database_url = 2131820818;

        public static int fragmentinvite_s1 = 2131820819;

        public static int fragmentinvite_s10 = 2131820820;

        public static int fragmentinvite_s12 = 2131820821;

        public static int fragmentinvite_s13 = 2131820822;

        public static int fragmentinvite_s14 = 2131820823;

        public static int fragmentinvite_s15 = 2131820824;

        public static int fragmentinvite_s16 = 2131820825;

        public static int fragmentinvite_s17 = 2131820826;

        public static int fragmentinvite_s18 = 2131820827;

        public static int fragmentinvite_s19 = 2131820828;

        public static int fragmentinvite_s2 = 2131820829;

        public static int fragmentinvite_s3 = 2131820830;

        public static int fragmentinvite_s4 = 2131820831;

        public static int fragmentinvite_s5 = 2131820832;

        public static int fragmentinvite_s6 = 2131820833;

        public static int fragmentinvite_s7 = 2131820834;

        public static int fragmentinvite_s8 = 2131820835;

        public static int fragmentinvite_s9 = 2131820836;

        public static int gcm_defaultSenderId = 2131820837;

        public static int google_api_key = 2131820839;

        public static int google_app_id = 2131820840;

        public static int google_crash_reporting_api_key = 2131820841;

        public static int google_storage_bucket = 2131820842;

        public static int inputinvitationactivity_s1 = 2131820846;

        public static int inputinvitationactivity_s10 = 2131820847;

        public static int inputinvitationactivity_s11 = 2131820848;

        public static int inputinvitationactivity_s12 = 2131820849;

        public static int inputinvitationactivity_s2 = 2131820850;

        public static int inputinvitationactivity_s3 = 2131820851;

        public static int inputinvitationactivity_s4 = 2131820852;

        public static int inputinvitationactivity_s5 = 2131820853;

        public static int inputinvitationactivity_s6 = 2131820854;

        public static int inputinvitationactivity_s7 = 2131820855;

        public static int inputinvitationactivity_s8 = 2131820856;

        public static int inputinvitationactivity_s9 = 2131820857;

        public static int main_act_s1 = 2131820879;

        public static int main_act_s2 = 2131820880;

        public static int main_act_s3 = 2131820881;

        public static int main_activity_s1 = 2131820882;

        public static int main_activity_s10 = 2131820883;

        public static int main_activity_s11 = 2131820884;

        public static int main_activity_s12 = 2131820885;

        public static int main_activity_s13 = 2131820886;

        public static int main_activity_s14 = 2131820887;

        public static int main_activity_s2 = 2131820888;

        public static int main_activity_s3 = 2131820889;

        public static int main_activity_s4 = 2131820890;

        public static int main_activity_s5 = 2131820891;

        public static int main_activity_s6 = 2131820892;

        public static int main_activity_s7 = 2131820893;

        public static int main_activity_s8 = 2131820894;

        public static int main_activity_s9 = 2131820895;

        public static int morefragment_s1 = 2131820916;

        public static int morefragment_s10 = 2131820917;

        public static int morefragment_s11 = 2131820918;

        public static int morefragment_s12 = 2131820919;

        public static int morefragment_s2 = 2131820920;

        public static int morefragment_s3 = 2131820921;

        public static int morefragment_s4 = 2131820922;

        public static int morefragment_s5 = 2131820923;

        public static int morefragment_s6 = 2131820924;

        public static int morefragment_s7 = 2131820925;

        public static int morefragment_s8 = 2131820926;

        public static int morefragment_s9 = 2131820927;

        public static int offerwallcustom_s1 = 2131820966;

        public static int offerwallcustom_s10 = 2131820967;

        public static int offerwallcustom_s11 = 2131820968;

        public static int offerwallcustom_s12 = 2131820969;

        public static int offerwallcustom_s13 = 2131820970;

        public static int offerwallcustom_s14 = 2131820971;

        public static int offerwallcustom_s15 = 2131820972;

        public static int offerwallcustom_s16 = 2131820973;

        public static int offerwallcustom_s17 = 2131820974;

        public static int offerwallcustom_s18 = 2131820975;

        public static int offerwallcustom_s19 = 2131820976;

        public static int offerwallcustom_s2 = 2131820977;

        public static int offerwallcustom_s20 = 2131820978;

        public static int offerwallcustom_s21 = 2131820979;

        public static int offerwallcustom_s22 = 2131820980;

        public static int offerwallcustom_s23 = 2131820981;

        public static int offerwallcustom_s3 = 2131820982;

        public static int offerwallcustom_s4 = 2131820983;

        public static int offerwallcustom_s5 = 2131820984;

        public static int offerwallcustom_s6 = 2131820985;

        public static int offerwallcustom_s7 = 2131820986;

        public static int offerwallcustom_s8 = 2131820987;

        public static int offerwallcustom_s9 = 2131820988;

        public static int project_id = 2131820998;

        public static int recover_activity_s1 = 2131821000;

        public static int recover_activity_s2 = 2131821001;

        public static int recover_activity_s3 = 2131821002;

        public static int redeemcoins_s1 = 2131821003;

        public static int redeemcoins_s10 = 2131821004;

        public static int redeemcoins_s11 = 2131821005;

        public static int redeemcoins_s12 = 2131821006;

        public static int redeemcoins_s13 = 2131821007;

        public static int redeemcoins_s14 = 2131821008;

        public static int redeemcoins_s15 = 2131821009;

        public static int redeemcoins_s16 = 2131821010;

        public static int redeemcoins_s2 = 2131821011;

        public static int redeemcoins_s3 = 2131821012;

        public static int redeemcoins_s4 = 2131821013;

        public static int redeemcoins_s5 = 2131821014;

        public static int redeemcoins_s6 = 2131821015;

        public static int redeemcoins_s7 = 2131821016;

        public static int redeemcoins_s8 = 2131821017;

        public static int redeemcoins_s9 = 2131821018;

        public static int redeemcoins_sub_s1 = 2131821019;

        public static int redeemcoins_sub_s10 = 2131821020;

        public static int redeemcoins_sub_s11 = 2131821021;

        public static int redeemcoins_sub_s12 = 2131821022;

        public static int redeemcoins_sub_s13 = 2131821023;

        public static int redeemcoins_sub_s14 = 2131821024;

        public static int redeemcoins_sub_s15 = 2131821025;

        public static int redeemcoins_sub_s2 = 2131821026;

        public static int redeemcoins_sub_s3 = 2131821027;

        public static int redeemcoins_sub_s4 = 2131821028;

        public static int redeemcoins_sub_s5 = 2131821029;

        public static int redeemcoins_sub_s6 = 2131821030;

        public static int redeemcoins_sub_s7 = 2131821031;

        public static int redeemcoins_sub_s8 = 2131821032;

        public static int redeemcoins_sub_s9 = 2131821033;

        public static int relaxbrain_s1 = 2131821034;

        public static int relaxbrain_s2 = 2131821035;

        public static int relaxbrain_s3 = 2131821036;

        public static int rewardrequestform_s1 = 2131821037;

        public static int rewardrequestform_s2 = 2131821038;

        public static int rewardrequestform_s3 = 2131821039;

        public static int rewardrequestform_s4 = 2131821040;

        public static int rewardrequestform_s5 = 2131821041;

        public static int rewardrequestform_s6 = 2131821042;

        public static int rewardrequestform_s7 = 2131821043;

        public static int scratchcardsfragment_s1 = 2131821044;

        public static int scratchcardsfragment_s2 = 2131821045;

        public static int scratchcardsfragment_s3 = 2131821046;

        public static int scratchcardsfragment_s4 = 2131821047;

        public static int scratchcardsfragment_s5 = 2131821048;

        public static int scratchcardsfragment_s6 = 2131821049;

        public static int scratchcardsfragment_s7 = 2131821050;

        public static int scratchrevealfragment_s1 = 2131821051;

        public static int scratchrevealfragment_s2 = 2131821052;

        public static int scratchrevealfragment_s3 = 2131821053;

        public static int shareactivity_s1 = 2131821055;

        public static int shareactivity_s10 = 2131821056;

        public static int shareactivity_s11 = 2131821057;

        public static int shareactivity_s12 = 2131821058;

        public static int shareactivity_s13 = 2131821059;

        public static int shareactivity_s14 = 2131821060;

        public static int shareactivity_s15 = 2131821061;

        public static int shareactivity_s16 = 2131821062;

        public static int shareactivity_s17 = 2131821063;

        public static int shareactivity_s18 = 2131821064;

        public static int shareactivity_s19 = 2131821065;

        public static int shareactivity_s2 = 2131821066;

        public static int shareactivity_s20 = 2131821067;

        public static int shareactivity_s21 = 2131821068;

        public static int shareactivity_s22 = 2131821069;

        public static int shareactivity_s23 = 2131821070;

        public static int shareactivity_s24 = 2131821071;

        public static int shareactivity_s25 = 2131821072;

        public static int shareactivity_s3 = 2131821073;

        public static int shareactivity_s4 = 2131821074;

        public static int shareactivity_s5 = 2131821075;

        public static int shareactivity_s6 = 2131821076;

        public static int shareactivity_s7 = 2131821077;

        public static int shareactivity_s8 = 2131821078;

        public static int shareactivity_s9 = 2131821079;

        public static int wizardactivity_s1 = 2131821081;

        public static int wizardactivity_s2 = 2131821082;

        public static int wizardactivity_s3 = 2131821083;

        public static int wizardactivity_s4 = 2131821084;

        public static int wizardactivity_s5 = 2131821085;

        public static int wizardactivity_s6 = 2131821086;

        public static int wizardactivity_s7 = 2131821087;

        public static int wizardactivity_s8 = 2131821088;

        public static int wizardactivity_s9 = 2131821089;
    }

    public static final class style {

        private style() {}

        public static int MyMaterialTheme = 2131886407;

        public static int MyMaterialTheme_Base = 2131886408;
    }

    public static final class xml {

        private xml() {}

        public static int network_security_config = 2132017153;
    }
}
