/*
 * Shows one activity's detail page in a WebView, with a title-bar button whose label and
 * clickability come from the server. initObj reads the activity id, builds the page address and,
 * for a role-1 user, a login body, then installs a client whose onPageFinished shows or hides the
 * button according to flag. onResume loads the page again and resets flag to 2. loadDataBtn
 * requests the button state and handleMessage applies the reply. A button tap either opens
 * AddActActivity for role 1 or sends a sign-up through loadData, whose reply reloads the page.
 */
package com.ralsarex.volunteer.ui.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.my.AddActActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.LevelPopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailActivity extends BaseActivity{
	//活动id
	private int id=0;
	private int state=0;
	private WebView detailsWebview;
	private String url = "";
	private String login;
	private LevelPopupWindow popupWindow;
	/**
	 * Page-finish state used by onPageFinished: onResume sets 2 for a fresh load, and the first
	 * finish turns it into 0. Later finishes toggle it between 0 and 1, and back navigation forces
	 * 1.
	 */
	private int flag=2;

	private TextView okSubmitText;

	private TextView noSubmitText;

	private LinearLayout auditSubmitLl;

	private boolean canclick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_detail);
		init();
	}

	@Override
	protected void initViews() {
		getTittle();
		getRigth();
		detailsWebview=(WebView) findViewById(R.id.news_details_webview);

	}

	@Override
	protected void initObj() {
		titleTxt.setText("活动详情");
		Intent i=getIntent();
		// Without the ID extra, id stays 0 and the page is requested with activity_id=0; the
		// default of 1 is unreachable because hasExtra was checked first.
		if(i.hasExtra("ID")){
			id=i.getIntExtra("ID", 1);
		}

		// Only role-1 users get a login body; for everyone else login stays null, and onResume
		// then uses a plain GET.
		if(userBean!=null&&userBean.getRole()==1){
			// the manager's login goes in the form body of the page request, not in its address
			login = "gluser="+ SharedPreferencesUtils.getString(mContext, Constants.USER,"")+"&glpass="+SharedPreferencesUtils.getString(mContext, Constants.PASSWORD,"");
		}
		// Kept in a field because both back handlers compare it with the WebView's current URL to
		// spot the first page, e.g. id 7 ends in activity_id=7.
		url = "http://portal.example/active/detailed.aspx?activity_id=" + id;
		Logs.w("url = "+url);

		WebSettings ws = detailsWebview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		detailsWebview.setWebViewClient(new WebViewClient() {// 根据新页面的url新打开页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				WebSettings ws = view.getSettings();
				ws.setJavaScriptEnabled(true);
				ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				ws.setUseWideViewPort(true);
				ws.setBuiltInZoomControls(true);
				ws.setSupportZoom(true);
				return true;
			}
		});
		detailsWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String WebViewUrl,
					Bitmap favicon) {
				super.onPageStarted(webView, WebViewUrl, favicon);
				Logs.d("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView webView, String WebViewUrl) {
				super.onPageFinished(webView, WebViewUrl);
				Logs.d("onPageFinished"+" + "+flag);

				// Signed-in non-role-1 users: flag 2 hides the button and becomes 0, 0 shows it
				// and becomes 1, and 1 hides it and returns to 0. Label and listener are left to
				// handleMessage.
				if(userBean!=null&&userBean.getRole()!=1) {
					switch (flag) {
						case 0:
							flag = 1;
							if (userBean != null && userBean.getRole() != 1) {
								rightLL.setVisibility(View.VISIBLE);
								Logs.w("rightLL visible");
							}
							break;
						case 1:
							rightLL.setVisibility(View.GONE);
							flag = 0;
							break;
						case 2:
							flag = 0;
							rightLL.setVisibility(View.GONE);
							break;
					}
				} else {
					// No user or role 1: with no user, the finish at flag 0 shows a yellow sign-up
					// button whose tap reaches loadData, which opens LoginActivity.
					switch (flag) {
						case 0:
							flag = 1;
							if (userBean == null) {
								rightLL.setVisibility(View.VISIBLE);
								textRight.setText("报名");
								textRight.setBackgroundResource(R.color.yellow_lit);
								textRight.setTextColor(mContext.getResources().getColor(R.color.white));
								rightLL.setOnClickListener(ActDetailActivity.this);
							}
							break;
						case 1:
							rightLL.setVisibility(View.GONE);
							flag = 0;
							break;
						case 2:
							flag = 0;
							// On a fresh load, a role-1 user sees the button only if an earlier
							// button reply gave it a non-blank label.
							if(userBean!=null&&!TextUtils.isEmpty(textRight.getText().toString().trim())) {
								rightLL.setVisibility(View.VISIBLE);
							}else
								rightLL.setVisibility(View.GONE);
							break;
					}
				}
			}

		});
        popupWindow=new LevelPopupWindow(mContext,itemsOnClick);
		leftLL.setVisibility(View.VISIBLE);
        leftLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput(mContext, leftLL);
				// On the first page (current URL equals url, as when the start page was POSTed)
				// the screen closes; otherwise the WebView steps back one page.
				if (detailsWebview.canGoBack()) {// 是否可以后退
					if (detailsWebview.getUrl().equals(url)) {
						finish();
					}else
					detailsWebview.goBack();
				}else
					finish();
				// flag 1 makes the finish that follows goBack hide the button and reset flag to 0.
				if(userBean!=null){
					if(userBean.getRole()!=1){
						flag=1;
					}
				}

				if (userBean == null) {
					flag = 1;
				}
			}
		});
		rightLL.setVisibility(View.GONE);
		// Sends nothing when userBean is not set yet.
		loadDataBtn();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from AddActActivity or LoginActivity loads the page
		// again; login.getBytes() uses the platform default charset.
		if(login!=null){
			detailsWebview.postUrl(url, login.getBytes());
		}else
			detailsWebview.loadUrl(url);
		// Set after the load starts, so that load's first onPageFinished takes the fresh-load
		// case.
		flag=2;
	}


	@Override
	public void onBackPressed() {

		if (detailsWebview.canGoBack()) {// 是否可以后退
			if (detailsWebview.getUrl().equals(url)){
				super.onBackPressed();}
			else
			detailsWebview.goBack();
		}else
			super.onBackPressed();
		if(userBean==null||userBean.getRole()!=1)
		flag=1;
	}

	@Override
	protected void loadData() {
    	// Replaces userBean with the copy cached under USER_BEAN, so a login made in LoginActivity
    	// takes effect on the next tap.
    	userBean= (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
    	if(userBean==null){
    		Go(LoginActivity.class,false);
    	}else{
    		Map<String,String> parames=new HashMap<String, String>();
    		parames.put("activity_id",""+id);
    		parames.put("volunt_id",""+userBean.getId());
    		// The reply is handled as what 0, which reloads the page without reading the reply.
    		HttpUtil.getData(AppNetConfig.VOLUNT_SIGN,mContext,handler, 0,parames);
    	}
	}

	/**
	 * Role 1 sends the user id as community_id and is answered as what 1; other users send it as
	 * volunt_id and are answered as what 2.
	 */
	private void loadDataBtn(){
		if(userBean!=null) {
			if (userBean.getRole() == 1) {
				Map<String,String> parames=new HashMap<String, String>();
				parames.put("activity_id",""+id);
				parames.put("community_id",""+userBean.getId());
				HttpUtil.getData(AppNetConfig.MANAGE_ACTIVITY_BTN,mContext,handler, 1,parames);
			}
			else {
				Map<String,String> parames=new HashMap<String, String>();
				parames.put("activity_id",""+id);
				parames.put("volunt_id",""+userBean.getId());
				HttpUtil.getData(AppNetConfig.VOLUNT_BTN,mContext,handler, 2,parames);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// a failed call (no reply, or one the server refused) leaves the button as it is
				if (msg.obj == null) break;
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Logs.w("obj = " + obj.toString());
					// The reply carries a canclick boolean and a btn label; without canclick
					// nothing changes. Unlike case 2, this case makes the button visible itself.
					if (obj.has("canclick")) {
						canclick = obj.getBoolean("canclick");
						rightLL.setVisibility(View.VISIBLE);
						// When canclick is false, the button is greyed with text_content and its
						// listener removed, so taps do nothing; true colours it yellow_lit and
						// routes taps to onClick.
						if (!canclick) {
							textRight.setText(obj.getString("btn"));
							textRight.setBackgroundResource(R.color.text_content);
							textRight.setTextColor(mContext.getResources().getColor(R.color.white));
							rightLL.setOnClickListener(null);
						} else {
							textRight.setText(obj.getString("btn"));
							textRight.setBackgroundResource(R.color.yellow_lit);
							textRight.setTextColor(mContext.getResources().getColor(R.color.white));
							rightLL.setOnClickListener(this);
						}
						// An empty label hides the button again; a missing btn throws a
						// JSONException, which is only printed.
						if(TextUtils.isEmpty(obj.getString("btn")))
							rightLL.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// a failed call (no reply, or one the server refused) leaves the button as it is
				if (msg.obj == null) break;
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Logs.w("obj = "+obj.toString());
					// Same as case 1, but visibility is left to onPageFinished, apart from the
					// empty-label hide.
					if(obj.has("canclick")){
						canclick=obj.getBoolean("canclick");
						if(!canclick){
							textRight.setText(obj.getString("btn"));
							textRight.setBackgroundResource(R.color.text_content);
							textRight.setTextColor(mContext.getResources().getColor(R.color.white));
							rightLL.setOnClickListener(null);
						}else{
							textRight.setText(obj.getString("btn"));
							textRight.setBackgroundResource(R.color.yellow_lit);
							textRight.setTextColor(mContext.getResources().getColor(R.color.white));
							rightLL.setOnClickListener(this);
						}
						if(TextUtils.isEmpty(obj.getString("btn")))
							rightLL.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
            case 0:
				// Reply to loadData's sign-up request: the page is fetched again.
				detailsWebview.reload();
            	break;
            default:
            	break;
		}
		return false;
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_ll:
			Logs.w("title_right_ll");
			// Role-1 taps open AddActActivity with FLAG 1 and this ID; other taps run loadData,
			// which signs up or goes to login.
			if(userBean!=null&&userBean.getRole()==1){
				Logs.w("edit");
				Bundle bundle=new Bundle();
				bundle.putInt("FLAG",1);
				bundle.putInt("ID",id);
				Go(AddActActivity.class, bundle,false);
			}else
			loadData();
			break;
		default:
			break;
		}
	}

	/**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The popup closes first; the first two level items run loadData, while the third and
			// cancel only log.
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.popup_level_one_text:
				Logs.w("popup_level_one_text");
				loadData();
				break;
			case R.id.popup_level_two_text:
				Logs.w("popup_level_two_text");
				loadData();
				break;
			case R.id.popup_level_three_text:
				Logs.w("popup_level_three_text");
				break;
			case R.id.popup_cancel_text:
				Logs.w("popup_cancel_text");
				break;
			default:
				break;
			}
		}
	};

}
