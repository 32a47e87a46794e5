/*
 * Describes one tradable instrument: its exchange and product, order-size limits, tick size, key
 * dates, margin ratios, trading sessions and status, plus the latest Quote attached through
 * setQuote. Identity rests on Inst alone, which equals and hashCode share, so under the usual Set
 * contract a Set<Category> holds each code once. The static builders read only Inst from each
 * element of such a set and turn those codes into JSON request bodies. One body is a snapshot
 * query. The other two are subscribe and unsubscribe messages that add a time-based sign from
 * SignUtils and app and device details from the AppUtils and DeviceUtils helpers.
 */
package com.garviria.qxtquote.bean;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.garviria.qxtquote.utils.SignUtils;

import java.io.Serializable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合约对象
 */
public class Category implements Serializable {
    /**
     * 交易所代码
     */
    private String Exch;
    /**
     * 交易所名称
     */
    private String ExchNm;
    /**
     * 商品品种代码
     */
    private String ProductID;
    /**
     * 商品品种名
     */
    private String ProductName;
    /**
     * 合约代码
     */
    protected String Inst;
    /**
     * 合约名称
     */
    private String InstNm;
    /**
     * 合约类型
     */
    private int InstType;
    /**
     * 品种类型  0币种 1 股票 2指数 3期货 5 商品
     */
    private long Type;
    /**
     * 到期年
     */
    private int DeYear;
    /**
     * 到期月
     */
    private int DeMonth;
    /**
     * 市价单最大下单数
     */
    private int MaxMkOdVol;
    /**
     * 市价单最小下单数
     */
    private int MinMkOdVol;
    /**
     * 限价单最大下单数
     */
    private int MaxLiOdVol;
    /**
     * 限价单最小下单数
     */
    private int MinLiOdVol;
    /**
     * 合约乘数
     */
    private int VolMul;
    /**
     * 最小变动价位
     */
    private double PriTick;
    /**
     * 创建日
     */
    private String CrDate;
    /**
     * 上市日
     */
    private String OpDate;
    /**
     * 最后交易日
     */
    private String ExDate;
    /**
     * 开始交割的日期
     */
    private String StDeDate;
    /**
     * 结算日/最后交割日
     */
    private String EdDeDate;
    /**
     * 合约生命期段
     */
    private int InstLifePhase;
    /**
     * 合约状态 0可交易 1不可交易 2暂停交易
     */
    private int Stat;
    /**
     * 持仓限额
     */
    private int PosType;
    /**
     * 持仓限额按合约/交割月区分
     */
    private int PosDateType;
    /**
     * 多头保证金比率
     */
    private double LongMaRatio;
    /**
     * 空头保证金比率
     */
    private double ShortMaRatio;
    /**
     * 是否是主力合约？0 否 1是
     */
    private int IsMain;
    /**
     * 交易时间，合约所属品种的交易阶段，按.分隔
     */
    private String TradeTimes;
    /**
     * 品种交易阶段Unix时间戳，按.分隔
     */
    private String TradeTimeTs;
    /**
     * 小数点精度
     */
    private int DecimalNum;

