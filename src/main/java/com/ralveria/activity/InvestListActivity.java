/*
 * Shows a pull-to-refresh list of investment items fetched from a remote Loan.aspx endpoint,
 * mapping loan and transfer records into one Invest list that InvestAdapter renders. setViewValue
 * runs from onCreate and again on every onResume, and picks the request by type: "-1" fetches one
 * combined list of loans and transfers, "3" fetches pages of transfers, and other values fetch
 * pages of loans. The sort buttons and ChangeOrder turn the chosen field and direction into an
 * index into loansorts or claimsorts. Each network callback parses the JSON reply, then in
 * afterTask refills eList, updates the static count and pageIndex, and redraws through
 * notifiAdapterChange.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.InvestAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.ClaimSummary;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Invest;
import com.ralveria.entity.LoanSummary;
import com.ralveria.entity.LoanSummary2;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************
 * @类 名： InvestListActivity
 * @作 用： 理财列表
 ***************************************************************************/
public class InvestListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener
{
	/**
	 * Static, so these paging values are shared by every instance of the activity and survive it
	 * being recreated; count and pageIndex change only when a loan or transfer reply succeeds, and
	 * onLoadMore reads them to decide whether another page exists.
	 */
	private static int pageSize = 10,// 理财列表每页的记录数
			count = 0, // 理财列表的总记录数
			pageIndex = 1, // 理财列表的页索引，(用于下拉列表操作)
			refreshCnt = 0;// 上拉列表刷新钱累加数
	private InvestAdapter adapter;// 理财列表适配器
    private ArrayList<Invest> eList;// 理财列表的数据源
    private LinearLayout ll_date, ll_rate, ll_term; // 排序选项按钮(可根据时间、利率和投资期限排序)
    private TextView tv_date, tv_rate, tv_term, tv_no_list; // 分别为时间、利率和投资期限的显示，当(数据源为空时，显示缺省的空列表图片)
    private ImageView ivReback; // 返回
    private Spinner sp_invest_type; // 理财类型
    private List<String> typeList; // 理财类型项显示数据列表
    private XListView lv_list; // 理财列表显示
    private Handler mHandler; // 下拉刷新(消息处理器)
    
