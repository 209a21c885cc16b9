/*
 * Receives the WeChat SDK's payment callback, shows the outcome and closes or redirects when OK is
 * pressed. onCreate and onNewIntent pass the intent to the IWXAPI, which calls onResp; onResp
 * stores the error code in payErrCode, and the OK listener reads it together with the order number
 * saved in the "ordersuccess" preferences to choose a success page.
 */
package com.jalrotro.qinziyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "lph";
	private IWXAPI api;
	
	private TextView result;
	private Button ok;
	/**
	 * Holds 0 until onResp sets it, the same value the OK listener handles as success.
	 */
	private int payErrCode;
	
	private static final String PREFERENCES_NAME = "ordersuccess";

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	result = (TextView) findViewById(R.id.result);
    	ok=(Button) findViewById(R.id.ok);
    	 
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	// handleIntent may call onResp on this activity, so it runs only after result has been
    	// bound.
    	api.handleIntent(getIntent(), this);
    
    	ok.setOnClickListener(new View.OnClickListener(){
	    	    
	    	    public void onClick(View view)
	    	    {
	    	       // Only codes 0, -1 and -2 close the screen; any other code leaves it open.
	    	       if(payErrCode==0){
	    	    	   String ordernumber=readOrderNumber();
	    	    	   // The first letter of the order number tells which success page to open
	    	    	   if (!ordernumber.isEmpty() && ordernumber.charAt(0) == 'A'){
							UIHelper.showOrderSuccessWebActivityRedirect(WXPayEntryActivity.this,  ordernumber);
					   }
					   if (!ordernumber.isEmpty() && ordernumber.charAt(0) == 'C'){
						    UIHelper.showEventSuccessWebActivityRedirect(WXPayEntryActivity.this, ordernumber);
	    	            	
					   }
					   finish();
	    	       }
	    	       else if(payErrCode==-2||payErrCode==-1){
	    	    	   finish();
	    	       }
	    	       
	    	       
	    	    }
	    });
    	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent when this activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5 is the response type of a WeChat payment
		if (resp.getType() == 5) {
			payErrCode=resp.errCode;
			if (resp.errCode == 0){
				result.setText("微信支付结果：支付成功！");
			}
			if (resp.errCode == -2){
	    	    result.setText("微信支付结果：您取消了支付！");
	    	   
			}
			if (resp.errCode == -1){
				result.setText("微信支付结果：支付失败！");
			}
		}
	}
	/**
	 * Returns "" when no order number was saved, which the click handler's isEmpty checks cover.
	 */
	public String readOrderNumber(){
		// 读取首选项 PREFERENCES_NAME
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// 使用 getXXX() 方法获取值
		return preferences.getString("ordernumber", "");
	}
	@Override  
	  protected void onPause() {  
	     // Shake feedback stays registered only while this screen is in the foreground, paired
	     // with onResume.
	     PgyFeedbackShakeManager.unregister();  
	     super.onPause();  
	  }  
	    @Override  
	  protected void onResume() {  
	      PgyFeedbackShakeManager.register(this);  
	      super.onResume();  
	  }  

}
