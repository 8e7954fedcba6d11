/*
 * Holds process-wide state in static fields: the logged-in user, the SMS charge config and
 * per-source ticket numbers. Tickets sit in an in-memory map keyed by source id and are also
 * written to the private preferences file "ts" under the key sourceId, a colon and the date as
 * yyyy-MM-dd, so a stored number is found again only on the same calendar day. init must run with
 * a non-null context before storeTicket, getTicket or removeTicket, all of which dereference the
 * preferences.
 */
package com.rallelix.xiaomadaishou.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;
import com.rallelix.xiaomadaishou.entity.TicketResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DataStorage {
    private static SharedPreferences sTicketPreferences = null;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Entries carry no date, so getTicket refreshes them from today's preference value whenever
     * one exists.
     */
    private static final Map<Long, TicketResult> mTicketStore = new HashMap<>();
    private static ClientUser sLoginUser;
    private static SmsChargeConfig sSmsChargeConfig;

    public static void init(Context context){
        if(context != null){
            sTicketPreferences = context.getSharedPreferences("ts", Context.MODE_PRIVATE);
        }
    }

    private DataStorage(){
    }


    public static SmsChargeConfig getSmsChargeConfig() {
        return sSmsChargeConfig;
    }

    public static void setSmsChargeConfig(SmsChargeConfig smsChargeConfig) {
        sSmsChargeConfig = smsChargeConfig;
    }

    public static ClientUser getLoginUser() {
        return sLoginUser;
    }

    public static void setLoginUser(ClientUser loginUser) {
        sLoginUser = loginUser;
    }

    /**
     * The map keeps only the first ticket stored for a source, but today's preference entry is
     * overwritten every time; the next getTicket reloads the map from that entry, so the newest
     * number wins. Example: source 4 on 2000-01-01 is written under "4:2000-01-01".
     */
    public static void storeTicket(long sourceId, TicketResult nextTicket){
        if(nextTicket != null){
            if(!mTicketStore.containsKey(sourceId)) {
                mTicketStore.put(sourceId, nextTicket);
            }

            Date today = new Date();
            String todayString = DATE_FORMAT.format(today);

            SharedPreferences.Editor ed = sTicketPreferences.edit();
            ed.putString(String.valueOf(sourceId) + ":" + todayString, nextTicket.getTicketNumber());
            ed.apply();
        }
    }

    /**
     * Today's preference value, when present, replaces the map entry with a new TicketResult
     * holding only the source id and ticket number; otherwise whatever the map holds is returned,
     * or null.
     */
    public static TicketResult getTicket(long sourceId){
        TicketResult ret = null;
        String sid = String.valueOf(sourceId);
        Date today = new Date();
        String todayString = DATE_FORMAT.format(today);
        String key = sid + ":" + todayString;
        String s = sTicketPreferences.getString(key, null);

        if(s != null){
            TicketResult tmp = new TicketResult();
            tmp.setSourceId(sid);
            tmp.setTicketNumber(s);
            mTicketStore.put(sourceId, tmp);
        }

        if(mTicketStore.containsKey(sourceId)){
            ret = mTicketStore.get(sourceId);
        }

        return ret;
    }

    /**
     * Removal happens only when the stored object is the very instance passed in, compared by
     * reference; since getTicket replaces the entry whenever today's preference exists, callers
     * must pass the object from the latest getTicket. The preference key uses the ticket's own
     * date, falling back to today, and any exception is swallowed.
     */
    public static synchronized void removeTicket(long sourceId, TicketResult ticket){
        TicketResult storedTicket = mTicketStore.get(sourceId);
        if(storedTicket == ticket) {

            try {
                mTicketStore.remove(sourceId);

                String key = ticket.getDate();

                if (key == null) {
                    Date today = new Date();
                    key = DATE_FORMAT.format(today);
                }

                key = String.valueOf(sourceId) + ":" + key;

                SharedPreferences.Editor editor = sTicketPreferences.edit();
                editor.remove(key).apply();
            }catch (Exception ignore){

            }
        }
    }
}
