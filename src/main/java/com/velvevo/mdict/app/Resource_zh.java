/*
 * Supplies the Chinese texts for the app by filling the inherited strings table with key-to-text
 * pairs in its constructor. Other classes then look these up by key through Bundle.getString, as
 * ExitAlert does for cmd_exit and cmd_continue. Some keys are put more than once, and some values
 * are English text or resource paths rather than Chinese labels.
 */
package com.velvevo.mdict.app;

public class Resource_zh extends Bundle
{
    public Resource_zh()
    {
        // ExitAlert reads this label and cmd_exit for its two buttons.
        strings.put( "cmd_continue", "继续");
        strings.put( "title_alert",      "警告");
        strings.put( "error_media",      "该设备不支持本程序语音数据格式。请选择退出或是强行继续.");
        strings.put( "error_memory",      "内存不足！运行本程序至少需要2M内存。请选择退出或是强行继续.");
        strings.put( "string_copyright",      "(c)2002-2007 Acme. 版权所有.");

        strings.put( "cmd_back",        "返回");
        strings.put( "cmd_ok",          "确认");

        strings.put( "cmd_view_log",       "日志");
        strings.put( "title_about",     "关于 Acme 英英词典");
        strings.put( "label_about_us",    "关于我们");
        strings.put( "label_URL",         "网址: ");
        strings.put( "label_support",        "技术支持: ");
        strings.put( "label_version",       "版本: ");
        // This value is a resource path beginning with a slash, not display text, so changing it
        // changes which help file is named.
        strings.put( "file_help",          "/help_zh.txt");
        strings.put( "label_help_text",    "帮助文本");

        strings.put( "title_hnh",  "Acme 英英词典");
        strings.put( "title_hnh_mini",  "Acme 英英词典");
        strings.put( "label_lookup", "查找");
         // The two leading newlines separate the tip from whatever text precedes it.
         strings.put("string_instruction", "\n\n提示: \n输入要查找的单词后按右导航键，再按中间导航键进行查找。");

        strings.put( "cmd_exit",        "退出");
        strings.put( "cmd_lookup",      "查找");
        strings.put( "cmd_help",        "帮助");
        strings.put( "cmd_log",         "日志");
        strings.put( "cmd_about",       "关于");
        strings.put( "cmd_en",          "中->英");
        strings.put( "cmd_cn",          "英->中");
        strings.put( "cmd_voice",          "朗读");

        strings.put( "cmd_simplified", "简体");
        strings.put( "cmd_traditional", "繁体");

        strings.put( "cmd_setting",          "设置");
        strings.put( "cmd_save",          "保存");

        strings.put( "label_recent",          "最近列表");
        strings.put( "label_study",          "学习列表");

        strings.put( "cmd_study",          "学习");
        strings.put( "cmd_recent",          "最近");
        strings.put( "cmd_remove",          "删除");
        strings.put( "cmd_showPY",          "显示拼音");
        strings.put( "cmd_hidePY",          "隐藏拼音");
        strings.put( "cmd_addStudy",          "添加 学习");
        strings.put( "cmd_rmvStudy",          "删除 学习");
        strings.put( "cmd_show",          "显示");
        strings.put( "cmd_hide",          "隐藏");
        strings.put( "cmd_start",          "播放");
        strings.put( "cmd_stop",          "停止");

        strings.put( "cmd_showSync", "显示近义词");

        // title_alert was already put above with different text. With map-style put semantics,
        // this later value replaces the earlier one.
        strings.put( "title_alert", "注意");
        strings.put( "label_voice", "请安装语音数据!");
        strings.put( "label_study_full", "Study words are too many, please remove some words!");

        strings.put( "title_registration", "注册 - Acme 英汉词典");
        strings.put( "title_wordlist", "词表 - Acme 英汉词典");
        strings.put( "title_help", "帮助 - Acme 英汉词典");
        strings.put( "label_serial",	   "序列号");
        strings.put( "label_mobile", "手机号");
        strings.put( "label_name",	   "姓名");
        strings.put( "label_email",	   "电邮");
        strings.put( "label_zip",	   "邮编");

        strings.put("label_sms_register", "短信注册");

        strings.put( "label_cancel",	   "取消");
        // This repeats the label_sms_register entry above with identical text, so it leaves the
        // stored value the same.
        strings.put( "label_sms_register", "短信注册");
        strings.put( "err_reg_name_too_long", "姓名过长");
        strings.put( "err_reg_name_too_short", "姓名过短");
        strings.put( "err_reg_username", "姓名中有非法字符");
        strings.put( "err_reg_email", "电子邮件地址格式错误");
        strings.put( "err_reg_phone_no", "电话号码格式错误");
        strings.put( "err_reg_pcode", "邮政编码格式错误");
        strings.put( "err_reg_send_sms", "短信发送发生错误,请检查设置后重试");
        strings.put( "err_reg_unknown", "未知错误");

	strings.put( "string_registration_success", "注册成功，您可以继续使用本软件了。");
        
        strings.put( "label_error",         "错误");

        strings.put( "title_translation", 	"释义 - Acme 英英词典");
        strings.put( "title_explanation", 	"释义 - Acme 英英词典");
        strings.put( "cmd_translate", 	"解释");

        strings.put( "cmd_register", 	"注册");
        // cmd_register is put again right after its Chinese value. Under replace-on-put, the
        // English "Register" is the one kept.
        strings.put( "cmd_register",           "Register");
        strings.put( "cmd_later",           "Later");
        // The pieces are string literals joined with +, so they form a single constant string. The
        // trailing blank lines space it from the content that follows.
        strings.put( "string_registration_input",
            "\n\nTo enter a lowercase letter as the first character in a " +
            "text field, type the first character of your text entry " +
            "twice (only the first will be uppercased), " +
            "then move the cursor back and erase the first character.\n\n");

        strings.put( "string_registration_info",
            "Please enter your license key code to access the full word list. " +
            "Purchase a license key code either at www.acme.example or from where you download this software."  +
            "\n\n");

        // The 15-day figure here is fixed text only and is not tied to any trial length computed
        // in this class.
        strings.put( "string_expired",
            "The 15 day trial period has expired. " +
            "Please fill in the form below to register.\n\n");

        strings.put( "cmd_detail", "Detail");
    }
}
