/*
 * Fills the inherited strings table with English display text, from command labels and titles to
 * registration errors and the trial-expiry notice. Every entry is written in the constructor, and
 * several keys are written twice. Because put replaces the earlier value, as Hashtable does, the
 * later value is the one that stays.
 */
package com.velvevo.mdict.app;

/**
 * English strings for the com.velvevo.mdict.app.Resource bundle name that HnhDict passes to
 * Bundle.getString.
 */
public class Resource extends Bundle
{

    /**
     * All puts run during construction, so lookups see a complete table as soon as the object
     * exists.
     */
    public Resource()
    {
        strings.put("cmd_continue", "Continue");
        strings.put("title_alert", "Attention");
        strings.put("error_media", "Sound capability error. Please email support@lexora.example for assistance.");
        // The same text as the fallback that HnhDict.checkMemory passes for its low-memory alert.
        strings.put("error_memory", "This software requires at least 2MB free memory to run.");
        strings.put("string_copyright", "(c)2002-2007 Lexora. All rights reserved.");
        strings.put("cmd_back", "Back");
        strings.put("cmd_ok", "OK");
        strings.put("cmd_view_log", "View Log");
        strings.put("title_about", "About Lexora Dictionary");
        strings.put("label_about_us", "About Us");
        strings.put("label_URL", "URL: ");
        strings.put("label_support", "Support: ");
        strings.put("label_version", "Version: ");
        // A resource path rather than display text.
        strings.put("file_help", "/help_en.txt");
        strings.put("label_help_text", "Help Text");
        // The key read by HnhDict.getTitle, which passes a different fallback text for it.
        strings.put("title_hnh", "Lexora English Dictionary");
        strings.put("title_hnh_mini", "English Dictionary");
        strings.put("label_lookup", "Lookup");
        strings.put("string_instruction", "\nInstruction: Enter the word to look up, press right arrow key and then press the Select key/Center key to look up the word you entered.");
        strings.put("cmd_exit", "Exit");
        strings.put("cmd_lookup", "Lookup");
        strings.put("cmd_help", "Help");
        strings.put("cmd_log", "Log");
        strings.put("cmd_about", "About");
        strings.put("cmd_en", "Cn->En");
        strings.put("cmd_cn", "En->Cn");
        strings.put("cmd_voice", "Voice");
        strings.put("cmd_simplified", "Simplified");
        strings.put("cmd_traditional", "Traditional");
        strings.put("cmd_setting", "Setting");
        strings.put("cmd_save", "Save");
        // label_recent and label_study title the two WordListCanvas views made in
        // HnhDict.initMainScreen.
        strings.put("label_recent", "Recent list");
        strings.put("label_study", "Study list");
        strings.put("cmd_study", "Study");
        strings.put("cmd_recent", "Recent");
        strings.put("cmd_remove", "Remove");
        strings.put("cmd_showPY", "Show PY");
        strings.put("cmd_hidePY", "Hide PY");
        strings.put("cmd_addStudy", "Add Study");
        strings.put("cmd_rmvStudy", "Rmv Study");
        strings.put("cmd_show", "Show");
        strings.put("cmd_hide", "Hide");
        strings.put("cmd_start", "Start");
        strings.put("cmd_stop", "Stop");
        strings.put("cmd_showSync", "Show synonym");
        // A second write of title_alert with the same text, so the value does not change.
        strings.put("title_alert", "Attention");
        strings.put("label_voice", "Please install voice data!");
        strings.put("label_study_full", "Study words are too many, please remove some words!");
        strings.put("title_registration", "Registration");
        strings.put("title_wordlist", "Word List");
        strings.put("title_help", "Help Lexora Dictionary");
        strings.put("label_serial", "Serial No");
        strings.put("label_mobile", "Mobile");
        strings.put("label_name", "Name");
        strings.put("label_email", "Email");
        strings.put("label_zip", "ZIP");
        strings.put("label_sms_register", "Register by SMS");
        strings.put("label_cancel", "Cancel");
        strings.put("err_reg_name_too_long", "Name is too long");
        strings.put("err_reg_name_too_short", "Name is too short");
        strings.put("err_reg_username", "Invalid Name");
        strings.put("err_reg_email", "Invalid email address");
        strings.put("err_reg_phone_no", "Invalid mobile number");
        strings.put("err_reg_pcode", "Invalid ZIP code");
        strings.put("err_reg_send_sms", "Error sending SMS,Please check your configuration and try again");
        strings.put("err_reg_unknown", "Unknown error");
        strings.put("label_error", "Error");
        strings.put("string_registration_success", "Registration Succeeded, you may continue to use the software");
        strings.put("title_translation", "Translation");
        // Replaced by "Explanation" later in the constructor.
        strings.put("cmd_translate", "Translate");
        strings.put("cmd_register", "Register");
        strings.put("cmd_later", "Later");
        strings.put("string_registration_input", "\n\nTo enter a lowercase letter as the first character in a text field, type the first character of your text entry twice (only the first will be uppercased), then move the cursor back and erase the first character.\n\n");
        strings.put("string_registration_info", "Please enter your license key code to access the full word list. Purchase a license key code either at www.lexora.example or from where you download this software.\n\n");
        // This 15-day text is overwritten later by the 30-day version.
        strings.put("string_expired", "The 15 day trial period has expired. Please fill in the form below to register.\n\n");

        // From here, keys already set above are written again. All of them keep their earlier text
        // except string_expired and cmd_translate, which change; title_explanation is new.
        strings.put("title_registration", "Registration");
        strings.put("title_wordlist", "Word List");

        strings.put("label_serial", "Serial No");
        strings.put("label_mobile", "Mobile");
        strings.put("label_name", "Name");
        strings.put("label_email", "Email");
        strings.put("label_zip", "ZIP");
        strings.put("label_sms_register", "Register by SMS");
        strings.put("label_cancel", "Cancel");
        // This final write wins, so this bundle shows the 30-day notice while Resource_en keeps
        // the 15-day one.
        strings.put("string_expired", "The 30 day trial period has expired. Please fill in the form below to register your copy through SMS and continue to use the software free of charge.\n\n");
        strings.put("err_reg_name_too_long", "Name is too long");
        strings.put("err_reg_name_too_short", "Name is too short");
        strings.put("err_reg_username", "Invalid Name");
        strings.put("err_reg_email", "Invalid email address");
        strings.put("err_reg_phone_no", "Invalid mobile number");
        strings.put("err_reg_pcode", "Invalid ZIP code");
        strings.put("err_reg_send_sms", "Error sending SMS,Please check your configuration and try again");
        strings.put("err_reg_unknown", "Unknown error");
        strings.put("label_error", "Error");
        strings.put("string_registration_success", "Registration Succeeded, you may continue to use the software");
        strings.put("title_translation", "Translation");
        // Used by HnhDict.initMainScreen as the title of the word viewer.
        strings.put("title_explanation", "Explanation");
        // Overwrites "Translate", so the command reads "Explanation" here, as it does in
        // Resource_en.
        strings.put("cmd_translate", "Explanation");

    }

}
