/*
 * Lists organizations page by page and lets the user narrow the list by community and by service
 * type. loadData sends the current filters and page number to the server, and replies come back
 * through handleMessage tagged 0 for a list page, 1 for the community choices and 2 for the
 * service-type choices. Tapping a filter label fetches its choices and builds a new popup with an
 * "all" entry at the top; picking an entry stores its id and calls refresh(). Pull-to-refresh
 * clears the list and restarts at page 1, load-more advances pageIndex until the adapter holds
 * tcount rows, and a broadcast whose "data" extra is "task" also calls refresh().
 */
package com.ralsarex.volunteer.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemCommunityPupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.adapter.my.ItemSocietyRlAdapter;
import com.ralsarex.volunteer.bean.act.CommunityBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.bean.society.SocietyBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseWorkListFragment;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.ui.society.SocietyDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 社会组织
 */
public class SocietyFragment extends BaseWorkListFragment {
	private LinearLayout rightLL;
	private TextView communityText;
	/**
	 * The anchor that both filter popups drop down below.
	 */
	private LinearLayout selectLl;
	private TextView serviceText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_main_society, null);
		init();
		return mContentView;
	}

	@Override
	protected void initViews() {
		// The base-class views are bound before this class looks up its own.
		super.initViews();
		getTittle();
		rightLL = (LinearLayout) mContentView.findViewById(R.id.title_right_ll);
		communityText = (TextView) mContentView.findViewById(R.id.community_text);
		selectLl = (LinearLayout) mContentView.findViewById(R.id.select_ll);
		serviceText = (TextView) mContentView.findViewById(R.id.service_text);
	}


	@Override
	protected void initObj() {
		super.initObj();
		titleTxt.setText("社会组织");

		//注册接收
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String data = intent.getStringExtra("data");
				if ("task".equals(data)) {
					refresh();
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);

		communityText.setOnClickListener(this);
		serviceText.setOnClickListener(this);
	}

	@Override
	protected void initRecycler() {
		// The adapter starts on listAll, which is empty at this point; each later page is appended
		// through addAll in handleMessage.
		adapter = new ItemSocietyRlAdapter(mContext);
		adapter.setDataList(listAll);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setAdapter(mLRecyclerViewAdapter);
		recyclerView.setPullRefreshEnabled(true);
		adapter.setOnListener(new ItemSocietyRlAdapter.onListener() {
			@Override
			public void onPhone(int position) {
				Logs.w("onPhone = " + position);
			}

			@Override
			public void onAudit(int position) {
			}
		});
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Logs.w("position = " + position);
				Logs.w("position = " + position);
				Bundle bundle = new Bundle();
				bundle.putInt("TYPE", 0);
				// The row position indexes adapter.mDataList directly. The organization's zid is
				// passed as a Serializable under "ID", together with a fixed TYPE of 0 and the
				// tapped position.
				bundle.putSerializable("ID", adapter.mDataList.get(position).getZid());
				bundle.putInt("position", position);
				Go(SocietyDetailActivity.class, bundle, false);
			}
		});

		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is cleared and notified before the request so old rows don't stay on
				// screen, and pageIndex goes back to 1 so the reply is added to an empty list.
				adapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData();
			}
		});
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Compares the rows held with the server total. For example, with tcount 25 and a
				// page size of 10, sizes 10 and 20 request pages 2 and 3, and at size 25 the
				// footer switches to no-more.
				if (adapter.mDataList.size() < tcount) {
					pageIndex++;
					loadData();
				} else {
					//the end
					recyclerView.setNoMore(true);
				}
			}
		});
		recyclerView.setLoadMoreEnabled(true);

		recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<>();
		// -1 means no filter and is sent as an empty string; any other id is sent in decimal, so
		// communityId 5 becomes "5".
		map.put("community_id", (communityId == -1 ? "" : communityId) + "");
		map.put("service_type_id", (serviceTypeId == -1 ? "" : serviceTypeId) + "");
		map.put("page_size", pageSize + "");
		map.put("page_index", pageIndex + "");
		HttpUtil.getData(AppNetConfig.ORGANIZATIONG_LIST, mContext, handler, 0, map);
	}

	/**
	 * Sends no parameters; the reply is tagged 1 so that handleMessage builds the community popup
	 * from it.
	 */
	private void loadCommunityData() {
		HashMap<String, String> map = new HashMap<>();
		HttpUtil.getData(AppNetConfig.COMMUNITY_LIST, mContext, handler, 1, map);
	}

	/**
	 * Sends no parameters; the reply is tagged 2 for the service-type popup.
	 */
	private void loadServiceData() {
		HashMap<String, String> map = new HashMap<>();
		HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, map);
	}

	/**
	 * Choices from the most recent popup load. Both ids start at -1, the same id the "all" entry
	 * gets, so "all" is the marked entry until another one is picked.
	 */
	private List<CommunityBean> listCommunityAll = new ArrayList<>();
	private List<ServiceBean> listServiceAll = new ArrayList<>();
	private int communityId = -1;
	private int serviceTypeId = -1;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Cleared whether or not the request returned data.
				isRefresh = false;

				if (msg.obj != null) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						Logs.w("obj = " + object.toString());
						// A reply without tcount sets it to 0, so the next load-more at once
						// reports that there is no more data.
						if (object.has("tcount")) {
							tcount = object.getInt("tcount");
						} else {
							tcount = 0;
						}
						if (object.has("ttable")) {
							// listAll is replaced by this page alone, while the adapter keeps
							// every page through addAll.
							listAll = JSON.parseArray(object.getString("ttable"), SocietyBean.class);
							adapter.addAll(listAll);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Called even after a JSON parse error, with whatever rows the adapter already
					// holds.
					setVisibleView();
				} else {
					// A null reply calls setEmptyView even when earlier pages are already in the
					// adapter.
					setEmptyView();
				}
				break;
			case 1:
				if (msg.obj != null) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						Logs.w("obj = " + object.toString());
						if (object.has("ttable")) {
							listCommunityAll = JSON.parseArray(object.getString("ttable"), CommunityBean.class);
							// A made-up "all" entry with id -1 goes first, so picking it sets
							// communityId back to -1 and loadData then sends no community filter.
							CommunityBean bean = new CommunityBean();
							bean.setId(-1);
							bean.setDname("全部");

							listCommunityAll.add(0, bean);

							//标记目前选中的社区
							for (int i = 0; i < listCommunityAll.size(); i++) {
								if (listCommunityAll.get(i).getId() == communityId) {
									listCommunityAll.get(i).setYes(true);
								} else {
									listCommunityAll.get(i).setYes(false);
								}
							}

							// A new popup and adapter are built for every reply instead of reusing
							// the old ones.
							communityPopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
							initPupRecycler();
							communityPopupWindow.showAsDropDown(selectLl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						Logs.w("obj = " + object.toString());
						if (object.has("ttable")) {
							// Same approach as the community case: an "all" entry with id -1 at
							// the top, and the entry matching serviceTypeId is marked.
							listServiceAll = JSON.parseArray(object.getString("ttable"), ServiceBean.class);
							ServiceBean bean = new ServiceBean();
							bean.setId(-1);
							bean.setTitle("全部");

							listServiceAll.add(0, bean);

							//标记目前选中的服务类型
							for (int i = 0; i < listServiceAll.size(); i++) {
								if (listServiceAll.get(i).getId() == serviceTypeId) {
									listServiceAll.get(i).setYes(true);
								} else {
									listServiceAll.get(i).setYes(false);
								}
							}

							servicePopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
							initServicePupRecycler();
							servicePopupWindow.showAsDropDown(selectLl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hot_act_text:
				Logs.w("hot_act_text");

				break;
			case R.id.community_text:
				Logs.w("community_text");

				// The popup only appears once the community list arrives in handleMessage case 1.
				loadCommunityData();
				break;
			case R.id.service_text:
				Logs.w("service_text");

				loadServiceData();
				break;
			case R.id.title_right_ll:

				Go(LoginActivity.class, false);
				break;
		}
	}

	/**
	 * The main list adapter; its mDataList holds every page loaded since the last clear.
	 */
	private ItemSocietyRlAdapter adapter;
	private List<SocietyBean> listAll = new ArrayList<>();

	//选择社区
	private ItemCommunityPupRlAdapter itemCommunityPupRlAdapter;
	private RecyclerViewPopupWindow communityPopupWindow;
	private LRecyclerViewAdapter communityLRecyclerViewAdapter;

	/**
	 * Must run after communityPopupWindow is created, because it sets up that popup's
	 * recyclerView; handleMessage case 1 calls it straight after the constructor.
	 */
	private void initPupRecycler() {
		itemCommunityPupRlAdapter = new ItemCommunityPupRlAdapter(mContext);
		itemCommunityPupRlAdapter.setDataList(listCommunityAll);
		communityLRecyclerViewAdapter = new LRecyclerViewAdapter(itemCommunityPupRlAdapter);
		communityPopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		communityPopupWindow.recyclerView.setAdapter(communityLRecyclerViewAdapter);
		communityPopupWindow.recyclerView.setPullRefreshEnabled(false);
		communityLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Logs.w("position = " + position);
				// Stores the chosen id, shows its name on the filter label and closes the popup,
				// then refresh() reloads the list with the new filter.
				communityId = itemCommunityPupRlAdapter.mDataList.get(position).getId();
				Logs.w("name" + itemCommunityPupRlAdapter.mDataList.get(position).getDname());
				communityText.setText(itemCommunityPupRlAdapter.mDataList.get(position).getDname());
				communityPopupWindow.dismiss();
				refresh();
			}
		});
	}

	//选择服务类型
	private ItemServicePupRlAdapter itemServicePupRlAdapter;
	private RecyclerViewPopupWindow servicePopupWindow;
	private LRecyclerViewAdapter serviceLRecyclerViewAdapter;

	/**
	 * Must run after servicePopupWindow is created; it sets up that popup's list in the same way
	 * as the community popup.
	 */
	private void initServicePupRecycler() {
		itemServicePupRlAdapter = new ItemServicePupRlAdapter(mContext);
		itemServicePupRlAdapter.setDataList(listServiceAll);
		serviceLRecyclerViewAdapter = new LRecyclerViewAdapter(itemServicePupRlAdapter);
		servicePopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		servicePopupWindow.recyclerView.setAdapter(serviceLRecyclerViewAdapter);
		servicePopupWindow.recyclerView.setPullRefreshEnabled(false);
		serviceLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Logs.w("position = " + position);
				// Stores the chosen service-type id and title, closes the popup and calls
				// refresh() so the list is loaded again under the new filter.
				serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
				Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
				serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
				servicePopupWindow.dismiss();
				refresh();
			}
		});
	}

	/**
	 * Passed to both popup constructors; any click it receives closes whichever popups exist,
	 * checking each for null first.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (communityPopupWindow != null) communityPopupWindow.dismiss();
			if (servicePopupWindow != null) servicePopupWindow.dismiss();
			switch (v.getId()) {

			}
		}
	};
}
