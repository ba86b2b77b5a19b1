/*
 * Server endpoint paths, each appended to HttpClient.HOST to form the full URL, so every path
 * starts with a slash and HOST must not end with one. Paths passed to HttpClient.doRequestPost are
 * sent as JSON POST bodies. The reply for each is parsed into the BaseReceive subclass given with
 * the call. Only the paths live here; request and reply shapes belong to the send and receive
 * model classes.
 */
package com.torsalix.intelligentpatrol.http;

public class API {

    //登录
    public final static String LOGIN  = "/mobile/login";
    //版本检测
    public static final String CHECK_UPDATE  = "/mobile/version";
    //巡更点
    public static final String PRESET_ROUTE  = "/mobile/presetroute";
    //字典表
    public static final String GET_DICT  = "/mobile/getdict";
    //告警记录
    public static final String ALARM_RECORD  = "/mobile/alarmrecord";
    //获取用户消息
    public static final String MESSAGE_LIST  = "/mobile/messagelist";
    //发送消息
    public static final String SEND_MESSAGE  = "/mobile/sendmessage";
    //个人信息
    public static final String PERSONAL_INFO  = "/mobile/personalinfo";
    //班组成员
    public static final String SITE_USERS  = "/mobile/siteusers";
    //防护区域
    public static final String PROTECTION_ZONE  = "/mobile/protectionzone";
    //巡检绩效
    public static final String INSPECTION_STATISTICS  = "/mobile/inspectionstatistics";
    //设备模板
    public static final String GET_SITE_LIST  = "/mobile/getsitelist";
    //天气状态
    public static final String WEATHER  = "/mobile/weather";
    //全部活动点
    public static final String ACTIVE_AREA  = "/mobile/activearea";
    //用户当前活动点
    public static final String USER_ACTIVE_AREA  = "/mobile/useractivearea";
    //意见反馈
    public static final String FEEDBACK  = "/mobile/opinion";
    //修改密码
    public static final String UPDATE_PWD  = "/mobile/updatepwd";
    //联系人
    public static final String CONTACTS  = "/mobile/contacts";
    //读消息
    public static final String READ_MESSAGE  = "/mobile/readmessage";
    //未读消息
    public static final String UNREAD_MESSAGE  = "/mobile/unreadmessage";
    //用户积分
    public static final String USER_POINTS  = "/mobile/usercurrentpoints";
    //上报日志
    public static final String REPORT_LOG  = "/mobile/reportlog";
    //文件上传
    public static final String UPLOAD_IMG  = "/mobile/uploadimg";
    //批量读取信息
    public static final String BATCH_READ_MESSAGE  = "/mobile/batchreadmessage";
    //信息上报
    public static final String REPORT_INFO  = "/mobile/reportinfo";
}
