/*
 * Lets the user save the working input data to a CSV file or load it back, choosing between the
 * app's private storage and the SD card with a radio group and typing the file name in a text
 * field. Save and load both work out the folder from the checked radio label and test the file
 * with CheckFileExists. They then pass a stream to FileIO along with the "input_value"
 * preferences, and loading also passes the shared database. The chosen folder label and the file
 * name are kept in the "fileio_value" preferences, written on pause and stop and restored in
 * onCreate. A browse button lists a folder's files so the user can pick one into the name field.
 */
package fenlemex.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileioActivity extends Activity {
	static SQLiteDatabase db;
	private SharedPreferences spf, spi;
	/**
	 * Used to break lines in dialog messages and in the result text.
	 */
	private String CRLF = System.getProperty("line.separator");


	public boolean hanten = false; 		// 配水管の反転
	public String str_ppsize = "φ100"; 	// 配水管の口径
	public int int_pptype = R.id.type_ns1pp; 		// 配水管のタイプ
	public int int_addppid = 0; 		// 追加配水管のPPID
	public String str_addlen = "0";		// 追加配水管の延長
	public String str_addppsize = "0";	// 追加配水管の口径
	public String str_addhanten = "n";	// 追加配水管の反転
	public boolean flg_ppadd = false;	// 配水管の追加完了フラグ  true:済
	public boolean flg_ppdel = false;	// 配水管の削除完了フラグ  true:済	



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.fileio);

		//DB取得
		DBHelper hlpr = new DBHelper(this);
		// This handle is static, so every instance of this activity shares the one most recently
		// opened; the one it replaces is closed first.
		if (db != null) db.close();
		db = hlpr.getReadableDatabase();

	    //共有設定の取り出し・配置
		spf = getSharedPreferences("fileio_value",MODE_PRIVATE);
		// Both preference objects must be set before readValues, which reads spf, and before any
		// save or load, which pass spi to FileIO.
		spi = getSharedPreferences("input_value",MODE_PRIVATE);
		readValues();

		//ラジオボタンにリスナを登録する.
		RadioButton radiobtn = (RadioButton)findViewById(R.id.radio1);
		// Each click on the SD option checks the mount state again. If no card is mounted, a toast
		// is shown and the choice falls back to radio0, so later saves and loads don't aim at a
		// missing card. Any exception here, such as no checked button, is swallowed.
		radiobtn.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View view){
       			try{
	    		    //ｾｯﾄﾃｨﾝｸﾞﾁｪｯｸ
       				RadioGroup radgrp = (RadioGroup) findViewById(R.id.radioGroup1);
       				int id = radgrp.getCheckedRadioButtonId();
    	    		RadioButton radbtn = (RadioButton)findViewById(id);
				    String str = radbtn.getText().toString();
    	    		if (str.equals( getResources().getString(R.string.file_radiobtn1) )){
        				boolean flg = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        				if ( flg == false){
        					show_toast_s("ＳＤが存在しません.");
        					radbtn = (RadioButton)findViewById(R.id.radio0);
        					radbtn.setChecked(true);
        				}
    	    		}
       			}catch(Exception e){
       							;//無視
       			}
	    	}
		   }
		);


		//保存ボタンにリスナを登録する.
		Button btn = (Button) findViewById(R.id.btn_w);
		// The button captions are set here in code, replacing whatever the layout gives them.
		btn.setText("　保　存　");
		btn.setTextSize(18);
		btn.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View view){
       			try{
       				Save_data();
       			}catch(Exception e){
       							;//無視
       			}
	    	}
		   }
		);
    
		//開くボタンにリスナを登録する.
		btn = (Button) findViewById(R.id.btn_r);
		btn.setText("　読　込　");
		btn.setTextSize(18);
		btn.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View view){
	        		// Loading replaces the working data, so Load_data runs only after the user
	        		// confirms with OK; Cancel leaves everything unchanged.
	        		AlertDialog Adlg = new AlertDialog.Builder( FileioActivity.this )
		        	.setTitle("警 告")
		        	.setMessage("現在作業中のデータをクリアし" + CRLF  + "指定ファイルを読込みます.よろしいですか？")
		        	.setPositiveButton("O K",
		                  //イベント発生時の設定
		        		  new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int which) {
				       			try{
				       				Load_data();
				       			}catch(Exception e){
				       							;//無視
				       			}
		                	}
		                  })
		    		.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				                	public void onClick(DialogInterface dialog, int which) {
				                		;// 取消なので何もしない.
				                	}
				                  })
				    .create();
	        		Adlg.show();
	    		}
	    	}
		  );

		//参照ボタンにリスナを登録する.
		 btn = (Button) findViewById(R.id.btn_sansyo);
		btn.setTextSize(18);
		btn.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View view){
        			try{
        				GetfileList();
           			}catch(Exception e){
        							;//無視
        			}
	    	}
		}
	   );

  }

	private void show_toast_s(String str) {
		Toast.makeText( this, str, Toast.LENGTH_SHORT ).show();

	}

	
	private void Save_data() throws Exception{
		//セッティングチェック
		RadioGroup radgrp = (RadioGroup) findViewById(R.id.radioGroup1);
		int id = radgrp.getCheckedRadioButtonId();
		RadioButton radbtn = (RadioButton)findViewById(id);
	    // The label becomes a folder as in Load_data: 本体 for radio0, the SD card's path for radio1.
	    String dir = FileIO.GetDir(radbtn.getText().toString().equals(getResources().getString(R.string.file_radiobtn1)) ? 1 : 0);
	    // The name is taken without an extension; CheckFileExists and Call_Save_data both append
	    // ".csv".
	    EditText editText = (EditText)findViewById(R.id.etx_filename);
	    String filename = editText.getText().toString();
	    // Only an existing file (1) asks before overwriting, and only a missing file (0) saves at
	    // once; a -1 result saves nothing.
	    int i_check = CheckFileExists(dir,filename);
	    if (  i_check  > 0 ){
	         AlertDialog Adlg = new AlertDialog.Builder( FileioActivity.this )
	         .setTitle("確　認")
	         .setMessage("ファイル " + filename + " は既に存在します。" + CRLF + "上書き保存しますか？")
	         .setPositiveButton("OK",
	                     //イベント発生時の設定
	         			 new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
           				try{
        				    Call_Save_data(dir,filename);
        				}catch(Exception e){
        				         ;//無視
        				} 
	                  }
	          })
	          .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	                     public void onClick(DialogInterface dialog, int which) {
	                	 ;// 取消なので何もしない.
	                  	}
	                  })
	          .create();
	           Adlg.show();

	    }else{
			if ( i_check == 0 ){
			  	Call_Save_data(dir,filename);
			}
	    }
	}
	/**
	 * Opens the output stream for the chosen target and reports the result. A positive count from
	 * FileIO.Save_csv shows the location in txt_result and a short toast. Zero or less, or any
	 * exception, shows the failure toast. s is only the label printed in the result, not a real
	 * path.
	 */
	private void Call_Save_data(String dir,String filename) throws Exception{
			try{
				FileOutputStream fos;
				String s;
				// "本体" selects the app's private file store, where MODE_PRIVATE creates or
				// overwrites <name>.csv; any other dir is treated as a folder path.
				if( dir.equals( "本体" )){
					fos = openFileOutput( filename + ".csv", MODE_PRIVATE );
					s = "本体";
				}else{
					String str = dir + "/" + getPackageName() + "/" + filename + ".csv";
					File objFile = new File( str );
					// For example, dir "/sdcard" and name "plan" write
					// "/sdcard/<package>/plan.csv". mkdirs creates the package folder first so the
					// FileOutputStream can be opened, and does nothing when the folder already
					// exists.
					File dataDir = new File(dir, getPackageName());
					dataDir.mkdirs();  // フォルダを作成
					fos = new FileOutputStream( objFile );
					s = "StorageDirectory/" + CRLF + getPackageName();
				}
				if (FileIO.Save_csv( fos, filename, spi) > 0) {
				   TextView textView = (TextView)findViewById(R.id.txt_result);
				   textView.setText( s + "/" + CRLF + filename + ".csv を保存しました." );
					Toast.makeText( this, "保存しました.", Toast.LENGTH_SHORT ).show();
				} else {
					Toast.makeText( this, "保存に失敗しました.", Toast.LENGTH_LONG ).show();
				}
			}catch(Exception e){
				Toast.makeText( this,"保存に失敗しました.",Toast.LENGTH_LONG ).show();
			}
	}

	
	/**
	 * Loads only when CheckFileExists reports 1. Both 0 and -1 show the "not found" dialog, so a
	 * package lookup failure also reads as a missing file.
	 */
	private void Load_data() throws Exception{
		//セッティングチェック
		RadioGroup radgrp = (RadioGroup) findViewById(R.id.radioGroup1);
		int id = radgrp.getCheckedRadioButtonId();
		RadioButton radbtn = (RadioButton)findViewById(id);
	    String dir = radbtn.getText().toString();
	    // A label that matches neither radio string falls back to GetDir(0), the same folder as
	    // radio0.
	    if ( dir.equals(  getResources().getString(R.string.file_radiobtn0)) ){
	    	dir = FileIO.GetDir(0);
	    }else if ( dir.equals(  getResources().getString(R.string.file_radiobtn1)) ){
	    	dir = FileIO.GetDir(1);
	    }else{
	    	dir = FileIO.GetDir(0);
	    }
	    EditText editText = (EditText)findViewById(R.id.etx_filename);
	    String filename = editText.getText().toString();
	    int i_check = CheckFileExists(dir,filename);
	    if (  i_check  > 0 ){
			try{
				FileInputStream fis;
				String s;
				// Here dir already holds the GetDir result. The private files are read with
				// openFileInput only when that result equals the radio0 label text; otherwise the
				// path dir/<package>/<name>.csv is opened, as in Call_Save_data.
				if ( dir.equals( getResources().getString(R.string.file_radiobtn0) )  ){
							fis = openFileInput(filename + ".csv");
							s = "本体";
				}else{
					String str = dir + "/" + getPackageName() + "/" + filename + ".csv";
					File objFile = new File( str );
					fis = new FileInputStream( objFile );
					s = "StorageDirectory/" + CRLF + getPackageName();
				}
				// Success is a positive return from FileIO.Load_csv, which gets the stream, the
				// name, the input preferences and the shared db. A zero or negative result, or an
				// exception, gives the long failure toast.
				if (FileIO.Load_csv( fis ,filename,spi,db) > 0) {
					   TextView textView = (TextView)findViewById(R.id.txt_result);
					   textView.setText( s + "/" + CRLF + filename + ".csv を読込みました." );
					   Toast.makeText( this, "読込みました.", Toast.LENGTH_SHORT ).show();
				} else {
						   Toast.makeText( this, "読込みに失敗しました.", Toast.LENGTH_LONG ).show();
				}
			}catch(Exception e){
				   Toast.makeText( this,"読込みに失敗しました.",Toast.LENGTH_LONG ).show();
			}
	    }else{
			if ( i_check <= 0 ){
		         AlertDialog Adlg = new AlertDialog.Builder( FileioActivity.this )
		         .setTitle("確　認")
		         .setMessage("ファイル" + filename + "が見つかりません.")
		         .setPositiveButton("OK",
		                     //イベント発生時の設定
		                     new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int which) {
		                  }
		         })
		          .create();
		           Adlg.show();
			}
	    }
	}
    
  @Override
	protected void onPause(){
		super.onPause();
		//共有IDをオブジェクトに保存
		saveValues();
	}

  @Override
	protected void onStop(){
		super.onStop();
		//共有IDをオブジェクトに保存
		saveValues();}

	
	/** 指定ディレクトリにファイルが存在するかの可否を返す
	 * @param Dir : ディレクトリ名
	 * @param FileName : ファイル名
	 * @return :  1:存在する, 0:存在しない -1:Exception例外
	 */
	private Integer CheckFileExists(String Dir,String FileName){
		// ret_flg stays 0 for a null or empty name. It is preset to -1 inside the branch, so only
		// a NameNotFoundException, which skips the assignments below, returns -1. Other exceptions
		// are not caught here and reach the caller.
		byte ret_flg = 0;
		if (FileName == null) {
			ret_flg = 0;
		}else{
			ret_flg = -1;
			try{
				if (FileName.length() <= 0) {
					ret_flg = 0;
				}else{
					File file = null;
					// ファイル存在チェック
					if( Dir.equals("本体")){
						// For "本体" the path comes from a context for this same package, whose
						// getFileStreamPath gives the location that openFileOutput and
						// openFileInput use.
						Context ctxt = createPackageContext( getPackageName(), 0 );
						file = ctxt.getFileStreamPath( FileName + ".csv" );
					}else{
						// Any other Dir builds the same Dir/<package>/<name>.csv path that the
						// save and load code use.
						String str = Dir + "/" + getPackageName() + "/" + FileName + ".csv";
					    file = new File( str );
					}
					if (file.exists()) {
						ret_flg = 1;
					}else{
						ret_flg = 0;
					}
				}
			}catch (PackageManager.NameNotFoundException ee){;}
		}
		return (int) ret_flg;
	}

	/**
	 * 指定されたディレクトリに含まれるファイル名の取得
	 */
	private void GetfileList() throws Exception{
		String Dir;
		try{
			//セッティングチェック
			RadioGroup radgrp = (RadioGroup) findViewById(R.id.radioGroup1);
			int id = radgrp.getCheckedRadioButtonId();
			RadioButton radbtn = (RadioButton)findViewById(id);
		    String str = radbtn.getText().toString();
	    	if ( str.equals( getResources().getString(R.string.file_radiobtn0) ) ){
	    		// Internal storage lists getFilesDir() directly, while the SD option lists the
	    		// package subfolder that Call_Save_data writes to.
	    		Dir = getFilesDir().toString();
	    	}else if ( str.equals( getResources().getString(R.string.file_radiobtn1) ) ){
	    		Dir = FileIO.GetDir(1);
	    		Dir = Dir + "/" + getPackageName();
	    	}else{
	    		Dir = getFilesDir().toString();
	    	}
			File dir = new File(Dir); 
			// listFiles returns null when the folder doesn't exist yet, for instance before the
			// first SD save; reading its length then throws, and the catch shows the toast.
			File files[] = dir.listFiles(); 
			// One extra slot holds the cancel entry at index files.length, so the click handler
			// below ignores that index and does nothing.
			final String[] str_items = new String[files.length + 1];
			for(int i = 0; i < files.length; i++) { 
				File file = files[i];
				str_items[i] = file.getName();
			}
			str_items[files.length] = "キャンセル";

			final String s = Dir;
			new AlertDialog.Builder(this)
			.setTitle("ファイルを選択")
			.setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// クリックされた項目を取得
					if(which < files.length)
					{
						File filePath = files[which];
						String str = filePath.toString();
						// The folder prefix and the extension are removed so the field holds the
						// bare name that save and load expect: "<Dir>/plan.csv" becomes "plan".
						// replace removes every occurrence of the text, not only a trailing one.
						str = str.replace( s + "/", "" );
						str = str.replace( ".csv", "" );
						str = str.replace( ".CSV", "" );
						EditText mEditText = (EditText)findViewById(R.id.etx_filename);
						mEditText.setText(str);
					}
	       	}
			}).show();    
		}catch(Exception e){
			Toast.makeText( this, "ファイル名が取得でません.", Toast.LENGTH_LONG ).show();
		}
	}

	//共有IDをオブジェクトから取り出して設定
	private void readValues(){
		EditText editText = (EditText)findViewById(R.id.etx_filename);
		// The file name defaults to empty when none was saved.
		editText.setText( spf.getString("filename", "") );

		String str = spf.getString("dir", "");
		// The stored value is the radio label text written by saveValues. The SD option is
		// restored only if storage is mounted now; any other or missing value checks radio0.
		if ( str.equals(  getResources().getString(R.string.file_radiobtn0)) ){
		    RadioButton radbtn = (RadioButton) findViewById(R.id.radio0);
			radbtn.setChecked(true);
		}else if ( str.equals(  getResources().getString(R.string.file_radiobtn1)) ){
			boolean flg = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if ( flg  == true){
			    RadioButton radbtn = (RadioButton) findViewById(R.id.radio1);
				radbtn.setChecked(true);
			}else{
			    RadioButton radbtn = (RadioButton) findViewById(R.id.radio0);
				radbtn.setChecked(true);
			}
		}else{
		    RadioButton radbtn = (RadioButton) findViewById(R.id.radio0);
			radbtn.setChecked(true);
		}
	}
	//共有IDをオブジェクトに保存
	private void saveValues(){
		SharedPreferences.Editor editorf = spf.edit();
		//セーブ　ラジオボタン
		RadioGroup radgrp = (RadioGroup) findViewById(R.id.radioGroup1);
		int id = radgrp.getCheckedRadioButtonId();
		RadioButton radbtn = (RadioButton)findViewById(id);
	    // The label text is stored rather than the view id, and readValues compares it against the
	    // string resources.
	    String str = radbtn.getText().toString();
	    editorf.putString( "dir", str );
	    
		EditText editText = (EditText)findViewById(R.id.etx_filename);
	    editorf.putString( "filename", editText.getText().toString() );
	    // commit writes synchronously, so the values are on disk before onPause or onStop returns.
	    editorf.commit();  				//コミット
	}

	
}
