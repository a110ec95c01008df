/*
 * Holds account summary values and page links as private fields with one get/set pair each:
 * figures named for invites, sales, estimates and balances, a set of order and after-sale list
 * URLs, four miniWechat fields and one boolean flag. No value is computed, parsed or checked.
 * Amounts and counts are kept as strings exactly as they were set, and every string starts as null
 * while the boolean starts as false. Unlike the other classes here, it does not implement
 * Serializable.
 */
package com.yk.banma.obj;

public class NewMineModel {
    /**
     * Six invite figures cover three periods, today, month and all, each as a people count and a
     * money amount. They are all strings, so "12" and "12.50" are stored alike with no numeric
     * check.
     */
    private String todayInvitePeopleNum;
    private String todayInviteMoney;
    private String monthInvitePeopleNum;
    private String monthInviteMoney;
    private String allInvitePeopleNum;
    private String allInviteMoney;

    /**
     * lastMonthSales is a separate field from lastMonthMoney below; neither is derived from the
     * other.
     */
    private String todaySales;
    private String monthSales;
    private String lastMonthSales;

    /**
     * The getter keeps the field's is prefix while the setter drops it as setShowBindWechat; both
     * work on the same field.
     */
    public boolean isShowBindWechat() {
        return isShowBindWechat;
    }

    /**
     * Assigns without this., which works because the parameter name differs from the field name.
     */
    public void setShowBindWechat(boolean showBindWechat) {
        isShowBindWechat = showBindWechat;
    }

    //是否显示绑定微信号
    private boolean isShowBindWechat;

    //预计 本月 预估
    private String todayEstimateMoney;
    /**
     * todayEstimateMoney, monthEstimateMoney and lastMonthMoney are separate from the
     * todayEstimateRevenues and monthEstimateRevenues fields further down; setting one never
     * changes the other.
     */
    private String monthEstimateMoney;
    private String lastMonthMoney;

    //累积销量
    private String allSales;

    //可用余额 锁定金额
    private String availableAmount;
    private String lockedAmount;

    /**
     * performanceUrl, afterAllOrdersUrl and the other URL fields are stored and returned
     * unchanged, with no format check.
     */
    private String performanceUrl;
    private String afterAllOrdersUrl;

    /**
     * Order list links each have their own field and accessor pair; none is built from another or
     * from a shared base.
     */
    private String allOrdersUrl;
    private String payOrdersUrl;
    private String shipOrdersUrl;
    private String cancelOrdersUrl;

    /**
     * A separate field from shipOrdersUrl; its accessors are getShipedOrderesUrl and
     * setShipedOrderesUrl, with the name spelled as it stands.
     */
    private String shipedOrderesUrl;


    //售后
    private String afterSellerOrdersUrl;
    private String afterBuyerOrdersUrl;
    private String afterRefundOrdersUrl;
    private String afterAlreadyRefundOrdersUrl;
    //余额明细
    private String flowhisUrl;
    //邀请好友订单
    private String invitationOrdersUrl;
    //我的余额
    private String balanceUrl;

    /**
     * Reads todayEstimateRevenues, which is declared below together with monthEstimateRevenues; it
     * is unrelated to getTodayEstimateMoney.
     */
    public String getTodayEstimateRevenues() {
        return todayEstimateRevenues;
    }

    public void setTodayEstimateRevenues(String todayEstimateRevenues) {
        this.todayEstimateRevenues = todayEstimateRevenues;
    }

    public String getMonthEstimateRevenues() {
        return monthEstimateRevenues;
    }

    public void setMonthEstimateRevenues(String monthEstimateRevenues) {
        this.monthEstimateRevenues = monthEstimateRevenues;
    }

    //预计今日收入，本月预计收入
    private String todayEstimateRevenues;
    private String monthEstimateRevenues;

    /**
     * The four miniWechat strings are set and read one by one; none is filled in from another.
     */
    private String miniWechatLogo;
    private String miniWechatTitle;
    private String miniWechatContent;
    private String miniWechatPath;

    //关于半马
    private String aboutBanmaUrl;

    public String getMiniWechatLogo() {
        return miniWechatLogo;
    }

    public void setMiniWechatLogo(String miniWechatLogo) {
        this.miniWechatLogo = miniWechatLogo;
    }

    public String getMiniWechatTitle() {
        return miniWechatTitle;
    }

    public void setMiniWechatTitle(String miniWechatTitle) {
        this.miniWechatTitle = miniWechatTitle;
    }

    public String getMiniWechatContent() {
        return miniWechatContent;
    }

    public void setMiniWechatContent(String miniWechatContent) {
        this.miniWechatContent = miniWechatContent;
    }

    public String getMiniWechatPath() {
        return miniWechatPath;
    }

    public void setMiniWechatPath(String miniWechatPath) {
        this.miniWechatPath = miniWechatPath;
    }

    /**
     * The invite getters return the stored strings as they are, or null if never set.
     */
    public String getTodayInvitePeopleNum() {
        return todayInvitePeopleNum;
    }

    public void setTodayInvitePeopleNum(String todayInvitePeopleNum) {
        this.todayInvitePeopleNum = todayInvitePeopleNum;
    }

    public String getTodayInviteMoney() {
        return todayInviteMoney;
    }

    public void setTodayInviteMoney(String todayInviteMoney) {
        this.todayInviteMoney = todayInviteMoney;
    }

    public String getMonthInvitePeopleNum() {
        return monthInvitePeopleNum;
    }

    public void setMonthInvitePeopleNum(String monthInvitePeopleNum) {
        this.monthInvitePeopleNum = monthInvitePeopleNum;
    }

