/*
 * Builds a run of parts in 34 slots, ppdata00 to ppdata33, each an image button paired with a
 * lengthNN text view, from a palette of 92 buttons filled from the table that the chosen type
 * button names. Select_ppbtn loads a palette part and arms flg_ppadd, and the next slot tap in
 * Select_ppdatabtn inserts it there, shifting later slots down, or else offers to delete that slot
 * and shift later ones up. Slot texts hold each part as a comma string, from which calcsum_ppdata
 * totals lengths and readValues rebuilds pictures. saveValues and readValues carry type, size,
 * flip flag and slot texts through the input_value preferences.
 */
package fenlemex.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * One instance listens to the slot, palette, type and clear buttons, the flip checkbox and the
 * size spinner, so every user action arrives in onClick, onCheckedChanged or onItemSelected and
 * works on the fields below.
 */
public class InputppdataActivity extends Activity  implements DialogInterface.OnClickListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Static, so it is shared by all instances of this screen, and the last onCreate wins; it
	 * closes the one that it replaces.
	 */
	static SQLiteDatabase db ;
	/**
	 * Set by show_ppimage to the table of the current type, e.g. lst_ns1; Select_ppbtn takes the
	 * part after the first underscore, ns1, as the icon-number prefix. readValues calls
	 * change_pptype before any click can arrive, so it is set by then.
	 */
	private String tbname;
	/**
	 * Preferences file input_value, opened in onCreate just before readValues reads it.
	 */
	private SharedPreferences sp;
	/**
	 * Platform line separator. Five of them are written between the length field and the part
	 * details of a slot text, and calcsum_ppdata strips them again before parsing the length.
	 */
	private String CRLF = System.getProperty("line.separator");

	/**
	 * Mirrors the cb_hanten checkbox; passed as the lr flag to the picture lookups and saved with
	 * a picked part through str_addhanten.
	 */
	public boolean hanten=false;
	/**
	 * Text of the selected size spinner item, refreshed only by readValues. It is the size key for
	 * picture lookups, starts every slot text, and picks the length columns in Select_ppbtn after
	 * φ becomes d, so "φ100" reads d100_l1 to d100_l3.
	 */
	public String str_ppsize= "φ100" ;

	/**
	 * Resource id of the selected type button, stored as an int preference; readValues falls back
	 * to type_ns1pp when the stored value matches none of the twelve type buttons.
	 */
	public int int_pptype = R.id.type_ns1pp;
	
	/**
	 * Drawable id of the part armed by Select_ppbtn, taken from element 0 of the picture lookup;
	 * Select_ppdatabtn puts it on the slot and writes it as the no: field.
	 */
	public int int_addppid=0;
	public String str_addlen = "0";
	public String str_addppsize = "0";
	/**
	 * "1" when the part was picked with the checkbox set, "-1" otherwise; readValues tests only
	 * for "1", so any other value restores the unflipped picture. Before any pick it is "n".
	 */
	public String str_addhanten = "n";
	/**
	 * Table and icon number of the armed part, set together in Select_ppbtn once the row is found;
	 * they become the last fields of the slot text, where readValues reads them back.
	 */
	public String str_addtbname = "";
	public String str_addiconno = "";
	
	/**
	 * Set true only when Select_ppbtn has loaded a usable part; every slot tap clears it first, so
	 * one pick inserts at most once and a failed pick leaves slot taps in delete mode.
	 */
	public boolean flg_ppadd=false;
	public boolean flg_ppdel=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inputpipe);
        DBHelper hlpr = new DBHelper(this);
		if (db != null) db.close();
		db = hlpr.getReadableDatabase();

		// readValues must come after setContentView and the database opening, since it reads views
		// and runs picture lookups on db through change_pptype.
		sp =getSharedPreferences( "input_value",Activity.MODE_PRIVATE );
		readValues();
		
		// Runs after readValues so the total reflects the restored slot texts.
		calcsum_ppdata();
		
		findViewById(R.id.tabpptype);
		
		Spinner spinUnit = (Spinner) findViewById(R.id.sp_ppsize);
		// Size changes reach onItemSelected, which saves the current screen and reloads it with
		// the new size.
		spinUnit.setOnItemSelectedListener(this);
		
		// Clear empties every slot through alldel_ppdata; the preferences change only on the next
		// saveValues.
		Button btnclr = (Button) findViewById(R.id.btn_clr);
		btnclr.setOnClickListener(this);
		
		// The twelve type buttons come in pairs per table, one for the 0-series and one for the
		// 5-series of icon numbers built in show_ppimage; each click goes through onClick to
		// change_pptype.
		Button btn = (Button) findViewById(R.id.type_ns1pp);
		btn.setTextSize(24);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_ns1str);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_ns2pp);
		btn.setTextSize(24);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_ns2str);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_kpp);
		btn.setTextSize(24);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_kstr);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_gxpp);
		btn.setTextSize(24);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_gxstr);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_sppp);
		btn.setTextSize(24);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_spstr);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_otpp);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.type_otstr);
		btn.setTextSize(20);	
		btn.setOnClickListener(this);
	    
		// Checking or unchecking goes to onCheckedChanged, which repaints the palette with flipped
		// or plain pictures.
		CheckBox cb = (CheckBox) findViewById(R.id.cb_hanten);
		cb.setText("反転");
		cb.setTextSize(14);
		cb.setOnCheckedChangeListener(this);
		
		//pp data click
		((ImageButton) findViewById(R.id.ppdata00)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata01)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata02)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata03)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata04)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata05)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata06)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata07)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata08)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata09)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppdata10)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata11)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata12)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata13)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata14)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata15)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata16)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata17)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata18)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata19)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppdata20)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata21)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata22)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata23)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata24)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata25)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata26)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata27)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata28)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata29)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppdata30)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata31)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata32)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppdata33)).setOnClickListener(this);
		
		//pp btn click
		((ImageButton) findViewById(R.id.ppbtn00)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn01)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn02)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn03)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn04)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn05)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn06)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn07)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn08)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn09)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn10)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn10)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn11)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn12)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn13)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn14)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn15)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn16)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn17)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn18)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn19)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn20)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn21)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn22)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn23)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn24)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn25)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn26)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn27)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn28)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn29)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn30)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn31)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn32)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn33)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn34)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn35)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn36)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn37)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn38)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn39)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn40)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn41)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn42)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn43)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn44)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn45)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn46)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn47)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn48)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn49)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn50)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn51)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn52)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn53)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn54)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn55)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn56)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn57)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn58)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn59)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn60)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn61)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn62)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn63)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn64)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn65)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn66)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn67)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn68)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn69)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn70)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn71)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn72)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn73)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn74)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn75)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn76)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn77)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn78)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn79)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn80)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn81)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn82)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn83)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn84)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn85)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn86)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn87)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn88)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn89)).setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.ppbtn90)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ppbtn91)).setOnClickListener(this);
        
    }
    
	//# calcsum_ppdata
	private void calcsum_ppdata(){
		// Adds field 1 of each slot text for slots 01 to 32; the end slots 00 and 33 are left out.
		// For "φ100,L:1100" followed by five separators and ",L1: 1000,...", field 1 is "L:1100"
		// plus the separators, and stripping both leaves 1100.
		int int_ttl=0;
		for(int i=1;i<=32;i++){
			
			String str_tvname="";
			if(i<=9){
				str_tvname = "length0" + i;
			}
			else{
				str_tvname = "length" + i;
			}
			
			int id_tv = getResources().getIdentifier(str_tvname, "id", getPackageName());
			TextView tv = (TextView) findViewById(id_tv);
			
			String str_tv=tv.getText().toString();
			Log.d("calcsum_ppdata",str_tv);
			String[] str_data=str_tv.split(",");
			Log.d("calcsum str_data.length",Integer.toString(str_data.length));
			// Empty slots split into one field, so only part strings with more than three fields
			// are parsed; a field that still is not a number is skipped and adds nothing.
			if(str_data.length > 3){	
				try{
					int int_l=Integer.parseInt(str_data[1].replace("L:","").replace(CRLF,""));
					Log.d("calcsum int_l",Integer.toString(int_l));
					int_ttl += int_l;
					Log.d("calcsum int_ttl",Integer.toString(int_ttl));
				}catch(Exception e){;}
			}
		}
		Log.d("calcsum int_ttl",Integer.toString(int_ttl));
		TextView tv = (TextView) findViewById(R.id.tv_totallength);
		// The total is written as plain text; a run with no parts shows 0.
		tv.setText(String.valueOf(int_ttl));
	}
	
	private void alldel_ppdata()
	{
		// Resets all 34 slots: pictures are removed, the end slots 00 and 33 get their fixed label
		// back and the others go empty, the same look readValues gives slots with no saved part.
		for(int i=0;i<=33;i++){
			
			String str_btnname = "";
			String str_tvname = "";
			if(i<=9){
				str_btnname = "ppdata0" + i;
				str_tvname = "length0" + i;
			}
			else{
				str_btnname = "ppdata" + i;
				str_tvname = "length" + i;
			}
			
			int id_btn = getResources().getIdentifier(str_btnname, "id", getPackageName());
			int id_tv = getResources().getIdentifier(str_tvname, "id", getPackageName());
			
			ImageButton imgbtn = (ImageButton) findViewById(id_btn);
			TextView tv = (TextView) findViewById(id_tv);
			
			boolean bl  = (id_btn==R.id.ppdata00)|(id_btn==R.id.ppdata33);	
			if(bl==true){
				imgbtn.setImageDrawable(null);
				tv.setText("前日管");
			}
			else{
				imgbtn.setImageDrawable(null);
				tv.setText("");
			}			
		}
		
		// Recomputes the total, which is now 0.
		calcsum_ppdata();
	}
	//# Select_ppdatabtn
	private void Select_ppdatabtn(int idbtn ,int idtv)
	{
		// Handles a tap on slot idbtn with text view idtv. With a part armed it inserts that part;
		// otherwise it opens a confirm dialog that deletes the slot through del_Select_ppdata.
		ImageButton imgbtn = (ImageButton) findViewById(idbtn);
		TextView tv = (TextView) findViewById(idtv);
		
		if(flg_ppadd==true){
			// Cleared before anything else, so the armed part is used once even if a later step
			// throws.
			flg_ppadd=false;

			//----- add pp
			//shift the entries from the selected slot on down by one
			boolean bl  = (idbtn==R.id.ppdata00)|(idbtn==R.id.ppdata32)|(idbtn==R.id.ppdata33);
			// Slots 00, 32 and 33 are never shifted: the end slots and the last run slot are
			// simply overwritten.
			if(bl==false){

				String str0 = tv.getText().toString();
				// An empty slot, or one showing the end-slot label, is filled in place without
				// moving anything.
				if((str0.equals(""))|(str0.equals("前日管"))){
					;
				}
				else{			
					// Walks destinations from slot 32 back towards the tapped slot k, copying slot
					// n into n+1, so each slot is read before it is overwritten. For k = 5 it
					// copies 31 to 32, 30 to 31, down to 5 to 6; the former content of slot 32 is
					// lost.
					int int_lastsrc=32-1;
					boolean flg_start = false;
					String str_bfbtnname ="";
					String str_bftvname ="";
					String str_afbtnname ="";
					String str_aftvname ="";
					for(int i=0;i<=int_lastsrc;i++){
						int int_datano=int_lastsrc-i;
						
						// Names are zero-padded to two digits, so the branch depends on whether
						// source and destination lie below, across or above the 09 to 10 boundary;
						// at 9 the pair is ppdata09 and ppdata10.
						if(int_datano<=8){
							str_bfbtnname = "ppdata0" + int_datano;
							str_bftvname = "length0" + int_datano;
							str_afbtnname = "ppdata0" + (int_datano+1);
							str_aftvname = "length0" + (int_datano+1);
						}
						else if(int_datano==9){
							str_bfbtnname = "ppdata0" + int_datano;
							str_bftvname = "length0" + int_datano;
							str_afbtnname = "ppdata" + (int_datano+1);
							str_aftvname = "length" + (int_datano+1);
							
						}else{
							str_bfbtnname = "ppdata" + int_datano;
							str_bftvname = "length" + int_datano;
							str_afbtnname = "ppdata" + (int_datano+1);
							str_aftvname = "length" + (int_datano+1);
						}
						
						int id_bfbtn = getResources().getIdentifier(str_bfbtnname, "id", getPackageName());
						int id_bftv = getResources().getIdentifier(str_bftvname, "id", getPackageName());
						int id_afbtn = getResources().getIdentifier(str_afbtnname, "id", getPackageName());
						int id_aftv = getResources().getIdentifier(str_aftvname, "id", getPackageName());	
						
						// Once the destination reaches the tapped slot, flg_start stops all
						// further copies, so slots before the tapped one stay put.
						if(id_afbtn==idbtn){flg_start=true;}
						if(flg_start==false){
							ImageButton imgbtnbf = (ImageButton) findViewById(id_bfbtn);
							TextView tvbf = (TextView) findViewById(id_bftv);
							ImageButton imgbtnaf = (ImageButton) findViewById(id_afbtn);
							TextView tvaf = (TextView) findViewById(id_aftv);
									
							// The destination gets the same Drawable object the source holds, not
							// a new one.
							imgbtnaf.setImageDrawable(imgbtnbf.getDrawable());
							tvaf.setText(tvbf.getText().toString());	
						}
					}
				}
			}
			
			//set new select btn
			imgbtn.setImageDrawable(getResources().getDrawable(int_addppid));

			//	set new select tv
			TextView tv0 = (TextView) findViewById(R.id.selectpplen);		
			// End slots store size, the fixed label, the separators and the part details but no L:
			// field, so calcsum_ppdata skips them anyway and the delete dialog shows their fields
			// 0 and 1.
			bl = (idbtn==R.id.ppdata00)|(idbtn==R.id.ppdata33);	
			if(bl==true){
				tv.setText(str_ppsize + ",前日管," + CRLF +CRLF+CRLF+CRLF+CRLF+"no:" + int_addppid + "," + str_addtbname + "," + str_addiconno + "," + str_addhanten);			
			}
			else{
				// selectpplen reads like "L1: 1000, L2: 50, L3: 50"; splitting on commas and
				// removing each label yields 1000, 50 and 50. A piece that fails to parse counts
				// as 0, so a non-number typed into the L1 dialog adds nothing.
				String[] str1 = tv0.getText().toString().split(",");	
				
				//sum of length
				int int_L1 = 0;
				try {int_L1=Integer.parseInt(str1[0].replace("L1: ",""));
				}catch(Exception e){;}		
				int int_L2 = 0;			
				try {int_L2=Integer.parseInt(str1[1].replace(" L2: ",""));
				}catch(Exception e){;}
				int int_L3 = 0;			
				try {int_L3=Integer.parseInt(str1[2].replace(" L3: ",""));
				}catch(Exception e){;}
				String str_L = "";
				// Sum of the three pieces, e.g. ",L:1100" for 1000 + 50 + 50. If the L1 dialog set
				// L1 to 800 before this tap, the slot gets ",L:900".
				str_L = ",L:" + String.valueOf(int_L1 + int_L2 + int_L3);
				    	        
				// Run-slot layout, e.g. "φ100,L:1100" + 5 separators + ",L1: 1000, L2: 50, L3:
				// 50,no:<id>,<table>,<iconno>,<flag>". Split on commas, field 1 is the length read
				// by calcsum_ppdata, fields 2 to 4 are the L1 to L3 parts shown in the delete
				// dialog, field 5 is the drawable id, and readValues finds the picture by the last
				// three.
				tv.setText(str_ppsize + str_L + CRLF+CRLF+CRLF+CRLF+CRLF+"," + tv0.getText().toString() + ",no:" + int_addppid + "," + str_addtbname + "," + str_addiconno + "," + str_addhanten);	
			}
			//calc sum lenths
			calcsum_ppdata();
			
		}else{
			// No part armed, so the tap becomes a delete request.
			flg_ppadd=false;	
			String str_msg = "";
			String[] str1 = tv.getText().toString().split(",");
			// Shorter texts, such as an empty slot, leave the message empty, but the dialog still
			// offers deletion.
			if(str1.length>2){
				boolean bl = (idbtn==R.id.ppdata00)|(idbtn==R.id.ppdata33);
				if(bl==true){
					// End slots show the size and the label field.
					str_msg = "管径:" + str1[0] + CRLF + str1[1];
				}else{
					// Run slots show the size and the L1 to L3 fields.
					str_msg = "管径:" + str1[0] + CRLF+ str1[2]+CRLF+str1[3]+CRLF+str1[4];
				}
			}
			
			// Final copies for the anonymous OK listener.
			final String str_dlg=str_msg;
			final int idbtn_dlg=idbtn;
			final int idtv_dlg=idtv;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		      LayoutInflater inflater = getLayoutInflater();  
		      View view = inflater.inflate(R.layout.input_textdlg, null);  
		      final EditText editText = (EditText) view.findViewById(R.id.editText);
		      
		      // The text-input layout is reused with its field hidden, so the dialog is a plain
		      // confirmation with the slot summary as its message.
		      editText.setVisibility(View.INVISIBLE);
		      builder.setView(inflater.inflate(R.layout.input_textdlg, null))  
		             .setView(view)  
		             
		             .setTitle("選択した箇所を削除しますか？")
		             .setMessage(str_dlg)
		             .setIcon(R.drawable.icon)
		  
		             .setPositiveButton("Ｏ　Ｋ", new DialogInterface.OnClickListener() {  
		                 public void onClick(DialogInterface dialog, int whichButton) {  
					    	 // OK removes the slot and recomputes the total; Cancel closes without
					    	 // changes.
					    	 del_Select_ppdata(idbtn_dlg,idtv_dlg);
					    	 calcsum_ppdata();
		                 }  
		             })  
		             .setNegativeButton("Cancel", null).show();
		}  
	}
	
	//# del_Select_ppdata
	private void del_Select_ppdata(int idbtn ,int idtv)
	{
		// Empties slot idbtn, restoring the label on slots 00 and 33, then for slots 01 to 31
		// pulls every later run slot up by one.
		ImageButton imgbtn = (ImageButton) findViewById(idbtn);
		TextView tv = (TextView) findViewById(idtv);

		//clear selected slot
		boolean bl = (idbtn==R.id.ppdata00)|(idbtn==R.id.ppdata33);
		if(bl==true){
			imgbtn.setImageDrawable(null);
			tv.setText("前日管");
		}else{
			imgbtn.setImageDrawable(null);
			tv.setText("");
		}

		//check = false -> move data
		bl  = (idbtn==R.id.ppdata00)|(idbtn==R.id.ppdata32)|(idbtn==R.id.ppdata33);
		// Slot 32 has no run slot after it, and the end slots are never shifted.
		if(bl == false){
			boolean flg_start = false;
			// Walks destinations upwards from slot 01, copying slot n+1 into n from the deleted
			// slot on. Deleting slot 5 copies 6 to 5, 7 to 6, up to 32 to 31, and then empties 32.
			for(int i=1;i<=32;i++){	
				String str_bfbtnname ="";
				String str_bftvname ="";
				String str_afbtnname ="";
				String str_aftvname ="";
				
				// Same two-digit naming as the insert loop, with the pair ppdata09 and ppdata10 at
				// i = 9.
				if(i<=8){
					str_bfbtnname = "ppdata0" + (i+1);
					str_bftvname = "length0" + (i+1);
					str_afbtnname = "ppdata0" + i;
					str_aftvname = "length0" + i;
				}
				else if(i==9){
					str_bfbtnname = "ppdata" + (i+1);
					str_bftvname = "length" + (i+1);
					str_afbtnname = "ppdata0" + i;
					str_aftvname = "length0" + i;
				}else{
					str_bfbtnname = "ppdata" + (i+1);
					str_bftvname = "length" + (i+1);
					str_afbtnname = "ppdata" + i;
					str_aftvname = "length" + i;
				}
				
				int id_bfbtn = getResources().getIdentifier(str_bfbtnname, "id", getPackageName());
				int id_bftv = getResources().getIdentifier(str_bftvname, "id", getPackageName());
				int id_afbtn = getResources().getIdentifier(str_afbtnname, "id", getPackageName());
				int id_aftv = getResources().getIdentifier(str_aftvname, "id", getPackageName());

				if(id_afbtn==idbtn){flg_start=true;}
				if(flg_start == true){
					ImageButton imgbtnbf = (ImageButton) findViewById(id_bfbtn);
					TextView tvbf = (TextView) findViewById(id_bftv);
					ImageButton imgbtnaf = (ImageButton) findViewById(id_afbtn);
					TextView tvaf = (TextView) findViewById(id_aftv);
							
					// At i = 32 the source would be the end slot 33, so slot 32 is emptied instead
					// of taking the end slot's content.
					if(i==32){
						imgbtnaf.setImageDrawable(null);
						tvaf.setText("");
					}
					else{
						imgbtnaf.setImageDrawable(imgbtnbf.getDrawable());
						tvaf.setText(tvbf.getText().toString());	
					}	
				}
			}
		}
	}
	
	//# Select_ppbtn
	private void Select_ppbtn(int id)
    {
		// Loads the part behind palette button id and arms it for the next slot tap. Failures in
		// the lookup or the query show a toast and leave nothing armed; anything thrown outside
		// them is rethrown.
		try{
			String rname = getResources().getResourceName(id);
			// getResourceName gives something like package:id/ppbtn07, so splitting on "ppbtn"
			// leaves "07". With tbname lst_ns1 this makes ns1-007, or ns1-507 for a 5-series type,
			// the same code show_ppimage built for that button; type_otpp is in neither list below
			// and keeps the -0 form set here.
			String str_iconno = tbname.split("_")[1] + "-0" + rname.split("ppbtn")[1];
			if((int_pptype==R.id.type_ns1pp)|(int_pptype==R.id.type_ns2pp)|(int_pptype==R.id.type_kpp)
					|(int_pptype==R.id.type_gxpp)|(int_pptype==R.id.type_sppp)){
				str_iconno = tbname.split("_")[1] + "-0" + rname.split("ppbtn")[1];
			}else if((int_pptype==R.id.type_ns1str)|(int_pptype==R.id.type_ns2str)|(int_pptype==R.id.type_kstr)
					|(int_pptype==R.id.type_gxstr)|(int_pptype==R.id.type_spstr)|(int_pptype==R.id.type_otstr)){
				str_iconno = tbname.split("_")[1] + "-5" + rname.split("ppbtn")[1];
			}
			
			// Only element 0, the drawable id, is tested here; a positive value means the lookup
			// found a picture for this size and flip flag.
			int[] int_ppimage = DBHelper.get_ppimage(tbname,str_ppsize,str_iconno,hanten,db);

			if(int_ppimage[0]>0){
				int_addppid = int_ppimage[0];
				
				if(hanten==true){str_addhanten = "1";}
				else{str_addhanten = "-1";}
						
				// Declared outside the try so the finally block can close it.
				Cursor cursor=null;  
				try{
		        	// Finds rows whose data01 column equals the computed code; only the first row
		        	// is read.
		        	cursor = db.query(tbname,  
		        		null    // all columns  
		            	, "data01 = ?"   // the column to query  
		            	, new String[]{ str_iconno }   // the value to query  
		            	, null  
		            	, null  
		            	, null);
		        	
		        	int int_cnt = cursor.getCount();		
					if(int_cnt > 0) {	
						cursor.moveToFirst();
						// From here on str_iconno holds the row's own iconno column, which is what
						// gets saved and compared with the list below.
						str_iconno = cursor.getString(cursor.getColumnIndex("iconno")).toString();

						str_addtbname =tbname;
						str_addiconno=str_iconno;
						
						String str_name = cursor.getString(cursor.getColumnIndex("name")).toString();				
						// Columns are named per size, e.g. "φ100" gives d100_l1, d100_l2 and
						// d100_l3; a size without such columns makes getColumnIndex return -1, the
						// read fails, and the catch shows the error toast.
						String str_ps = str_ppsize.replaceAll("φ", "d");		
						String str_l1 = cursor.getString(cursor.getColumnIndex(str_ps + "_l1")).toString();
						String str_l2 = cursor.getString(cursor.getColumnIndex(str_ps + "_l2")).toString();
						String str_l3 = cursor.getString(cursor.getColumnIndex(str_ps + "_l3")).toString();
						
						TextView tv = (TextView) findViewById(R.id.selectpptext);
						tv.setText(str_name);

						TextView tv0 = (TextView) findViewById(R.id.selectpplen);
						// The selection panel shows the lengths in the "L1: x, L2: y, L3: z" form
						// that Select_ppdatabtn and Show_Inputdlg both depend on.
						tv0.setText("L1: " + str_l1 + ", L2: " + str_l2 + ", L3: " + str_l3);
						
						// L1 must parse as an integer or the catch reports an error; a negative L1
						// marks a size the part is not offered in.
						int int_l = Integer.parseInt(str_l1);
						if(int_l>=0){

				   		     // Parts with these icon numbers get a dialog pre-filled with L1 so L1
				   		     // can be changed before inserting.
				   		     if(str_iconno.equals("ns1-002")|str_iconno.equals("ns1-003")|str_iconno.equals("ns1-004")|str_iconno.equals("ns1-005")
				     			    |str_iconno.equals("ns1-006")|str_iconno.equals("ns1-007")|str_iconno.equals("ns2-003")|str_iconno.equals("ns2-004")
				     			    |str_iconno.equals("ns2-005")|str_iconno.equals("ns2-006")|str_iconno.equals("ns2-007")|str_iconno.equals("ns2-008")
				     			    |str_iconno.equals("ns2-009")|str_iconno.equals("kk-001")|str_iconno.equals("kk-002")|str_iconno.equals("gx-001")
				     			    |str_iconno.equals("gx-002")|str_iconno.equals("gx-003")|str_iconno.equals("sp-001")|str_iconno.equals("sp-002")|str_iconno.equals("ot-990")
									)	{
				     			    	//切管
				     			    	Show_Inputdlg("切管長を入力", str_l1, str_l2, str_l3, tv0);
				     			 }
						         // show() does not block, so the part is armed while the L1 dialog
						         // is still open; a changed L1 reaches the slot only if OK is
						         // pressed before the slot tap, because Select_ppdatabtn reads
						         // selectpplen at that moment.
						         flg_ppadd=true;
						         show_toast_s("挿入ヶ所をタッチしてください" + CRLF
										+ "（画面上のボタン）");
						         
						}else{flg_ppadd=false;show_toast_s("現在の径には対応できません.");}
					}
					else{flg_ppadd=false;show_toast_s("データを取得できません.");}		
				}catch(Exception e){flg_ppadd=false;show_toast_s("データを取得できません.");
				}finally{  
					// Closed on every path, including after a thrown exception.
					if(cursor!=null){cursor.close();}
		        }
			}
			else{flg_ppadd=false;show_toast_s("データを取得できません.");}
			
		}   
		catch (Throwable ex) {
        	// Anything thrown outside the inner try, such as a failed resource name lookup or a
        	// null tbname, leaves onClick as the original Throwable, unwrapped.
        	throw sneakyThrow(ex);
    	}
    }
    
	//# show_Inputdlg
	private void Show_Inputdlg(String str_ttl,String str_l1,String str_l2,String str_l3,TextView tv0){
		
			// Asks for L1 in a dialog pre-filled with the current value; OK rewrites selectpplen
			// with the typed L1 and the unchanged L2 and L3, Cancel leaves it as it was.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		      LayoutInflater inflater = getLayoutInflater();  
		      View view = inflater.inflate(R.layout.input_textdlg, null);  
		      final EditText editText = (EditText) view.findViewById(R.id.editText);  
		      final TextView tv2 = (TextView) findViewById(R.id.selectpplen);
		      // Built with the same ", L2: " and ", L3: " labels that Select_ppdatabtn strips when
		      // summing.
		      final String pplen_str = ", L2: " + str_l2 + ", L3: " + str_l3;
		      editText.setText(str_l1);
		      builder.setView(inflater.inflate(R.layout.input_textdlg, null))    
		             .setTitle(str_ttl + "を入力(mm)")
		             .setIcon(R.drawable.icon)
		             .setView(view)
		             .setPositiveButton("Ｏ　Ｋ", new DialogInterface.OnClickListener() {  
		                 public void onClick(DialogInterface dialog, int whichButton) {  
		    				 // The typed text is stored unchecked; if it is not a number, the
		    				 // insert counts L1 as 0.
		    				 tv2.setText("L1: " + editText.getText() + pplen_str);
		                 }  
		             })  
		             .setNegativeButton("Cancel", null).show();
	}
	
	//# change_pptype
	private void change_pptype( int id ,boolean lr)
	{
		// Paints all twelve type buttons in the base blue and then the chosen one in the light
		// blue, so only it looks selected; then repaints the palette with the lr flag.
		Button btn = (Button) findViewById(R.id.type_ns1pp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_ns1str);
		btn.setBackgroundColor(Color.rgb(0,51,255));
	
		btn = (Button) findViewById(R.id.type_ns2pp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_ns2str);
		btn.setBackgroundColor(Color.rgb(0,51,255));
			
		btn = (Button) findViewById(R.id.type_kpp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_kstr);
		btn.setBackgroundColor(Color.rgb(0,51,255));
			
		btn = (Button) findViewById(R.id.type_gxpp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_gxstr);
		btn.setBackgroundColor(Color.rgb(0,51,255));
	
		btn = (Button) findViewById(R.id.type_sppp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_spstr);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		
		btn = (Button) findViewById(R.id.type_otpp);
		btn.setBackgroundColor(Color.rgb(0,51,255));
		btn = (Button) findViewById(R.id.type_otstr);
		btn.setBackgroundColor(Color.rgb(0,51,255));
			
		btn = (Button) findViewById(id);
		btn.setBackgroundColor(Color.rgb(0,204,255));

		show_ppimage(id,lr);
		
		HorizontalScrollView hScroll = (HorizontalScrollView)findViewById(R.id.ppbtn);
		// New pictures start from the left end of the strip rather than at the previous scroll
		// position.
		hScroll.scrollTo(0, 0);
	}
	
	//# show_ppimage
	private void show_ppimage( int id ,boolean lr)
	{
		// These defaults apply only when id matches no type button, and tbname then keeps its
		// previous value.
		String str_btnname_hed = "ppbtn0";
		String str_iconno_hed = "ns1-00";
		// Each type id sets the table and the icon-number prefix: the pp types use the 0-series,
		// the str types the 5-series of the same table.
		if(id == R.id.type_ns1pp){
			tbname = "lst_ns1";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ns1-0";
		}else if(id==R.id.type_ns1str){
			tbname = "lst_ns1";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ns1-5";
		}else if(id==R.id.type_ns2pp){
			tbname = "lst_ns2";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ns2-0";
		}else if(id==R.id.type_ns2str){
			tbname = "lst_ns2";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ns2-5";
		}else if(id==R.id.type_kpp){
			tbname = "lst_k";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "k-0";
		}else if(id ==R.id.type_kstr){
			tbname = "lst_k";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "k-5";
		}else if(id==R.id.type_gxpp){
			tbname = "lst_gx";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "gx-0";
		}else if(id==R.id.type_gxstr){
			tbname = "lst_gx";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "gx-5";
		}else if(id==R.id.type_sppp){
			tbname = "lst_sp";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "sp-0";
		}else if(id==R.id.type_spstr){
			tbname = "lst_sp";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "sp-5";
		}else if(id==R.id.type_otpp){
			tbname = "lst_ot";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ot-0";
		}else if(id==R.id.type_otstr){
			tbname = "lst_ot";
			str_btnname_hed = "ppbtn";
			str_iconno_hed = "ot-5";
		}
		
		
		int[] is = {-1,0};
		// One pass per palette button; for type_ns1str and i = 7 the names are ppbtn07 and
		// ns1-507, and for i = 45 they are ppbtn45 and ns1-545.
		for(int i=0;i<=91;i++){
			
			String str_btnname = "" ;
			String str_iconno = "" ;
			
			if(i < 10){
				str_btnname = str_btnname_hed + "0" + i;
				str_iconno = str_iconno_hed + "0" + i;
			}
			else{
				str_btnname = str_btnname_hed + i;
				str_iconno = str_iconno_hed + i;
			}
			
			try{
				// getIdentifier returns 0 when no id has that name, which the two > 0 tests below
				// skip.
				int id_ppbtn = this.getResources().getIdentifier(str_btnname, "id",getPackageName());
				int[] int_ppimage = DBHelper.get_ppimage(tbname,str_ppsize,str_iconno,lr,db);
				
				// Element 0 is the drawable id; element 1 below zero draws the picture with a gray
				// filter, zero or more clears any filter left from an earlier type.
				if(int_ppimage[0] > 0 & id_ppbtn > 0){
					ImageButton imgbtn = (ImageButton) findViewById(id_ppbtn);
					imgbtn.setImageDrawable(getResources().getDrawable(int_ppimage[0]));
					
					//gray out when the second value is negative
					if(int_ppimage[1] >= 0){
						imgbtn.clearColorFilter();
					}else{imgbtn.setColorFilter(Color.rgb(200,200,200));}
				}
				else if( (int_ppimage[0] < 0) & id_ppbtn > 0){
					ImageButton imgbtn = (ImageButton) findViewById(id_ppbtn);
					imgbtn.setImageDrawable(getResources().getDrawable(R.drawable.glay));
				}
			}catch(Exception e){
				// A failing button shows the exception text as a toast, and the loop goes on with
				// the next one.
				show_toast_s(e.toString());
			}
		}
		
		
	}
	
	/**
	 * Counts the public fields of the object's class, inherited ones included, by iterating
	 * getFields.
	 */
	private static int getFieldMax(Object object) {
		int totalCount = 0;
		Field[] fields = object.getClass().getFields();
	
		for (Field id : fields) {	
			totalCount ++;
		}	
		return totalCount;
	}
	
	//# show_toast_s
	private void show_toast_s(String str){
		// Short toast used for every user message on this screen.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// saveValues only copies the current views, so saving in both onPause and onStop writes
		// the same values twice.
		saveValues();
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveValues();
	}

	//# readValues
	private void readValues(){

		// Restores the screen from preferences in a set order: type, size, flip flag, slot texts
		// and pictures, and last the palette through change_pptype.
		int_pptype = sp.getInt("int_pptype", R.id.type_ns1pp);
		// Keeps int_pptype to one of the twelve type ids, so show_ppimage finds a table for it.
		if(int_pptype!=R.id.type_ns1pp & int_pptype!=R.id.type_ns1str & int_pptype!=R.id.type_ns2pp
				 & int_pptype!=R.id.type_ns2str & int_pptype!=R.id.type_kpp & int_pptype!=R.id.type_kstr
				 & int_pptype!=R.id.type_gxpp & int_pptype!=R.id.type_gxstr & int_pptype!=R.id.type_otpp
				 & int_pptype!=R.id.type_otstr& int_pptype!=R.id.type_sppp& int_pptype!=R.id.type_spstr){
			int_pptype = R.id.type_ns1pp;
		}
				
		Spinner spinUnit = (Spinner) findViewById(R.id.sp_ppsize);
		// Stored spinner position, 2 on first start; str_ppsize is then read back from the item
		// actually selected.
		int int_spn = sp.getInt("int_ppsize",2);
		spinUnit.setSelection(int_spn);
		str_ppsize = (String)spinUnit.getSelectedItem();
		
		// In onCreate the checkbox has no listener yet, and on later calls the stored value equals
		// the state just saved, so setChecked does not trigger onCheckedChanged here.
		hanten = sp.getBoolean("hanten", false);	
		CheckBox cb = (CheckBox) findViewById(R.id.cb_hanten);
		cb.setChecked(hanten);
			
		for(int i=0;i<=33;i++){
			
			String str_btnname = "";
			String str_tvname = "";
			if(i<=9){
				str_btnname = "ppdata0" + i;
				str_tvname = "length0" + i;
			}
			else{
				str_btnname = "ppdata" + i;
				str_tvname = "length" + i;
			}

			// Slot texts are stored under the text view's own name, e.g. length05.
			String str = sp.getString(str_tvname, "");
	
			int id_tv = getResources().getIdentifier(str_tvname, "id", getPackageName());
			
			TextView tv = (TextView) findViewById(id_tv);
			
			String[] str_split=str.split(",");

			int int_cnt = str_split.length;
			// A run-slot text has nine fields and an end-slot text six, so six or more means a
			// saved part; anything shorter shows the label on 00 and 33 and empty text elsewhere.
			if(int_cnt >= 6){		
				tv.setText(str);
				
				//#### set save data to selectpp
				try{
					int id_btn = getResources().getIdentifier(str_btnname, "id", getPackageName());
					ImageButton imgbtn = (ImageButton)findViewById(id_btn);
					// Cleared first so a failed lookup leaves no earlier picture behind.
					imgbtn.setImageDrawable(null);
					
					// The icon is found by name from the table, iconno and flag fields, not from
					// the "no:" id, which an older build may have numbered otherwise. If no
					// picture has that name, the text is cleared too, so the slot ends up empty.
					int int_no = DBHelper.get_iconid(str_split[int_cnt-3], str_split[int_cnt-2], str_split[int_cnt-1].equals("1"));
					imgbtn.setImageDrawable(getResources().getDrawable(int_no));
				}catch(Exception e){
					tv.setText("");
				}
		
			}
			else{
				boolean bl  = (i==0)|(i==33);
				if(bl==true){
					tv.setText("前日管");
				}
				else{
					tv.setText("");
				}
			}	
		}
		
		// Repaints the type highlight and palette for the restored type and flip flag; this is
		// also where tbname gets its first value.
		change_pptype(int_pptype,hanten);
		
	}
	//# saveValues
	private void saveValues(){
		// Writes the type id, spinner position, checkbox state and every slot's raw text; pictures
		// are not stored, since readValues rebuilds them from the text.
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt("int_pptype",int_pptype);
			
		Spinner spinUnit = (Spinner) findViewById(R.id.sp_ppsize);
		int int_spn=spinUnit.getSelectedItemPosition();
		editor.putInt("int_ppsize",int_spn );
			
		boolean bl=((CheckBox)findViewById(R.id.cb_hanten)).isChecked();
		editor.putBoolean("hanten",bl );
			
		for(int i=0;i<=33;i++){
			
			String str_tvname = "";
			if(i<=9){
				str_tvname = "length0" + i;
			}
			else{
				str_tvname = "length" + i;
			}
				
			int id_tv = getResources().getIdentifier(str_tvname, "id", getPackageName());
			TextView tv = (TextView) findViewById(id_tv);
			
			String str_tv=tv.getText().toString();
			
			editor.putString(str_tvname,str_tv );
		}
		// commit writes synchronously before returning.
		editor.commit();
			
	}
	
	//# onClicked
	public void onClick(DialogInterface dialog, int whichButton) {};
	/**
	 * Routes by view id: Clear, type, slot and palette buttons each go to their own handler; other
	 * ids do nothing.
	 */
	public void onClick(View v) {

		int id = v.getId();
		String str = Integer.toString(v.getId());
		Toast.makeText(this, str, Toast.LENGTH_SHORT);

		int id_btn = 0;
		int id_tv = 0;
		
		switch(id){
		case R.id.btn_clr://btn_clr
			alldel_ppdata();
			break;
			
		// Type buttons store their id for saving and repaint with the current flip flag.
		case R.id.type_ns1pp://type_ns1pp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_ns1str://type_ns1str
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_ns2pp://type_ns2pp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
		
		case R.id.type_ns2str://type_ns2str
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_kpp://type_kpp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_kstr://type_kstr
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_gxpp://type_gxpp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_gxstr://type_gxstr
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_sppp://type_sppp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_spstr://type_spstr
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_otpp://type_otpp
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.type_otstr://type_otstr
			int_pptype= id;
			change_pptype(id,hanten);
			break;
			
		case R.id.ppdata00:
			
			//1 select pp button
			id_btn = id;
			// "%02d" pads to two digits, so slot 5 looks up length05; the literals 00 to 07 are
			// octal but equal their decimal values, and 8 and 9 are written plainly because 08 and
			// 09 are not valid Java literals.
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 00), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata01:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 01), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata02:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 02), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata03:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 03), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata04:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 04), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata05:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 05), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata06:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 06), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata07:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 07), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata08:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 8), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata09:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 9), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata10:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 10), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata11:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 11), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
		
		case R.id.ppdata12:		
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 12), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata13:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 13), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata14:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 14), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata15:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 15), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata16:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 16), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata17:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 17), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata18:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 18), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata19:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 19), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata20:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 20), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata21:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 21), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata22:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 22), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata23:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 23), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata24:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 24), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata25:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 25), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata26:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 26), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata27:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 27), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata28:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 28), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata29:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 29), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata30:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 30), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata31:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 31), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata32:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 32), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		case R.id.ppdata33:
			id_btn = id;
			id_tv = getResources().getIdentifier("length" + String.format("%02d", 33), "id", getPackageName());
			Select_ppdatabtn(id_btn,id_tv);
			break;
			
		// All 92 palette ids fall through to the same call.
		case R.id.ppbtn00://pp btn
		case R.id.ppbtn01:
		case R.id.ppbtn02:
		case R.id.ppbtn03:
		case R.id.ppbtn04:
			
		case R.id.ppbtn05:
		case R.id.ppbtn06:
		case R.id.ppbtn07:
		case R.id.ppbtn08:
		case R.id.ppbtn09:
			
		case R.id.ppbtn10:
		case R.id.ppbtn11:
		case R.id.ppbtn12:
		case R.id.ppbtn13:
		case R.id.ppbtn14:
			
		case R.id.ppbtn15:
		case R.id.ppbtn16:
		case R.id.ppbtn17:
		case R.id.ppbtn18:
		case R.id.ppbtn19:
				
		case R.id.ppbtn20:
		case R.id.ppbtn21:
		case R.id.ppbtn22:
		case R.id.ppbtn23:
		case R.id.ppbtn24:
			
		case R.id.ppbtn25:
		case R.id.ppbtn26:
		case R.id.ppbtn27:
		case R.id.ppbtn28:
		case R.id.ppbtn29:
		
		case R.id.ppbtn30:
		case R.id.ppbtn31:
		case R.id.ppbtn32:
		case R.id.ppbtn33:
		case R.id.ppbtn34:
		
		case R.id.ppbtn35:
		case R.id.ppbtn36:
		case R.id.ppbtn37:
		case R.id.ppbtn38:
		case R.id.ppbtn39:
			
		case R.id.ppbtn40:
		case R.id.ppbtn41:
		case R.id.ppbtn42:
		case R.id.ppbtn43:
		case R.id.ppbtn44:
			
		case R.id.ppbtn45:
		case R.id.ppbtn46:
		case R.id.ppbtn47:
		case R.id.ppbtn48:
		case R.id.ppbtn49:
		
		case R.id.ppbtn50:
		case R.id.ppbtn51:
		case R.id.ppbtn52:
		case R.id.ppbtn53:
		case R.id.ppbtn54:
			
		case R.id.ppbtn55:
		case R.id.ppbtn56:
		case R.id.ppbtn57:
		case R.id.ppbtn58:
		case R.id.ppbtn59:
		
		case R.id.ppbtn60:
		case R.id.ppbtn61:
		case R.id.ppbtn62:
		case R.id.ppbtn63:
		case R.id.ppbtn64:
		
		case R.id.ppbtn65:
		case R.id.ppbtn66:
		case R.id.ppbtn67:
		case R.id.ppbtn68:
		case R.id.ppbtn69:
			
		case R.id.ppbtn70:
		case R.id.ppbtn71:
		case R.id.ppbtn72:
		case R.id.ppbtn73:
		case R.id.ppbtn74:
			
		case R.id.ppbtn75:
		case R.id.ppbtn76:
		case R.id.ppbtn77:
		case R.id.ppbtn78:
		case R.id.ppbtn79:
		
		case R.id.ppbtn80:
		case R.id.ppbtn81:
		case R.id.ppbtn82:
		case R.id.ppbtn83:
		case R.id.ppbtn84:
			
		case R.id.ppbtn85:
		case R.id.ppbtn86:
		case R.id.ppbtn87:
		case R.id.ppbtn88:
		case R.id.ppbtn89:
		
		case R.id.ppbtn90:
		case R.id.ppbtn91:
			Select_ppbtn(id);
			break;
		}
    }
	
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) 
    {  	
		// Reads the box itself, which matches checked. The palette is repainted with the new flag,
		// while a part already armed keeps the flag it was picked with.
		boolean bl=((CheckBox)findViewById(R.id.cb_hanten)).isChecked();
		if(bl==true){hanten=true;}
		else{hanten=false;}
		
		change_pptype(int_pptype,hanten);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// Saves the current screen and reads it back, so the new spinner position becomes
		// str_ppsize and the palette is redrawn for that size; slot texts come back unchanged and
		// keep the size they were added with.
		saveValues();
		readValues();
		

	}

	/**
	 * Nothing to do when the spinner reports no selection; size and screen stay as they are.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	//rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original Throwable is thrown
		// as is, without wrapping; the RuntimeException return type lets callers write throw
		// sneakyThrow(ex).
		throw (T) thrown;
	}

}
