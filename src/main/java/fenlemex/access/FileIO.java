/*
 * Converts pipe-joint form data between SharedPreferences and a CSV text file. Save_csv reads the
 * keys length00 to length33, turns each stored string into a row of the form
 * Dnn,length,diameter,type,number,htn with Getwstr, and writes a header, the rows and an End,
 * trailer. Load_csv reads back only the rows that start with D. For each row, Getrstr rebuilds the
 * stored string, taking the L1 to L3 values from the SQLite table for that joint type, and all
 * keys are committed in one edit. Getwstr reads back the fields that Getrstr produces, so a saved
 * and reloaded row keeps its length, diameter, type, number and htn. GetDir maps a storage choice
 * to a label or a path.
 */
package fenlemex.access;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileIO {
    /**
     * Line ending written after the header and after each data row; Getwstr also strips it from
     * stored fields.
     */
    static private String CRLF = "\r\n";
    /**
     * Bare line feed, which Getrstr uses as padding inside the length field and Getwstr strips
     * again.
     */
    static private String LF = "\n";

    /*******************************************
     * 関数名：GetDir *
     * （保存先ディレクトリ名取得） *
     * *
     * 【引数】 *
     * 　　　　int         I: 種別（0：本体, 1：外部ストレージ） *
     * 【戻 値】 *
     * 　　　　String      O: ディレクトリ名 *
     * *
     * *********************************************/
    public static String GetDir(int cnt){
        // Any choice other than 0 or 1 falls through to this empty string.
        String str_dir = "";

        switch (cnt) {
            case 0:
                str_dir = "本体";
                break;
            case 1:
                // Absolute path of the primary external storage; case 0 returns a fixed label
                // rather than a path.
                str_dir = Environment.getExternalStorageDirectory().toString();
                break;
            default:
                break;
        }
        return str_dir;
    }

    /*******************************************
     * 関数名：Load_csv *
     * （ファイル読込） *
     * *
     * 【引数】 *
     * 　　　　inStream　　　FileInputStream　　I: ストリーム *
     * 　　　　fname　　　　 String　　　　　　 I: ファイル名 *
     * 　　　　related_list　SharedPreferences　I: フォームデータ *
     * 　　　　sqdb　　　　　SQLiteDatabase　　 I: DB接続 *
     * 【戻 値】 *
     * 　　　　int　       　　　　　　　　　 1/-1: 成功/エラー *
     * *
     * *********************************************/
    public static int Load_csv(FileInputStream inStream,String fname,SharedPreferences related_list,SQLiteDatabase sqdb) throws Exception{
        int flg_int;

        try{
            InputStreamReader istr = new InputStreamReader(inStream);
            BufferedReader Buffer = new BufferedReader(istr);

            String readString;

            // All keys go into one editor, and nothing reaches the preferences until the commit
            // after the loop, so a failure part-way through leaves them unchanged.
            SharedPreferences.Editor editor = related_list.edit();


            while((readString = Buffer.readLine()) != null){
                // Only data rows are used; the WaterPipeInputData header and the End, trailer
                // written by Save_csv do not start with D and are skipped.
                if(readString.startsWith("D")){
                    String[] list = readString.split(",",-1);
                    String str_tv = "";
                    String str_tvname = "";
                    // Every D is removed before parsing, so D05 gives 5 and D12 gives 12; a
                    // non-numeric id throws and the whole load returns -1.
                    int d_no = Integer.parseInt(list[0].replace("D",""));
                    // Zero-pads to the key names Save_csv reads: 5 becomes length05, while 12
                    // gives length12.
                    if(d_no<=9){
                        str_tvname = "length0" + d_no;
                    }else{
                        str_tvname = "length" + d_no;
                    }

                    // Passes the whole row; Getrstr returns an empty string when the row has fewer
                    // than six fields or no table row matches, which clears that key.
                    str_tv = Getrstr(readString,sqdb);

                    if(str_tv.equals("")){
                        editor.putString(str_tvname, "");
                    }else{
                        editor.putString(str_tvname, str_tv);
                    }

                }
            }


            editor.commit();

            istr.close();

            inStream.close();

            flg_int = 1;

        }catch(Exception e){
            // Any exception from parsing, from Getrstr or from its database query ends here and
            // yields -1.
            inStream.close();
            flg_int = -1;
        }

        return flg_int;
    }


    /*******************************************
     * 関数名：Save_csv *
     * （ファイル保存） *
     * *
     * 【引数】 *
     * 　　　　outStream　　 FileOutputStream　I: 出力ストリーム *
     * 　　　　fname　　　　 String　　　　　　I: ファイル名 *
     * 　　　　related_list　SharedPreferences　I: フォームデータ *
     * 【戻 値】 *
     * 　　　　int　　　　　　　　　　　　　　1/-1: 成功/エラー *
     * *
     * *********************************************/
    public static int Save_csv(FileOutputStream outStream,String fname,SharedPreferences related_list) throws Exception{

        int flg_int;

        try{
            OutputStreamWriter ostr = new OutputStreamWriter(outStream);

            int i;
            String wstr = "";

            // Header row; Load_csv ignores it because it does not start with D.
            wstr = "WaterPipeInputData,," + CRLF;
            // getBytes here and the InputStreamReader in Load_csv both use the platform default
            // charset.
            outStream.write(wstr.getBytes());

            // Always writes 34 rows, D00 to D33; a key that was never set reads as an empty string
            // and becomes an empty Dnn,, row.
            for(i=0;i<=33;i++){
                String str = "";
                String str_tvname = "";
                if(i<=9){
                    str_tvname = "length0" + i;
                }else{
                    str_tvname = "length" + i;
                }

                // フォームデータを読み込み

                str = related_list.getString(str_tvname,"");

                wstr = Getwstr(str,i) + CRLF;

                outStream.write(wstr.getBytes());

            }

            // Trailer without a line ending; Load_csv skips it.
            wstr = "End,";

            outStream.write(wstr.getBytes());

            ostr.close();

            outStream.close();

            // 成功

            flg_int = 1;

        }catch(Exception e){
            // A failure after the header leaves a partly written file; the method only reports -1.
            outStream.close();
            flg_int = -1;
        }

        return flg_int;
    }

    /*******************************************
     * 関数名：Getwstr *
     * （改定後一覧データのCSV主要書込み） *
     * *
     * 【引数】 *
     * 　　　　str　　　　　　　String　I: 継手データ *
     * 　　　　i　　　　　　　　　　　　 int　　　　I: 行番号 *
     * 【戻 値】 *
     * 　　　　String　　 　　 データ部（文字列）
     *                         番号,長さ,口径,
     *                         継手種別,pp番号,htn *
     * 備考                該当データがなければ「番号,,」を戻す *
     * *
     * *********************************************/
    public static String Getwstr(String str,int i){

        String[] list;
        String str_hed = "";
        String str_pro = "";
        String str_pps = "";
        String str_tbn = "";
        String str_htn = "";
        String str_siz = "";
        String str_ret = "";
        int int_cnt = 0;

        // Row id matches the two-digit key suffix: i=3 gives D03, i=21 gives D21.
        if(i<=9){
            str_hed = "D0" + i;
        }else{
            str_hed = "D" + i;
        }

        try{
            // String.split drops trailing empty fields, so an unset key yields one field and falls
            // to the empty-row branch.
            list = str.split(",");
            int_cnt = list.length;

            // Needs at least seven fields, and the nine-field string from Getrstr qualifies. The
            // last three fields are counted from the end, so extra fields in the middle do not
            // shift them.
            if(int_cnt > 6){


                // pp番号，htn を取得

                str_htn = list[int_cnt-1].replace(CRLF, "");
                str_pps = list[int_cnt-2].replace(CRLF,"");

                // 継手種別 を判定

                str_tbn = list[int_cnt-3].replace(CRLF,"");

                // Maps the table names stored by Getrstr back to CSV type codes and strips the
                // matching prefix, so ns1-002 becomes 002; an unknown table gives an empty type
                // and leaves the number unchanged.
                if(str_tbn.equals("lst_ns1")){
                    str_tbn = "NS1";
                    str_pps = str_pps.replace("NS1-","").replace("ns1-","");
                }else if(str_tbn.equals("lst_ns2")){
                    str_tbn = "NS2";
                    str_pps = str_pps.replace("NS2-","").replace("ns2-","");
                }else if(str_tbn.equals("lst_k")){
                    str_tbn = "KK";
                    str_pps = str_pps.replace("KK-","").replace("kk-","");
                }else if(str_tbn.equals("lst_sp")){
                    str_tbn = "SP";
                    str_pps = str_pps.replace("SP-","").replace("sp-","");
                }else if(str_tbn.equals("lst_gx")){
                    str_tbn = "GX";
                    str_pps = str_pps.replace("GX-","").replace("gx-","");
                }else if(str_tbn.equals("lst_ot")){
                    str_tbn = "OT";
                    str_pps = str_pps.replace("OT-","").replace("ot-","");
                }else{str_tbn = "";}

                // pp番号 を補正

                if(str_pps.length() == 1){
                    str_pps = "00"+str_pps;
                }else if(str_pps.length() == 2){
                    str_pps = "0"+str_pps;
                }

                // 口径，長さ を取得

                if(int_cnt >= 7){
                    // Field 0 holds φ100 and field 1 holds L:1200 followed by the padding line
                    // feeds; both are reduced to the bare values 100 and 1200.
                    str_siz = list[0].replace("φ","").replace(CRLF,"");
                    str_pro = list[1].replace("L:","").replace(CRLF,"").replace(LF,"");
                }else{
                    str_siz = list[0].replace("φ","").replace(CRLF,"");
                    str_pro = list[1].replace("L:","").replace(CRLF,"").replace(LF,"");
                }
                // The 前日管 label that Getrstr gives a "before" length is written back as "before".
                if(str_pro.equals("前日管")){
                    str_pro = "before";
                }

                // Worked trace: for i=5 and the stored string φ100,L:1200 plus five line
                // feeds,L1:1200,L2:..,L3:..,no:N,lst_ns1,ns1-002,1, the row is
                // D05,1200,100,NS1,002,1.
                str_ret = str_hed + "," + str_pro + "," + str_siz + "," + str_tbn + "," + str_pps + "," + str_htn;

            }else{
                str_ret = str_hed + "," + ",";
            }

        }catch(Exception e){
            // Any exception, for example from a null string, yields the same empty row, so one bad
            // entry does not stop the save.
            str_ret = str_hed + "," + ",";
        }

        return str_ret;
    }

    /*******************************************
     * 関数名：Getrstr *
     * （改定後一覧データの取得） *
     * *
     * 【引数】 *
     * 　　　　str                  String        I: 一覧データ *
     * 　　　　db                   SQLiteDataBase  I: ﾛｰｶﾙDB接続 *
     * 【戻 値】 *
     * 　　　　String       継手データ（文字列）
     *                               口径,長さ,L1,L2,L3,
     *                               画像ID,テーブル名,継手記号,htn *
     * 備考                該当データがなければ空文字を戻す *
     * *
     * *********************************************/
    public static String Getrstr(String str,SQLiteDatabase db){

        String[] list;
        String str_pro = "";
        String str_pps = "";
        String str_tbn = "";
        String str_htn = "";
        String str_siz = "";
        String str_ret = "";

        int int_cnt = 0;

        // Expects a CSV row Dnn,length,diameter,type,number,htn; the first field is not read here.
        list = str.split(",");
        int_cnt = list.length;

        // At least six fields are needed; type, number and htn are counted from the end of the
        // row.
        if(int_cnt >= 6){

            // 継手種別，pp番号，htn を取得

            str_htn = list[int_cnt-1];
            str_pps = list[int_cnt-2];
            str_tbn = list[int_cnt-3];

            // pp番号 を補正

            if(str_pps.length() == 1){
                // Pads the number to three digits as Getwstr does, so 2 becomes 002 for both the
                // icon name and the lookup key.
                str_pps = "00"+str_pps;
            }else if(str_pps.length() == 2){
                str_pps = "0"+str_pps;
            }

            // 口径 を取得
            str_siz = list[2].replace("φ","");
            // The symbol is removed and then added back, so 100 and φ100 in the file both give
            // φ100.
            str_siz = "φ" + str_siz;

            if(str_pps.length() == 1){
                str_pps = "00"+str_pps;
            }else if(str_pps.length() == 2){
                str_pps = "0"+str_pps;
            }

            String str_iconno = "";

            // htn を判定（画像の向き）

            if(str_htn.equals("1")){str_iconno="l";
            }else{
                // An htn of 1 selects the l icon variant; any other value selects r.
                str_iconno="r";
            }

            // 継手種別 を判定

            if(str_tbn.equals("NS1")|str_tbn.equals("ns1")){
                // Accepts upper- or lower-case codes. For NS1 with number 002 and htn 1 this gives
                // table lst_ns1, icon name nsl002 and lookup key ns1-002; an unknown code leaves
                // the table name empty.
                str_tbn = "lst_ns1";
                str_iconno = "ns" + str_iconno + str_pps;
                str_pps = "ns1-" + str_pps;
            }else if(str_tbn.equals("NS2")|str_tbn.equals("ns2")){
                str_tbn = "lst_ns2";
                str_iconno = "ns2" + str_iconno + str_pps;
                str_pps = "ns2-" + str_pps;
            }else if(str_tbn.equals("KK")|str_tbn.equals("kk")){
                str_tbn = "lst_k";
                str_iconno = "k" + str_iconno + str_pps;
                str_pps = "kk-" + str_pps;
            }else if(str_tbn.equals("SP")|str_tbn.equals("sp")){
                str_tbn = "lst_sp";
                str_iconno = "sp" + str_iconno + str_pps;
                str_pps = "sp-" + str_pps;
            }else if(str_tbn.equals("GX")|str_tbn.equals("gx")){
                str_tbn = "lst_gx";
                str_iconno = "gx" + str_iconno + str_pps;
                str_pps = "gx-" + str_pps;
            }else if(str_tbn.equals("OT")|str_tbn.equals("ot")){
                str_tbn = "lst_ot";
                str_iconno = "ot" + str_iconno + str_pps;
                str_pps = "ot-" + str_pps;
            }else{str_tbn = "";}

            // 画像リソースID取得
            int no = DBHelper.getResourceId(new R.drawable(),str_iconno);

            String str_pro1 = "";
            // Every capital L is removed, so L1200 and 1200 both give L:1200, before maps to 前日管,
            // and an empty field gives an empty length.
            str_pro1 = list[1].replace("L","");
            if(str_pro1.equals("before")){
                str_pro = "前日管";
            }else if(str_pro1.length()>=1){
                str_pro = "L:" + str_pro1;
            }else{
                str_pro = "";
            }

            String columns[] = null;
            String selection = "iconno = ?";

            // Selects all columns of the joint-type table rows whose iconno equals the padded key,
            // for example ns1-002 in lst_ns1.
            String selectionArgs[] = {str_pps};

            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor c = db.query(
                    str_tbn,
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy);

            // 継手データ

            String str_pp_icon = "";
            String str_tag_name = "";

            // Only the first matching row is used.
            if(c.getCount()>0){
                c.moveToFirst();
                str_pp_icon = c.getString(c.getColumnIndex("iconno")).toString();
                // Column names come from the diameter: φ100 becomes d100, so the columns d100_l1,
                // d100_l2 and d100_l3 give L1 to L3.
                str_tag_name = str_siz.replaceAll("φ", "d");

                String str_l1 = c.getString(c.getColumnIndex(str_tag_name + "_l1")).toString();
                String str_l2 = c.getString(c.getColumnIndex(str_tag_name + "_l2")).toString();
                String str_l3 = c.getString(c.getColumnIndex(str_tag_name + "_l3")).toString();

                // 選択凡例 チェック
                if(str_pp_icon.equals("ns1-002")|
                        str_pp_icon.equals("ns1-003")|
                        str_pp_icon.equals("ns1-004")|
                        str_pp_icon.equals("ns1-005")|
                        str_pp_icon.equals("ns1-006")|
                        str_pp_icon.equals("ns1-007")|
                        str_pp_icon.equals("ns2-003")|
                        str_pp_icon.equals("ns2-004")|
                        str_pp_icon.equals("ns2-005")|
                        str_pp_icon.equals("ns2-006")|
                        str_pp_icon.equals("ns2-007")|
                        str_pp_icon.equals("ns2-008")|
                        str_pp_icon.equals("ns2-009")|
                        str_pp_icon.equals("kk-003")|
                        str_pp_icon.equals("kk-004")|
                        str_pp_icon.equals("kk-005")|
                        str_pp_icon.equals("kk-006")|
                        str_pp_icon.equals("kk-007")|
                        str_pp_icon.equals("kk-008")|
                        str_pp_icon.equals("kk-009")|
                        str_pp_icon.equals("gx-001")|
                        str_pp_icon.equals("gx-002")|
                        str_pp_icon.equals("gx-003")|
                        str_pp_icon.equals("sp-000")|
                        str_pp_icon.equals("sp-001")|
                        str_pp_icon.equals("sp-002")|
                        str_pp_icon.equals("ot-003")|
                        str_pp_icon.equals("ot-004")|
                        str_pp_icon.equals("ot-005")|
                        str_pp_icon.equals("ot-013")|
                        str_pp_icon.equals("ot-014")|
                        str_pp_icon.equals("ot-015")|
                        str_pp_icon.equals("ot-023")|
                        str_pp_icon.equals("ot-024")|
                        str_pp_icon.equals("ot-025")){
                    // 該当する継手は L1 に入力した長さを使う
                    str_l1 = str_pro.replace("L:","");
                }

                // Five LFs, the separator that the input screen pads with and strips, sit inside
                // the length field; Getwstr strips CRLF and LF from list[1] when it reads this
                // back. The result splits into nine fields: diameter, length, L1, L2, L3, no,
                // table, icon and htn.
                str_ret = str_siz + "," + str_pro  + LF + LF + LF + LF + LF +
                "," + "L1:" + str_l1 + "," + "L2:" + str_l2 + "," + "L3:" + str_l3 + "," + "no:" + no + "," + str_tbn + "," + str_pp_icon +
                        "," + str_htn;
            }else{
                // No table row exists for this joint, so the key is cleared, as for a short row.
                str_ret = "";
            }
            // Any exception thrown while querying or reading the row propagates to Load_csv, which
            // returns -1.
            c.close();
        }else{
            // A row with fewer than six fields gives an empty string.
            str_ret = "";
        }

        return str_ret;
    }
}
