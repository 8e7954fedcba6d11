package com.rallelix.xiaomadaishou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.common.SchemeWorker;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main2.AboutActivity;
import com.rallelix.xiaomadaishou.main2.AccountInfoActivity;
import com.rallelix.xiaomadaishou.main2.AnalyzeDetailActivity;
import com.rallelix.xiaomadaishou.main2.BrowserActivity;
import com.rallelix.xiaomadaishou.main2.CityChooseActivity;
import com.rallelix.xiaomadaishou.main2.CompanyChooseActivity;
import com.rallelix.xiaomadaishou.main2.ContactInfoActivity;
import com.rallelix.xiaomadaishou.main2.DepositActivity;
import com.rallelix.xiaomadaishou.main2.FirstRunChargeActivity;
import com.rallelix.xiaomadaishou.main2.HelpActivity;
import com.rallelix.xiaomadaishou.main2.PersonalManageActivity;
import com.rallelix.xiaomadaishou.main2.PrivacyDialogActivity;
import com.rallelix.xiaomadaishou.main2.RemainActivity;
import com.rallelix.xiaomadaishou.main2.SchemeShowActivity;
import com.rallelix.xiaomadaishou.main2.SmsChargeActivity;
import com.rallelix.xiaomadaishou.main2.SmsChargeAlertDialogActivity;
import com.rallelix.xiaomadaishou.main2.TryPayActivity;
import com.rallelix.xiaomadaishou.util.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestBase {

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // started through the application.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> type, String data) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A null data argument skips the data check and compares only the target class.
        if (data != null) {
            assertEquals(data, intent.getDataString());
        }
    }

    /**
     * Follows an xmds:// link as the system does: the VIEW intent reaches SchemeShowActivity,
     * which hands it to SchemeWorker.
     */
    private static Intent follow(Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The manifest must resolve the VIEW intent to exactly one activity, as the system would
        // need to route it without asking.
        List<?> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        // buildActivity needs the class named, so the component is set to SchemeShowActivity only
        // after the resolution check.
        view.setClassName(RuntimeEnvironment.getApplication(), SchemeShowActivity.class.getName());
        SchemeShowActivity show = Robolectric.buildActivity(SchemeShowActivity.class, view).setup().get();
        // SchemeShowActivity is expected to finish as soon as it hands the link on, and the screen
        // it started is returned.
        assertTrue(show.isFinishing());
        return shadowOf(show).getNextStartedActivity();
    }

    private static void clickSpan(TextView text, String label) {
        Spanned spanned = (Spanned) text.getText();
        // If the label is absent, indexOf gives -1, no span is found, and spans[0] throws, failing
        // the test.
        int start = spanned.toString().indexOf(label);
        URLSpan[] spans = spanned.getSpans(start, start + label.length(), URLSpan.class);
        spans[0].onClick(text);
    }

    @Test
    public void schemeWorkerRoutes() {
        Activity app = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        String[][] routes = {
                {"help", HelpActivity.class.getName(), null},
                {"service", BrowserActivity.class.getName(), "file:///android_asset/service.html"},
                {"privacy", BrowserActivity.class.getName(), "file:///android_asset/privacy.html"},
                {"sms_charge", SmsChargeActivity.class.getName(), null},
                {"contact_info", ContactInfoActivity.class.getName(), null},
                {"deposit", DepositActivity.class.getName(), null},
                {"account_info", AccountInfoActivity.class.getName(), null},
                {"account_company", CompanyChooseActivity.class.getName(), null},
                {"about", AboutActivity.class.getName(), null},
                {"remain", RemainActivity.class.getName(), null},
                {"personal_manage", PersonalManageActivity.class.getName(), null},
        };
        for (String[] route : routes) {
            SchemeWorker.processUrl(app, "xmds://open/" + route[0]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The route name is the assertion message, so a failure tells which route broke.
            assertEquals(route[0], route[1], intent.getComponent().getClassName());
            if (route[2] != null) {
                assertEquals(route[2], intent.getDataString());
            }
        }
        // A plain http address opens the browser with the address itself as data.
        SchemeWorker.processUrl(app, "http://127.0.0.1/page.html");
        assertOpens(shadowOf(app).getNextStartedActivity(), BrowserActivity.class, "http://127.0.0.1/page.html");
        SchemeWorker.processUrl(app, "xmds://open/nothing");
        SchemeWorker.processUrl(app, "xmds://close/help");
        // Any intent started by the two calls above would still be queued, so one null here shows
        // that neither an unknown name nor a host other than open starts anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyDialogAndPersonalLinksOpenTheirPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy");
        // Tapping the agreement span in the dialog starts a VIEW intent, which follow carries
        // through SchemeShowActivity.
        clickSpan((TextView) dialog.getView().findViewById(R.id.privacy_dialog_message), "《服务协议》");
        assertOpens(follow(shadowOf(splash).getNextStartedActivity()), BrowserActivity.class, "file:///android_asset/service.html");

        MainActivity main = startMain();
        ((RadioGroup) main.findViewById(R.id.navigation)).check(R.id.navigation_personal);
        // The personal tab's views exist only once the tab is attached, so the wait is on the
        // bottom text appearing.
        waitFor(() -> main.findViewById(R.id.personal_bottom_text) != null);
        // The label keeps its surrounding spaces because it must match the span's text exactly.
        clickSpan((TextView) main.findViewById(R.id.personal_bottom_text), " 隐私政策 ");
        assertOpens(follow(shadowOf(main).getNextStartedActivity()), BrowserActivity.class, "file:///android_asset/privacy.html");

        // These entries start BrowserActivity directly with an asset page, without passing through
        // SchemeShowActivity.
        click(main, "帮助");
        assertOpens(shadowOf(main).getNextStartedActivity(), BrowserActivity.class, "file:///android_asset/help.html");
        click(main, "关于");
        assertOpens(shadowOf(main).getNextStartedActivity(), BrowserActivity.class, "file:///android_asset/about.html");
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter makes the scanner return the whole stream as one token; an empty
            // asset would throw instead.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void pagesShowTheirContentAndLinksInPagesOpenScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse("file:///android_asset/service.html"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.browser_web);
        assertEquals("file:///android_asset/service.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(asset("service.html").contains("服务协议"));
        // shouldOverrideUrlLoading returns true for xmds links and starts their screen itself,
        // checked on the next line, but false for file pages, which the WebView loads on its own.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xmds://open/contact_info"));
        assertOpens(shadowOf(browser).getNextStartedActivity(), ContactInfoActivity.class, null);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/help.html"));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // HelpActivity and AboutActivity load their asset page into the same browser_web view
        // without any intent data.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.browser_web)).getLastLoadedUrl());
        assertTrue(asset("help.html").contains("帮助"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.browser_web)).getLastLoadedUrl());
        assertTrue(asset("about.html").contains("关于"));

        ContactInfoActivity contact = Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
        assertEquals("客服", contact.getTitle().toString());
        // The phone text comes from a string resource, so the check follows whatever that resource
        // holds.
        assertTrue(shows(contact, contact.getString(R.string.official_phone)));
    }

    @Test
    public void homeAdsOpenHelpAndSmsCharge() throws Exception {
        MainActivity main = startMain();
        ViewPager ads = main.findViewById(R.id.home_ad_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ads.getAdapter();
        // The pager creates the page next to the current one, so once page 1 has a view both ad
        // pages can be tapped.
        waitFor(() -> adapter.getItem(1).getView() != null);
        adapter.getItem(0).getView().performClick();
        assertOpens(nextStarted(), HelpActivity.class, null);
        ads.setCurrentItem(1);
        // Moving the pager checks the indicator button at the same index.
        assertTrue(((RadioButton) ((RadioGroup) main.findViewById(R.id.home_ad_indicator)).getChildAt(1)).isChecked());
        adapter.getItem(1).getView().performClick();
        assertOpens(nextStarted(), SmsChargeActivity.class, null);
    }

    @Test
    public void smsChargePricesCountsAndNeedsTheAgreement() throws Exception {
        signIn("13800000001", "secret1");
        SmsChargeActivity charge = Robolectric.buildActivity(SmsChargeActivity.class).setup().get();
        // The base class cleared the charge settings, so a non-null value shows the screen's own
        // load from the server has arrived.
        waitFor(() -> DataStorage.getSmsChargeConfig() != null);
        click(charge, "1000条");
        assertEquals("0.04", text(charge, R.id.sms_charge_txt_price));
        // 1000 messages at 0.04 each make 40.
        assertEquals("40", text(charge, R.id.sms_charge_txt_total));
        click(charge, "其他");
        type(charge, R.id.sms_charge_txt_num, "250");
        // 250 × 0.04 = 10, and both the total and the button label follow the typed count.
        assertEquals("10", text(charge, R.id.sms_charge_txt_total));
        assertEquals("微信支付（共计 10元）", text(charge, R.id.sms_charge_btn_wx));
        type(charge, R.id.sms_charge_txt_num, "0");
        assertEquals("0.04", text(charge, R.id.sms_charge_txt_total));
        // Puts 250 back so the payment buttons read 10元 again for the clicks below.
        type(charge, R.id.sms_charge_txt_num, "250");

        click(charge, "微信支付（共计 10元）");
        assertEquals("请选中充值协议", ShadowToast.getTextOfLatestToast());
        // Without the agreement box checked, only a toast appears and no order reaches the server.
        assertTrue(SERVER.records("orders").isEmpty());
        ((CheckBox) charge.findViewById(R.id.sms_charge_chk_agree)).setChecked(true);
        click(charge, "微信支付（共计 10元）");
        waitFor(() -> SERVER.records("orders").size() == 1);
        ObjectNode order = SERVER.records("orders").get(0);
        assertEquals("unpaid", order.path("state").asText());
        // The order is stored unpaid with the typed count as its product number.
        assertEquals("250", order.path("productNum").asText());
        click(charge, "支付宝支付（共计 10元）");
        // The second payment button only shows a toast.
        waitForToast("支付宝支付开发中...");

        click(charge, "《充值协议》");
        // The agreement link opens its asset page in the browser.
        assertOpens(shadowOf(charge).getNextStartedActivity(), BrowserActivity.class, "file:///android_asset/charge_agree.html");
    }

    @Test
    public void firstRunChargeAndTryPay() throws Exception {
        FirstRunChargeActivity first = Robolectric.buildActivity(FirstRunChargeActivity.class).setup().get();
        click(first, "开通");
        // The payment screen is built before cancel is tapped, so it stays usable below.
        TryPayActivity pay = next(first, TryPayActivity.class);
        click(first, "取消");
        assertTrue(first.isFinishing());

        click(pay, "支付");
        // Paying with no choice made gives a toast and no order.
        assertEquals("请选择试用", ShadowToast.getTextOfLatestToast());
        CheckBox wx = pay.findViewById(R.id.try_pay_type_wx_chk);
        CheckBox alipay = pay.findViewById(R.id.try_pay_type_alipay_chk);
        ((CheckBox) pay.findViewById(R.id.try_pay_agree_chk)).setChecked(true);
        alipay.setChecked(true);
        wx.setChecked(true);
        // Checking one payment box unchecks the other, so at most one stays checked.
        assertFalse(alipay.isChecked());
        click(pay, "支付");
        waitFor(() -> SERVER.records("orders").size() == 1);
        assertEquals("unpaid", SERVER.records("orders").get(0).path("state").asText());
        // The trial order carries 7 as its product number, with no count typed by the user.
        assertEquals("7", SERVER.records("orders").get(0).path("productNum").asText());
        alipay.setChecked(true);
        assertFalse(wx.isChecked());
        click(pay, "支付");
        assertEquals("支付宝支付开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensThatOpenWhenStarted() {
        PrivacyDialogActivity privacy = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        privacy.onBackPressed();
        // Back is swallowed here; only the agree button closes the screen.
        assertFalse(privacy.isFinishing());
        click(privacy, "同意");
        assertTrue(privacy.isFinishing());
        // Agreeing stores "true" under privacyShown, so the preference records the choice.
        assertEquals("true", StorageUtils.getPreference(privacy, "privacyShown", null));

        // City choice stays open when started with no extras.
        assertFalse(Robolectric.buildActivity(CityChooseActivity.class).setup().get().isFinishing());

        SmsChargeAlertDialogActivity alert = Robolectric.buildActivity(SmsChargeAlertDialogActivity.class).setup().get();
        click(alert, "充值");
        assertOpens(shadowOf(alert).getNextStartedActivity(), SmsChargeActivity.class, null);
        // The recharge button starts the charge screen and closes the alert in the same tap.
        assertTrue(alert.isFinishing());

        AnalyzeMonthResult result = new AnalyzeMonthResult();
        result.setMonth("2026-11");
        result.setCompany("顺丰");
        result.setCount(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyzeDetailActivity.class);
        intent.putExtra(AnalyzeDetailActivity.EXTRA_ANALYZE_RESULT, result);
        // The month, company and count of the result passed as an extra fill the bill's header
        // fields.
        AnalyzeDetailActivity bill = Robolectric.buildActivity(AnalyzeDetailActivity.class, intent).setup().get();
        assertEquals("2026-11", text(bill, R.id.analyze_detail_month));
        assertEquals("顺丰", text(bill, R.id.analyze_detail_company_name));
        assertEquals("3", text(bill, R.id.analyze_detail_deposit_count));
        // Started without the result extra, the bill screen finishes at once.
        assertTrue(Robolectric.buildActivity(AnalyzeDetailActivity.class).setup().get().isFinishing());
    }
}
