/*
 * Holds one quote snapshot for a security: its code and name, the day's price levels, traded count
 * and amount, five bid and five ask levels, and a day, time and status code. An instance starts
 * from the constructor with only the code set and a clock-based day and time, then addData fills
 * every other field from a 33-element string array by position. The getters and setters read and
 * write single fields directly, with no checks and no link between fields.
 */
package com.dalbevio.k.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Stock {
    private String stockCode;//编号
    private String stockName;//名称
    private double todayOpenPrice;//开盘
    private double yesterdayClosePrice;//昨收
    private double nowPrice;//当前
    private double todayMaxPrice;//最高
    private double todayMinPrice;//最低
    private double nowBuyPrice;//竞买
    private double nowSellPrice;//竞卖
    /**
     * Parsed as int by addData, so a count above Integer.MAX_VALUE in the input makes addData
     * throw NumberFormatException.
     */
    private int dealNum;//成交数量
    private long dealMoney;//成交金额
    /**
     * Each order-book level is a count and price pair; addData reads bid level k from indexes
     * 10+2(k-1) and 11+2(k-1).
     */
    private int buy1Num;//买一数量
    private double buy1Price;//买一价格
    private int buy2Num;//买二数量
    private double buy2Price;//买二价格
    private int buy3Num;//买三数量
    private double buy3Price;//买三价格
    private int buy4Num;//买四数量
    private double buy4Price;//买四价格
    private int buy5Num;//买五数量
    private double buy5Price;//买五价格
    /**
     * Ask level k comes from indexes 20+2(k-1) and 21+2(k-1), so level 5 uses 28 and 29.
     */
    private int sell1Num;//卖一数量
    private double sell1Price;//卖一价格
    private int sell2Num;//卖二数量
    private double sell2Price;//卖二价格
    private int sell3Num;//卖三数量
    private double sell3Price;//卖三价格
    private int sell4Num;//卖四数量
    private double sell4Price;//卖四价格
    private int sell5Num;//卖五数量
    private double sell5Price;//卖五价格
    /**
     * Set by the constructor in yyyy-MM-dd and HH:mm:ss form, but addData copies indexes 30 and 31
     * unchanged, so the stored format depends on the input.
     */
    private String day;//日期
    private String time;//时间
    private String tag;//券的状态码

    /**
     * Creates a quote with only the code set. Day and time come from the local clock in the
     * default time zone, and the name is empty until addData runs. All numeric fields stay 0.
     */
    public Stock(String stockCode){
        this.stockCode=stockCode;
        // Day and time come from one format call on one Date, so they describe the same instant
        // even across midnight; the pattern has exactly one comma, so split yields two parts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        String[] daytime=sdf.format(new Date()).split(",");
        // An empty string rather than null, so a caller reading the name before addData gets ""
        // and not null.
        this.stockName="";
        day=daytime[0];
        time=daytime[1];
        // Initial status code, kept until addData supplies one.
        this.tag="00";
    }
    /**
     * Maps varList by position onto 33 fields: 0 name, 1 to 7 prices, 8 and 9 count and amount, 10
     * to 29 order book, 30 to 32 day, time and tag; elements after index 32 are ignored. A shorter
     * array throws ArrayIndexOutOfBoundsException. A non-numeric, empty or null numeric element
     * makes the parse throw. Fields are assigned in order, so a failure at index 15 leaves indexes
     * 0 to 14 already stored and the rest holding their earlier values.
     */
    public void addData(String[] varList){
        this.stockName=varList[0];
        // Indexes 1 to 7 hold, in order, open, previous close, current, high, low, bid and ask
        // prices. Double.parseDouble accepts forms such as "12.50" or "1e2" and ignores leading
        // and trailing whitespace.
        this.todayOpenPrice=Double.parseDouble(varList[1]);
        this.yesterdayClosePrice=Double.parseDouble(varList[2]);
        this.nowPrice=Double.parseDouble(varList[3]);
        this.todayMaxPrice=Double.parseDouble(varList[4]);
        this.todayMinPrice=Double.parseDouble(varList[5]);
        this.nowBuyPrice=Double.parseDouble(varList[6]);
        this.nowSellPrice=Double.parseDouble(varList[7]);
        // Integer.parseInt and Long.parseLong accept neither a decimal point nor surrounding
        // spaces, so "1200.00" at index 9 throws NumberFormatException even though the value is
        // whole.
        this.dealNum=Integer.parseInt(varList[8]);
        this.dealMoney=Long.parseLong(varList[9]);
        // Bid levels run from index 10 in count-then-price pairs, so level 3 uses 14 for its count
        // and 15 for its price.
        this.buy1Num=Integer.parseInt(varList[10]);
        this.buy1Price=Double.parseDouble(varList[11]);
        this.buy2Num=Integer.parseInt(varList[12]);
        this.buy2Price=Double.parseDouble(varList[13]);
        this.buy3Num=Integer.parseInt(varList[14]);
        this.buy3Price=Double.parseDouble(varList[15]);
        this.buy4Num=Integer.parseInt(varList[16]);
        this.buy4Price=Double.parseDouble(varList[17]);
        this.buy5Num=Integer.parseInt(varList[18]);
        this.buy5Price=Double.parseDouble(varList[19]);
        // Ask levels start at index 20 in the same count-then-price layout as the bids.
        this.sell1Num=Integer.parseInt(varList[20]);
        this.sell1Price=Double.parseDouble(varList[21]);
        this.sell2Num=Integer.parseInt(varList[22]);
        this.sell2Price=Double.parseDouble(varList[23]);
        this.sell3Num=Integer.parseInt(varList[24]);
        this.sell3Price=Double.parseDouble(varList[25]);
        this.sell4Num=Integer.parseInt(varList[26]);
        this.sell4Price=Double.parseDouble(varList[27]);
        this.sell5Num=Integer.parseInt(varList[28]);
        this.sell5Price=Double.parseDouble(varList[29]);
        // These three values replace the constructor's clock-based day and time and its initial
        // "00" tag, so after addData they describe the input, not when the object was created.
        this.day=varList[30];
        this.time=varList[31];
        this.tag=varList[32];
    }
    /**
     * Each accessor from here on reads or writes one field alone, so changing the code does not
     * clear the name, prices or order book taken from an earlier addData call.
     */
    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public double getTodayOpenPrice() {
        return todayOpenPrice;
    }

    public void setTodayOpenPrice(double todayOpenPrice) {
        this.todayOpenPrice = todayOpenPrice;
    }

    public double getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(double yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    /**
     * Stored without comparing it to the day's high and low, so a caller that changes one price
     * keeps those fields consistent itself.
     */
    public void setNowPrice(double nowPrice) {
        this.nowPrice = nowPrice;
    }

    public double getTodayMaxPrice() {
        return todayMaxPrice;
    }

    public void setTodayMaxPrice(double todayMaxPrice) {
        this.todayMaxPrice = todayMaxPrice;
    }

    public double getTodayMinPrice() {
        return todayMinPrice;
    }

    public void setTodayMinPrice(double todayMinPrice) {
        this.todayMinPrice = todayMinPrice;
    }

    public double getNowBuyPrice() {
        return nowBuyPrice;
    }

    public void setNowBuyPrice(double nowBuyPrice) {
        this.nowBuyPrice = nowBuyPrice;
    }

    public double getNowSellPrice() {
        return nowSellPrice;
    }

    public void setNowSellPrice(double nowSellPrice) {
        this.nowSellPrice = nowSellPrice;
    }

    public int getDealNum() {
        return dealNum;
    }

    public void setDealNum(int dealNum) {
        this.dealNum = dealNum;
    }

    public long getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(long dealMoney) {
        this.dealMoney = dealMoney;
    }

    public int getBuy1Num() {
        return buy1Num;
    }

    /**
     * The count and price of a level are set separately; updating one leaves the other with its
     * old value.
     */
    public void setBuy1Num(int buy1Num) {
        this.buy1Num = buy1Num;
    }

    public double getBuy1Price() {
        return buy1Price;
    }

    public void setBuy1Price(double buy1Price) {
        this.buy1Price = buy1Price;
    }

    public int getBuy2Num() {
        return buy2Num;
    }

    public void setBuy2Num(int buy2Num) {
        this.buy2Num = buy2Num;
    }

    public double getBuy2Price() {
        return buy2Price;
    }

    public void setBuy2Price(double buy2Price) {
        this.buy2Price = buy2Price;
    }

    public int getBuy3Num() {
        return buy3Num;
    }

    public void setBuy3Num(int buy3Num) {
        this.buy3Num = buy3Num;
    }

    public double getBuy3Price() {
        return buy3Price;
    }

    public void setBuy3Price(double buy3Price) {
        this.buy3Price = buy3Price;
    }

    public int getBuy4Num() {
        return buy4Num;
    }

    public void setBuy4Num(int buy4Num) {
        this.buy4Num = buy4Num;
    }

    public double getBuy4Price() {
        return buy4Price;
    }

    public void setBuy4Price(double buy4Price) {
        this.buy4Price = buy4Price;
    }

    public int getBuy5Num() {
        return buy5Num;
    }

    public void setBuy5Num(int buy5Num) {
        this.buy5Num = buy5Num;
    }

    public double getBuy5Price() {
        return buy5Price;
    }

    public void setBuy5Price(double buy5Price) {
        this.buy5Price = buy5Price;
    }

    public int getSell1Num() {
        return sell1Num;
    }

    public void setSell1Num(int sell1Num) {
        this.sell1Num = sell1Num;
    }

    public double getSell1Price() {
        return sell1Price;
    }

    public void setSell1Price(double sell1Price) {
        this.sell1Price = sell1Price;
    }

    public int getSell2Num() {
        return sell2Num;
    }

    public void setSell2Num(int sell2Num) {
        this.sell2Num = sell2Num;
    }

    public double getSell2Price() {
        return sell2Price;
    }

    public void setSell2Price(double sell2Price) {
        this.sell2Price = sell2Price;
    }

    public int getSell3Num() {
        return sell3Num;
    }

    public void setSell3Num(int sell3Num) {
        this.sell3Num = sell3Num;
    }

    public double getSell3Price() {
        return sell3Price;
    }

    public void setSell3Price(double sell3Price) {
        this.sell3Price = sell3Price;
    }

    public int getSell4Num() {
        return sell4Num;
    }

    public void setSell4Num(int sell4Num) {
        this.sell4Num = sell4Num;
    }

    public double getSell4Price() {
        return sell4Price;
    }

    public void setSell4Price(double sell4Price) {
        this.sell4Price = sell4Price;
    }

    public int getSell5Num() {
        return sell5Num;
    }

    public void setSell5Num(int sell5Num) {
        this.sell5Num = sell5Num;
    }

    public double getSell5Price() {
        return sell5Price;
    }

    public void setSell5Price(double sell5Price) {
        this.sell5Price = sell5Price;
    }

    public String getDay() {
        return day;
    }

    /**
     * Accepts any string, null included, and does not change time; day and time are read and
     * written independently.
     */
    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Accepts any string, null included, and replaces the "00" set by the constructor or whatever
     * addData last stored.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
