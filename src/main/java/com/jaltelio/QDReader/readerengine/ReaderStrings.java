/*
 * Copies each id from R.string into a public constant of the same name. The private constructor
 * blocks instances, so callers reach only the static fields. The list is sorted by name except for
 * zhengzai_jiazai, which sits between xiayizhang and xitong_moren; the order has no effect on any
 * value.
 */
package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's string resource ids under their resource names, read from R.string, so the engine
 * names them in one place.
 */
public final class ReaderStrings
{
    /**
     * Private, so the class is never instantiated.
     */
    private ReaderStrings()
    {
    }

    /**
     * Each value is a string resource id. Context.getString(id) returns the text for the current
     * locale.
     */
    public static final int android_kuhuduan = R.string.android_kuhuduan;
    public static final int benzhang_maohao = R.string.benzhang_maohao;
    public static final int benzhangshuo_weidakai = R.string.benzhangshuo_weidakai;
    public static final int benzhangshuo_weikaifang = R.string.benzhangshuo_weikaifang;
    public static final int book_not_exists = R.string.book_not_exists;
    public static final int checking_new_chapter = R.string.checking_new_chapter;
    public static final int chenggong_jiaru_shujia = R.string.chenggong_jiaru_shujia;
    public static final int chongzhi_finish = R.string.chongzhi_finish;
    public static final int chongzhisuoyoushezhi = R.string.chongzhisuoyoushezhi;
    public static final int choose_image = R.string.choose_image;
    public static final int chushihua_shibai = R.string.chushihua_shibai;
    public static final int copyright_autoscroll_error = R.string.copyright_autoscroll_error;
    public static final int copyright_tts_error = R.string.copyright_tts_error;
    public static final int dianjizhongjian = R.string.dianjizhongjian;
    public static final int dingyue_chenggong = R.string.dingyue_chenggong;
    public static final int dingyue_first = R.string.dingyue_first;
    public static final int dingyue_youhui_chongzhi_tishi = R.string.dingyue_youhui_chongzhi_tishi;
    public static final int dingyue_youhui_tishi = R.string.dingyue_youhui_tishi;
    public static final int download_reader_img_error = R.string.download_reader_img_error;
    public static final int duihuan_chenggong = R.string.duihuan_chenggong;
    public static final int format_balance_explain = R.string.format_balance_explain;
    public static final int gaiye_buzhichi_jubao = R.string.gaiye_buzhichi_jubao;
    public static final int gengduo_benzhangshuo = R.string.gengduo_benzhangshuo;
    public static final int gengduo_title = R.string.gengduo_title;
    /**
     * The three hanyi_ ids sit together because of their shared prefix.
     */
    public static final int hanyi_kaiti = R.string.hanyi_kaiti;
    public static final int hanyi_qihei = R.string.hanyi_qihei;
    public static final int hanyi_songti = R.string.hanyi_songti;
    public static final int hengpingmoshi = R.string.hengpingmoshi;
    public static final int hongbao_count = R.string.hongbao_count;
    public static final int huchugongjulan = R.string.huchugongjulan;
    public static final int huifu = R.string.huifu;
    /**
     * Names keep the exact casing of their resources, as in isfirstChapter beside isfirstpage. R
     * matches names by exact case.
     */
    public static final int isfirstChapter = R.string.isfirstChapter;
    public static final int isfirstpage = R.string.isfirstpage;
    public static final int islastChapter = R.string.islastChapter;
    public static final int islastpage = R.string.islastpage;
    public static final int jiaru_shujiashibai_jianchawangluo = R.string.jiaru_shujiashibai_jianchawangluo;
    /**
     * kaiqi_gengxin_tixing and kaiqi_zidong_dingyue have counterparts with the prefixes quxiao_
     * and yi_kaiqi_ further down, each a separate resource.
     */
    public static final int kaiqi_gengxin_tixing = R.string.kaiqi_gengxin_tixing;
    public static final int kaiqi_zidong_dingyue = R.string.kaiqi_zidong_dingyue;
    public static final int kouling_hongbao = R.string.kouling_hongbao;
    public static final int lai_wan_le = R.string.lai_wan_le;
    /**
     * The two langdu_ ids are separate resources that sit side by side.
     */
    public static final int langdu_jiesu = R.string.langdu_jiesu;
    public static final int langdu_kaishi = R.string.langdu_kaishi;
    public static final int lianzhai = R.string.lianzhai;
    public static final int mediastore_err = R.string.mediastore_err;
    public static final int qiang = R.string.qiang;
    public static final int qing_xiandinggou_houtingshu = R.string.qing_xiandinggou_houtingshu;
    public static final int qingxiandingyue = R.string.qingxiandingyue;
    public static final int qingxianxiazai = R.string.qingxianxiazai;
    public static final int queding = R.string.queding;
    public static final int queren = R.string.queren;
    public static final int quxiao = R.string.quxiao;
    public static final int quxiao_gengxin_tixing = R.string.quxiao_gengxin_tixing;
    public static final int quxiao_zidong_dingyue = R.string.quxiao_zidong_dingyue;
    public static final int read_update_notice = R.string.read_update_notice;
    public static final int rijianmoshi = R.string.rijianmoshi;
    public static final int save_image_error = R.string.save_image_error;
    public static final int save_image_root = R.string.save_image_root;
    public static final int shanchu_shuqian = R.string.shanchu_shuqian;
    public static final int shupingmoshi = R.string.shupingmoshi;
    /**
     * The shuqian_ ids here and shuqianguoduo sort together by their shared prefix.
     */
    public static final int shuqian_add_exsits = R.string.shuqian_add_exsits;
    public static final int shuqian_del_err = R.string.shuqian_del_err;
    public static final int shuqian_unsupport_err = R.string.shuqian_unsupport_err;
    public static final int shuqianguoduo = R.string.shuqianguoduo;
    /**
     * switch_day and switch_night form a pair, so code choosing by mode needs both.
     */
    public static final int switch_day = R.string.switch_day;
    public static final int switch_night = R.string.switch_night;
    public static final int tanchu_caidan = R.string.tanchu_caidan;
    public static final int tejia_dingyue_benzhang = R.string.tejia_dingyue_benzhang;
    public static final int tianjia_shuqian = R.string.tianjia_shuqian;
    public static final int tianjia_shuqian_shibai = R.string.tianjia_shuqian_shibai;
    public static final int tiaozhuan = R.string.tiaozhuan;
    public static final int tishi = R.string.tishi;
    public static final int wo_you_hua_yao_shuo = R.string.wo_you_hua_yao_shuo;
    public static final int xianshi_benzhangshuo = R.string.xianshi_benzhangshuo;
    public static final int xiayiye = R.string.xiayiye;
    public static final int xiayizhang = R.string.xiayizhang;
    public static final int zhengzai_jiazai = R.string.zhengzai_jiazai;
    public static final int xitong_moren = R.string.xitong_moren;
    public static final int yejianmoshi = R.string.yejianmoshi;
    public static final int yi_kaiqi_gengxin_tixing = R.string.yi_kaiqi_gengxin_tixing;
    public static final int yi_kaiqi_zidong_dingyue = R.string.yi_kaiqi_zidong_dingyue;
    public static final int yi_tianjia_shuqian = R.string.yi_tianjia_shuqian;
    public static final int yiming = R.string.yiming;
    public static final int yincang_benzhangshuo = R.string.yincang_benzhangshuo;
    public static final int yitiaozhuan_yunduanjindu = R.string.yitiaozhuan_yunduanjindu;
    /**
     * yue_benzhang_maohao and yue_zhengbendingyue_maohao share their tails with benzhang_maohao
     * and zhengbendingyue_maohao; all four are separate resources.
     */
    public static final int yue_benzhang_maohao = R.string.yue_benzhang_maohao;
    public static final int yue_zhengbendingyue_maohao = R.string.yue_zhengbendingyue_maohao;
    public static final int yuedu_jindu_tongbu = R.string.yuedu_jindu_tongbu;
    public static final int yugoumai = R.string.yugoumai;
    /**
     * The six yuyinbao_ ids run in name order through yuyinbao_xiazai_zhunbei.
     */
    public static final int yuyinbao_download_title_update = R.string.yuyinbao_download_title_update;
    public static final int yuyinbao_progress_dianji_quxiao = R.string.yuyinbao_progress_dianji_quxiao;
    public static final int yuyinbao_xiazai_wancheng = R.string.yuyinbao_xiazai_wancheng;
    public static final int yuyinbao_xiazai_zhongzhi = R.string.yuyinbao_xiazai_zhongzhi;
    public static final int yuyinbao_xiazai_zhongzhi_ing = R.string.yuyinbao_xiazai_zhongzhi_ing;
    public static final int yuyinbao_xiazai_zhunbei = R.string.yuyinbao_xiazai_zhunbei;
    public static final int zhanbuzhichigongneng = R.string.zhanbuzhichigongneng;
    public static final int zhengbendingyue_maohao = R.string.zhengbendingyue_maohao;
    public static final int zhenglishuqian = R.string.zhenglishuqian;
    public static final int zhineng_duanzhang_first = R.string.zhineng_duanzhang_first;
    public static final int zidonggunping_start = R.string.zidonggunping_start;
    /**
     * Renaming or removing a string resource stops its line from compiling. A new string for the
     * engine needs a line here with the resource's exact name.
     */
    public static final int zuo_jia = R.string.zuo_jia;
}
