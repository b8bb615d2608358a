/*
 * Holds the server addresses the app calls. Each one is a compile-time constant, since interface
 * fields are implicitly public static final, and each is built by joining a path to one shared
 * host and port. AccountInfo is the only entry without that prefix.
 */
package com.example.achc.achcscksapp.utils;

public interface Services_Interface {
    /**
     * Every address below is joined onto this value, so changing the host or port here moves all
     * endpoints at once.
     */
    String domain = "https://scksapp.example:50000"; //部署IP和端口
    String nlogin = domain+"/AchcSCYDKsServer/notes/NotesLogin";
    String todaychecklist = domain+"/AchcSCYDKsServer/notes/notestodayCheck";// 通过userid获取list日检表
    String todaycheckprojectlist = domain+"/AchcSCYDKsServer/notes/notestodayqzDeptCheck";// 通过userid获取list巡检表
    String todaycheckproject = domain+"/AchcSCYDKsServer/notes/notestodayqzDeptKs";// 通过userid获取巡检表
    String todaycheckdetail = domain+"/AchcSCYDKsServer/notes/notestodayCheckNo";
    String updateVersion = domain+"/AchcSCYDKsServer/notes/QueryVersion2";
    String regist = domain+"/AchcSCYDKsServer/notes/NotNotesTellNo";//发送邮件到手机，随机生成验证码
    String regist1 = domain + "/AchcSCYDKsServer/notes/verifyRegistCode";//根据用户输入验证码与注册电话  手机院内注册时验证码验证
    String setcreate = domain+"/AchcSCYDKsServer/notes/notescreate";
    /**
     * This upload address uses its own path root rather than the notes service path that the other
     * endpoints share.
     */
    String imageurl = domain + "/scfastdfs/fastdfs/upload/file/sample";
    String getrcode = domain+"/AchcSCYDKsServer/notes/notesreceiveKs";//领取科室
    /**
     * Not a URL, because it carries no domain prefix, unlike every other constant here.
     */
    String AccountInfo = "AccountInfo";
    String bdmobile = domain+"/AchcSCYDKsServer/notes/NotesTellNo";//绑定手机号发送邮件到手机，随机生成验证码
    String mlogin = domain + "/AchcSCYDKsServer/notes/MobileLogin";          //手机免密登录
    String getyhplace = domain +"/AchcSCYDKsServer/notes/notesStandardPlace";//隐患标准地点
    String getyhplace1 = domain +"/AchcSCYDKsServer/notes/notesStandardPlaceSecond";//隐患具体地点
    String yhdjface = domain+"/AchcSCYDKsServer/notes/notescreateDanger";//隐患登记
    String changepwd = domain + "/AchcSCYDKsServer/notes/NotesChangePassword";//手机改密
    String forgetpwd = domain + "/AchcSCYDKsServer/notes/NotesForgetPassword"; //手机忘记密码

    String getYzm1 = domain + "/AchcSCYDKsServer/notes/verifyRegistReCode";//忘记密码获取验证码
}
