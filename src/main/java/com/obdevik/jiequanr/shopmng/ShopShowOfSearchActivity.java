/*
 * Lets the user enter a style code in a popup, checks it and returns it to the caller. The search
 * button and the Enter key run the same checks: no listed special characters, and a length of 5 to
 * 20 measured both with and without surrounding whitespace. Valid input, or input that is empty or
 * all whitespace, is trimmed and returned as the "StyleCode" extra with the layout id of the
 * events popup as result code. Touches outside any view close the popup without a result.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevik.jiequanr.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopShowOfSearchActivity extends Activity implements View.OnClickListener {

	private Context _context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_show_of_search);
		_context = this;
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			EditText et = (EditText) findViewById(R.id.et_shopshow_search);
			String stylecode = b.getString("Stylecode");
			// Prefills the field with the style code the caller passed, if any.
			et.setText(stylecode);
		}
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		finish();
	    return true;  
	}
	
	private void initView(){
		findViewById(R.id.tv_shopshowsearch_search).setOnClickListener(this);
		// This listener makes the panel take touches so taps inside it do not close the popup; its
		// id falls to the default case.
		findViewById(R.id.ll_shopshow_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.tv_shopshowsearch_search:
			EditText et = (EditText) findViewById(R.id.et_shopshow_search);
			int len = et.getText().toString().length();
            // Both lengths are kept because the checks below compare each of them against the 5 to
            // 20 range.
            int trimmedLen = et.getText().toString().trim().length();
            String name = et.getText().toString().trim();
            // Any single character from this set anywhere in the trimmed text rejects the input.
            String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(name);
            if(m.find())
             {
            	Toast.makeText(this, R.string.buyaoteshuzifu, Toast.LENGTH_SHORT).show();
             }else if ((len<5 || len>20 ) && len !=0 && trimmedLen!=0  ) {
				Toast.makeText(_context, R.string.kuanhaoweishu, Toast.LENGTH_SHORT).show();
			}else if ( ( trimmedLen<5 || trimmedLen>20 ) && len !=0 && trimmedLen!=0  ) {
				Toast.makeText(this, R.string.kuanhaoweishu, Toast.LENGTH_SHORT).show();
			}else {
				
				 // Empty or whitespace-only input reaches this branch and is returned as an empty
				 // string.
				 String stylecode = et.getText().toString().trim();
				 intent.putExtra("StyleCode", stylecode);
		         this.setResult(R.layout.activity_shop_show_of_events, intent);
		         finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for any key event carrying the Enter key code, whatever its action, before normal
		// dispatch continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			search();
		}
		return super.dispatchKeyEvent(event);
		
	}
	/**
	 * 按回车键时执行搜索
	 */
	private void search() {
		 // Repeats the checks of the search button case; a change to one has to be made to both.
		 Intent intent = new Intent();
		EditText et = (EditText) findViewById(R.id.et_shopshow_search);
		int len = et.getText().toString().length();
        int trimmedLen = et.getText().toString().trim().length();
        String name = et.getText().toString().trim();
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name);
        if(m.find())
         {
        	Toast.makeText(this, R.string.buyaoteshuzifu, Toast.LENGTH_SHORT).show();
         }else if ((len<5 || len>20 ) && len !=0 && trimmedLen!=0  ) {
			Toast.makeText(_context, R.string.kuanhaoweishu, Toast.LENGTH_SHORT).show();
		}else if ( ( trimmedLen<5 || trimmedLen>20 ) && len !=0 && trimmedLen!=0  ) {
			Toast.makeText(this, R.string.kuanhaoweishu, Toast.LENGTH_SHORT).show();
		}else {
			
			 String stylecode = et.getText().toString().trim();
			 intent.putExtra("StyleCode", stylecode);
	         // Uses the same result code as the button path, so the caller handles both the same
	         // way.
	         this.setResult(R.layout.activity_shop_show_of_events, intent);
	         finish();
		}
	}
}