    /**
     * Latest snapshot attached to this instrument; it plays no part in equals or hashCode, so two
     * objects with the same Inst compare equal whatever quotes they hold.
     */
    private Quote quote;

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    /**
     * Sets only Inst; every other field keeps its Java default (null, 0 or 0.0) until a setter
     * fills it, so a new instance is little more than a lookup key.
     */
    public Category(String inst) {
        Inst = inst;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getExchNm() {
        return ExchNm;
    }

    public void setExchNm(String exchNm) {
        ExchNm = exchNm;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getInst() {
        return Inst;
    }

    /**
     * Inst is the only input to equals and hashCode, so changing it on an object already held in a
     * HashSet, or used as a HashMap key, leaves it filed under the old hash and lookups stop
     * finding it.
     */
    public void setInst(String inst) {
        Inst = inst;
    }

    public String getInstNm() {
        return InstNm;
    }

    public void setInstNm(String instNm) {
        InstNm = instNm;
    }

    public int getInstType() {
        return InstType;
    }

    public void setInstType(int instType) {
        InstType = instType;
    }

    public long getType() {
        return Type;
    }

    public void setType(long type) {
        Type = type;
    }

    public int getDeYear() {
        return DeYear;
    }

    public void setDeYear(int deYear) {
        DeYear = deYear;
    }

    public int getDeMonth() {
        return DeMonth;
    }

    public void setDeMonth(int deMonth) {
        DeMonth = deMonth;
    }

    public int getMaxMkOdVol() {
        return MaxMkOdVol;
    }

    public void setMaxMkOdVol(int maxMkOdVol) {
        MaxMkOdVol = maxMkOdVol;
    }

    public int getMinMkOdVol() {
        return MinMkOdVol;
    }

    public void setMinMkOdVol(int minMkOdVol) {
        MinMkOdVol = minMkOdVol;
    }

    public int getMaxLiOdVol() {
        return MaxLiOdVol;
    }

    public void setMaxLiOdVol(int maxLiOdVol) {
        MaxLiOdVol = maxLiOdVol;
    }

    public int getMinLiOdVol() {
        return MinLiOdVol;
    }

    public void setMinLiOdVol(int minLiOdVol) {
        MinLiOdVol = minLiOdVol;
    }

    public int getVolMul() {
        return VolMul;
    }

    public void setVolMul(int volMul) {
        VolMul = volMul;
    }

    public double getPriTick() {
        return PriTick;
    }

    public void setPriTick(double priTick) {
        PriTick = priTick;
    }

    public String getCrDate() {
        return CrDate;
    }

    public void setCrDate(String crDate) {
        CrDate = crDate;
    }

    public String getOpDate() {
        return OpDate;
    }

    public void setOpDate(String opDate) {
        OpDate = opDate;
    }

    public String getExDate() {
        return ExDate;
    }

    public void setExDate(String exDate) {
        ExDate = exDate;
    }

    public String getStDeDate() {
        return StDeDate;
    }

    public void setStDeDate(String stDeDate) {
        StDeDate = stDeDate;
    }

    public String getEdDeDate() {
        return EdDeDate;
    }

    public void setEdDeDate(String edDeDate) {
        EdDeDate = edDeDate;
    }

    public int getInstLifePhase() {
        return InstLifePhase;
    }

    public void setInstLifePhase(int instLifePhase) {
        InstLifePhase = instLifePhase;
    }

    public int getStat() {
        return Stat;
    }

    public void setStat(int stat) {
        Stat = stat;
    }

    public int getPosType() {
        return PosType;
    }

    public void setPosType(int posType) {
        PosType = posType;
    }

    public int getPosDateType() {
        return PosDateType;
    }

    public void setPosDateType(int posDateType) {
        PosDateType = posDateType;
    }

    public double getLongMaRatio() {
        return LongMaRatio;
    }

    public void setLongMaRatio(double longMaRatio) {
        LongMaRatio = longMaRatio;
    }

    public double getShortMaRatio() {
        return ShortMaRatio;
    }

    public void setShortMaRatio(double shortMaRatio) {
        ShortMaRatio = shortMaRatio;
    }

    public int getIsMain() {
        return IsMain;
    }

    public void setIsMain(int isMain) {
        IsMain = isMain;
    }

    public String getTradeTimes() {
        return TradeTimes;
    }

    public void setTradeTimes(String tradeTimes) {
        TradeTimes = tradeTimes;
    }

    public String getTradeTimeTs() {
        return TradeTimeTs;
    }

    public void setTradeTimeTs(String tradeTimeTs) {
        TradeTimeTs = tradeTimeTs;
    }

    public int getDecimalNum() {
        return DecimalNum;
    }

    public void setDecimalNum(int decimalNum) {
        DecimalNum = decimalNum;
    }

    /**
     * 判断 如果两个合约代码相同，就认为是同一个合约
     */
    @Override
    public final boolean equals(Object obj) {
        // The identity and null checks run before the cast; instanceof also accepts subclasses,
        // and equals is final, so a subclass cannot change this rule.
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Category)) return false;

        Category category = (Category) obj;
        String stockCode = this.getInst();
        String newStockCode = category.getInst();
        // Compares instrument codes only: two instances with a null Inst are equal, and a null
        // code never equals a non-null one, e.g. null against "X" gives false.
        return stockCode != null ? stockCode.equals(newStockCode) : newStockCode
                == null;
    }

    /**
     * 生成hashCode
     */
    @Override
    public final int hashCode() {
        String instCode = this.getInst();
        // Matches equals: a null code hashes to 0 and equal codes always give equal hashes.
        return instCode != null ? instCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Lists nine of the fields and leaves out the order limits, dates, margin ratios and the
        // attached quote.
        return "Category{" +
                "ProductID='" + ProductID + '\'' +
                ", ProductName='" + ProductName + '\'' +
                ", ExchNm='" + ExchNm + '\'' +
                ", Inst='" + Inst +
                "'InstNm" + InstNm +
                "'InstType" + InstType +
                "'Type" + Type +
                "'PosType" + PosType +
                "'IsMain" + IsMain + '\'' +
                '}';
    }

    /**
     * True for null or a zero-length string; text of a single space counts as non-empty because
     * only the length is checked.
     */
    public static boolean isEmpty(String id) {
        return id == null || id.length() == 0;
    }

    /**
     * 创建合约
     *
     * @param inst 合约id
     * @return 新合约
     */
    public static Category create(String inst) {
        // Same as calling the constructor: the result carries only Inst, which is enough to use it
        // as an element of the Set passed to the request builders.
        return new Category(inst);
    }

