/*
 * Shows the personal-centre screen: on each resume it reads the stored access token and the cached
 * UserBean, and either resets the header to a login prompt or asks the server for the person
 * record. The reply arrives in handleMessage, which parses it into a PersonBean, caches it under
 * Constants.PERSON_BEAN and calls setView to fill the header and show one of three menu panels
 * chosen by the record's type. onClick sends each menu entry to its screen, and several entries
 * carry the last parsed PersonBean under the key "BEAN". initViews looks views up in mContentView,
 * so the layout is inflated before init() runs.
 */
package com.ralsarex.volunteer.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.bean.my.PersonBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseFragment;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.my.AuditSocietyActivity;
import com.ralsarex.volunteer.ui.my.AuditVolunteerActivity;
import com.ralsarex.volunteer.ui.my.JoinActActivity;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.ui.my.PersonDetailActivity;
import com.ralsarex.volunteer.ui.my.SettingActivity;
import com.ralsarex.volunteer.ui.my.SocietyActActivity;
import com.ralsarex.volunteer.ui.my.SocietyActivity;
import com.ralsarex.volunteer.ui.my.UserManageActivity;
import com.ralsarex.volunteer.ui.my.UserRecordActivity;
import com.ralsarex.volunteer.ui.my.VolunteerActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;
import com.ralsarex.volunteer.utils.JSONHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 个人主界面
 */
