/*
 * Shows the app's main menu of three image buttons, each starting another screen: pipe data input,
 * file operations and mail sending. Each button gets its icon set in code and an explicit Intent
 * naming the target activity, and this screen keeps no state of its own.
 */
package fenlemex.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class WaterpipesActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    	// ****************************************************
        ImageButton imgbtn = (ImageButton)findViewById(R.id.btn_inputpp);
        // The icon is set from code on each button before its click listener is attached.
        imgbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_inputpp));
        imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A.給水管データ入力
				startActivity(new Intent(WaterpipesActivity.this, InputppdataActivity.class));	// 給水管データ入力
			}
		});

    	// ****************************************************
        imgbtn = (ImageButton)findViewById(R.id.btn_fileio);
        imgbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fileio));
    	imgbtn.setOnClickListener(new View.OnClickListener() {
    		// クリック時のイベント
    		public void onClick(View view) {
				// B.ファイル操作
				startActivity(new Intent(WaterpipesActivity.this, FileioActivity.class));	// ファイル操作
    		}
		});

    	// ****************************************************
        imgbtn = (ImageButton)findViewById(R.id.btn_meilsend);
        imgbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));
    	imgbtn.setOnClickListener(new View.OnClickListener() {
    		// クリック時のイベント
    		public void onClick(View view) {
				// C.Mail送信
				startActivity(new Intent(WaterpipesActivity.this, MailsendActivity.class));	// Mail 送信
    		}
		});

    }
}