    /**
     * Sent as appId and used as the prefix of the signed text APPID:timestamp; it is public,
     * static and not final, so any code can reassign it and every later request then uses the new
     * value.
     */
    public static String APPID = "abcdefghijklmn";     //应用自定义名称AppId许请求成功
    /**
     * Passed as the second argument to SignUtils.aesEncrypt when the sign field is built; changing
     * it changes every sign that both subscription builders produce.
     */
    public static String APPKEY = "1234567887654321";  //应用自定义名称AppKey许请求成功 参与sign的生成

    /**
     * 批量查询快照请求参数
     */
    public static JSONObject getQuerySnapshootRequestParams(Set<Category> list, boolean needLevel) {
        // Builds {needlevel, info}: needlevel is the string "1" when needLevel is true and "0"
        // otherwise, and info lists each element's Inst in the Set's iteration order. For example,
        // codes A and B with needLevel false give needlevel "0" and info [A, B]. An empty set
        // gives an empty info array.
        JSONObject jo = new JSONObject();
        try {
            //Level：1获取五档行情 0只获取最新一笔行情
            jo.put("needlevel", needLevel ? "1" : "0");

            JSONArray jsonInst = new JSONArray();
            for (Category sub : list) {
                jsonInst.put(sub.getInst());
            }
            jo.put("info", jsonInst);    //合约编号

        } catch (JSONException e) {
            // Only JSONException is caught; it is printed and jo is returned with the keys put
            // before the failure. A null list throws NullPointerException from the loop, which is
            // not caught here.
            e.printStackTrace();
        }
        return jo;
    }


    /**
     * 建立行情连接后 订阅合约最新行情
     */
    public static JSONObject getSubscribeRequestParams(Set<Category> list, boolean needLevel) {
        JSONObject jo = new JSONObject();
        JSONObject subJo = new JSONObject();
        // Seconds since the epoch, e.g. 12345 ms becomes 12 after integer division. It is read
        // once, so the signed text and the timeStamp field hold the same value even if the method
        // runs across a second boundary.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            JSONArray jsonInst = new JSONArray();
            for (Category sub : list) {
                jsonInst.put(sub.getInst());
            }

            // The codes go under key fu inside SubAry, not at the top level as in the snapshot
            // query.
            subJo.put("fu", jsonInst);    //合约编号
            jo.put("SubAry", subJo);
            // sign is SignUtils.encode applied to SignUtils.aesEncrypt(APPID + ":" + timeStamp,
            // APPKEY), so calls made in different seconds produce different signs, each matching
            // its own timeStamp field.
            jo.put("sign", SignUtils.encode(SignUtils.aesEncrypt(APPID+":"+timeStamp,APPKEY)));
            jo.put("appId", APPID);//云端分配的应用id
            jo.put("appName", AppUtils.getAppName());//应用名称
            jo.put("appVersion", AppUtils.getAppVersionName());//应用版本
            jo.put("appPackage", AppUtils.getAppPackageName());//应用包名
            jo.put("channel", "official");//应用渠道
            jo.put("deviceID", DeviceUtils.getAndroidID());//设备唯一标识
            // osType actually holds the device model from DeviceUtils.getModel, and osVersion
            // holds the SDK level turned into text by string concatenation.
            jo.put("osType", DeviceUtils.getModel());//操作系统
            jo.put("osVersion", DeviceUtils.getSDKVersion() + "");//版本号
            jo.put("deviceType", "Android");//设备类型
            jo.put("timeStamp", timeStamp);//秒级时间戳

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 取消订阅合约最新行情
     */
    public static JSONObject getUnsubscribeRequestParams(Set<Category> list) {
        // Builds the same body as getSubscribeRequestParams except that the codes sit under
        // UnSubAry instead of SubAry. The signing, the metadata and the catch-all handling repeat
        // exactly, so a change to one builder generally needs the same change in the other.
        JSONObject jo = new JSONObject();
        JSONObject subJo = new JSONObject();
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            JSONArray jsonInst = new JSONArray();
            for (Category sub : list) {
                jsonInst.put(sub.getInst());
            }

            subJo.put("fu", jsonInst);    //合约编号
            jo.put("UnSubAry", subJo);
            jo.put("sign", SignUtils.encode(SignUtils.aesEncrypt(APPID+":"+timeStamp,APPKEY)));
            jo.put("appId", APPID);//云端分配的应用id
            jo.put("appName", AppUtils.getAppName());//应用名称
            jo.put("appVersion", AppUtils.getAppVersionName());//应用版本
            jo.put("appPackage", AppUtils.getAppPackageName());//应用包名
            jo.put("channel", "official");//应用渠道
            jo.put("deviceID", DeviceUtils.getAndroidID());//设备唯一标识
            jo.put("osType", DeviceUtils.getModel());//操作系统
            jo.put("osVersion", DeviceUtils.getSDKVersion() + "");//版本号
            jo.put("deviceType", "Android");//设备类型
            jo.put("timeStamp", timeStamp);//秒级时间戳

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
}
