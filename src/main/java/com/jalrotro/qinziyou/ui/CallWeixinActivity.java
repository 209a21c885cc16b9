/*
 * Confirmation screen that reads a "flag" string extra and shows the title, message and OK text
 * for it: copied WeChat ID, copied official account, Moments, or Scan. OK passes the same flag to
 * UIHelper.callWeixinCustomScheme and closes. Cancel, or a touch no child view handles, just
 * closes. initData must run before initView, since initView reads flag.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

public class CallWeixinActivity extends BaseActivity {
    private TextView msg;
    private TextView title;
    private Button ok;
    private Button cancel;
    /**
     * Picks the displayed text and is forwarded unchanged when OK is tapped.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PgyCrashManager.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_weixin);
        initData();
        initView();
    }
    @Override
    protected void initView(){
        msg=(TextView)findViewById(R.id.msg);
        title=(TextView)findViewById(R.id.title);
        ok=(Button)findViewById(R.id.ok);
        cancel=(Button)findViewById(R.id.cancel);
        // A flag matching none of the four branches keeps the layout's default title, message and
        // button text.
        if(flag.equals(UIHelper.WX_NUMBER)){//复制微信号
        	 title.setText("复制成功");
        	 msg.setText("打开微信 > 添加朋友 > 粘贴微信号");
             ok.setText("好的");
        }else if (flag.equals("wxpublicnumber")) {//复制微信公众号
        	title.setText("复制成功");
        	msg.setText("打开微信 > 点击右上角+ > 粘贴微信公众号");
        	 ok.setText("好的");
		}else if(flag.equals("wxmoments")){//微信朋友圈
			title.setText("微信朋友圈");
			msg.setText("是否打开微信朋友圈");
			 ok.setText("好的");
		}else if (flag.equals("wxscan")) {//微信扫一扫
			title.setText("微信扫一扫");
			msg.setText("是否打开微信扫一扫");
			 ok.setText("好的");
		}
        
        ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UIHelper.callWeixinCustomScheme(CallWeixinActivity.this, flag);
		        finish();
			}
		});
        
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        
    }
    private void initData(){
    	Intent intent = this.getIntent();  
        Bundle bundle =intent.getExtras();
        // Requires the Intent to carry extras.
        flag=bundle.getString("flag");
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
    	finish();  
        return true;  
    } 
    
    
	@Override
	protected void onPause() {
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Registered on resume and removed on pause, so shake feedback works only while this
		// screen is shown.
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}
    
}
