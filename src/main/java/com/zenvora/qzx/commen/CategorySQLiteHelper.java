/*
 * Stores instrument records in an SQLite table named categories inside the file quote.db, and
 * reads them back as Category objects. init must run first. It builds the single helper and keeps
 * one writable database in a static field that every other static method uses. insertCategories
 * writes a list inside one transaction. Each lookup binds its arguments into a select statement
 * and copies every column into Category setters by name. clearTables empties the table and drops
 * both static references, so init is needed again before any further call.
 */
package com.zenvora.qzx.commen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtquote.bean.Category;

import java.util.ArrayList;

/**
 * All public members are static. The instance exists only so SQLiteOpenHelper can call onCreate,
 * and callers never create or hold one.
 */
public class CategorySQLiteHelper extends SQLiteOpenHelper {
    /**
     * Schema for the one table. The id column is filled by autoincrement, and every other column
     * matches one Category field. Under SQLite's affinity rules, the integer columns get INTEGER
     * affinity and the double columns get REAL. The declared type long matches none of the named
     * patterns, so the type column gets NUMERIC affinity. This is how the text that insertCategory
     * binds, such as 3 for insttype, ends up stored as the number 3.
     */
    public static final String CREATE_TABLE = "create table categories (id integer primary key autoincrement, " +
            "exch text, " +
            "exchnm text, productid text," +
            "productname text," +
            "inst text," +
            "instnm text," +
            "insttype integer," +
            "type long," +
            "deyear integer," +
            "demonth integer," +
            "maxmkodvol integer," +
            "minmkodvol integer," +
            "maxliodvol integer," +
            "minliodvol integer," +
            "volmul integer," +
            "pritick double," +
            "crdate text," +
            "opdate text," +
            "exdate text," +
            "stdedate text," +
            "eddedate text," +
            "instlifephase integer," +
            "stat integer," +
            "postype integer," +
            "posdatetype integer," +
            "longmaratio double," +
            "shortmaratio double," +
            "ismain integer," +
            "tradetimes text," +
            "tradetimets text," +
            "decimalnum integer)";
    /**
     * Created once by init and reset to null by clearTables. The null check in init relies on that
     * reset to build a fresh helper after a clear.
     */
    private static CategorySQLiteHelper helper;

    private static final String TRUNCATE_TABLE = "drop table categories";

    /**
     * Safe to call more than once in the sense that an existing helper is reused, while the
     * writable database is fetched again on every call. Until init runs, db is null, so any insert
     * or query before it throws a NullPointerException.
     */
    public static void init(Context context) {
        if (CategorySQLiteHelper.helper == null) {
            CategorySQLiteHelper.helper = new CategorySQLiteHelper(context, "quote.db", null, 1);
        }
        // getWritableDatabase opens quote.db or creates it, calling onCreate while the database is
        // being created. The returned handle is kept for all later static calls.
        CategorySQLiteHelper.db = CategorySQLiteHelper.helper.getWritableDatabase();
        LogUtils.e("CategorySQLiteHelper", "数据库初始化:" + CategorySQLiteHelper.db.toString());
    }

    /**
     * Shared handle for every static method, valid only between init and clearTables.
     */
    private static SQLiteDatabase db;

