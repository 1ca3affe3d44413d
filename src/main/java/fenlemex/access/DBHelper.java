package fenlemex.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the pieces, one table per joint type (lst_ns1, lst_ns2, lst_k, lst_gx, lst_sp,
 * lst_ot). A row is keyed by data01, the palette key "<suffix>-0NN" or "<suffix>-5NN" of palette
 * button ppbtnNN, and holds the piece (iconno), its name and L1, L2, L3 for each size of the
 * ppsize array. A negative L1 means the piece is not made in that size.
 */
public class DBHelper extends SQLiteOpenHelper {
    static private String DB_NAME = "waterpipe.db";
    static private String[] SIZES = {"d50", "d75", "d100", "d150"};

    // table, data01, iconno, name, then L1, L2, L3 for φ50, φ75, φ100 and φ150
    static private Object[][] ROWS = {
        {"lst_ns1", "ns1-000", "ns1-000", "直管", 4000, 0, 0, 4000, 0, 0, 5000, 0, 0, 5000, 0, 0},
        {"lst_ns1", "ns1-001", "ns1-001", "短管", 1000, 0, 0, 1000, 0, 0, -1, 0, 0, 1000, 0, 0},
        {"lst_ns1", "ns1-002", "ns1-002", "切管", 2000, 0, 0, 2000, 0, 0, 2000, 0, 0, 2000, 0, 0},
        {"lst_ns1", "ns1-500", "ns1-050", "曲管", 200, 200, 0, 250, 250, 0, 300, 300, 0, 400, 400, 0},
        {"lst_ns2", "ns2-000", "ns2-000", "直管", 4000, 0, 0, 4000, 0, 0, 5000, 0, 0, 5000, 0, 0},
        {"lst_ns2", "ns2-003", "ns2-003", "切管", 2000, 0, 0, 2000, 0, 0, 2000, 0, 0, 2000, 0, 0},
        {"lst_ns2", "ns2-500", "ns2-050", "継輪", 300, 0, 0, 300, 0, 0, 350, 0, 0, 400, 0, 0},
        {"lst_k", "k-000", "kk-000", "直管", 4000, 0, 0, 4000, 0, 0, 5000, 0, 0, 5000, 0, 0},
        {"lst_k", "k-500", "kk-050", "T字管", 300, 150, 150, 350, 150, 150, 400, 200, 200, -1, 0, 0},
        {"lst_gx", "gx-000", "gx-000", "直管", 4000, 0, 0, 4000, 0, 0, 5000, 0, 0, 5000, 0, 0},
        {"lst_gx", "gx-001", "gx-001", "切管", 2000, 0, 0, 2000, 0, 0, 2000, 0, 0, 2000, 0, 0},
        {"lst_gx", "gx-500", "gx-050", "曲管", 200, 200, 0, 250, 250, 0, 300, 300, 0, 400, 400, 0},
        {"lst_sp", "sp-000", "sp-000", "直管", 5500, 0, 0, 5500, 0, 0, 6000, 0, 0, 6000, 0, 0},
        {"lst_sp", "sp-500", "sp-050", "曲管", 200, 200, 0, 250, 250, 0, 300, 300, 0, 400, 400, 0},
        {"lst_ot", "ot-000", "ot-000", "仕切弁", 250, 0, 0, 250, 0, 0, 300, 0, 0, 350, 0, 0},
        {"lst_ot", "ot-500", "ot-050", "消火栓", 500, 0, 0, 500, 0, 0, 500, 0, 0, 500, 0, 0},
    };

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String columns = "data01 text, iconno text, name text";
        String params = "?,?,?";
        for (String size : SIZES) {
            columns += ", " + size + "_l1 integer, " + size + "_l2 integer, " + size + "_l3 integer";
            params += ",?,?,?";
        }
        for (String tbname : new String[]{"lst_ns1", "lst_ns2", "lst_k", "lst_gx", "lst_sp", "lst_ot"}) {
            db.execSQL("create table " + tbname + " (" + columns + ")");
        }
        for (Object[] row : ROWS) {
            Object[] values = new Object[row.length - 1];
            System.arraycopy(row, 1, values, 0, values.length);
            db.execSQL("insert into " + row[0] + " values (" + params + ")", values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /*******************************************
     * 関数名：getResourceId *
     * （画像リソースID取得） *
     * 【引数】 rdra R.drawable, name 画像名 *
     * 【戻 値】 R.drawable の同名フィールドの値，なければ 0 *
     * *********************************************/
    public static int getResourceId(R.drawable rdra, String name) {
        try {
            return rdra.getClass().getField(name).getInt(rdra);
        } catch (Exception e) {
            return 0;
        }
    }

    /*******************************************
     * 関数名：get_iconid *
     * （継手の画像リソースID取得） *
     * 【引数】 tbname テーブル名, iconno 継手記号（ns1-050）, hanten 反転 *
     * 【戻 値】 R.drawable の値，なければ 0 *
     * The picture is named as FileIO.Getrstr names it: "ns", "ns2", "k", "gx", "sp" or "ot", then
     * "l" when flipped and "r" when not, then the three digits of iconno. *
     * *********************************************/
    public static int get_iconid(String tbname, String iconno, boolean hanten) {
        String prefix = tbname.replace("lst_", "").replace("ns1", "ns");
        return getResourceId(new R.drawable(), prefix + (hanten ? "l" : "r") + iconno.split("-")[1]);
    }

    /*******************************************
     * 関数名：get_ppimage *
     * （パレットの画像と L1 を取得） *
     * 【引数】 tbname テーブル名, ppsize 口径（φ100）, key data01, hanten 反転, db DB接続 *
     * 【戻 値】 { 画像リソースID（get_iconid）, その口径の L1 }，行がなければ { -1, -1 } *
     * *********************************************/
    public static int[] get_ppimage(String tbname, String ppsize, String key, boolean hanten, SQLiteDatabase db) {
        int[] ret = {-1, -1};
        Cursor c = db.query(tbname, null, "data01 = ?", new String[]{key}, null, null, null);
        if (c.moveToFirst()) {
            ret[0] = get_iconid(tbname, c.getString(c.getColumnIndex("iconno")), hanten);
            ret[1] = c.getInt(c.getColumnIndex(ppsize.replaceAll("φ", "d") + "_l1"));
        }
        c.close();
        return ret;
    }
}
