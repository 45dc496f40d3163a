/*
 * Shows a web page in a WebView with a progress bar, a text progress indicator and four toolbar
 * buttons for back, forward, reload and home. onCreate reads the page address and title from the
 * launching intent's extras, then binds views, loads the page and wires listeners in that order,
 * because init and setEvents use the view fields that findViewId fills. The two inner client
 * classes show the progress views while a page loads, hide them at 100 percent or when the page
 * finishes, and sync the back and forward buttons with the WebView history. Menu items swap in
 * another address and load it through init.
 */
package com.cylanor.android.myradio;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends Activity implements View.OnClickListener{
	
	private WebView webview;//web页面
	private ProgressBar pb;//进度条
	private TextView cprogressbar;//图标绘制的进度条
	private ImageView btn_back,btn_foward,btn_stop,btn_first;//向后、向前、刷新、首页键
	
	private PopupWindow pop;
	private View popview;
	
	private String url = "http://ossweb-img.qq.com/images/bns/act/a20121023intro/video.swf?autoplay=false&flv=http://down.qq.com/bns/video/plot.f4v&src=http://";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		Bundle bundle = getIntent().getExtras();
		// Replaces the default address field with the "url" extra; the action bar title comes from
		// the "titile" extra.
		url = bundle.getString("url");
		initActionBar(bundle.getString("titile"));
		findViewId();
		init(url);
		setEvents();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web_video, menu); 
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	 
	private void initActionBar(String title) {
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(title);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.youku:
			url = "http://m.youku.com";
			init(url);
			break;
		case R.id.mangguo:
			url = "http://m.hunantv.com/#/index";
			init(url);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 绑定组件
	 */
	private void findViewId(){
		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.progressbar);
		cprogressbar = (TextView) findViewById(R.id.cprogressbar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_foward = (ImageView) findViewById(R.id.btn_foward);
		btn_first = (ImageView) findViewById(R.id.btn_first);
		btn_stop = (ImageView) findViewById(R.id.btn_stop);
		// The reload button is usable from the start, unlike back and forward, which setEvents
		// disables until onPageFinished finds history.
		btn_stop.setEnabled(true);
		btn_stop.setImageResource(R.drawable.webviewtab_refresh);
	}
	
	/**
	 * 初始化webview属性
	 * @param url 播放地址
	 */
	private void init(String url) {
		// Can run more than once; each call reapplies settings, shows the progress views, resets
		// the bar max to 100 to match the 0..100 range of onProgressChanged, and installs fresh
		// client objects.
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		//设置播放插件
		set.setPluginState(WebSettings.PluginState.ON);
		//设置提示框、进度圈显示
		pb.setVisibility(View.VISIBLE);
		cprogressbar.setVisibility(View.VISIBLE);
		pb.setMax(100);
		webview.loadUrl(url);
		webview.setWebViewClient(new myWebViewClient());
		webview.setWebChromeClient(new myWebChromeClient());
	}
	
	/**
	 * 设置点击、监听事件
	 */
	private void setEvents(){
		btn_back.setOnClickListener(this);
		btn_foward.setOnClickListener(this);
		// Both history buttons start disabled; onPageFinished and onClick enable them once
		// canGoBack or canGoForward turns true.
		btn_back.setEnabled(false);//设置后面返回键为失效状态
		btn_back.setImageResource(R.drawable.webviewtab_backl);
		btn_foward.setImageResource(R.drawable.webviewtab_forward);
		btn_foward.setEnabled(false);//设置前面返回键为失效状态
		btn_first.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
	}
	
	/**
	 * 重写WebViewClient ，在出来http请求的时候用动画加载，隐藏
	 */
	private class myWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//显示播放动画
			pb.setVisibility(View.VISIBLE);
			cprogressbar.setVisibility(View.VISIBLE);
			pb.setMax(100);
			// Returns the superclass result, so the WebView still handles the followed link
			// itself; only the loading views are shown again.
			return super.shouldOverrideUrlLoading(view, url); 
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			//清理进度条动画
			if(pb.getVisibility() == View.VISIBLE) pb.setVisibility(View.GONE);
			if(cprogressbar.getVisibility() == View.VISIBLE) cprogressbar.setVisibility(View.GONE);
			//右边的前进按钮是否有效
			if(webview.canGoForward()){
				btn_foward.setEnabled(true);
				btn_foward.setImageResource(R.drawable.webviewtab_forward);
			}else{
				btn_foward.setEnabled(false);
				btn_foward.setImageResource(R.drawable.webviewtab_forward_disable);
			}
			//左边的返回按钮是否有效
			if(webview.canGoBack()){
				btn_back.setEnabled(true);
				btn_back.setImageResource(R.drawable.webviewtab_backl);
			}else{
				btn_back.setEnabled(false);
				btn_back.setImageResource(R.drawable.webviewtab_back_disable);
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
	
	/**
	 * 重写WebChromeClient ，在加载页面的时候 监听进度条，来设置
	 * 播放动画
	 *
	 */
	private class myWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress maps straight onto the bar because its max is 100; e.g. 40 fills 40
			// percent, and 100 hides both loading views.
			pb.setProgress(newProgress);
			//加载完成隐藏动画控件，显示页面
			if(newProgress == 100){
				pb.setVisibility(View.GONE);
				cprogressbar.setVisibility(View.GONE);
			}
			pb.postInvalidate(); 
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is no earlier page does the
		// default handling close the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://向后
			//向后退
			if(webview.canGoBack()){
				webview.goBack();
			}
			//判断是否有前进操作
			if(!webview.canGoForward()){
				btn_foward.setEnabled(false);
				btn_foward.setImageResource(R.drawable.webviewtab_forward_disable);
			}else{
				btn_foward.setEnabled(true);
				btn_foward.setImageResource(R.drawable.webviewtab_forward);
			}
			break;
		case R.id.btn_foward://向前进
			if(webview.canGoForward()){
				webview.goForward();
			}
			if(!webview.canGoBack()){//判断是否能后退
				btn_back.setEnabled(false);
				btn_back.setImageResource(R.drawable.webviewtab_back_disable);
			}else{
				btn_back.setEnabled(true);
				btn_back.setImageResource(R.drawable.webviewtab_backl);
			}
			break;
		case R.id.btn_stop://刷新
			webview.reload();	
			break;
		case R.id.btn_first://首界面
			WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
			// The current index is the distance from the first history entry; e.g. index 3 gives
			// goBackOrForward(-3), landing on entry 0, while index 0 moves nowhere.
			int steps = mWebBackForwardList.getCurrentIndex();
			webview.goBackOrForward(-steps);
			break;
		default:
			break;
		}
	}
}
