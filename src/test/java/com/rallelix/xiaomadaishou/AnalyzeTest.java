/*
 * Drives the analyze tab of the main screen against the stub server loaded with the shop data
 * file, checking the per-day counts, the filter screen and the path from a day row to monthly
 * statistics and on to a bill. Each test signs in and opens the tab through analyzeTab, then lets
 * the main looper run until server answers show before asserting. filter builds on it by opening
 * the filter screen and waiting for its spinner to fill. Expected dates come from daysAgo, so the
 * assertions follow whatever day the test runs on.
 */
package com.rallelix.xiaomadaishou;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main2.AnalyzeActivity;
import com.rallelix.xiaomadaishou.main2.AnalyzeDetailActivity;
import com.rallelix.xiaomadaishou.main2.AnalyzeFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyzeTest extends AppTestBase {

    /**
     * Formats the local date a given number of days back: "yyyy-MM-dd" pads month and day with
     * zeros, while "yyyy-M-d" drops them, which is the form the filter screen reads and echoes
     * back.
     */
    private static String daysAgo(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so three days before the 2nd of a month
        // lands in the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static MainActivity analyzeTab() throws Exception {
        MainActivity main = startMain();
        ((RadioGroup) main.findViewById(R.id.navigation)).check(R.id.navigation_analyze);
        // The list view only exists once the tab's content is attached after the check, so the
        // wait is on it becoming non-null.
        waitFor(() -> main.findViewById(R.id.analyze_day_result_list) != null);
        return main;
    }

    @Test
    public void analyzeTabShowsTodayInHeaderAndOtherDaysAsRows() throws Exception {
        MainActivity main = analyzeTab();
        RecyclerView days = main.findViewById(R.id.analyze_day_result_list);
        // The list holds the days before today, and today sits in the header fields, so row 0 is
        // yesterday and index 2 is three days back.
        waitFor(() -> days.getChildCount() == 4);
        assertEquals(daysAgo(0, "yyyy-MM-dd"), text(main, R.id.analyze_day_today_date));
        // Today's header expects one in both counts, while yesterday's row expects one in all and
        // zero in draw.
        assertEquals("1", text(main, R.id.analyze_day_today_all_count));
        assertEquals("1", text(main, R.id.analyze_day_today_draw_count));
        View yesterday = days.getChildAt(0);
        assertEquals(daysAgo(1, "yyyy-MM-dd"), text(yesterday, R.id.analyze_day_item_title));
        assertEquals("1", text(yesterday, R.id.analyze_day_item_all_count));
        assertEquals("0", text(yesterday, R.id.analyze_day_item_draw_count));
    }

    private static AnalyzeFilterActivity filter(MainActivity main) throws Exception {
        click(main, "筛选");
        AnalyzeFilterActivity filter = next(main, AnalyzeFilterActivity.class);
        Spinner spinner = filter.findViewById(R.id.analyze_filter_company);
        // The spinner fills only after the server answers, so the test waits for all three
        // entries.
        waitFor(() -> spinner.getCount() == 3);
        return filter;
    }

    @Test
    public void filterCountsTheRangeForTheChosenCourier() throws Exception {
        AnalyzeFilterActivity filter = filter(analyzeTab());
        type(filter, R.id.analyze_filter_start_time_txt, daysAgo(3, "yyyy-M-d"));
        type(filter, R.id.analyze_filter_end_time_txt, daysAgo(0, "yyyy-M-d"));
        Spinner spinner = filter.findViewById(R.id.analyze_filter_company);
        assertEquals("中通", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        click(filter, "查询");
        // The query answer arrives asynchronously, so the wait is on the count text itself rather
        // than on the click.
        waitFor(() -> "2".equals(text(filter, R.id.analyze_filter_all_count)));
        assertEquals("1", text(filter, R.id.analyze_filter_draw_count));
        // The date label joins the typed start and end with " - ".
        assertEquals(daysAgo(3, "yyyy-M-d") + " - " + daysAgo(0, "yyyy-M-d"), text(filter, R.id.analyze_filter_date));

        // Position 0 gives the wider total, 4 against 2 for position 1, over the same range.
        spinner.setSelection(0);
        click(filter, "查询");
        waitFor(() -> "4".equals(text(filter, R.id.analyze_filter_all_count)));
        assertEquals("2", text(filter, R.id.analyze_filter_draw_count));
    }

    @Test
    public void filterEndIsCappedAtThirtyOneDaysAfterTheStart() throws Exception {
        AnalyzeFilterActivity filter = filter(analyzeTab());
        type(filter, R.id.analyze_filter_start_time_txt, daysAgo(40, "yyyy-M-d"));
        type(filter, R.id.analyze_filter_end_time_txt, daysAgo(0, "yyyy-M-d"));
        click(filter, "查询");
        // A count of 1 is below the 4 found in the last three days alone, so today's end date is
        // not used as typed; by the test's name it is cut to 31 days after the start, nine days
        // ago.
        waitFor(() -> "1".equals(text(filter, R.id.analyze_filter_all_count)));
        assertEquals("0", text(filter, R.id.analyze_filter_draw_count));
    }

    @Test
    public void dayRowOpensMonthStatisticsAndMonthRowOpensTheBill() throws Exception {
        MainActivity main = analyzeTab();
        RecyclerView days = main.findViewById(R.id.analyze_day_result_list);
        waitFor(() -> days.getChildCount() == 4);
        click(days.getChildAt(2), daysAgo(3, "yyyy-MM-dd"));
        AnalyzeActivity months = next(main, AnalyzeActivity.class);
        RecyclerView rows = months.findViewById(R.id.analyze_result_list);
        // Rows are split by month and courier, so the four parcels give at least two rows.
        waitFor(() -> rows.getChildCount() >= 2);
        int total = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertTrue(text(row, R.id.analyze_result_item_month).matches("\\d{4}-\\d{2}"));
            assertTrue(text(row, R.id.analyze_result_item_company).matches("顺丰|中通"));
            total += Integer.parseInt(text(row, R.id.analyze_result_item_count));
        }
        // The counts across all month rows must add up to the same 4 parcels.
        assertEquals(4, total);

        View first = rows.getChildAt(0);
        click(first, "账单");
        AnalyzeDetailActivity bill = next(months, AnalyzeDetailActivity.class);
        assertEquals(text(first, R.id.analyze_result_item_company), text(bill, R.id.analyze_detail_company_name));
        assertEquals(text(first, R.id.analyze_result_item_count), text(bill, R.id.analyze_detail_deposit_count));
        int count = Integer.parseInt(text(bill, R.id.analyze_detail_deposit_count));
        // A lone "." goes through the price field first; the test only carries on if that input
        // throws nothing.
        type(bill, R.id.analyze_detail_deposit_price, ".");
        type(bill, R.id.analyze_detail_deposit_price, "0.35");
        // "0.##" drops trailing zeros: a count of 2 gives 0.35 × 2 = 0.7, shown as "0.7".
        assertEquals(new DecimalFormat("0.##").format(0.35 * count), text(bill, R.id.analyze_detail_deposit_money));
    }
}
