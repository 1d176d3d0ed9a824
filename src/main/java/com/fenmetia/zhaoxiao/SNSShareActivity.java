/*
 * Lets the user comment on or forward a content item passed in by intent, then publish the text to
 * one of three platforms: Sina, Tencent or Renren. On each resume it reloads each platform's
 * authorization state, marks the icons to match and takes the user name, avatar and id from the
 * authorized platforms. Tapping an icon selects at most one platform and encodes it in seledNum.
 * The send button first posts either the comment or a forward statistic through SNSAction, and
 * only when that server call reports success through mHandler does shareSNS publish to the chosen
 * platform.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.common.BaseActivity;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;
import com.fenmetia.zhaoxiao.sns.OauthInfo;
import com.fenmetia.zhaoxiao.sns.OauthType;
import com.fenmetia.zhaoxiao.sns.SNSAction;
import com.fenmetia.zhaoxiao.sns.SNSOauthFactory;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.mellario.sns.renren.RenrenInfo;
import net.mellario.sns.sina.SinaInfo;
import net.mellario.sns.tencent.TTInfo;

@SuppressLint("HandlerLeak")
public class SNSShareActivity extends BaseActivity implements View.OnClickListener {
	String ImgPath = "";
	SNSAction snsAction = null;
	/**
	 * Selected platform code: 0 none, 1 Sina, 3 Tencent, 5 Renren; onClick resets it to 0 before
	 * adding one weight, so only these four values occur, and shareSNS and initHeader switch on
	 * them.
	 */
	int seledNum = 0;
	RenrenInfo mRenrenInfo;
	TTInfo mTTInfo;
	SinaInfo mSinaInfo;
	ImageView iv1, iv2, iv3;
	EditText commentEdit;
	ImageView se1, se2, se3;
	/**
	 * Toggle state of each platform icon; selecting one clears the other two, so at most one is
	 * true.
	 */
	boolean sinaSel,ttSel,rrSel;
	TextView sendTv, backTv;
	TextView topTitle;
	Intent myIntent;
	/**
	 * True in comment mode: the edit box starts empty and send posts a comment; otherwise the box
	 * is prefilled with Content and send forwards.
	 */
	boolean isPL;
	/**
	 * Request body shared by postDataStatistical and sendComment; each clears it first so keys
	 * from the other request are not sent.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Message codes posted to mHandler from the SNSAction callbacks; the four values only need to
	 * differ.
	 */
	private static final int COMMENT_SUCCEED = 0;
	private static final int SUCCEED = 1;
	private static final int COMMENT_FAIL = 16;
	private static final int FAIL = 17;
	private String snsMsg = "";
	//发表评论所需条件
	private String CategoryId = "";
	private String ContentId = "";
	private String UserFlag = "";		
	private String Content = "";
	/**
	 * UserFlag, CommentType and ParentId are not assigned anywhere in this class, so sendComment
	 * sends them as empty strings.
	 */
	private String CommentType = "";
	private String Nick = "";
	private String ProfileImage = "";
	private String Usid = "";
	private String ParentId = "";
	//转发所需条件
	private String Type = "";
	/**
	 * Set once a comment request has started and cleared by mHandler on any reply, so repeated
	 * taps on send are ignored while a comment is pending.
	 */
	private boolean isSending;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		snsAction = new SNSAction(this);
		mSinaInfo = new SinaInfo(this);
		mRenrenInfo = new RenrenInfo(this);
		//获取传入的值
		myIntent = this.getIntent();
		ContentId = myIntent.getStringExtra("ContentId");
		CategoryId = myIntent.getStringExtra("CategoryId");
		Content = myIntent.getStringExtra("Content");
		ImgPath = myIntent.getStringExtra("ImgPath");
		// Starting user id; initImgView and initHeader overwrite it with the id of an authorized
		// platform.
		Usid = SNSOauthFactory.getUsidAll(this);
		System.out.println("usid is " + Usid);
		System.out.println("ContentId is " + ContentId);
		System.out.println("CategoryId is " + CategoryId);
		System.out.println("Content is " + Content);
		System.out.println("ImgPath is " +ImgPath);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause shut down the old TTInfo, so only one instance stays live.
		// The SNS infos are rebuilt on every resume so that an authorization done in
		// SNSLoginActivity shows up when the user returns here.
		mSinaInfo = new SinaInfo(this);
		mRenrenInfo = new RenrenInfo(this);
		mTTInfo = new TTInfo(this);
		initImgView();
	}

	private void initView() {
		iv1 = (ImageView) findViewById(R.id.sina);
		iv2 = (ImageView) findViewById(R.id.tt);
		iv3 = (ImageView) findViewById(R.id.renren);
		commentEdit = (EditText)findViewById(R.id.editText);
		se1 = (ImageView) findViewById(R.id.sina_sel);
		se2 = (ImageView) findViewById(R.id.tt_sel);
		se3 = (ImageView) findViewById(R.id.renren_sel);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		topTitle = (TextView)findViewById(R.id.share_title);
		topTitle.setText(myIntent.getStringExtra("title"));
		isPL = myIntent.getBooleanExtra("isPL", false);
		// In comment mode the box is left for the user's own text; Content is prepended later when
		// snsMsg is built.
		if (!isPL) {
			commentEdit.setText(Content);
		}
		sendTv = (TextView)findViewById(R.id.send_fs);
		backTv = (TextView)findViewById(R.id.send_qx);
		sendTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isSending) {
					if (isPL) {//判断是否进行评论
						// Reloads Nick, ProfileImage and Usid from the selected platform before
						// sendComment reads them; with nothing selected, the values from
						// initImgView stay.
						initHeader();
						String plStr = commentEdit.getText().toString();
						// The platform post carries the original text, then //, then the comment,
						// and must fit in 140 characters.
						snsMsg = Content+"//"+plStr;
						if (!TextUtils.isEmpty(plStr)) {
							if (snsMsg.length()>140) {
								// Room left for the comment: with a 100-character Content, the
								// limit shown is 140 - 100 - 2 = 38, the 2 being the // separator.
								int len = 140 - Content.length() - 2;
								MyBroReceiver.toast(SNSShareActivity.this, "请把评论字数规定在"+len+"字以内");
							}else {
								MyBroReceiver.toast(SNSShareActivity.this, "正在发表评论，请稍后...");
								sendComment();
								// The reply reaches mHandler through this thread's message queue,
								// so it cannot clear the flag before this line runs.
								isSending = true;
							}
						}else {
							MyBroReceiver.toast(getApplicationContext(), "评论不能为空！");
						}                   				
					}else {
						// Forwarding requires a platform. In comment mode a comment may be sent
						// with none selected, and the screen then just closes.
						if (seledNum==0) {
							MyBroReceiver.toast(getApplicationContext(), "请选择一个平台！");
						}else {
							snsMsg = commentEdit.getText().toString();
							if (!isPL && snsMsg.length()>140) {
								MyBroReceiver.toast(SNSShareActivity.this, "请把字数规定在140字以内");
							}else {
								// Type is only set here, so postDataStatistical always sends "3".
								Type = "3";
								MyBroReceiver.toast(SNSShareActivity.this, "正在转发，请稍后...");
								postDataStatistical();
							}
						}
					}
				}
			}
		});
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Loads user info from every authorized platform in turn (Renren, then Tencent, then Sina), so
	 * when several are valid, Sina's values win.
	 */
	private void initImgView() {
		System.out.println("$$");
		if (mRenrenInfo.isOauthValid()) {
			OauthInfo oauthInfo = SNSOauthFactory.createSNSOauth(OauthType.RENREN, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			iv3.setImageResource(R.drawable.renren_checked);
		}else {
			iv3.setImageResource(R.drawable.renren_nochecked);
		}
		if (mTTInfo.isOauthValid()) {
			OauthInfo oauthInfo = SNSOauthFactory.createSNSOauth(OauthType.TENCENT, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			iv2.setImageResource(R.drawable.ttweibo_checked);
		}else {
			iv2.setImageResource(R.drawable.ttweibo_nochecked);
		}
		if (mSinaInfo.isOauthValid()) {
			OauthInfo oauthInfo = SNSOauthFactory.createSNSOauth(OauthType.SINA, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			iv1.setImageResource(R.drawable.sina_checked);
		}else {
			iv1.setImageResource(R.drawable.sina_nochecked);
		}
	}
	/**
	 * 获取微博、腾讯、人人登陆者的名字、头像、uid
	 * @param oauthInfo
	 */
	void initUserInfo(OauthInfo oauthInfo){
		// A null OauthInfo leaves the previous name, avatar and id unchanged.
		if (oauthInfo != null) {
			ProfileImage = oauthInfo.head();
			Usid = oauthInfo.usid();
			Nick = oauthInfo.nick();
		}
	}
	
	void clearSel(){
		seledNum = 0;
		se1.setVisibility(View.GONE);
		se2.setVisibility(View.GONE);
		se3.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v){
		clearSel();
		switch (v.getId()) {
		case R.id.sina:
			if (mSinaInfo.isOauthValid()) {
				if (!sinaSel) {
					seledNum++;
					sinaSel=true;
					ttSel = rrSel = false;
					se1.setVisibility(View.VISIBLE);
				}else {
					sinaSel = false;
					se1.setVisibility(View.GONE);
				}
			}else {
				gotoOauthActivity();
			}
			break;
		case R.id.tt:
			if (mTTInfo.isOauthValid()){
				if (!ttSel) {
					seledNum += 3;
					ttSel = true;
					sinaSel = rrSel = false;
					se2.setVisibility(View.VISIBLE);
				}else {
					ttSel = false;
					se2.setVisibility(View.GONE);
				}
			}else {
				gotoOauthActivity();
			}
			
			break;
		case R.id.renren:
			if (mRenrenInfo.isOauthValid()) {
				if (!rrSel) {
					seledNum += 5;
					rrSel = true;
					sinaSel = ttSel = false;
					se3.setVisibility(View.VISIBLE);
				}else {
					rrSel = false;
					se3.setVisibility(View.GONE);
				}
			}else {
				gotoOauthActivity();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取第三方授权
	 */
	private void gotoOauthActivity(){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SNSLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 *转发统计
	 */
	public void postDataStatistical(){
		params.clear();
		params.put("CategoryId", CategoryId);
		params.put("ContentId", ContentId);
		params.put("Type", Type);
		params.put("Usid", Usid);
		snsAction.postDataStatistical(params, new SNSAction.RequestListener() {
			
			@Override
			public void succeed(String res) {
				mHandler.sendEmptyMessage(SUCCEED);
			}
			
			@Override
			public void fail(Exception e) {
				mHandler.sendEmptyMessage(FAIL);
			}
		});
	}
	/**
	 * 发表评论
	 */
	public void sendComment(){				
		params.clear();
		params.put("CategoryId", CategoryId);
		params.put("ContentId", ContentId);
		params.put("UserFlag", UserFlag);
		params.put("Content", commentEdit.getText().toString());
		params.put("CommentType", CommentType);
		params.put("Nick", Nick);
		params.put("ProfileImage", ProfileImage);
		params.put("Usid", Usid);
		params.put("ParentId", ParentId);
		snsAction.postComment(params, new SNSAction.RequestListener() {
			
			@Override
			public void succeed(String res) {
				System.out.println("succeed "+res);
				mHandler.sendEmptyMessage(COMMENT_SUCCEED);
			}
			
			@Override
			public void fail(Exception e) {
				System.out.println("fail "+e);
				e.printStackTrace();
				mHandler.sendEmptyMessage(COMMENT_FAIL);
			}
		});
	}
	/**
	 * 发表微博
	 */
	private void shareSNS() {
		System.out.println("seledNum is "+seledNum);
		switch (seledNum) {
		case 1://新浪
			postSina(snsMsg);
			break;
		case 3://腾讯
			postTT(snsMsg);
			break;
		case 5://人人
			postRR(snsMsg);
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 发表新浪微博
	 */
	public void postSina(String status) {			
		StatusesAPI api = new StatusesAPI(mSinaInfo.getAccessToken());
		if (TextUtils.isEmpty(ImgPath)) {
			api.update(status , "","",new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					System.out.println(e);
				}

				@Override
				public void onError(WeiboException e) {
					System.out.println(e);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_fail);

				}

				@Override
				public void onComplete(String response) {
					finish();
					System.out.println(response);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_sina_succeed);

				}
			});
		}else {
			api.uploadUrlText(status ,ImgPath,"0.0","0.0",new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					System.out.println(e);
				}

				@Override
				public void onError(WeiboException e) {
					System.out.println(e);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_fail);

				}

				@Override
				public void onComplete(String response) {
					finish();
					System.out.println(response);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_sina_succeed);
				}
			});
		}
	}

	/**
	 * 腾讯微博发表
	 * @param status
	 */
	private void postTT(String status) {
		if (TextUtils.isEmpty(ImgPath)) {
			System.out.println("post");
			snsAction.post(mTTInfo.getOAuthV2(), status , new SNSAction.RequestListener() {

				@Override
				public void succeed(String res) {
					finish();
					System.out.println(res);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_tt_succeed);				
				}

				@Override
				public void fail(Exception e) {
					System.out.println(e);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_fail);
				}
			});
		}else {
			//图文
			System.out.println("postTencentPic");
			snsAction.postTencentPic(mTTInfo.getOAuthV2(), status , ImgPath, new SNSAction.RequestListener() {
				
				@Override
				public void succeed(String res) {
					finish();
					System.out.println(res);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_tt_succeed);					
				}

				@Override
				public void fail(Exception e) {
					System.out.println(e);
					MyBroReceiver.toast(SNSShareActivity.this, R.string.share_fail);
				}
			});
		}

	}
	/**
	 * 人人图文发表
	 * @param status
	 */
	private void postRR(String status) {
		// Renren always goes through the image overload, passing ImgPath even when it is empty.
		snsAction.post(mRenrenInfo.getRenren(), status , ImgPath , new SNSAction.RequestListener() {
			
			@Override
			public void succeed(String res) {
				finish();
				System.out.println(res);
				MyBroReceiver.toast(SNSShareActivity.this, R.string.share_rr_succeed);				
			}
			
			@Override
			public void fail(Exception e) {
				System.out.println(e.getMessage());
				MyBroReceiver.toast(SNSShareActivity.this, R.string.share_fail);
			}
		});

	}
	/**
	 * Maps seledNum back to its platform and loads that platform's user info, using the same
	 * weights as onClick: 1 Sina, 3 Tencent, 5 Renren.
	 */
	private void initHeader() {
		OauthInfo oauthInfo;
		switch (seledNum) {
		case 1:
			oauthInfo = SNSOauthFactory.createSNSOauth(OauthType.SINA, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			break;
		case 3:
			oauthInfo =  SNSOauthFactory.createSNSOauth(OauthType.TENCENT, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			break;
		case 5:
			oauthInfo =  SNSOauthFactory.createSNSOauth(OauthType.RENREN, SNSShareActivity.this);
			initUserInfo(oauthInfo);
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the activity on the UI thread, so the SNSAction results posted here are handled
	 * there; any reply clears isSending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("what is "+msg.what);
			isSending = false;
			switch (msg.what) {
			case COMMENT_SUCCEED:
				shareSNS();
				// snsMsg was built before the comment request, so clearing the box after shareSNS
				// starts does not change the text being published.
				commentEdit.setText("");
				MyBroReceiver.toast(getApplicationContext(), R.string.pl_succeed);
				break;
			case SUCCEED:
				shareSNS();
				break;
			case COMMENT_FAIL:
				MyBroReceiver.toast(getApplicationContext(), R.string.pl_fail);
				break;
			case FAIL:
				MyBroReceiver.toast(getApplicationContext(), R.string.fail);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onPause() {
		super.onPause();
		// This releases the TTInfo created by the last onResume, so that a Tencent sign-in made
		// while SNSLoginActivity covers this screen does not finish it.
		mTTInfo.shutdown();
	}

}
