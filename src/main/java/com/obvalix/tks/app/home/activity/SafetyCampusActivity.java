/*
 * Lists a student's gate entry and exit records for one chosen day in a RecyclerView, with a
 * header row, pull-to-refresh and a load-more footer. getDateList sends the date, the page number
 * and stored account values through OneHttpClient. The reply comes back to handler, which parses
 * it with Gson into crDataBean, the list given to the adapter. Three fields carry the paging
 * state: page is the next page to ask for, loadJudge says whether more pages remain, and isSwipe
 * marks a pull-to-refresh. A reply for page 1 replaces the list, and later pages append to it.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.ConsumerRecord;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.SafetyCampusAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_safety_campus)
public class SafetyCampusActivity extends BaseAppCompatActivity {
	@ViewInject(R.id.activity_tltle_name)
	TextView activityTltleName;
	@ViewInject(R.id.date_select)
	TextView dateSelect;

	private Intent intent;
	View headerView;
	@ViewInject(R.id.mRecyclerView)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private SafetyCampusAdapter mSafetyCampusAdapter;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
	private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
	/**
	 * Reset to 1 by refresh and query. The handler increments it only after a successful reply
	 * shows more pages remain, so a retry after a failure asks for the same page again.
	 */
	private int page = 1;
	private boolean isSwipe = false;
	private boolean loadJudge = true; //页面加载 判断
	/**
	 * Used only in the footer-state calls here. getDateList sends no page size.
	 */
	private final int REQUEST_COUNT = 10; //每次请求条数
	private List<ConsumerRecord.DataBean> crDataBean = new ArrayList<>();

	/**
	 * Created on the main thread with no Looper argument, so replies are handled on the UI thread.
	 * It expects a "method" string in the message data and, when what is 1, a "Json" string. A
	 * missing "method" makes the string switch throw NullPointerException, and a null or malformed
	 * body leads Gson to null or an exception. Both end in the catch with a network toast.
	 * notifyDataSetChanged sits outside the try, so the list redraws in every case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The spinner is stopped for every reply, whether it succeeded or failed and
				// whether it came from a refresh or from paging.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				switch (msg.getData().getString("method")) {
					case "consumer.gateRecord":  //消费流水
						switch (msg.what) {
							case 0: //请求失败
								// A failed refresh leaves the footer untouched because no next
								// page was asked for. Clearing isSwipe lets a later paging failure
								// show the retry footer.
								if (isSwipe) {
									isSwipe = false;
								} else {
									RecyclerViewStateUtils.setFooterViewState(SafetyCampusActivity.this, mRecyclerView,
											REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
								}
								break;
							case 1: //请求成功
								// a refresh that has come back is over; a later failure is a next page's
								isSwipe = false;
								// Clearing only on page 1 makes a refresh or query replace the old
								// rows instead of appending to them. loadJudge is re-enabled
								// because the new results may span several pages.
								if (page == 1) {
									crDataBean.clear();  //清除数据
									loadJudge = true; //加载状态
								}

								ConsumerRecord consumerRecord = new Gson().fromJson(msg.getData().getString("Json"), ConsumerRecord.class);//解析数据
								if (consumerRecord.getData() != null) {
									crDataBean.addAll(consumerRecord.getData());//添加数据
								}

								// The toast fires only when this reply is empty and there is at
								// most one page; otherwise the branch decides paging. With
								// totalpage 3, the reply to page 1 sets page to 2 and the reply to
								// page 2 sets it to 3. The reply to page 3 finds 3 > 3 false and
								// clears loadJudge, so the next scroll shows the end footer. In
								// the empty case page and loadJudge stay as they are.
								if ((consumerRecord.getData() == null || consumerRecord.getData().size() < 1)
										&& consumerRecord.getTotalpage() <= 1) {
									showToast.showToast(SafetyCampusActivity.this, "当日没有出入数据");
								} else {
									if (consumerRecord.getTotalpage() > page) {
										page++;
									} else {
										loadJudge = false;

									}
								}
								// Moves the footer off Loading so the next scroll to the bottom
								// can send a request.
								RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
								break;
						}
						break;
				}
			} catch (Exception e) {
				showToast.showToast(SafetyCampusActivity.this, "网络异常，请稍后再试");
				Log.e("Handler", "网络异常，请稍后再试");
			}
			mSafetyCampusAdapter.notifyDataSetChanged();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTltleName.setText("平安校园");

		headerView = View.inflate(this, R.layout.activity_tltle_blank, null); //定义头布局
		x.view().inject(this, headerView);   //头布局的控件事件也必须初始化控件

		mSafetyCampusAdapter = new SafetyCampusAdapter(this, mRecyclerView, crDataBean);
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mSafetyCampusAdapter);
		mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);

		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Reaching the bottom of the list drives paging through onLoadNextPage.
		mRecyclerView.addOnScrollListener(mOnScrollListener);  //分页关键代码

		mSafetyCampusAdapter.setOnItemClickLitener(new SafetyCampusAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
			}
		});

		mSwipeRefreshLayout.setColorSchemeResources(R.color.StylesGreen, R.color.Orange, R.color.EmeraldGreen);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marking isSwipe makes a failed refresh only stop the spinner, with no footer
				// error.
				isSwipe = true;
				loadJudge = true;
				page = 1;
				getDateList(page);
			}
		});
		//初始化时间为当前日期，日历
		dateSelect.setText(YEAR + "-" + (MONTH > 9 ? MONTH : ("0" + MONTH)) + "-" + (DATE > 9 ? DATE : ("0" + DATE)));

		// The request reads its date back from dateSelect, so the text must be set first. With
		// MONTH 3 and DATE 5 the text ends "-03-05", so search_time ends 0305.
		getDateList(page);   //初次请求数据
	}

	/**
	 * Picking a date only changes the text, and nothing is fetched until query is pressed. The
	 * picker runs from 2011-01-01 to the day captured when the activity was created, and it opens
	 * on that day each time rather than on the last pick.
	 */
	@Event(type = View.OnClickListener.class, value = {R.id.returns_arrow, R.id.date_select, R.id.query})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.returns_arrow:
				finish();
				break;
			case R.id.date_select:
				Log.e("YEAR_MONTH_DATE", YEAR + "_" + MONTH + "_" + DATE);
				DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
				picker.setRangeStart(2011, 1, 1);
				picker.setRangeEnd(YEAR, MONTH, DATE);
				picker.setSelectedItem(YEAR, MONTH, DATE);
				picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
					@Override
					public void onDatePicked(String year, String month, String day) {
						dateSelect.setText(year + "-" + month + "-" + day);

					}
				});
				picker.show();
				break;
			case R.id.query: //查询
				// Resetting page makes the reply clear the old rows before adding the newly chosen
				// day's records.
				page = 1;
				getDateList(page);
				break;
		}
	}

	//消费记录
	public void getDateList(int page_count) {
		// Sends one page request, where page_count is a page number and not a size. Stored
		// settings fall back to an empty string when missing. The handler's case label must match
		// the "method" value set below, or replies are ignored.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
		map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
		map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));  //学生消费Id
		map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
		map.put("page_count", page_count + "");
		map.put("search_time", dateSelect.getText().toString().replace("-", ""));//格式yyyyMMdd
		map.put("method", "consumer.gateRecord");// 请求消费方法
		OneHttpClient http = OneHttpClient.getOneHttpClient();
		http.request(this, map, handler);
	}

	/**
	 * 上拉加载监听器，到达底部时候自动调用
	 */
	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// Returning while the footer shows Loading stops repeated scroll events at the bottom
			// from sending duplicate requests for one page. Otherwise it either requests page,
			// which the handler has already advanced, or shows the end footer once loadJudge is
			// false.
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
			if (state == LoadingFooter.State.Loading) {
				Log.d("@Cundong", "the state is Loading, just wait..");
				return;
			}
			if (loadJudge) {
				RecyclerViewStateUtils.setFooterViewState(SafetyCampusActivity.this, mRecyclerView, REQUEST_COUNT,
						LoadingFooter.State.Loading, null);
				getDateList(page); //消费列表
			} else {
				//the end
				RecyclerViewStateUtils.setFooterViewState(SafetyCampusActivity.this, mRecyclerView, REQUEST_COUNT,
						LoadingFooter.State.TheEnd, null);
			}
		}
	};

	/**
	 * 底部点击加载更多
	 */
	private View.OnClickListener mFooterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts as the retry from the NetWorkError footer. A failed reply never advances page,
			// so the same page is requested again.
			RecyclerViewStateUtils.setFooterViewState(SafetyCampusActivity.this, mRecyclerView, REQUEST_COUNT,
					LoadingFooter.State.Loading, null);
			getDateList(page);

		}
	};

	/**
	 * 获取当前系统年月日
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Instance initializers run in declaration order, so calendar is ready before these and they
	 * are fixed at construction, before onCreate reads them. MONTH adds 1 because Calendar counts
	 * months from 0.
	 */
	final int YEAR = calendar.get(Calendar.YEAR);                  //得到当前系统时间
	final int MONTH = calendar.get(Calendar.MONTH) + 1;
	final int DATE = calendar.get(Calendar.DATE);


	//模拟数据测试
	String SJ = "{\n" +
			"\"ret\": 200,\n" +
			"\"msg\": \"success\",\n" +
			"\"data\": [\n" +
			"{\n" +
			"\"id\": \"160de15c-7c32-4394-911c-a517be7dfd83\",\n" +
			"\"consumerName\": \"张三\",\n" +
			"\"consumerId\": \"a05807b1-0685-4948-a0b9-d6a9c741abfe\",\n" +
			"\"recordTime\": \"20170224163052\",\n" +
			"\"createTime\": \"20170224\",\n" +
			"\"departName\": \"6002\",\n" +
			"\"departId\": \"4be1835e-dd30-412e-b21f-b12748439465\",\n" +
			"\"identityId\": \"c9203ce0-89c4-4cf3-83e0-e3df5cb75c78\",\n" +
			"\"identityCode\": \"学生\",\n" +
			"\"orgId\": \"81b0e2a1-35a3-4699-a220-b55863a20239\",\n" +
			"\"orgName\": \"示例演示学校\",\n" +
			"\"cardPlatNo\": \"4300000000003900000007\",\n" +
			"\"cardPhyNo\": \"81984139\",\n" +
			"\"doorNo\": \"0002\",\n" +
			"\"doorName\": \"北洋通道设备并口串口2\",\n" +
			"\"areaNo\": \"3001\",\n" +
			"\"areaName\": \"示例区演示大道一号门\",\n" +
			"\"cameraNo\": \"\",\n" +
			"\"picSrc\": \"http://oss.example/00000039/20170224/4834751daa3447c1a7b54e4ebfb141bf\",\n" +
			"\"status\": \"20\",\n" +
			"\"recordSeq\": \"330\",\n" +
			"\"start_recordTime\": \"\",\n" +
			"\"end_recordTime\": \"\"\n" +
			"},\n" +
			"{\n" +
			"\"id\": \"d26267a2-c0e9-4033-ad68-b3d52dacfd55\",\n" +
			"\"consumerName\": \"张三\",\n" +
			"\"consumerId\": \"a05807b1-0685-4948-a0b9-d6a9c741abfe\",\n" +
			"\"recordTime\": \"20170224163030\",\n" +
			"\"createTime\": \"20170224\",\n" +
			"\"departName\": \"6002\",\n" +
			"\"departId\": \"4be1835e-dd30-412e-b21f-b12748439465\",\n" +
			"\"identityId\": \"c9203ce0-89c4-4cf3-83e0-e3df5cb75c78\",\n" +
			"\"identityCode\": \"学生\",\n" +
			"\"orgId\": \"81b0e2a1-35a3-4699-a220-b55863a20239\",\n" +
			"\"orgName\": \"示例演示学校\",\n" +
			"\"cardPlatNo\": \"4300000000003900000007\",\n" +
			"\"cardPhyNo\": \"81984139\",\n" +
			"\"doorNo\": \"0002\",\n" +
			"\"doorName\": \"北洋通道设备并口串口2\",\n" +
			"\"areaNo\": \"3001\",\n" +
			"\"areaName\": \"示例区演示大道一号门\",\n" +
			"\"cameraNo\": \"\",\n" +
			"\"picSrc\": \"http://oss.example/00000039/20170224/4375379de96c464a9d599b1da4ec2550\",\n" +
			"\"status\": \"20\",\n" +
			"\"recordSeq\": \"324\",\n" +
			"\"start_recordTime\": \"\",\n" +
			"\"end_recordTime\": \"\"\n" +
			"},\n" +
			"{\n" +
			"\"id\": \"feef8005-bcc1-49be-9648-52047858945e\",\n" +
			"\"consumerName\": \"张三\",\n" +
			"\"consumerId\": \"a05807b1-0685-4948-a0b9-d6a9c741abfe\",\n" +
			"\"recordTime\": \"20170224163009\",\n" +
			"\"createTime\": \"20170224\",\n" +
			"\"departName\": \"6002\",\n" +
			"\"departId\": \"4be1835e-dd30-412e-b21f-b12748439465\",\n" +
			"\"identityId\": \"c9203ce0-89c4-4cf3-83e0-e3df5cb75c78\",\n" +
			"\"identityCode\": \"学生\",\n" +
			"\"orgId\": \"81b0e2a1-35a3-4699-a220-b55863a20239\",\n" +
			"\"orgName\": \"示例演示学校\",\n" +
			"\"cardPlatNo\": \"4300000000003900000007\",\n" +
			"\"cardPhyNo\": \"81984139\",\n" +
			"\"doorNo\": \"0001\",\n" +
			"\"doorName\": \"北洋通道设备并口串口1\",\n" +
			"\"areaNo\": \"3001\",\n" +
			"\"areaName\": \"示例区演示大道一号门\",\n" +
			"\"cameraNo\": \"\",\n" +
			"\"picSrc\": \"http://oss.example/00000039/20170224/8bbe67c68ff740a4ad8b1d990e6650f3\",\n" +
			"\"status\": \"10\",\n" +
			"\"recordSeq\": \"318\",\n" +
			"\"start_recordTime\": \"\",\n" +
			"\"end_recordTime\": \"\"\n" +
			"},\n" +
			"{\n" +
			"\"id\": \"08bb43cc-52b8-4f69-b837-9f79697b2433\",\n" +
			"\"consumerName\": \"张三\",\n" +
			"\"consumerId\": \"a05807b1-0685-4948-a0b9-d6a9c741abfe\",\n" +
			"\"recordTime\": \"20170223105311\",\n" +
			"\"createTime\": \"20170223\",\n" +
			"\"departName\": \"6002\",\n" +
			"\"departId\": \"4be1835e-dd30-412e-b21f-b12748439465\",\n" +
			"\"identityId\": \"c9203ce0-89c4-4cf3-83e0-e3df5cb75c78\",\n" +
			"\"identityCode\": \"学生\",\n" +
			"\"orgId\": \"81b0e2a1-35a3-4699-a220-b55863a20239\",\n" +
			"\"orgName\": \"示例演示学校\",\n" +
			"\"cardPlatNo\": \"4300000000003900000007\",\n" +
			"\"cardPhyNo\": \"81984139\",\n" +
			"\"doorNo\": \"0002\",\n" +
			"\"doorName\": \"北洋通道设备并口串口2\",\n" +
			"\"areaNo\": \"3001\",\n" +
			"\"areaName\": \"示例区演示大道一号门\",\n" +
			"\"cameraNo\": \"\",\n" +
			"\"picSrc\": \"http://oss.example/00000039/20170223/2f6b51723fe14d719302ec5de98066ed?Expires=1487819395&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE\",\n" +
			"\"status\": \"10\",\n" +
			"\"recordSeq\": \"191\",\n" +
			"\"start_recordTime\": \"\",\n" +
			"\"end_recordTime\": \"\"\n" +
			"}\n" +
			"],\n" +
			"\"totalpage\": 1,\n" +
			"\"totalrecord\": 4\n" +
			"}";
}
