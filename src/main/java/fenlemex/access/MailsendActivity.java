/*
 * Lets the user pick a CSV file from internal storage or the SD card and send it as an email
 * attachment through a mail app. onCreate restores the last directory choice, address and file
 * name from the preferences store "fileio_value", and onPause and onStop write them back, so the
 * screen reopens as it was left. The file button lists the chosen directory in a dialog and puts
 * the picked name, without folder or extension, into the file name field. The send button checks
 * that name.csv exists, copies an internal file to a temp folder on external storage, and fires an
 * ACTION_SEND intent with the file attached.
 */
package fenlemex.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import java.nio.channels.FileChannel;

public class MailsendActivity extends Activity {
	/**
	 * Opened in onCreate before ReadValues; every later read and write of the saved settings goes
	 * through it.
	 */
	private SharedPreferences sp; // shared preference variable
	/**
	 * Separates the two lines of the mail body.
	 */
	private String CRLF = System.getProperty("line.separator");
	// 改行

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmail);

    	sp = getSharedPreferences("fileio_value", MODE_PRIVATE);
    	
    	// Must follow setContentView and the assignment of sp, since it looks up the views and
    	// reads the preferences.
    	ReadValues();	// 前回の設定値読み込み
    	
    	// ****************************************************
    	// **　ラジオボタンイベント**
        RadioButton radiobtn = (RadioButton)findViewById(R.id.radio1);
        // Only the SD button has a listener: picking it while external storage is not
        // MEDIA_MOUNTED shows a toast and moves the check back to the internal button.
        radiobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	try {
               	    RadioGroup radgrp = (RadioGroup)findViewById(R.id.radioGroup1);
            		// The checked button is matched by its label text against string resources,
            		// not by its id; the directory is chosen the same way throughout.
            		int id = radgrp.getCheckedRadioButtonId();
                    RadioButton radbtn = (RadioButton)findViewById(id);
           	    	String str = radbtn.getText().toString();
           	    	// 外部媒体ボタンのチェック
           	    	if (str.equals(getResources().getString(R.string.file_radiobtn1))) {
           	    		boolean flg = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
           	    		if (flg == false) {
           	    			show_toast_s("ＳＤが存在しません.");
           	    			radbtn = (RadioButton)findViewById(R.id.radio0);
           	    			radbtn.setChecked(true); // 本体
           	    		}
           	    	}
            	} catch (Exception e2) {
            	}
            }
            });

    	// ****************************************************
        Button btn = (Button)findViewById(R.id.btn_sansyo);
        btn.setText("ファイル選択");
        btn.setTextSize(18);
        btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 参照
				try {
					// Exceptions are swallowed here; GetfileList reports its own failures with a
					// toast.
					GetfileList();
				} catch (Exception e) { }
			}
		});

    	// ****************************************************
        btn = (Button)findViewById(R.id.btn_send);
        btn.setText("Mail 送信");
        btn.setTextSize(18);
    	btn.setOnClickListener(new View.OnClickListener() {
    		// クリック時のイベント
    		public void onClick(View view) {
    			try {
	    		// ファイル名
    	    	TextView tv = (TextView)findViewById(R.id.txt_filename);
    	   		String str_fname = tv.getText().toString();
    	   		// アドレス
     	   		EditText editText = (EditText)findViewById(R.id.address);
    	   		String str_address = editText.getText().toString();
    	    	// ファイルディレクトリ
       	   		RadioGroup radgrp = (RadioGroup)findViewById(R.id.radioGroup1);
       	   		int id = radgrp.getCheckedRadioButtonId();
       	   		RadioButton radbtn = (RadioButton)findViewById(id);
       	   		String dir = radbtn.getText().toString();
       	   		// ディレクトリ取得
        	   	if (dir.equals(getResources().getString(R.string.file_radiobtn0))) {
        	   		dir = FileIO.GetDir(0);
        	   	} else if (dir.equals(getResources().getString(R.string.file_radiobtn1))) {
        	   		dir = FileIO.GetDir(1);
        	   	} else {
        	   		dir = FileIO.GetDir(0);
        	   	}
        	   	// ファイルの存在チェック
        	   	int check_flg = CheckFileExists(dir,str_fname);
        	   	if (check_flg > 0) {
            	   	SendMail(dir,str_fname,str_address);
        	   	}} catch (Exception e) {}
    		}});
    }
	// *********************************************************************
	// *****  ファイルの存在チェック  *****
	// 返り値：エラー＝ −１　ファイルなし＝０　ファイルあり＝１
	private Integer CheckFileExists(String Dir,String FileName) {
		// Stays -1 only when the package context lookup throws NameNotFoundException; other
		// exceptions reach the caller.
		byte ret_flg = -1;
		if (FileName == null) return 0; // nullのとき
		try {
			if (FileName.length() <= 0) return 0;
			// ファイルのパス
			File file;
			// For the literal directory "本体" the file is looked up in this app's private files
			// area; any other Dir is a root whose package-name folder holds the file, e.g. name
			// pipe1 gives Dir + "/" + package name + "/pipe1.csv".
			if (Dir.equals("本体")) {
				Context ctxt = createPackageContext(this.getPackageName(), 0);
				file = ctxt.getFileStreamPath(FileName + ".csv");
			} else {
				String str = Dir + "/"  + getPackageName() + "/" + FileName + ".csv";
            	file = new File(str );
			}
			// ファイルチェック
			if (file.exists() == true) 	ret_flg = 1;
			else ret_flg = 0;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (int) ret_flg;
	}

	// *********************************************************************
	// *****  Mail 送信  *****
	private void SendMail(String dir,String filename,String address) {
		try {
			String str;
			File objFile;
			if (dir.equals("本体")) {
				Context ctxt = createPackageContext(this.getPackageName(), 0);
				objFile = ctxt.getFileStreamPath(filename + ".csv"); // 本体
				// 本体から　ＳＤ　へコピー
				str = hnti_to_sd(objFile,filename);
				if (str != null) 
					objFile = new File(str);
			} else {
				str = dir + "/"  + getPackageName() + "/" + filename + ".csv";
				objFile = new File(str );
			}
			
			// 共有
			// A failed copy leaves str null, which is reported as not sent.
			if (str != null) {
				objFile = new File(str );
				str = objFile.toString();
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// message/rfc822 asks for apps that handle mail; the address goes in a one-element
				// array, the form EXTRA_EMAIL takes.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
				i.putExtra(Intent.EXTRA_SUBJECT, "WaterPipeアプリから送信" + filename);
				i.putExtra(Intent.EXTRA_TEXT, "WaterPipeアプリから送信されたデータです。" + CRLF + "ファイル名:" + filename);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The attachment is a file Uri to the path in str, which for internal files is the
				// external copy.
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(objFile)); 
				startActivityForResult(i,100);
			} else {
				new AlertDialog.Builder(this)
			      .setTitle("エラー")
			      .setIcon(R.drawable.icon)
			      .setMessage("送信できませんでした.")
			      .setPositiveButton("Ｏ　Ｋ",null)
			      .show();
			}
		} catch (Exception e) {
			// Any exception, including a failed package context lookup, is shown with its text in
			// an error dialog.
			new AlertDialog.Builder(this)
		      .setTitle("エラー")
		      .setIcon(R.drawable.icon)
		      .setMessage(e.toString())
		      .setPositiveButton("Ｏ　Ｋ",null)
		      .show();
		}

	}


    // *********************************************************************
    // *****  ファイル名の一覧  *****
    private void GetfileList() throws Exception {
    	try {
    		// ファイルディレクトリ
    		String Dir;
    		RadioGroup radgrp = (RadioGroup)findViewById(R.id.radioGroup1);
    		int id = radgrp.getCheckedRadioButtonId();
    		RadioButton radbtn = (RadioButton)findViewById(id);
    		String str = radbtn.getText().toString();

			// Internal lists getFilesDir itself, while SD lists the package-name folder under
			// GetDir(1), the same folders the existence check and send step build paths in.
			if (str.equals(getResources().getString(R.string.file_radiobtn0))) {
    			Dir = getFilesDir().toString();
			} else if (str.equals(getResources().getString(R.string.file_radiobtn1))) {
    			Dir = FileIO.GetDir(1) + "/"  + getPackageName();
			} else {
    			Dir = getFilesDir().toString();
			} 
   			File dir = new File(Dir);
    		
    		// listFiles returns null when the folder does not exist or cannot be read; reading its
    		// length then throws and the catch shows a toast.
    		File[] files = dir.listFiles();
    		// アイテムの設定
            final String s = Dir;
    		// One extra slot holds the cancel entry at the end, so its index equals files.length.
    		String[] str_items = new String[files.length + 1];
    		for (int i = 0; i < files.length; i++) {
    			File file = files[i];		// これで、ファイルが取得できます
    			str_items[i] = file.getName();	// ファイルの名前を文字列配列に格納
    		}
    		str_items[files.length] = "キャンセル";
    		
    		// ダイアログを出す
            new AlertDialog.Builder(this)
                .setTitle("ファイルを選択")
                .setItems(str_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { 

                    	// Indexes below files.length are files; the cancel entry falls through and
                    	// only closes the dialog.
                    	if (which < files.length) {
                    		// ファイル名を選択した時
                    		File filePath = files[which];	// 選択したファイル名のファイルを取得
                    		String str = filePath.toString();
                    		// Strips the folder prefix and the extension, e.g. s + "/pipe1.csv"
                    		// becomes pipe1, the bare name to which the send step appends .csv
                    		// again.
                    		str = str.replace(s + "/","");
                    		str = str.replace(".csv","").replace(".CSV","");
                        	TextView tv = (TextView)findViewById(R.id.txt_filename);
                        	tv.setText(str);
                    	}
                    }
                })
                .show();
    	} catch (Exception e) {
            Toast.makeText(this, "ファイル名が取得でません.",Toast.LENGTH_LONG ).show();
    	}
    }
    // *********************************************************************
    // ****  TOAST 表示  ****
    private void show_toast_s(String str) {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT ).show();
    }
    // *********************************************************************
    // ****  保存　ライフサイクルイベント  ****
    @Override
    protected void onPause() {
    	super.onPause();
    	// Saving in both onPause and onStop writes the same three values twice when the screen is
    	// fully hidden; commit writes synchronously.
    	SaveValues();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	SaveValues();
    }
    // ****  前回の設定値読み込み  ****
    private void ReadValues() {
     	String str;
    	// ファイルディレクトリ
    	str = sp.getString("dir","");
    	// The stored label picks the radio button; SD is restored only while storage is mounted,
    	// and an empty or unknown value falls back to internal.
    	if (str.equals(getResources().getString(R.string.file_radiobtn0))) {
    		((RadioButton)findViewById(R.id.radio0)).setChecked( true ); // 本体
    	} else if (str.equals(getResources().getString(R.string.file_radiobtn1))) {
           	// 外部媒体ボタンのチェック
       		boolean flg = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
       		if (flg == true) {
       			((RadioButton)findViewById(R.id.radio1)).setChecked( true ); // ＳＤ
       		} else {
       			((RadioButton)findViewById(R.id.radio0)).setChecked( true ); // 本体
       		}
    	} else ((RadioButton)findViewById(R.id.radio0)).setChecked( true ); // 本体
    	// アドレス
   		EditText editText = (EditText)findViewById(R.id.address);
    	// Empty strings are the defaults before anything has been saved.
    	editText.setText(sp.getString("address", ""));
    	// ファイル名
    	TextView tv = (TextView)findViewById(R.id.txt_filename); 
    	tv.setText(sp.getString("filename", ""));
    }
    // ****  保存 保存値  ****
    private void SaveValues() {
    	SharedPreferences.Editor edit = sp.edit();
    	// ファイルディレクトリ
   	    RadioGroup radgrp = (RadioGroup)findViewById(R.id.radioGroup1);
    	int id = radgrp.getCheckedRadioButtonId();
        RadioButton radbtn = (RadioButton)findViewById(id);
       	// The label text, not the id, is saved, which is what ReadValues compares against.
       	String str = radbtn.getText().toString();
    	edit.putString("dir", str );
    	// アドレス
    	edit.putString("address", ((EditText)findViewById(R.id.address)).getText().toString() );
    	// ファイル名
    	edit.putString("filename", ((TextView)findViewById(R.id.txt_filename)).getText().toString() );
    	// コミット
    	edit.commit();
    }

	// *********************************************************************
	// ****                               本体→ＳＤ**
	private String  hnti_to_sd(File file,String filename) {
		// 本体です
		File cpFile = new File(Environment.getExternalStorageDirectory().toString() + "/"  + getPackageName() + "/temp/" + filename + ".csv");
		// The copy goes to the external root + "/" + package name + "/temp/" + name + ".csv"; an
		// earlier copy with the same name is overwritten.
		String ret = null;
		FileChannel channel_In = null;
		FileChannel channel_Out = null;
		try {
			channel_In = new FileInputStream(file).getChannel();
			File dataDir = new File(Environment.getExternalStorageDirectory().toString() + "/"  + getPackageName() + "/temp" );
			// The temp folder is created before the output stream opens, since FileOutputStream
			// fails when the parent folder is missing.
			dataDir.mkdirs();
			channel_Out = new FileOutputStream(cpFile).getChannel();
	
			// Copies the whole input, from offset 0 to its size, in one transferTo call.
			channel_In.transferTo(0, channel_In.size(), channel_Out);
			channel_In.close();
			channel_Out.close();
			ret = cpFile.toString();
		} catch (Exception e) {
		} finally {
			// A copy that failed part way closes what it opened; a channel never opened is null.
			try { channel_In.close(); channel_Out.close(); } catch (Exception e) { }
		}
		// Null means the copy failed at some step; otherwise it is the copy's full path.
		return ret;
	}// end of hnti_to_sd
}
