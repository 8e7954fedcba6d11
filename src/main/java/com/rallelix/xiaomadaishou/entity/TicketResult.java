/*
 * Holds one reply with sourceId, ticketNumber and date, all kept as strings. Here sourceId is
 * text, unlike the long sourceId of DepositParam.
 */
package com.rallelix.xiaomadaishou.entity;

public class TicketResult {
    private String sourceId;
    private String ticketNumber;
    private String date;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
