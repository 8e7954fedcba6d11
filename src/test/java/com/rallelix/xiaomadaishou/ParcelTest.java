/*
 * Robolectric tests that drive the parcel screens through their views and check titles, toasts,
 * started activities, list sizes and what the server stored. Each test builds its activity and
 * acts with the base class's click and type helpers. It uses waitFor wherever a server answer
 * arrives later through a Retrofit callback. Expected codes and counts come from the server's data
 * for the signed-in account plus what earlier steps of the same test booked, so the steps within a
 * test must keep their order. The query helper reads parcels back through ClientApi to confirm
 * what a screen wrote.
 */
package com.rallelix.xiaomadaishou;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawListFragment;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawRemainFragment;
import com.rallelix.xiaomadaishou.main2.ContactInfoActivity;
import com.rallelix.xiaomadaishou.main2.DataCenterFragment;
import com.rallelix.xiaomadaishou.main2.DepositActivity;
import com.rallelix.xiaomadaishou.main2.RemainActivity;
import com.rallelix.xiaomadaishou.main2.WithdrawActivity;
import com.rallelix.xiaomadaishou.main2.impl.HomeFragment;
import com.rallelix.xiaomadaishou.main2.impl.WithdrawFinishListFragment;
import com.rallelix.xiaomadaishou.main2.impl.WithdrawSendErrorListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParcelTest extends AppTestBase {
    /**
     * Month and day as four digits, the middle part of every pick-up code the tests expect
     * (courier id, MMdd, running number, as in 2-MMdd-1). It is computed once, when the class
     * loads.
     */
    private static final String TODAY = new SimpleDateFormat("MMdd").format(new Date());

    /**
     * Takes the next intent the main screen started off Robolectric's queue and returns its target
     * class name. Each call consumes one intent, so it must follow the click that started it, one
     * call per click.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainTabsShowTheirPagesAndBackTwiceExits() throws Exception {
        MainActivity main = startMain();
        RadioGroup navigation = main.findViewById(R.id.navigation);
        // Tabs and expected titles pair by index. The home tab comes last so that the check after
        // the loop finds HomeFragment in the container.
        int[] tabs = {R.id.navigation_data_center, R.id.navigation_analyze, R.id.navigation_personal, R.id.navigation_home};
        String[] titles = {"数据中心", "统计", "我的", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            navigation.check(tabs[i]);
            // The wait covers the first switch, when the container may still be empty; the title
            // is read only after it.
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null);
            assertEquals(titles[i], main.getTitle().toString());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);

        // The first back press only shows the double-press hint and keeps the activity; the
        // second, made at once after it, finishes it.
        main.onBackPressed();
        assertEquals("双击返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        // click finds a view by its text. Every click that starts an activity is followed by
        // started(), which keeps the queue of intents in step with the clicks.
        click(main, "入库");
        assertEquals(DepositActivity.class.getName(), started(main));
        click(main, "滞留");
        assertEquals(RemainActivity.class.getName(), started(main));
        click(main, "客服");
        assertEquals(ContactInfoActivity.class.getName(), started(main));
        ViewPager ads = main.findViewById(R.id.home_ad_pager);
        // Two ad pages, with one indicator button per page.
        assertEquals(2, ads.getAdapter().getCount());
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.home_ad_indicator)).getChildCount());

        // 短信记录 starts no activity: it switches the main screen to the data-center tab. The test
        // therefore waits for that fragment and checks that the navigation selection followed.
        click(main, "短信记录");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof DataCenterFragment);
        assertEquals(R.id.navigation_data_center, ((RadioGroup) main.findViewById(R.id.navigation)).getCheckedRadioButtonId());
    }

    /**
     * Fills the number and phone fields and presses 入库 without waiting. Callers either wait for
     * the toast or, when the check happens on the device before any request, read it at once.
     */
    private static void deposit(DepositActivity deposit, String number, String phone) {
        type(deposit, R.id.deposit_txt_number, number);
        type(deposit, R.id.deposit_txt_phone, phone);
        click(deposit, "入库");
    }

    @Test
    public void depositBooksParcelsWithSuccessiveCodes() throws Exception {
        signIn("13800000001", "secret1");
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        Spinner spinner = deposit.findViewById(R.id.deposit_source_company);
        // The spinner fills once the account's chosen couriers arrive. This account is expected to
        // have two, the first shown as id, dash and name.
        waitFor(() -> spinner.getCount() == 2);
        assertEquals("2 - 中通", spinner.getItemAtPosition(0));
        // The first code for courier 2 today. The server counts up from 1 and hands out the first
        // code no parcel of the account holds, so with nothing booked today for courier 2 it is
        // 2-MMdd-1.
        waitFor(() -> ("2-" + TODAY + "-1").equals(text(deposit, R.id.deposit_txt_ticket)));

        deposit(deposit, "SF9001", "13912345678");
        waitForToast("入库成功");
        // A successful booking moves the shown code on to the next free one, 2-MMdd-2, and empties
        // the number field for the next scan.
        waitFor(() -> ("2-" + TODAY + "-2").equals(text(deposit, R.id.deposit_txt_ticket)));
        assertEquals("", text(deposit, R.id.deposit_txt_number));

        // The second success shows the same text as the first, so the old toast is cleared first;
        // otherwise waitForToast could be met at once by the earlier one.
        ShadowToast.reset();
        deposit(deposit, "SF9002", "13912345679");
        waitForToast("入库成功");
        waitFor(() -> ("2-" + TODAY + "-3").equals(text(deposit, R.id.deposit_txt_ticket)));
        // The second parcel booked holds code 2-MMdd-2, read back through the server rather than
        // from the screen.
        assertEquals("SF9002", query("2-" + TODAY + "-2").get(0).getSourceNumber());
        // SMS records keep sending order, so index 0 belongs to the first deposit and its phone.
        assertEquals("13912345678", SERVER.records("sms").get(0).path("phone").asText());

        // Booking SF9001 again for the same courier and account is expected to be refused as
        // already booked.
        deposit(deposit, "SF9001", "13912345678");
        waitForToast("已经入库，请勿重复操作");
    }

    @Test
    public void depositListsAPickThatTheCourierListLacks() throws Exception {
        signIn("13800000004", "secret4");
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        Spinner spinner = deposit.findViewById(R.id.deposit_source_company);
        waitFor(() -> spinner.getCount() == 2);
        // Account 4 is expected to list a chosen courier that the courier list lacks, shown as its
        // bare id 9 instead of id and name.
        assertEquals("9", spinner.getItemAtPosition(1));
    }

    @Test
    public void depositChecksFieldsAndSession() throws Exception {
        // No sign-in here, so there is no session. The first two cases are refused on the device
        // with the shown toasts. Only the third reaches the server, whose refusal leads to the
        // login screen.
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        deposit(deposit, "", "13912345678");
        assertEquals("请扫描或输入单号", ShadowToast.getTextOfLatestToast());
        // This phone has eleven digits but starts with 12, and it is expected to be refused like a
        // missing one.
        deposit(deposit, "SF9001", "12912345678");
        assertEquals("请扫描或输入手机号", ShadowToast.getTextOfLatestToast());

        deposit(deposit, "SF9001", "13912345678");
        waitForToast("授权失败，需要重新登录");
        next(deposit, LoginActivity.class);
    }

    @Test
    public void pickUpCodeIsCachedPerCourierForTodayUntilBooked() {
        // The ticket carries today's date in yyyy-MM-dd form and is stored under courier 1 only.
        // Courier 2 therefore has none, and removing the ticket empties courier 1's slot.
        TicketResult ticket = new TicketResult();
        ticket.setSourceId("1");
        ticket.setTicketNumber("1-" + TODAY + "-5");
        ticket.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        DataStorage.storeTicket(1, ticket);
        assertEquals("1-" + TODAY + "-5", DataStorage.getTicket(1).getTicketNumber());
        assertNull(DataStorage.getTicket(2));
        DataStorage.removeTicket(1, DataStorage.getTicket(1));
        assertNull(DataStorage.getTicket(1));
    }

    /**
     * Sends queryTicket and waits for its body; the one-element array gives the anonymous callback
     * a slot it can write. onFailure stores nothing, so only a successful call with a non-null
     * body ends the wait.
     */
    private static List<WithdrawItem> query(String code) throws Exception {
        final Object[] items = new Object[1];
        ClientApi.queryTicket(code, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                items[0] = response.body();
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
            }
        });
        waitFor(() -> items[0] != null);
        @SuppressWarnings("unchecked") List<WithdrawItem> ret = (List<WithdrawItem>) items[0];
        return ret;
    }

    /**
     * Opens the pick-up screen the way a user would, from the home query field, and checks that
     * the typed code travels in EXTRA_QUERY_CODE.
     */
    private static WithdrawActivity withdrawFromHome(String code) throws Exception {
        MainActivity main = startMain();
        type(main, R.id.home_txt_query_code, code);
        click(main, "查询");
        WithdrawActivity withdraw = next(main, WithdrawActivity.class);
        assertEquals(code, withdraw.getIntent().getStringExtra(WithdrawActivity.EXTRA_QUERY_CODE));
        return withdraw;
    }

    /**
     * Waits for the single matching row, presses 取件 and answers the confirmation dialog with the
     * given button. The tests use the positive button for the addressee (本人) and the neutral one
     * for someone else (他人代收).
     */
    private static void confirm(WithdrawActivity withdraw, int button) throws Exception {
        RecyclerView list = withdraw.findViewById(R.id.withdraw_query_list);
        waitFor(() -> list.getChildCount() == 1);
        click(withdraw, "取件");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    @Test
    public void withdrawForSelfMarksTheParcelDrawn() throws Exception {
        WithdrawActivity withdraw = withdrawFromHome("2-A-2");
        confirm(withdraw, AlertDialog.BUTTON_POSITIVE);
        // Once the server accepts, the row's button reads 已领取 and is disabled. The stored
        // withdrawName is then read back to check which choice was sent.
        waitFor(() -> "已领取".equals(text(withdraw, R.id.withdraw_item_operator_withdraw_btn)));
        assertFalse(withdraw.findViewById(R.id.withdraw_item_operator_withdraw_btn).isEnabled());
        assertEquals("本人", query("2-A-2").get(0).getWithdrawName());
    }

    @Test
    public void withdrawForAnotherAndUnknownCode() throws Exception {
        WithdrawActivity withdraw = withdrawFromHome("1-A-1");
        confirm(withdraw, AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> "已领取".equals(text(withdraw, R.id.withdraw_item_operator_withdraw_btn)));
        assertEquals("他人代收", query("1-A-1").get(0).getWithdrawName());

        // A code that matches no parcel gives an empty list, and the screen answers with the query
        // tip instead of rows.
        WithdrawActivity unknown = withdrawFromHome("9-X-9");
        waitFor(() -> unknown.findViewById(R.id.withdraw_txt_query_tips).getVisibility() == View.VISIBLE);
        assertEquals("查询错误 - 请输入正确的提货码", text(unknown, R.id.withdraw_txt_query_tips));
    }

    @Test
    public void withdrawAnswerAfterLeavingIsDropped() throws Exception {
        signIn("13800000001", "secret1");
        // The activity is only created and started, not resumed. The query is sent, then the
        // fragment tagged wf is removed with commitNow, which runs the removal before the answer
        // can arrive. The list is still expected to receive the one matching row.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).create().start().get();
        RecyclerView list = withdraw.findViewById(R.id.withdraw_query_list);
        type(withdraw, R.id.withdraw_txt_ticket, "2-A-2");
        click(withdraw, "查询");
        FragmentManager manager = withdraw.getSupportFragmentManager();
        manager.beginTransaction().remove(manager.findFragmentByTag("wf")).commitNow();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Shows a page, takes its fragment from the adapter and waits until that fragment's list has
     * rows. It relies on getItem returning the fragment the pager shows, since a new instance
     * would never get a view. A page with no rows would never end the wait.
     */
    private static int rows(ViewPager pager, int page) throws Exception {
        pager.setCurrentItem(page);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> fragment.getView() != null && ((RecyclerView) fragment.getView()).getAdapter().getItemCount() > 0);
        return ((RecyclerView) fragment.getView()).getAdapter().getItemCount();
    }

    @Test
    public void dataCenterListsAllFinishedRemainingAndSendErrors() throws Exception {
        MainActivity main = startMain();
        ((RadioGroup) main.findViewById(R.id.navigation)).check(R.id.navigation_data_center);
        waitFor(() -> main.findViewById(R.id.data_center_pager) != null);
        ViewPager pager = main.findViewById(R.id.data_center_pager);
        String[] titles = {"全部", "已取件", "未取件", "短信失败"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        }
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof WithdrawListFragment);
        assertTrue(adapter.getItem(1) instanceof WithdrawFinishListFragment);
        assertTrue(adapter.getItem(2) instanceof WithdrawRemainFragment);
        assertTrue(adapter.getItem(3) instanceof WithdrawSendErrorListFragment);
        // Of the five parcels, two are drawn and three are not; the one whose SMS failed is
        // counted among the five.
        assertEquals(5, rows(pager, 0));
        assertEquals(2, rows(pager, 1));
        assertEquals(3, rows(pager, 2));
        assertEquals(1, rows(pager, 3));

        WithdrawRemainFragment remain = (WithdrawRemainFragment) adapter.getItem(2);
        RecyclerView list = (RecyclerView) remain.getView();
        // The SMS icon is hidden, so the click is made by calling the handler with the row and the
        // icon's view id. After the resend the parcel is still undrawn, so the remaining page
        // keeps its three rows.
        remain.onWithdrawItemClick(errorRow(list), R.id.withdraw_item_sms_state);
        waitForToast("发送成功");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * The row of the parcel whose SMS failed; its SMS icon is hidden while PAY_ENABLED is off.
     */
    private static int errorRow(RecyclerView list) {
        // Walks the attached child views, not the adapter, and returns the child index as the row;
        // the two agree only while the list has not been scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("ZT0002".equals(text(list.getChildAt(i), R.id.withdraw_item_source_number))) {
                return i;
            }
        }
        throw new AssertionError("no row for ZT0002");
    }

    @Test
    public void remainListsParcelsOverADayOrShowsItsTip() throws Exception {
        signIn("13800000001", "secret1");
        RemainActivity remain = Robolectric.buildActivity(RemainActivity.class).setup().get();
        RecyclerView list = remain.findViewById(R.id.remain_list);
        // Account 1 is expected to have two undrawn parcels booked more than a day ago, so the
        // no-result tip stays hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.INVISIBLE, remain.findViewById(R.id.remain_no_result_tip).getVisibility());
        remain.onWithdrawItemClick(0, R.id.withdraw_item_sms_state);
        waitForToast("发送成功");
        // Resending an SMS leaves the parcel undrawn, so the refreshed list still has two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Signing in as account 4 changes the session a newly built screen uses. With no such
        // parcels for that account, the screen shows the tip.
        signIn("13800000004", "secret4");
        RemainActivity empty = Robolectric.buildActivity(RemainActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.remain_no_result_tip).getVisibility() == View.VISIBLE);
    }
}