public class MyFragment extends BaseFragment {
	/**
	 * Header views; myOtherText is hidden while logged out and only setView makes it visible
	 * again.
	 */
	private ImageView headImg;
	private TextView myNameText;
	private TextView myOtherText;
	/**
	 * The header row; a tap opens the login screen only when no token is stored.
	 */
	private LinearLayout loginLl;
	/**
	 * The user, community and government panels; all three are hidden while logged out, and
	 * setView shows exactly one of them for types 0 to 3.
	 */
	private LinearLayout userMyLl;
	private TextView userInformationText;
	private TextView userRecordText;
	private TextView userActText;
	private TextView userMemberText;
	private LinearLayout communityMyLl;
	private TextView communityActText;
	private TextView communityAuditVolunteerText;
	private TextView communityAuditCommunityText;
	private TextView communityVolunteerText;
	private TextView communitySocialText;
	private LinearLayout governmentMyLl;
	/**
	 * Shown for type 3 and hidden for type 2; no other branch touches it.
	 */
	private LinearLayout userMemberLl;
	private LinearLayout settingLl;
	private TextView governmentActText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; mContentView has to be set before init() because initViews
		// reads every view from it.
		mContentView = inflater.inflate(R.layout.fragment_main_my, null);
		init();
		return mContentView;
	}

	@Override
	protected void initViews() {
		getTittle();
		headImg = (ImageView) mContentView.findViewById(R.id.head_img);
		myNameText = (TextView) mContentView.findViewById(R.id.my_name_text);
		myOtherText = (TextView) mContentView.findViewById(R.id.my_other_text);
		loginLl = (LinearLayout) mContentView.findViewById(R.id.login_ll);
		userMyLl = (LinearLayout) mContentView.findViewById(R.id.user_my_ll);
		userInformationText = (TextView) mContentView.findViewById(R.id.user_information_text);
		userRecordText = (TextView) mContentView.findViewById(R.id.user_record_text);
		userActText = (TextView) mContentView.findViewById(R.id.user_act_text);
		userMemberText = (TextView) mContentView.findViewById(R.id.user_member_text);
		communityMyLl = (LinearLayout) mContentView.findViewById(R.id.community__my_ll);
		communityActText = (TextView) mContentView.findViewById(R.id.community_act_text);
		communityAuditVolunteerText = (TextView) mContentView.findViewById(R.id.community_audit_volunteer_text);
		communityAuditCommunityText = (TextView) mContentView.findViewById(R.id.community_audit_community_text);
		communityVolunteerText = (TextView) mContentView.findViewById(R.id.community_volunteer_text);
		communitySocialText = (TextView) mContentView.findViewById(R.id.community_social_text);
		governmentMyLl = (LinearLayout) mContentView.findViewById(R.id.government_my_ll);
		userMemberLl = (LinearLayout) mContentView.findViewById(R.id.user_member_ll);
		settingLl = (LinearLayout) mContentView.findViewById(R.id.setting_ll);
		governmentActText = (TextView) mContentView.findViewById(R.id.government_act_text);
	}

	@Override
	protected void initObj() {
		// Only the menu entries, the settings row and the header row get a listener; the panel
		// layouts themselves are not clickable here.
		titleTxt.setText("个人中心");
		userInformationText.setOnClickListener(this);
		userRecordText.setOnClickListener(this);
		userActText.setOnClickListener(this);
		userMemberText.setOnClickListener(this);
		communityActText.setOnClickListener(this);
		communityAuditVolunteerText.setOnClickListener(this);
		communityAuditCommunityText.setOnClickListener(this);
		communityVolunteerText.setOnClickListener(this);
		communitySocialText.setOnClickListener(this);
		governmentActText.setOnClickListener(this);
		settingLl.setOnClickListener(this);
		loginLl.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running loadData on every resume lets the screen pick up a login or logout made in
		// another activity, because the token is read from preferences again each time.
		loadData();
	}

	@Override
	protected void loadData() {
		// An empty string is the logged-out value throughout this class.
		accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
		userBean = (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
		// A token whose user is gone from the file cache can't be used: the login is dropped, so
		// the header offers it again.
		if (userBean == null) {
			accessToken = "";
			SharedPreferencesUtils.putString(mContext, Constants.ACCESS_TOKEN, accessToken);
		}
		// Logged-out branch: every panel is hidden and the default logo replaces any avatar left
		// over from an earlier login.
		if (accessToken.equals("")) {
			myNameText.setText("登录");
			userMyLl.setVisibility(View.GONE);
			communityMyLl.setVisibility(View.GONE);
			governmentMyLl.setVisibility(View.GONE);
			myOtherText.setVisibility(View.GONE);
			headImg.setImageResource(R.mipmap.ic_logo);
		} else {
			Map<String, String> map = new HashMap<>();
			// Role and id are turned into decimal strings by concatenating them with an empty
			// string.
			map.put("role", userBean.getRole() + "");
			map.put("user_id", userBean.getId() + "");
			map.put("token", accessToken);
			// The request tag 0 is not checked in handleMessage, which treats any non-null reply
			// as the person record.
			HttpUtil.getData(AppNetConfig.PERSON_CENTER_SEE, mContext, handler, 0, map);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A null reply changes nothing, so the header and panels stay as the last setView call or
		// the logged-out branch left them.
		if (msg.obj != null) {
			personBean = JSONHelper.parseObject(msg.obj.toString(), PersonBean.class);
			// The parsed record goes into the file cache under PERSON_BEAN before the views are
			// filled from it.
			ACache.get(mContext).put(Constants.PERSON_BEAN, personBean);
			setView();
		}
		// Returning false reports the message as not consumed.
		return false;
	}

	private void setView() {
		myOtherText.setVisibility(View.VISIBLE);
		// The avatar path from the record is appended to a fixed server root to form the image
		// address.
		ImageUtil.displayHead(headImg, "http://app-server.example/" + personBean.getImg_url(), true);
		// TextUtils.isEmpty also catches null, so a missing name or team name becomes an empty
		// line instead of literal text.
		myNameText.setText(TextUtils.isEmpty(personBean.getReal_name()) ? "" : personBean.getReal_name());
		myOtherText.setText(TextUtils.isEmpty(personBean.getTeam_name()) ? "" : personBean.getTeam_name());
		// Types 0 to 3 choose the panel. Any other value sets no visibility, so the panels keep
		// whatever state they had before.
		switch (personBean.getType()) {
			case 0:
				userMyLl.setVisibility(View.GONE);
				communityMyLl.setVisibility(View.GONE);
				governmentMyLl.setVisibility(View.VISIBLE);
				break;
			case 1:
				userMyLl.setVisibility(View.GONE);
				communityMyLl.setVisibility(View.VISIBLE);
				governmentMyLl.setVisibility(View.GONE);
				break;
			case 2:
				userMyLl.setVisibility(View.VISIBLE);
				communityMyLl.setVisibility(View.GONE);
				governmentMyLl.setVisibility(View.GONE);
				userMemberLl.setVisibility(View.GONE);
				break;
			case 3:
				userMyLl.setVisibility(View.VISIBLE);
				userMemberLl.setVisibility(View.VISIBLE);
				communityMyLl.setVisibility(View.GONE);
				governmentMyLl.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A new Bundle is made for each click. Only entries that need the person record put it
		// under "BEAN"; the others open their screen with no extras.
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
			case R.id.user_information_text:
				Logs.w("user_information_text");
				// personBean is whatever handleMessage parsed most recently.
				mBundle.putSerializable("BEAN", personBean);
				Go(PersonDetailActivity.class, mBundle, false);
				break;
			case R.id.user_record_text:
				Logs.w("user_record_text");
				mBundle.putSerializable("BEAN", personBean);
				Go(UserRecordActivity.class, mBundle, false);
				break;
			case R.id.user_act_text:
				Logs.w("user_act_text");
				Go(JoinActActivity.class, false);
				break;
			case R.id.user_member_text:
				Logs.w("user_member_text");
				mBundle.putSerializable("BEAN", personBean);
				Go(UserManageActivity.class, mBundle, false);
				break;
			case R.id.community_act_text:
				Logs.w("community_act_text");
				mBundle.putSerializable("BEAN", personBean);
				Go(SocietyActActivity.class, mBundle, false);
				break;
			case R.id.community_audit_volunteer_text:
				Logs.w("community_audit_volunteer_text");
				Go(AuditVolunteerActivity.class, false);
				break;
			case R.id.community_audit_community_text:
				Logs.w("community_audit_community_text");
				Go(AuditSocietyActivity.class, false);
				break;
			case R.id.community_volunteer_text:
				Logs.w("community_volunteer_text");
				Go(VolunteerActivity.class, false);
				break;
			case R.id.community_social_text:
				Logs.w("community_social_text");
				Go(SocietyActivity.class, false);
				break;
			// The government entry opens the same activity as the community activities entry, with
			// the same "BEAN" extra.
			case R.id.government_act_text:
				Logs.w("government_act_text");
				mBundle.putSerializable("BEAN", personBean);
				Go(SocietyActActivity.class, mBundle, false);
				break;
			case R.id.setting_ll:
				Logs.w("setting_ll");
				Go(SettingActivity.class, false);
				break;
			case R.id.login_ll:
				//未登录
				Logs.w("login_ll");
				// The token is read from preferences again instead of using the field, so a tap
				// while logged in does nothing.
				accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
				if (accessToken.equals("")) {
					Go(LoginActivity.class, false);
				}
				break;
		}
	}
}
