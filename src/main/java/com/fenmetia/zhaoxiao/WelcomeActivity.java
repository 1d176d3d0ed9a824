/*
 * Splash screen that stores the screen size in the application object, then either fetches the
 * main configuration and moves on to MainActivity, or on the first launch shows a paged guide. The
 * launch state is read once from the "myConfig" preferences into mISFristBoot. On later launches,
 * a missing WiFi connection, a finished request or a connection error each call startMainActivity.
 * On the first launch, only the guide's button or the offline-mode event leads on.
 * startMainActivity plays the exit animation and switches activities after two seconds.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenmetia.zhaoxiao.adapter.GuideAdapter;
import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.ConnectionErrorDialogFragment;
import com.fenmetia.zhaoxiao.common.DataImageBaseActivity;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;

import net.mellario.EventAnnotation;

import fenmetia.RequestManage.Request;

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class WelcomeActivity extends DataImageBaseActivity implements
		ConnectionErrorDialogFragment.ConnectionErrorDialogListener {
	// Four guide images; this length also sets the number of pager pages and dots.
	private static final int[] pics = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };
	private FragmentManager fm;
	private GuideFragment fragment;
	private Animation welAnim;
	SharedPreferences preferences;
	// Set once the switch to MainActivity is scheduled; later calls to startMainActivity then do
	// nothing.
	private boolean startActived = false;
	private boolean mISFristBoot = false;
	private UILApplication mUILApplication;
	// Prompt text that method() compares against an incoming event message.
	private final String DIALOG_MSG = "网络环境较差，是否进入离线模式？";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.LOG = true;
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		setContentView(R.layout.activity_welcome);
		welAnim = AnimationUtils.loadAnimation(this, R.anim.wel2main_anim);
		mUILApplication = (UILApplication) getApplication();
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mUILApplication.setScreenWidth(dm.widthPixels);
		mUILApplication.setScreenHeight(dm.heightPixels);

		preferences = getSharedPreferences("myConfig", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as the first boot.
		boolean isFirstBoot = preferences.getBoolean("isfirstboot", true);

		mISFristBoot = isFirstBoot;
		// The config request starts before initContext, so on a first boot it runs while the guide
		// is shown and only updates URLConfig state.
		callMainConfigWS();
		initContext();
	}

	void initContext() {
		fm = getSupportFragmentManager();
		fragment = new GuideFragment();

		// 仅第一次启动显示guide
		if (mISFristBoot) {
			// 创建快捷方式
			creatDeskShortCut();
			// 将数据写入到磁盘sharedpreferences之中
			SharedPreferences.Editor editor = preferences.edit();
			// commit writes synchronously and runs before the guide appears, so leaving during the
			// guide still clears the flag and the next launch skips the guide.
			editor.putBoolean("isfirstboot", false);
			editor.commit();
			// The guide replaces R.id.container one second later; commitAllowingStateLoss lets
			// this delayed transaction proceed even if the activity state was already saved.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fragment);
					ft.commitAllowingStateLoss();

				}
			}, 1000);
		}

	}

	// Removes the guide fragment before the exit animation; only the guide button calls this.
	private void clear() {
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
		
	}

	private void startMainActivity() {
		if (!startActived) {
			startActived = true;
			// imageView1 runs wel2main_anim during the two-second delay; finish afterwards removes
			// this activity, so Back from MainActivity does not return here.
			findViewById(R.id.imageView1).startAnimation(welAnim);
			// 2秒后跳转至Main
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
					System.out.println("stratActivity ...");
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * 创建桌面快捷方式
	 */
	private void creatDeskShortCut() {
		// 创建快捷方式的Intent
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		Intent intent1 = new Intent(getApplicationContext(),
				WelcomeActivity.class);
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut open this activity the way the
		// launcher icon does.
		intent1.setAction(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		// 下面两个属性
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent1.setClass(this, WelcomeActivity.class);
		// 执行动作
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		// 发送广播。OK
		sendBroadcast(shortcutintent);
	}
	
	private void callMainConfigWS(){
		System.out.println("callMainConfigWS");
		// Without WiFi no request is sent: a returning user goes straight on, and a first-time
		// user stays on the guide.
		if (!UILApplication.isWiFiActive(this)) {
			if (!mISFristBoot)
				startMainActivity();
			return;
		}
		setProgressBarIndeterminateVisibility(true);
		Request request = PoCRequestFactory.getMainConfigRequest();
		mRequestManager.execute(request, WelcomeActivity.this);
		// Tracked in mRequestList so onRequestFinished can recognise this request and hide the
		// progress indicator.
		mRequestList.add(request);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
		}
		// Marked COMPLETE for every finished request, whether or not it was in mRequestList.
		URLConfig.mainConfigState = URLConfig.State.COMPLETE;
		System.out.println("onRequestFinished--");
		if (!mISFristBoot)
			startMainActivity();
	}
	
	/**
	   * 处理eventbus请求的event，自定义方法名字 
	   * @param l 提示操作字段
	   * @param msg
	   */
	  @EventAnnotation(type = {"java.lang.Integer", "java.lang.String"})
	  public void method(int l, String msg) {
		  System.out.println("l = "+l+" msg = "+msg);
	    // l == 0 with the prompt text enters MainActivity without checking mISFristBoot; any other
	    // l closes the splash.
	    if(l == 0){
	    	if(DIALOG_MSG.equals(msg)){
	    		startMainActivity();
	      }
	    }else{
	      // 在这里可以做一些关闭之前的操作
	    	 System.out.println("finish");
	    	finish();
	    }
	  }
	  
	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retry repeats the WiFi check as well as the request.
		callMainConfigWS();
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
		super.connectionErrorDialogCancel(request);
		finish();
	}
	
	@Override
	public void onRequestConnectionError(Request request, int httpStatusCode) {
		// A connection error still moves a returning user on, without waiting for the
		// configuration.
		if (!mISFristBoot)
			startMainActivity();
	}

	// One full-screen ImageView per entry in pics fills the ViewPager, and the dots under R.id.ll
	// follow the page, with a disabled dot marking the current one. Selecting page 3, the fourth
	// and last image, reveals the button that removes the fragment and calls startMainActivity.
	public class GuideFragment extends Fragment implements View.OnClickListener,
			ViewPager.OnPageChangeListener {
		private ViewPager vp;
		private GuideAdapter vpAdapter;
		private List<View> views;
		private View guideContainer;
		// 底部小点图片
		private ImageView[] dots;
		// 记录当前选中位置
		private int currentIndex;
		private Button button;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			guideContainer = inflater.inflate(R.layout.activity_guide,
					container, false);
			// 初始化引导页视图列表
			views = new ArrayList<View>();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			for (int i = 0; i < pics.length; i++) {
				ImageView iv = new ImageView(WelcomeActivity.this);
				iv.setLayoutParams(mParams);
				iv.setBackgroundResource(pics[i]);
				views.add(iv);
			}
			vp = (ViewPager) guideContainer.findViewById(R.id.viewpager);
			// 初始化Adapter
			vpAdapter = new GuideAdapter(views);
			vp.setAdapter(vpAdapter);
			// 绑定回调
			vp.setOnPageChangeListener(this);

			button = (Button) guideContainer.findViewById(R.id.button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clear();
					startMainActivity();
				}
			});
			initDots();
			return guideContainer;
		}

		/**
		 * 初始化底部小点
		 */
		private void initDots() {
			LinearLayout ll = (LinearLayout) guideContainer
					.findViewById(R.id.ll);
			// ll must hold at least pics.length ImageView children; getChildAt returns null past
			// the end, and setEnabled below would then throw.
			dots = new ImageView[pics.length];
			// 循环取得小点图片
			for (int i = 0; i < pics.length; i++) {
				// 得到一个LinearLayout下面的每一个子元素
				dots[i] = (ImageView) ll.getChildAt(i);
				dots[i].setEnabled(true);
				dots[i].setOnClickListener(this);
				dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应

			}
			currentIndex = 0;
			// Page 0 starts selected, so its dot starts disabled.
			dots[currentIndex].setEnabled(false);
		}

		/**
		 * 设置当前的引导页
		 */
		private void setCurView(int position) {
			if (position < 0 || position >= pics.length) {
				return;
			}
			vp.setCurrentItem(position);
		}

		/**
		 * 这只当前引导小点的选中
		 */
		private void setCurDot(int positon) {
			// A repeated position is ignored, so a page reported by both onClick and
			// onPageSelected does not flip the dots twice.
			if (positon < 0 || positon > pics.length - 1
					|| currentIndex == positon) {
				return;
			}
			dots[positon].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			currentIndex = positon;
		}

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			setCurDot(position);
			// Once shown the button stays visible; paging back does not hide it.
			if (position == 3) {
				button.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// The tag set in initDots is the page index, e.g. tapping the third dot yields 2 and
			// moves the pager to page 2.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
		}

	}
}
