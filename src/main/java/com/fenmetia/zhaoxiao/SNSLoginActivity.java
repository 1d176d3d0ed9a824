/*
 * Lets the user sign in to or out of three social networks: Sina, Tencent weibo and Renren. Each
 * network's icon shows a checked or unchecked image, depending on whether its OAuth state is
 * valid. Clicking an icon starts OAuth when the state is not valid. When it is valid, the click
 * shows a dialog whose message is that network's logout string. logout receives the dialog result
 * and uses that string to choose which network to sign out. It then rebuilds the info objects and
 * refreshes the icons.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.common.BaseActivity;
import com.fenmetia.zhaoxiao.common.MyFragmentDialog;

import net.mellario.EventAnnotation;
import net.mellario.sns.renren.RenrenInfo;
import net.mellario.sns.sina.SinaInfo;
import net.mellario.sns.tencent.TTInfo;

@SuppressLint("NewApi")
public class SNSLoginActivity extends BaseActivity implements View.OnClickListener {

	ImageView iv1, iv2, iv3;

	SinaInfo mSinaInfo;
	RenrenInfo mRenrenInfo;
	TTInfo mTTInfo;
	TextView topTitle;
	FragmentManager fm;
	/**
	 * Loaded from resources in initView. logout compares the dialog message against these three
	 * strings, so each must differ from the others.
	 */
	private String logoutSina = "";
	private String logoutTT = "";
	private String logoutRenen = "";
	MyFragmentDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_login);
		// These first instances are shut down or replaced when initView calls initImgView.
		mSinaInfo = new SinaInfo(this);
		mRenrenInfo = new RenrenInfo(this);
		mTTInfo = new TTInfo(this);
		initView();
		// Assigned after initView, and used only later by onClick to show the dialog.
		fm = getSupportFragmentManager();
	}

	private void initView() {
		logoutSina = getResources().getString(R.string.logoutSina);
		logoutRenen = getResources().getString(R.string.logoutRenren);
		logoutTT = getResources().getString(R.string.logoutTT);

		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("登录");
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.top_right).setVisibility(View.GONE);

		iv1 = (ImageView) findViewById(R.id.sina);
		iv2 = (ImageView) findViewById(R.id.tt);
		iv3 = ((ImageView) findViewById(R.id.renren));
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		initImgView();
	}

	@EventAnnotation
	private void initImgView() {
		// Shuts down the existing Tencent helper before a new one takes its place.
		if (mTTInfo != null) {
			mTTInfo.shutdown();
		}

		// New instances are created each time, so the OAuth state is read again after a login or
		// logout.
		mSinaInfo = new SinaInfo(this);
		mRenrenInfo = new RenrenInfo(this);
		mTTInfo = new TTInfo(this);
		System.out.println("$$");
		if (mSinaInfo.isOauthValid()) {
			iv1.setImageResource(R.drawable.sina_checked);

		} else {
			iv1.setImageResource(R.drawable.sina_nochecked);
		}
		if (mTTInfo.isOauthValid()) {
			iv2.setImageResource(R.drawable.ttweibo_checked);
		} else {
			iv2.setImageResource(R.drawable.ttweibo_nochecked);
		}
		if (mRenrenInfo.isOauthValid()) {
			iv3.setImageResource(R.drawable.renren_checked);
		} else {
			iv3.setImageResource(R.drawable.renren_nochecked);
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("cli");
		switch (v.getId()) {
		case R.id.sina:
			if (mSinaInfo.isOauthValid()) {
				// The logout string passed as the message is what logout later matches to pick the
				// network.
				mDialog = MyFragmentDialog.getInstance("提示",logoutSina);
				mDialog.show(fm, "tag");
			} else {
				mSinaInfo.getOauthToken();
			}
			break;
		case R.id.tt:
			if (mTTInfo.isOauthValid()) {
				mDialog = MyFragmentDialog.getInstance("提示",logoutTT);	
				mDialog.show(fm, "tag");
			} else {
				mTTInfo.getOauthToken();
			}
			break;
		case R.id.renren:
			if (mRenrenInfo.isOauthValid()) {				
				mDialog = MyFragmentDialog.getInstance("提示",logoutRenen);
				mDialog.show(fm, "tag");
			} else {
				mRenrenInfo.getOauthToken();
			}
			break;
		}
	}

	@EventAnnotation(type = { "java.lang.Integer", "java.lang.String" })
	public void logout(int l, String msg) {
		// Only a result of 0 logs a network out and refreshes the icons. Any other value leaves
		// both unchanged.
		if (l == 0) {
			if (logoutSina.equals(msg)) {
				mSinaInfo.logout();
			} else if (logoutTT.equals(msg)) {
				mTTInfo.logout();
			} else if (logoutRenen.equals(msg)) {
				mRenrenInfo.logout();
			}
			initImgView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Tencent helper last created by initImgView.
		mTTInfo.shutdown();
	}
}