    /**
     * Private, so the only instance is the one init builds with the name quote.db and version 1.
     */
    private CategorySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when SQLiteOpenHelper creates the database, so the table exists before any
        // insert or select. Later opens of an existing file skip this step.
        db.execSQL(CREATE_TABLE);
        LogUtils.e("CategorySQLiteHelper", "创建数据库:" + db.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs every insert in one transaction, so the whole list is committed together instead of one
     * commit per row. No existing rows are checked. Inserting the same list twice gives two rows
     * per instrument with different ids, and the single-row lookups then return whichever copy the
     * cursor yields last. An empty list opens and commits an empty transaction.
     */
    public static void insertCategories(ArrayList<Category> categories) {
        db.beginTransaction();
        for (int i = 0; i < categories.size(); i++) {
            insertCategory(categories.get(i));
        }
        // The inserts persist only because success is marked before endTransaction. Without this
        // call, endTransaction rolls the rows back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts one row into the 31 listed columns, in the same order as the values array. Adding a
     * field therefore means changing the schema, this column list and the array together. Each
     * value goes through String.valueOf, so a tick of 0.5 is bound as the text 0.5 and converted
     * by the REAL affinity of its column. For a getter that returns a null object reference, the
     * stored value is the four-letter text null, not SQL NULL.
     */
    private static void insertCategory(Category category) {
        // values are bound as text, the same form the columns received as quoted literals
        db.execSQL("insert into categories " +
                "(exch,exchnm,productid,productname,inst,instnm,insttype,type,deyear,demonth,maxmkodvol,minmkodvol," +
                "maxliodvol,minliodvol,volmul,pritick,crdate,opdate,exdate,stdedate,eddedate,instlifephase,stat,postype," +
                "posdatetype,longmaratio,shortmaratio,ismain,tradetimes,tradetimets,decimalnum) values " +
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        String.valueOf(category.getExch()),
                        String.valueOf(category.getExchNm()),
                        String.valueOf(category.getProductID()),
                        String.valueOf(category.getProductName()),
                        String.valueOf(category.getInst()),
                        String.valueOf(category.getInstNm()),
                        String.valueOf(category.getInstType()),
                        String.valueOf(category.getType()),
                        String.valueOf(category.getDeYear()),
                        String.valueOf(category.getDeMonth()),
                        String.valueOf(category.getMaxMkOdVol()),
                        String.valueOf(category.getMinMkOdVol()),
                        String.valueOf(category.getMaxLiOdVol()),
                        String.valueOf(category.getMinLiOdVol()),
                        String.valueOf(category.getVolMul()),
                        String.valueOf(category.getPriTick()),
                        String.valueOf(category.getCrDate()),
                        String.valueOf(category.getOpDate()),
                        String.valueOf(category.getExDate()),
                        String.valueOf(category.getStDeDate()),
                        String.valueOf(category.getEdDeDate()),
                        String.valueOf(category.getInstLifePhase()),
                        String.valueOf(category.getStat()),
                        String.valueOf(category.getPosType()),
                        String.valueOf(category.getPosDateType()),
                        String.valueOf(category.getLongMaRatio()),
                        String.valueOf(category.getShortMaRatio()),
                        String.valueOf(category.getIsMain()),
                        String.valueOf(category.getTradeTimes()),
                        String.valueOf(category.getTradeTimeTs()),
                        String.valueOf(category.getDecimalNum())
                });

    }


    //====================================查询合约=======================================
    /**
     * 根据产品合约查询合约
     *
     * @param productId 产品ID
     */
    public static Category getCategoryByProductId(String productId) {
        // rawQuery does not accept null selection arguments, so a missing id is replaced by empty
        // text. That matches only rows whose productid is the empty string. With no match, the
        // caller gets the default object.
        if (productId == null || productId.isEmpty()) {
            productId = "";
        }

        // Only rows of the given product with insttype 1 qualify. There is no ORDER BY, so when
        // several qualify the result comes from whichever row SQLite delivers last.
        String sql = "select * from categories where productid=? and insttype=1";
        String[] sqlValues = {productId};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        // One object collects every row. Each pass of the loop overwrites all fields, so the
        // caller sees the last row. If nothing matched, the object holds only what the constructor
        // set.
        Category category = new Category(null);
        if (cursor == null) {
            return category;
        }

        // A new cursor sits before the first row, so moveToNext both advances and detects an empty
        // result. With no rows the loop body never runs.
        while (cursor.moveToNext()) {
            // Each value is fetched by column name, so the order of columns in the table does not
            // matter. getInt reads the INTEGER columns, getDouble the REAL ones, and getLong the
            // NUMERIC type column.
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
        }
        cursor.close();
        return category;
    }

    /**
     * 根据产品合约查询主力合约
     *
     * @param productId 产品ID
     */
    public static Category getMainCategoryByProductId(String productId) {
        // As in the lookup above, null or empty input becomes empty text, because a null selection
        // argument cannot be bound.
        if (productId == null || productId.isEmpty()) {
            productId = "";
        }
        // SQLite's = compares with binary collation by default, so the id is bound in both upper
        // and lower case to match rows stored either way. For the input ag, the arguments are AG,
        // ag and 1. The text 1 equals the stored integer 1 because the INTEGER affinity of
        // insttype is applied to the bound value before comparing.
        String sql = "select * from categories where productid=? or productid=? and insttype=?";
        String[] sqlValues = {productId.toUpperCase(), productId.toLowerCase(), "1"};

        Cursor cursor = db.rawQuery(sql, sqlValues);
        // Filled row by row like the other single lookups. Without an early return, it would end
        // up holding the last row read.
        Category category = new Category(null);
        if (cursor == null) {
            return category;
        }

        while (cursor.moveToNext()) {
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
            // Returns the first row read whose insttype is 1, closing the cursor first. If no row
            // qualifies, the loop runs to the end and the object holds the last row read, whatever
            // its insttype.
            if (category.getInstType() == 1) {
                cursor.close();
                return category;
            }
        }
        cursor.close();
        return category;


    }

    /**
     * 根据品合约查询合约
     */
    public static Category getCategoryWithInst(String instID) {
        // Looks up by inst alone, with no insttype or ismain filter, so any row carrying that
        // instrument code qualifies.
        String sql = "select * from categories where inst=?";
        // A null or empty instID is bound as empty text, because rawQuery cannot bind null.
        String[] sqlValues = {instID != null && !instID.isEmpty() ? instID : ""};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        // Unlike the other readers, this loop never calls setInst. The object keeps whatever the
        // constructor does with instID, so a null argument searches for empty text while the
        // object is still built from null.
        Category category = new Category(instID);
        if (cursor == null) {
            return category;
        }

        while (cursor.moveToNext()) {
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
        }
        cursor.close();
        return category;
    }

    /**
     * 查询主力合约
     */
    public static ArrayList<Category> getMainCategories() {
        // Selects rows whose ismain is 1. The text argument 1 is compared as a number through the
        // INTEGER affinity of the column.
        String sql = "select * from categories where ismain=?";
        String[] sqlValues = {"1"};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        // Starts empty, so a query with no matches returns an empty list rather than null.
        ArrayList<Category> categories = new ArrayList<Category>();
        Category category;
        if (cursor == null) {
            return categories;
        }
        while (cursor.moveToNext()) {
            // A fresh object per row, so every matching row keeps its own values instead of being
            // overwritten.
            category = new Category(null);
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
            // A second filter in Java. Among main rows, those with insttype 1 are dropped. A row
            // with ismain 1 and insttype 2 is kept, while one with ismain 1 and insttype 1 is not.
            // The result therefore never overlaps the list from getMainTypeCategories.
            if (category.getIsMain() == 1 && category.getInstType() != 1) {
                categories.add(category);
            }
        }
        cursor.close();
        return categories;
    }

    /**
     * 查询合约类型为1的合约
     */
    public static ArrayList<Category> getMainTypeCategories() {
        // Selects every row whose insttype is 1, with the text argument compared numerically
        // through column affinity. The list keeps cursor order, which without ORDER BY is whatever
        // SQLite yields.
        String sql = "select * from categories where insttype=?";
        String[] sqlValues = {"1"};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        ArrayList<Category> categories = new ArrayList<Category>();
        Category category;
        if (cursor == null) {
            return categories;
        }
        while (cursor.moveToNext()) {
            category = new Category(null);
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
            // Rows reaching this point were already selected by insttype 1, so each one read is
            // added.
            if (category.getInstType() == 1) {
                categories.add(category);
            }
        }
        cursor.close();
        return categories;
    }

    /**
     * 根据交易所查询合约
     */
    public static ArrayList<Category> getCategoriesWithExch(String exch) {
        // Null or empty input becomes empty text. The result is then an empty list unless rows
        // were stored with an empty exch. A null exch written by insertCategory is stored as the
        // text null, so it is not matched by this.
        if (exch == null || exch.isEmpty()) {
            exch = "";
        }
        String sql = "select * from categories where exch=?";
        String[] sqlValues = {exch};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        ArrayList<Category> categories = new ArrayList<Category>();
        Category category;
        if (cursor == null) {
            return categories;
        }
        // Every row for the exchange is added with no further filter, including rows of any
        // insttype and ismain value.
        while (cursor.moveToNext()) {
            category = new Category(null);
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * 查询所有合约信息列表
     */
    public static ArrayList<Category> getAllCategories() {
        String sql = "select * from categories";
        // There is no selection, so a null argument array is passed. The list holds one Category
        // per stored row, including duplicates left by repeated inserts.
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Category> categories = new ArrayList<Category>();
        Category category;
        if (cursor == null) {
            return categories;
        }
        while (cursor.moveToNext()) {
            category = new Category(null);
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * 根据品种ID查询品种名称
     */
    public static String getCategoryProductName(String productId) {
        // Null or empty input is turned into empty text so that it can be bound. Any stored row
        // with that productid qualifies, whatever its insttype.
        if (productId == null || productId.isEmpty()) {
            productId = "";
        }
        String sql = "select * from categories where productid=?";
        String[] sqlValues = {productId};
        Cursor cursor = db.rawQuery(sql, sqlValues);
        // Stays the empty string when the cursor is null or no row matches, so callers never
        // receive null for a missing product.
        String productName = "";
        if (cursor == null) {
            return productName;
        }
        // Returns the first row's name at once after closing the cursor, so the loop body never
        // runs a second time.
        while (cursor.moveToNext()) {
            productName = cursor.getString(cursor.getColumnIndex("productname"));
            cursor.close();
            return productName;
        }
        cursor.close();
        return productName;
    }

    /**
     * Fills one Category from a cursor that the caller has already queried, overwriting the fields
     * on each row like the public single lookups do. It closes the cursor itself, so the caller
     * must not read from it afterwards. A null cursor yields the default object.
     */
    private static Category queryCatogory(Cursor cursor) {
        Category category = new Category(null);
        if (cursor == null) {
            return category;
        }

        while (cursor.moveToNext()) {
            category.setInst(cursor.getString(cursor.getColumnIndex("inst")));
            category.setExch(cursor.getString(cursor.getColumnIndex("exch")));
            category.setExchNm(cursor.getString(cursor.getColumnIndex("exchnm")));
            category.setProductID(cursor.getString(cursor.getColumnIndex("productid")));
            category.setProductName(cursor.getString(cursor.getColumnIndex("productname")));
            category.setInstNm(cursor.getString(cursor.getColumnIndex("instnm")));
            category.setInstType(cursor.getInt(cursor.getColumnIndex("insttype")));
            category.setType(cursor.getLong(cursor.getColumnIndex("type")));
            category.setDeYear(cursor.getInt(cursor.getColumnIndex("deyear")));
            category.setDeMonth(cursor.getInt(cursor.getColumnIndex("demonth")));
            category.setMaxMkOdVol(cursor.getInt(cursor.getColumnIndex("maxmkodvol")));
            category.setMinMkOdVol(cursor.getInt(cursor.getColumnIndex("minmkodvol")));
            category.setMaxLiOdVol(cursor.getInt(cursor.getColumnIndex("maxliodvol")));
            category.setMinLiOdVol(cursor.getInt(cursor.getColumnIndex("minliodvol")));
            category.setVolMul(cursor.getInt(cursor.getColumnIndex("volmul")));
            category.setPriTick(cursor.getDouble(cursor.getColumnIndex("pritick")));
            category.setCrDate(cursor.getString(cursor.getColumnIndex("crdate")));
            category.setOpDate(cursor.getString(cursor.getColumnIndex("opdate")));
            category.setExDate(cursor.getString(cursor.getColumnIndex("exdate")));
            category.setStDeDate(cursor.getString(cursor.getColumnIndex("stdedate")));
            category.setEdDeDate(cursor.getString(cursor.getColumnIndex("eddedate")));
            category.setInstLifePhase(cursor.getInt(cursor.getColumnIndex("instlifephase")));
            category.setStat(cursor.getInt(cursor.getColumnIndex("stat")));
            category.setPosType(cursor.getInt(cursor.getColumnIndex("postype")));
            category.setPosDateType(cursor.getInt(cursor.getColumnIndex("posdatetype")));
            category.setLongMaRatio(cursor.getDouble(cursor.getColumnIndex("longmaratio")));
            category.setShortMaRatio(cursor.getDouble(cursor.getColumnIndex("shortmaratio")));
            category.setIsMain(cursor.getInt(cursor.getColumnIndex("ismain")));
            category.setTradeTimes(cursor.getString(cursor.getColumnIndex("tradetimes")));
            category.setTradeTimeTs(cursor.getString(cursor.getColumnIndex("tradetimets")));
            category.setDecimalNum(cursor.getInt(cursor.getColumnIndex("decimalnum")));
        }
        cursor.close();
        return category;
    }

    /**
     * 清除缓存
     */
    public static void clearTables() {
        // Removes every row but keeps the table. The next init therefore does not run onCreate,
        // and new inserts go into the existing schema.
        int result = db.delete("categories", null, null);
        LogUtils.e(result);
        // Closing the helper also closes the database it opened. Both references are then nulled
        // so the next init builds a new helper and handle. Any method called before that throws a
        // NullPointerException on db.
        helper.close();
        helper = null;
        db = null;
    }

}
