/*
 * Fetches the app's main configuration when the screen opens and records the outcome in
 * URLConfig.mainConfigState. onCreate hides both buttons and calls callMainConfigWS, which shows
 * the spinner and sends the request through the inherited mRequestManager, tracking it in
 * mRequestList. On success the state becomes COMPLETE and the screen closes. On a connection error
 * it becomes LOSE and the buttons appear: the left one retries and the right one closes.
 */
package com.fenmetia.zhaoxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.DataBaseActivity;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;

import fenmetia.RequestManage.Request;

public class AccessMasterConfiguration extends DataBaseActivity implements View.OnClickListener{

	ProgressBar mProgressBar;
	
	TextView mTitleView;
	
	Button mLeftBtn,mRightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_config);
		
		mProgressBar=(ProgressBar)findViewById(R.id.progressBar1);
		mTitleView=(TextView)findViewById(R.id.access_config_title);
		mLeftBtn=(Button)findViewById(R.id.access_config_left_btn);
		mRightBtn=(Button)findViewById(R.id.access_config_right_btn);
		
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		
		// The buttons stay hidden until a connection error offers retry or close.
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		
		callMainConfigWS();
	}
	
	
    private void callMainConfigWS(){
    	mProgressBar.setVisibility(ProgressBar.VISIBLE);
    	mTitleView.setText(R.string.loading_main_config);
    	System.out.println("callMainConfigWS");
		setProgressBarIndeterminateVisibility(true);
		Request request=PoCRequestFactory.getMainConfigRequest();
		
		mRequestManager.execute(request, this);	
		// Tracking the request lets both callbacks below ignore requests this screen did not send.
		mRequestList.add(request);
    }
    
    
    @Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// The result bundle is never read, so any finished request counts as COMPLETE.
		if(mRequestList.contains(request)){
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
			MyBroReceiver.toast(this, "获取成功，请点击刷新重试");
			URLConfig.mainConfigState=URLConfig.State.COMPLETE;
			finish();
		}
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
	}
	
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		if(mRequestList.contains(request)){
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
			
			URLConfig.mainConfigState=URLConfig.State.LOSE;
			
			mProgressBar.setVisibility(ProgressBar.GONE);
			mTitleView.setText("主配置加载失败，是否重新获取？");
			// The left button calls callMainConfigWS again, which restores the spinner and the
			// loading title; the right button closes the screen with the state still LOSE.
			mRightBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.access_config_left_btn:
			callMainConfigWS();
			break;
		case R.id.access_config_right_btn:
			finish();
			break;
		}
	}

}
