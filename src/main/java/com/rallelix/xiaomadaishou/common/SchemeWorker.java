package com.rallelix.xiaomadaishou.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.rallelix.xiaomadaishou.main2.AboutActivity;
import com.rallelix.xiaomadaishou.main2.AccountInfoActivity;
import com.rallelix.xiaomadaishou.main2.BrowserActivity;
import com.rallelix.xiaomadaishou.main2.CompanyChooseActivity;
import com.rallelix.xiaomadaishou.main2.ContactInfoActivity;
import com.rallelix.xiaomadaishou.main2.DepositActivity;
import com.rallelix.xiaomadaishou.main2.HelpActivity;
import com.rallelix.xiaomadaishou.main2.PersonalManageActivity;
import com.rallelix.xiaomadaishou.main2.RemainActivity;
import com.rallelix.xiaomadaishou.main2.SmsChargeActivity;

import java.util.List;

public final class SchemeWorker {

    /**
     * Scheme and host that processUrl requires for in-app links.
     */
    public static final String SCHEME_XMDS = "xmds";
    private static final String TAG = "[SchemeWorker]";

    public static final String ACTION_OPEN = "open";

    /**
     * Each *_URL constant is a full link built from the scheme, the open host and a page code;
     * processUrl compares only the OPEN_PAGE_* codes against the first path segment.
     */
    public static final String OPEN_HELP_URL = "xmds://open/help";
    public static final String OPEN_PAGE_HELP = "help";

    public static final String OPEN_SERVICE_URL = "xmds://open/service";
    public static final String OPEN_PAGE_SERVICE = "service";

    public static final String OPEN_PRIVACY_URL = "xmds://open/privacy";
    public static final String OPEN_PAGE_PRIVACY = "privacy";

    public static final String OPEN_SMS_CHARGE_URL = "xmds://open/sms_charge";
    public static final String OPEN_PAGE_SMS_CHARGE = "sms_charge";

    public static final String OPEN_CONTACT_INFO_URL = "xmds://open/contact_info";
    public static final String OPEN_PAGE_CONTACT_INFO = "contact_info";

    public static final String OPEN_DEPOSIT_URL = "xmds://open/deposit";
    public static final String OPEN_PAGE_DEPOSIT = "deposit";

    public static final String OPEN_ACCOUNT_INFO_URL = "xmds://open/account_info";
    public static final String OPEN_PAGE_ACCOUNT_INFO = "account_info";

    public static final String OPEN_ACCOUNT_COMPANY_URL = "xmds://open/account_company";
    public static final String OPEN_PAGE_ACCOUNT_COMPANY = "account_company";

    /**
     * The path segment here is personal_manage, matching OPEN_PAGE_PERSONAL_MANAGE rather than the
     * constant's own name.
     */
    public static final String OPEN_ACCOUNT_MANAGE_URL = "xmds://open/personal_manage";
    public static final String OPEN_PAGE_PERSONAL_MANAGE = "personal_manage";

    public static final String OPEN_PAGE_ABOUT = "about";

    public static final String OPEN_REMAIN_URL = "xmds://open/remain";
    public static final String OPEN_PAGE_REMAIN = "remain";

    private SchemeWorker(){

    }

    public static void processUrl(Context context, String urlStr){
        if(context != null && urlStr != null){
            Uri uri = Uri.parse(urlStr);
            String scheme = uri.getScheme();

            // Scheme comparison is case-sensitive, so a link written with an upper-case HTTP
            // scheme matches no branch.
            if("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(uri);
                context.startActivity(intent);
            }else if(SCHEME_XMDS.equals(scheme)){
                String host = uri.getHost();
                List<String> paths = uri.getPathSegments();

                Log.d(TAG, "host: " + host);

                if(ACTION_OPEN.equals(host) && paths != null && !paths.isEmpty()){
                    String pageCode = paths.get(0);

                    if(OPEN_PAGE_HELP.equals(pageCode)){
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_SERVICE.equals(pageCode)){
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("file:///android_asset/service.html"));
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_PRIVACY.equals(pageCode)){
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("file:///android_asset/privacy.html"));
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_SMS_CHARGE.equals(pageCode)) {
                        Intent intent = new Intent(context, SmsChargeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_CONTACT_INFO.equals(pageCode)) {
                        Intent intent = new Intent(context, ContactInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_DEPOSIT.equals(pageCode)){
                        Intent intent = new Intent(context, DepositActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_ACCOUNT_INFO.equals(pageCode)){
                        Intent intent = new Intent(context, AccountInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_ACCOUNT_COMPANY.equals(pageCode)){
                        Intent intent = new Intent(context, CompanyChooseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_ABOUT.equals(pageCode)){
                        Intent intent = new Intent(context, AboutActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if(OPEN_PAGE_REMAIN.equals(pageCode)){
                        Intent intent = new Intent(context, RemainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }  else if(OPEN_PAGE_PERSONAL_MANAGE.equals(pageCode)){
                        Intent intent = new Intent(context, PersonalManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }


            }
        }
    }
}
