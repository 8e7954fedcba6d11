/*
 * Carries one parcel record: the ids that link it to an account and a source company, ticket and
 * source numbers, when it was recorded and drawn, who drew it, recipient details, and SMS and
 * WeChat send states. The numeric times sit beside preformatted text versions that are set
 * separately, so changing one never updates the other. hasDrawn is the only method with logic and
 * decides drawn status from the drawer fields.
 */
package com.rallelix.xiaomadaishou.entity;

public class WithdrawItem {
    private long id;
    private String zoneNumber;

    private long accountId;
    private long sourceCompanyId;

    private String ticket;
    private String sourceNumber;

    /**
     * Numeric record time; its display text lives in recordTimeStr and must be set on its own.
     */
    private long recordTime;
    /**
     * 领取时间，可能没有
     */
    private long withdrawTime;
    /**
     * 领取人，可能没有
     */
    private String withdrawName;
    /**
     * 领取人身份证号，可能没有
     */
    private String withdrawIdcard;
    /**
     * 收件人，可能没有
     */
    private String customerName;
    /**
     * 收件人手机号，可能没有
     */
    private String customerPhone;
    /**
     * 收件人地址，可能没有
     */
    private String customerAddress;

    /**
     * Display text for the times; nothing here formats them from recordTime or withdrawTime.
     */
    private String recordTimeStr;
    private String withdrawTimeStr;

    /**
     * SMS state kept both as text and as a nullable code; the two are set independently, and a
     * null code means no code was given.
     */
    private String smsSendState;
    private Integer smsSendStateCode;
    /**
     * 微信发送状态码，可能为null
     */
    private Integer wxSendState;

    /**
     * Company name carried for display alongside sourceCompanyId; nothing here looks it up from
     * the id.
     */
    private String companyName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZoneNumber() {
        return zoneNumber;
    }

    public void setZoneNumber(String zoneNumber) {
        this.zoneNumber = zoneNumber;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getSourceCompanyId() {
        return sourceCompanyId;
    }

    public void setSourceCompanyId(long sourceCompanyId) {
        this.sourceCompanyId = sourceCompanyId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawTime(long withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public String getWithdrawName() {
        return withdrawName;
    }

    public void setWithdrawName(String withdrawName) {
        this.withdrawName = withdrawName;
    }

    public String getWithdrawIdcard() {
        return withdrawIdcard;
    }

    public void setWithdrawIdcard(String withdrawIdcard) {
        this.withdrawIdcard = withdrawIdcard;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getWithdrawTimeStr() {
        return withdrawTimeStr;
    }

    public void setWithdrawTimeStr(String withdrawTimeStr) {
        this.withdrawTimeStr = withdrawTimeStr;
    }

    public String getRecordTimeStr() {
        return recordTimeStr;
    }

    public void setRecordTimeStr(String recordTimeStr) {
        this.recordTimeStr = recordTimeStr;
    }

    public String getSmsSendState() {
        return smsSendState;
    }

    public void setSmsSendState(String smsSendState) {
        this.smsSendState = smsSendState;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getSmsSendStateCode() {
        return smsSendStateCode;
    }

    public void setSmsSendStateCode(Integer smsSendStateCode) {
        this.smsSendStateCode = smsSendStateCode;
    }

    public Integer getWxSendState() {
        return wxSendState;
    }

    public void setWxSendState(Integer wxSendState) {
        this.wxSendState = wxSendState;
    }

    /**
     * Treats the item as drawn when any one drawer field is present: a drawer name, an ID card
     * number, or a positive withdraw time. For example, a record with withdrawTime 0 and both
     * strings null returns false, while one with only a name set returns true.
     */
    public boolean hasDrawn() {
        return withdrawName != null || withdrawTime > 0 || withdrawIdcard != null;
    }
}