    private String ordertype = "desc", // 排序方式默认降序
        orderfields = "date"; // 排序字段
	/**
	 * Server sort codes indexed by sort: even indexes are descending and odd indexes ascending,
	 * paired for date (0,1), rate (2,3) and term (4,5); e.g. rate ascending is index 3, which
	 * sends 1 for loans and 4 for transfers.
	 */
	private int[] loansorts = {10, 9, 2, 1, 8, 7},
		claimsorts = {1, 2, 3, 4, 5, 6};
	/**
	 * Callers set the even base index, and ChangeOrder adds one when it switches to ascending.
	 */
	private int sort; // 下标0 -- (综合排序 或 时间排序), 2 -- 利率, 4 -- 投资期限
	private int start = 0; // 当前请求的起始整数
	/**
	 * GetList picks the request from type: "-1" gives the combined list, "3" gives transfers, and
	 * any other value is sent as the loan productType.
	 */
	String type = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_list);
		setTitle(this, R.string.invest);
		// initView must run before setViewValue, which reads the views it finds and sends the
		// first request.
		initView();
		getIntentValues();
		setViewValue();
		
		// Only the pull callbacks onRefresh and onLoadMore use mHandler, posting their work with a
		// two-second delay.
		mHandler = new Handler();// 实现上拉刷新
	}
	
	@Override
	public void initView() 
	{
		super.initView();
		ivReback = (ImageView) findViewById(R.id.iv_reback);
		ivReback.setVisibility(View.GONE);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
		tv_term = (TextView) findViewById(R.id.tv_term);
		ll_term = (LinearLayout) findViewById(R.id.ll_term);
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		
		lv_list.setPullLoadEnable(true); // 上拉加载开
			
		// eList is the single list the adapter holds; loan and transfer replies clear and append
		// to it in place rather than replacing it.
		eList = new ArrayList<Invest>();
		adapter = new InvestAdapter(eList, this);
		lv_list.setXListViewListener(this);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void getIntentValues() 
	{
		super.getIntentValues();
	}
	


	/**
	 * @name setViewValue 
	 * @Description 设置视图显示值
	 */
	@Override
	public void setViewValue() 
	{
		super.setViewValue();
		
		// The combined list uses a page size of 50 and registers no sort listeners; paged types
		// start with the date button highlighted.
		if(type.equals("-1"))
			pageSize = 50;
		else
		{
			pageSize = 10;
			tv_date.setText(getString(R.string.date) + getString(R.string.down));
			
			ll_date.setOnClickListener(this);
			ll_rate.setOnClickListener(this);
			ll_term.setOnClickListener(this);
			
			// Setting sort to 0 and ordertype to "asc" before ChangeOrder("date") always ends at
			// descending date with sort 0, whichever field was chosen before, so each resume
			// restarts at date descending and page 1.
			sort = 0; // sort初始为0
			ordertype = "asc"; // 升序
			ChangeOrder("date", ll_date, tv_date, R.string.date);// 默认根据时间排序
		}
		GetList(1, pageSize);
	}
	
	private void GetList(int pIndex, int pageSize)
	{
		if(type.equals("-1"))
		{
			// The combined list is not paged, so load-more is turned off before the request.
			lv_list.setPullLoadEnable(false);
			GetInvestList();
		}
		else if(type.equals("3"))
			GetTransferList(pIndex, pageSize);
		else
			GetLoanList(pIndex, pageSize);
	}
	
	@Override
	protected void onResume()
	{	
		super.onResume();
		// Reloads on every resume, which for paged types also resets the order to date descending.
		setViewValue();
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		MyApplication.loantype = "-1"; // 重新赋默认值
	}	

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		if(!type.equals("-1")) // 类型为-1时不响应排序点击
		{
			switch(v.getId())
			{
				case R.id.ll_date:
					// Each button first sets sort to its field's even base index; ChangeOrder may
					// then add one for ascending, and the list reloads from page 1.
					sort = 0;
					ChangeOrder("date", ll_date, tv_date, R.string.date);
					GetList(1, pageSize);
					break;
				case R.id.ll_rate:
					sort = 2;
					ChangeOrder("rate", ll_rate, tv_rate, R.string.rate);
					GetList(1, pageSize);
					break;
				case R.id.ll_term:
					sort = 4;
					ChangeOrder("term", ll_term, tv_term, R.string.term);
					GetList(1, pageSize);
					break;
			}
		}
	}
	
	/**
	 * @Title onItemClick
	 * @Description 点击理财项时，执行的操作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		if(parent.equals(lv_list))
		{
			// XListView counts its header as position 0, so position 1 is adapter item 0.
			Invest item = (Invest) adapter.getItem(position - 1); // 跳过了标题一行，就是position - 1
			Intent intent = null; // 理财项详情页面
			// GetInvestFromClaim marks transfer items with type -2; these open ClaimInfoActivity,
			// which also needs the transfer id.
			if (item.getType() == -2) // 不同类型的标选择不同的详情页面
			{
				intent = new Intent(this, ClaimInfoActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				intent.putExtra("transferid", item.getTransfer_ID());
			} else
			{
				intent = new Intent(this, InvestInfoActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
			}
			startActivity(intent);
		}
	}
	
	/**
	 * @Title onLoad
	 * @Description 加载列表视图
	 */
	private void onLoad() 
	{
		// Ends both the pull-down and the load-more indicators, then stamps the header with the
		// current time in the refresh_date_format string resource.
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		
		// 获取刷新时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}
	
	/**
	 * @Title onRefresh
	 * @Description 下拉的时候执行刷新
	 */
	@Override
	public void onRefresh() 
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The reload always asks for page 1, and for paged types afterTask clears eList
				// for page 1 before appending.
				start = ++refreshCnt;
				GetList(1, pageSize);
				// GetList only sends the request, so setAdapter and onLoad here run before the
				// reply arrives; the loan and transfer callbacks call onLoad again when it does.
				lv_list.setAdapter(adapter);
				onLoad();// 加载列表视图
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() 
	{
		//第一次上拉的时候(页索引为1)，请求第二页
		//第二次上拉的时候(页索引为2)，请求第三页
		//...依次类推
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				// Example: count 25 and pageSize 10 at pageIndex 2 gives 25 > 20, so page 3 is
				// requested; at pageIndex 3, 25 > 30 fails and nothing is sent.
				if(count > pageIndex * pageSize) // 后面还有更多数据
				{
					// afterTask sets pageIndex to the requested page when the reply succeeds.
					GetList(pageIndex + 1, pageSize);
				}
			}
		}, 2000);
	}
	
	
	/**
	 * @Description 获取贷款列表
	 */
	private void GetLoanList(int pIndex, int pageSize)
	{
		HttpDatas datas = new HttpDatas("https://api.lender.example/Loan.aspx");
		datas.putParam("method", "GetLoanList"); // 服务端函数名称
		datas.putParam("productType", type);// 贷款产品类型
		// The index chosen by ChangeOrder is translated here to the server's loan sort code.
		datas.putParam("sort", String.valueOf(loansorts[sort]));// 贷款排序方式
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));

		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack()
				{
					// Filled in excueHttpResponse and read in afterTask; counts holds the total so
					// the shared count changes only on success.
					ArrayList<LoanSummary2> list;
					int counts = 0;

					@Override
					public int excueHttpResponse(String respondsStr)
					{
						// Returns the reply's code, where 2000 means success; a JSONException,
						// including a missing data or count field, maps to 0 so afterTask takes
						// the error branch.
						int code = 0;

						try
						{
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000)
							{
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray, LoanSummary2.class);
								counts = jsonObject.getInt("count");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							code = 0;
						}

						return code;
					}

					@Override
					public void beforeTask()
					{

					}

					@Override
					public void afterTask(int result)
					{
						// 加载完需要调用
						onLoad();
						switch (result)
						{
						case 2000:
							count = counts;
							if (eList == null) 
								eList = GetInvestFromLoan2(list);
							else 
							{
								// A first page replaces the list and later pages append; pageIndex
								// moves to the requested page only after its reply succeeds.
								if(pIndex == 1) 
									eList.clear();
								eList.addAll(GetInvestFromLoan2(list));
								pageIndex = pIndex;
							}
							notifiAdapterChange(eList);
							// pageSize here is the method parameter, not the static field.
							// Example: counts 25, pageSize 10 and pIndex 3 give 25 > 30 false, so
							// load-more is turned off.
							if (counts > pageSize * pageIndex)// 后面还有更多数据
								lv_list.setPullLoadEnable(true);
							else
								lv_list.setPullLoadEnable(false);
							break;
						default:
							// Any other code, including 0 from a parse failure, goes to the shared
							// result toast.
							MyApplication.showResultToast(result, InvestListActivity.this);
							break;
						}
					}
				});
	}
	
	/**
	 * @Description 获取转让标列表
	 */
	private void GetTransferList(int pIndex, int pageSize)
	{
		HttpDatas datas = new HttpDatas("https://api.lender.example/Loan.aspx");
		datas.putParam("method", "GetTransferList"); // 服务端函数名称
		// Transfers are sent no product type, and the same sort index is mapped through claimsorts
		// instead.
		datas.putParam("sort", String.valueOf(claimsorts[sort]));// 贷款排序方式
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));
		
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() 
				{
					ArrayList<ClaimSummary> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;

						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) 
							{
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										ClaimSummary.class);
								// Unlike the loan request, the total goes into the shared count
								// here during parsing, before afterTask runs.
								count = jsonObject.getInt("count");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							code = 0;
						}

						return code;
					}

					@Override
					public void beforeTask() 
					{

					}

					@Override
					public void afterTask(int result) 
					{
						// 加载完需要调用
						onLoad();
						switch (result) 
						{
							case 2000:
								if (eList == null) 
									eList = GetInvestFromClaim(list);
								else
								{
									if(pIndex == 1) 
										eList.clear();
									eList.addAll(GetInvestFromClaim(list));
									pageIndex = pIndex;
								}
								// Same paging test as for loans, made here before the adapter is
								// notified.
								if (count > pageIndex * pageSize)// 后面还有更多数据
									lv_list.setPullLoadEnable(true);
								else
									lv_list.setPullLoadEnable(false);
								notifiAdapterChange(eList);
								break;
							default:
								MyApplication.showResultToast(result, InvestListActivity.this);
								break;
						}
					}
				});
	}

	/**
	 * @Description 根据贷款的列表数据，获取对应的理财数据
	 * @param list 贷款的列表数据
	 * @return 理财数据列表
	 */
	private ArrayList<Invest> GetInvestFromLoan(ArrayList<LoanSummary> list) 
    {
		// Maps combined-list loans to Invest items that keep the loan's own type, which
		// onItemClick uses to choose the detail screen.
		ArrayList<Invest> alist = new ArrayList<Invest>();
		for (LoanSummary item : list) {
			Invest detail = new Invest();
			detail.setType(item.getLoantype());
			detail.setLoan_ID(item.getLoanID());
			detail.setTitle(item.getTitle());
			detail.setRate(item.getRate());
			detail.setAmount(item.getAmount());
			detail.setState(item.getState());
			detail.setTerm(item.getLoan_Term());
			detail.setSchedule(item.getAMTProgress());
			alist.add(detail);
		}
		return alist;
	}
	
	/** 
	 * @describe 根据贷款的列表数据，获取对应的理财数据
	 * @param  list 贷款的列表数据
	 * @return 需要理财的数据实体列表类
	 */
	private ArrayList<Invest> GetInvestFromLoan2(ArrayList<LoanSummary2> list)
	{
		// Maps paged loan rows: product type becomes the Invest type, deadline the term and
		// schedule the progress.
		ArrayList<Invest> alist = new ArrayList<Invest>();
		for (LoanSummary2 item : list) 
		{
			Invest detail = new Invest();
			detail.setType(item.getProduct_Type()); // 同类型
			detail.setLoan_ID(item.getLoanID());
			detail.setTitle(item.getLoanName());
			detail.setRate(item.getInterestRate());
			detail.setAmount(item.getMoney());
			detail.setState(item.getState());
			detail.setTerm(item.getDeadline());
			detail.setSchedule(item.getSchedule());
			alist.add(detail);
		}
		return alist;
	}
	
	/**
	 * @Description 根据转让标的列表数据，获取对应的理财数据
	 * @param  list 转让的列表数据
	 * @return 需要理财的数据实体列表类
	 */
	private ArrayList<Invest> GetInvestFromClaim(ArrayList<ClaimSummary> list)
	{
		ArrayList<Invest> alist = new ArrayList<Invest>();
		for (ClaimSummary item : list) {
			Invest detail = new Invest();
			// -2 is the marker onItemClick uses to open ClaimInfoActivity; the term comes from the
			// transfer's valid time and no schedule is set.
			detail.setType(-2);
			detail.setLoan_ID(item.getLoanID());
			detail.setTitle(item.getLoanName());
			detail.setRate(item.getInterestRate());
			detail.setAmount(item.getMoney());
			detail.setState(item.getState());
			detail.setTerm(item.getValid_Time());
			detail.setTransfer_ID(item.getTransfer_ID());
			detail.setAllowance_Rate(item.getTransfer_Allowance_Rate());
			alist.add(detail);
		}
		return alist;
	}
	
	/**
	 * @Title GetInvestList
	 * @Description 从网络获取理财列表数据(贷款列表和转让列表)
	 */
	private void GetInvestList()
	{
		HttpDatas datas = new HttpDatas("https://api.lender.example/Loan.aspx");
		datas.putParam("method", "GetInvestList");
		// On this path the sort parameter carries pageSize, which setViewValue sets to 50.
		datas.putParam("sort", String.valueOf(pageSize));
		
		NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack()
		{
			ArrayList<LoanSummary> llist;
			ArrayList<ClaimSummary> clist;
			String explain = "";
			@Override
			public int excueHttpResponse(String respondsStr) 
			{
				int code = 0;

				try 
				{
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					// optString yields "" when explain is absent, and afterTask treats "" as no
					// message.
					explain = jsonObject.optString("explain");

					if (code == 2000)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("loanList");
						llist = JSONUtil.jsonArray2ArrayList(jsonArray,LoanSummary.class);
                        JSONArray jsonArray2 = jsonObject.getJSONArray("transferList");
                        clist = JSONUtil.jsonArray2ArrayList(jsonArray2, ClaimSummary.class);	
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A reply that parsed as 2000 but lacks loanList or transferList becomes 0, so
					// afterTask never reads llist or clist unset.
					if (code == 2000)
						code = 0;
				}

				return code;
			}

			@Override
			public void beforeTask()
			{}
			
			@Override
			public void afterTask(int result)
			{
				switch(result)
				{
		    		case 2000:
		    			// The combined list is rebuilt whole each time with no paging, loans first
		    			// and then transfers.
		    			eList.clear();
		    			eList.addAll(GetInvestFromLoan(llist));
		    	        eList.addAll(GetInvestFromClaim(clist));
		    	        notifiAdapterChange(eList);
		    	        break;
		    		default: // 非理想情况
		    			// A non-empty server explanation is shown as it is; otherwise
		    			// MyApplication.showResultToast turns the code into a message.
		    			if(!explain.equals(""))
		    				Toast.makeText(getApplicationContext(), explain, Toast.LENGTH_SHORT).show();
		    			else
		    				MyApplication.showResultToast(result, InvestListActivity.this);
		    			break;
				}		
			}
		});
	}
	
	/**
	 * @Title notifiAdapterChange
	 * @Description 通知适配器列表发生变化
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void notifiAdapterChange(List list)
	{
		// initView has already created the adapter, so normally the new list is handed to it and
		// redrawn.
		if (adapter == null) adapter = new InvestAdapter(list, this);
		else 
		{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// A null or empty list hides the list view and shows tv_no_list in its place.
		if (list == null || list.size() == 0) 
		{
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} 
		else
		{
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Description 根据相关筛选信息和条件，进行相关排序
	 * @param fields 筛选字段(date 按时间筛选, rate 按收益率筛选, term 按投资期限筛选)
	 * @param layout 当前相关的布局 
	 * @param tv 当前相关的文本展示
	 * @param resouceId 当前相关文本的资源Id
	 */
	private void ChangeOrder(String fields, LinearLayout layout, TextView tv, int resouceId) 
	{
		// Each call first resets all three buttons to the unselected look and plain labels, then
		// highlights only the one passed in; a null layout leaves all three unselected.
		ll_date.setBackgroundResource(R.drawable.shape_left_whilte);
		ll_rate.setBackgroundColor(getResources().getColor(R.color.normal_bg));
		ll_term.setBackgroundResource(R.drawable.shape_right_whilte);

		tv_date.setTextColor(getResources().getColor(R.color.text_orange));
		tv_rate.setTextColor(getResources().getColor(R.color.text_orange));
		tv_term.setTextColor(getResources().getColor(R.color.text_orange));	

		tv_date.setText(R.string.date);
		tv_rate.setText(R.string.rate);
		tv_term.setText(R.string.term);
		
		if (layout != null)
		{
			tv.setTextColor(getResources().getColor(R.color.white));

			if (layout.equals(ll_date)) ll_date.setBackgroundResource(R.drawable.shape_left_orange);
			if (layout.equals(ll_rate)) ll_rate.setBackgroundColor(getResources().getColor(R.color.some_bg));
			if (layout.equals(ll_term)) ll_term.setBackgroundResource(R.drawable.shape_right_orange);
			
			// orderfields and ordertype are compared with ==, which matches because every value
			// they hold or are compared with is a string literal, and equal literals are the same
			// object.
			if(orderfields == fields) 
			{
				// Tapping the active field toggles direction: desc to asc adds one to sort (e.g.
				// rate goes from 2 to 3) and shows the up arrow, while asc back to desc keeps the
				// even base index the caller set.
				if(ordertype == "desc") 
				{
					ordertype = "asc";
					++sort;
					tv.setText(getString(resouceId) + getString(R.string.up));
				} 
				else 
				{
					ordertype = "desc";
					tv.setText(getString(resouceId) + getString(R.string.down));
				}
			} 
			else 
			{
				// A newly chosen field always starts descending, with the down arrow.
				orderfields = fields;
				ordertype = "desc";
				tv.setText(getString(resouceId) + getString(R.string.down));
			}
		}
	}
}