    public String getMonthInviteMoney() {
        return monthInviteMoney;
    }

    public void setMonthInviteMoney(String monthInviteMoney) {
        this.monthInviteMoney = monthInviteMoney;
    }

    public String getAllInvitePeopleNum() {
        return allInvitePeopleNum;
    }

    public void setAllInvitePeopleNum(String allInvitePeopleNum) {
        this.allInvitePeopleNum = allInvitePeopleNum;
    }

    public String getAllInviteMoney() {
        return allInviteMoney;
    }

    public void setAllInviteMoney(String allInviteMoney) {
        this.allInviteMoney = allInviteMoney;
    }

    public String getTodaySales() {
        return todaySales;
    }

    public void setTodaySales(String todaySales) {
        this.todaySales = todaySales;
    }

    public String getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(String monthSales) {
        this.monthSales = monthSales;
    }

    public String getLastMonthSales() {
        return lastMonthSales;
    }

    public void setLastMonthSales(String lastMonthSales) {
        this.lastMonthSales = lastMonthSales;
    }

    public String getTodayEstimateMoney() {
        return todayEstimateMoney;
    }

    public void setTodayEstimateMoney(String todayEstimateMoney) {
        this.todayEstimateMoney = todayEstimateMoney;
    }

    public String getMonthEstimateMoney() {
        return monthEstimateMoney;
    }

    public void setMonthEstimateMoney(String monthEstimateMoney) {
        this.monthEstimateMoney = monthEstimateMoney;
    }

    public String getLastMonthMoney() {
        return lastMonthMoney;
    }

    public void setLastMonthMoney(String lastMonthMoney) {
        this.lastMonthMoney = lastMonthMoney;
    }

    /**
     * Returns the available amount string as stored; it is independent of lockedAmount, and
     * nothing sums or compares the two.
     */
    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getLockedAmount() {
        return lockedAmount;
    }

    public void setLockedAmount(String lockedAmount) {
        this.lockedAmount = lockedAmount;
    }

    public String getAllSales() {
        return allSales;
    }

    public void setAllSales(String allSales) {
        this.allSales = allSales;
    }

    public String getPerformanceUrl() {
        return performanceUrl;
    }

    public void setPerformanceUrl(String performanceUrl) {
        this.performanceUrl = performanceUrl;
    }

    public String getAllOrdersUrl() {
        return allOrdersUrl;
    }

    public void setAllOrdersUrl(String allOrdersUrl) {
        this.allOrdersUrl = allOrdersUrl;
    }

    public String getPayOrdersUrl() {
        return payOrdersUrl;
    }

    public void setPayOrdersUrl(String payOrdersUrl) {
        this.payOrdersUrl = payOrdersUrl;
    }

    public String getShipOrdersUrl() {
        return shipOrdersUrl;
    }

    public void setShipOrdersUrl(String shipOrdersUrl) {
        this.shipOrdersUrl = shipOrdersUrl;
    }

    /**
     * Returns shipedOrderesUrl, not shipOrdersUrl.
     */
    public String getShipedOrderesUrl() {
        return shipedOrderesUrl;
    }

    public void setShipedOrderesUrl(String shipedOrderesUrl) {
        this.shipedOrderesUrl = shipedOrderesUrl;
    }

    public String getCancelOrdersUrl() {
        return cancelOrdersUrl;
    }

    public void setCancelOrdersUrl(String cancelOrdersUrl) {
        this.cancelOrdersUrl = cancelOrdersUrl;
    }

    public String getAfterAllOrdersUrl() {
        return afterAllOrdersUrl;
    }

    public void setAfterAllOrdersUrl(String afterAllOrdersUrl) {
        this.afterAllOrdersUrl = afterAllOrdersUrl;
    }

    public String getAfterSellerOrdersUrl() {
        return afterSellerOrdersUrl;
    }

    public void setAfterSellerOrdersUrl(String afterSellerOrdersUrl) {
        this.afterSellerOrdersUrl = afterSellerOrdersUrl;
    }

    public String getAfterBuyerOrdersUrl() {
        return afterBuyerOrdersUrl;
    }

    public void setAfterBuyerOrdersUrl(String afterBuyerOrdersUrl) {
        this.afterBuyerOrdersUrl = afterBuyerOrdersUrl;
    }

    public String getAfterRefundOrdersUrl() {
        return afterRefundOrdersUrl;
    }

    public void setAfterRefundOrdersUrl(String afterRefundOrdersUrl) {
        this.afterRefundOrdersUrl = afterRefundOrdersUrl;
    }

    public String getAfterAlreadyRefundOrdersUrl() {
        return afterAlreadyRefundOrdersUrl;
    }

    public void setAfterAlreadyRefundOrdersUrl(String afterAlreadyRefundOrdersUrl) {
        this.afterAlreadyRefundOrdersUrl = afterAlreadyRefundOrdersUrl;
    }

    public String getFlowhisUrl() {
        return flowhisUrl;
    }

    public void setFlowhisUrl(String flowhisUrl) {
        this.flowhisUrl = flowhisUrl;
    }

    public String getInvitationOrdersUrl() {
        return invitationOrdersUrl;
    }

    public void setInvitationOrdersUrl(String invitationOrdersUrl) {
        this.invitationOrdersUrl = invitationOrdersUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    /**
     * Returns aboutBanmaUrl as stored; null until setAboutBanmaUrl is called.
     */
    public String getAboutBanmaUrl() {
        return aboutBanmaUrl;
    }

    public void setAboutBanmaUrl(String aboutBanmaUrl) {
        this.aboutBanmaUrl = aboutBanmaUrl;
    }
}
