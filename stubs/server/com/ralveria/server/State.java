/*
 * Stand-in of the app's backend, used by the tests and the start command: its in-memory state, seeded at
 * start. Tests read it through BackendServer.state.
 */
package com.ralveria.server;

import com.ralveria.utils.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

	public final List<User> users = new ArrayList<User>();
	/** session cookie value -> userid */
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final List<Loan> loans = new ArrayList<Loan>();
	/** The experience loans: Product_Type 10 体验金 (GetExperienceLoan type 0), 11 增值金 (type 1). */
	public final List<Loan> experienceLoans = new ArrayList<Loan>();
	public final List<Tender> tenders = new ArrayList<Tender>();
	public final List<Transfer> transfers = new ArrayList<Transfer>();
	public final List<Banner> banners = new ArrayList<Banner>();
	public final List<News> news = new ArrayList<News>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<BankCard> cards = new ArrayList<BankCard>();
	public final List<RedBag> redBags = new ArrayList<RedBag>();
	/** The SMS notices a user may receive: id, title. */
	public final List<String[]> smsSettings = Arrays.asList(new String[] {"1", "投资成功通知"},
			new String[] {"2", "回款到账通知"}, new String[] {"3", "充值成功通知"}, new String[] {"4", "提现成功通知"});
	/** Prizes won: userid, name, draw, worth, time. */
	public final List<String[]> awards = new ArrayList<String[]>();
	/** Automatic-bidding settings (Auto_InvestDeail keys) by userid. */
	public final Map<String, JSONObject> autoInvest = new HashMap<String, JSONObject>();
	public final List<ExperienceTender> experienceTenders = new ArrayList<ExperienceTender>();
	/** The deposit product's deposits and redemptions, in time order. */
	public final List<Deposit> deposits = new ArrayList<Deposit>();
	/** The deposit product's yearly rate (%), and the most a user may redeem a day, in money and times. */
	public double depositRate = 6.0;
	public double ransomDayLimit = 50000;
	public int ransomDayCount = 3;
	public final List<FundRecord> funds = new ArrayList<FundRecord>();
	/** Top-ups and withdrawals. */
	public final List<MoneyOrder> orders = new ArrayList<MoneyOrder>();
	/** The least fee of a withdrawal. */
	public double withdrawFee = 2.00;
	/** A reserved-phone change waiting for its code: userid -> {card number, new phone}. */
	public final Map<String, String[]> mobileChanges = new HashMap<String, String[]>();
	/** The kinds of fund records: code -> name. */
	public static final Map<String, String> FUND_TYPES = new LinkedHashMap<String, String>();
	static {
		String[] names = {"充值", "提现", "投资", "回款", "购买债权", "转让债权", "定存转入", "定存赎回", "体验金收益"};
		for (int i = 0; i < names.length; i++) {
			FUND_TYPES.put(String.valueOf(i + 1), names[i]);
		}
	}
	/** The platform's fee on a claim's sale, in % of its price. */
	public double transferFeeRate = 0.5;
	/** The SMS and voice codes sent, by phone number. */
	public final Map<String, PhoneCode> phoneCodes = new HashMap<String, PhoneCode>();
	/** The banks of GetBanks: name (Dict_Name) and code (Dict_Value). */
	public final List<String[]> banks = Arrays.asList(new String[] {"中国工商银行", "ICBC"},
			new String[] {"中国农业银行", "ABC"}, new String[] {"中国银行", "BOC"}, new String[] {"中国建设银行", "CCB"},
			new String[] {"交通银行", "BCOM"}, new String[] {"招商银行", "CMB"});

	/** App settings returned by getconfig. */
	public boolean isFirstInvest = true;
	public int isNotWechat = 0;
	public double minSingleRecharge = 100.00;

	/** SMS/voice codes: seconds a code is valid, the least seconds between two, the most in 24 hours and in one. */
	public int codeValidSeconds = 60;
	public int codeIntervalSeconds = 60;
	public int codesPerDay = 5;
	public int codesPerHour = 3;

	/** The promotion of GetActInfo; its picture and page are the files act.png and act.html. */
	public boolean actShow = true;
	public boolean actNeedLogin = false;
	/** The badge of getActFlag (picture: file actflag.png); a tap opens the news actFlagNewsId. */
	public boolean actFlagShow = true;
	/** -1 all loans, 0 car (type 0), 1 house (type 1), 2 定存宝. */
	public int actFlagProductType = -1;
	/** 0: the term (in months, in days below 28 days) equals actFlagTerm; 1: it is at least actFlagTerm. */
	public int actFlagTermType = 0;
	public int actFlagTerm = 3;
	public String actFlagNewsId;

	/** The latest app of Download.aspx?method=update; its APK is served as the file "apk/<name>.apk". */
	public int appVersionCode = 2;
	public String appVersionName = "1.1";
	public boolean appForceUpdate = false;
	public String appDescription = "1. 首页改版\n2. 修复已知问题";

	/** Platform figures of GetYijucom. */
	public Date onlineSince = ago(1000);
	public double riskMoney = 1250000.00;
	/** The total a user must have invested for each VIP level: level n = n thresholds reached. */
	public double[] vipThresholds = {10000, 30000, 100000, 300000, 1000000};

	State() {
		User u = new User();
		u.userid = newId();
		u.Account = "13800138000";
		u.Phone = "13800138000";
		u.loginPwd = Md5Util.md5Diagest("abc123", 16);
		u.tradePwd = Md5Util.md5Diagest("123456", 16);
		u.UserName = "张三";
		u.Cert_No = idNumber("11010519900307123");
		u.AuthenticationState = 2004;
		u.IsTransferPwd = 1;
		u.IsBankCard = 1;
		u.AvailBal = 10000.00;
		u.ExperienceAmount = 5000.00;
		u.IncreaseAmount = 1000.00;
		users.add(u);
		// a second investor, who holds the rest of the loans
		User u2 = new User();
		u2.userid = newId();
		u2.Account = "13900139000";
		u2.Phone = "13900139000";
		u2.loginPwd = Md5Util.md5Diagest("abc123", 16);
		u2.tradePwd = Md5Util.md5Diagest("123456", 16);
		u2.UserName = "李四";
		u2.Cert_No = idNumber("31010419850612235");
		u2.AuthenticationState = 2004;
		u2.IsTransferPwd = 1;
		u2.AvailBal = 50000.00;
		users.add(u2);

		Loan newbie = loan("新人首投第1期", 50000, 12.0, 30, 7, 0, 1, 0, 2.0, ago(1));
		Loan house = loan("房产抵押借款", 200000, 10.5, 90, 1, 0, 1, 0, 0, ago(2));
		Loan car = loan("车辆抵押借款", 100000, 11.0, 180, 0, 1, 1, 0, 0.5, ago(-1));
		Loan factoring = loan("保理项目", 300000, 9.8, 360, 6, 2, 7, 0, 0, ago(30));
		Loan deposit = loan("定存宝A计划", 500000, 8.5, 90, 2, 0, 1, 0, 0.5, ago(3));
		Loan daily = loan("天天赚第2期", 50000, 8.0, 15, 3, 0, 1, 0, 0, ago(1));
		Loan factoring2 = loan("保理项目(2期)", 200000, 9.5, 180, 6, 2, 1, 0, 0, ago(0));
		Loan dailyRepaying = loan("天天赚第1期", 50000, 8.0, 15, 3, 0, 7, 0, 0, ago(12));
		Loan carRepaid = loan("车辆抵押借款(已还清)", 100000, 10.0, 90, 0, 1, 7, 1, 0, ago(115));
		loans.addAll(Arrays.asList(newbie, house, car, factoring, deposit, daily, factoring2, dailyRepaying,
				carRepaid));
		for (Loan l : loans) {
			l.introduction = "<p>" + l.Title + "：借款金额" + (int) l.Amount + "元，期限" + l.Loan_Term + "天，"
					+ l.repayType() + "。</p>";
		}
		house.borrower = "王**";
		deposit.borrower = "分散投资担保";
		house.guarantee = "示例融资担保有限公司";
		house.material = material(0, 1, "北京市", "北京市", 0, 1, "王某某", "FCLocation", "北京市朝阳区", "FangchanMj", "89",
				"PurchaseYear", "2012", "MortgageValue", "300");
		for (Loan l : new Loan[] {car, carRepaid}) {
			l.borrower = "赵**";
			l.guarantee = "示例融资担保有限公司";
			l.material = material(0, 0, "河北省", "石家庄市", 1, 0, "赵某某", "VehicleBrand", "大众帕萨特", "ChePaiNum",
					"冀A·1****", "Kilometers", "35000", "PurchasePrice", "22", "MortgageValue", "15");
		}
		experienceLoans.add(loan("体验金项目", 1000000, 12.0, 3, 10, 0, 1, 0, 0, ago(1)));
		experienceLoans.add(loan("增值金项目", 1000000, 10.0, 7, 11, 0, 1, 0, 0, ago(1)));

		// tenders as the loans' progress says; the tenders on loans still raising are frozen
		tender(newbie, u2, 20000, ago(1));
		tender(house, u, 10000, ago(1));
		tender(house, u2, 120000, ago(1));
		tender(factoring, u, 20000, ago(20));
		tender(factoring, u2, 270000, ago(20));
		Tender onSale = tender(factoring, u2, 10000, ago(20));
		tender(deposit, u2, 150000, ago(2));
		tender(daily, u2, 10000, ago(0));
		tender(factoring2, u2, 100000, ago(0));
		tender(dailyRepaying, u, 5000, ago(10));
		tender(dailyRepaying, u2, 45000, ago(10));
		tender(carRepaid, u, 10000, ago(110));
		tender(carRepaid, u2, 90000, ago(110));
		for (Tender t : tenders) {
			if (loanById(t.Loan_ID).State == 1) {
				userById(t.userid).FreezeAmt += t.Amount;
			}
		}
		Transfer transfer = new Transfer();
		transfer.Transfer_ID = newId();
		transfer.Tender_ID = onSale.Tender_ID;
		transfer.seller = u2.userid;
		transfer.Transfer_Allowance_Rate = 0.5;
		transfer.State = 0;
		transfer.Insert_Date = ago(1);
		transfers.add(transfer);

		News launch = news(1, "平台上线公告", "<p>平台今日正式上线，欢迎投资。</p>", ago(1000));
		news(1, "春节期间提现到账时间的公告", "<p>春节期间的提现将于节后第一个工作日到账。</p>", ago(30));
		News newcomer = news(2, "新手福利：注册即送5000元体验金", "<p>新用户注册即得5000元体验金，投资体验金项目赚取收益。</p>",
				ago(5));
		actFlagNewsId = newcomer.NEWS_ID;
		banner("banner1.png", "new|" + launch.NEWS_ID);
		banner("banner2.png", "reg");
		banner("banner3.png", "new|新手福利|" + newcomer.NEWS_ID);
		banner("banner4.png", "act|新手福利|/files/act.html|1");
		banner("banner5.png", "bro|/files/act.html");

		BankCard card = new BankCard();
		card.Card_ID = newId();
		card.userid = u.userid;
		card.Card_No = "6222020200112233445";
		card.Bank_Name = "中国工商银行";
		card.Open_Bank_Name = "北京朝阳支行";
		card.Province = "北京市";
		card.City = "北京市";
		card.Audit_State = 1;
		card.Mobile = u.Phone;
		cards.add(card);

		// 张三's balance came from a top-up
		fund(u, "1", 10000.00);
		funds.get(0).Insert_Date = ago(30);
		order(u, false, 10000.00).date = ago(30);
		redBag(u, "新手红包", 50, 5000, ago(10), ago(-20));
		redBag(u, "投资红包", 20, 1000, ago(10), ago(-20));
		redBag(u, "注册红包", 10, 100, ago(40), ago(-20)).used = true;
		redBag(u, "国庆红包", 30, 3000, ago(60), ago(30));
		awards.add(new String[] {u.userid, "10元现金红包", "周年庆抽奖", "10", "2026-10-01 10:00:00"});
		awards.add(new String[] {u.userid, "50元京东卡", "周年庆抽奖", "50", "2026-10-02 10:00:00"});
		news(2, "平台完成新一轮融资", "<p>平台宣布完成新一轮战略融资。</p>", ago(60));

		ExperienceTender matured = new ExperienceTender();
		matured.userid = u2.userid;
		matured.Loan_ID = experienceLoans.get(0).Loan_ID;
		matured.amount = 5000;
		matured.date = ago(5);
		experienceTenders.add(matured);
		Deposit held = new Deposit();
		held.id = 1;
		held.userid = u2.userid;
		held.amount = held.principal = 20000;
		held.date = ago(10);
		deposits.add(held);

		message(u, "投资成功", "您已成功投资房产抵押借款10000.00元。", 1, ago(1));
		message(u, "回款提醒", "您投资的天天赚第1期将于5天后到期回款。", 0, ago(0));
	}

	public Loan loanById(String loanId) {
		for (Loan l : loans) {
			if (l.Loan_ID.equals(loanId)) {
				return l;
			}
		}
		return null;
	}

	/** The experience loan (体验金/增值金) of that id. */
	public Loan experienceLoan(String loanId) {
		for (Loan l : experienceLoans) {
			if (l.Loan_ID.equals(loanId)) {
				return l;
			}
		}
		return null;
	}

	public Tender tenderById(String tenderId) {
		for (Tender t : tenders) {
			if (t.Tender_ID.equals(tenderId)) {
				return t;
			}
		}
		return null;
	}

	public List<Tender> tendersOf(User u) {
		List<Tender> list = new ArrayList<Tender>();
		for (Tender t : tenders) {
			if (t.userid.equals(u.userid)) {
				list.add(t);
			}
		}
		return list;
	}

	public User userById(String userid) {
		for (User u : users) {
			if (u.userid.equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose login name or phone is name. */
	public User userByLogin(String name) {
		for (User u : users) {
			if (u.Account.equals(name) || u.Phone.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** Appends the check digit (GB 11643) to the first 17 characters of a Chinese ID number. */
	public static String idNumber(String first17) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * weights[i];
		}
		return first17 + "10X98765432".charAt(sum % 11);
	}

	private static Loan loan(String title, double amount, double rate, int term, int productType, int projectType,
			int state, int refundState, double superfluityRate, Date opening) {
		Loan l = new Loan();
		l.Loan_ID = newId();
		l.Title = title;
		l.Amount = amount;
		l.Rate = rate;
		l.Loan_Term = term;
		l.Product_Type = productType;
		l.Project_Type = projectType;
		l.State = state;
		l.Refund_State = refundState;
		l.SuperfluityRate = superfluityRate;
		l.Update_Date = opening;
		return l;
	}

	/** A loan's material (ProductionInfo_new12_12 keys): the borrower, then the collateral as key, value, ... */
	private static JSONObject material(int sex, int marriage, String province, String city, int house, int vehicle,
			String auditor, String... collateral) {
		try {
			JSONObject m = new JSONObject().put("Sex", sex).put("Marriage", marriage)
					.put("FamilyRegister_Province", province).put("FamilyRegister_City", city)
					.put("IsResidentialHoldings", house).put("IsVehicle", vehicle).put("AuditPerson", auditor);
			for (int i = 0; i < collateral.length; i += 2) {
				m.put(collateral[i], collateral[i + 1]);
			}
			return m;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Yuan rounded to the fen. */
	public static double money(double yuan) {
		return Math.round(yuan * 100) / 100d;
	}

	/** The time days days ago (negative: from now). */
	private static Date ago(int days) {
		return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
	}

	private Tender tender(Loan l, User u, double amount, Date at) {
		Tender t = new Tender();
		t.Tender_ID = newId();
		t.Loan_ID = l.Loan_ID;
		t.userid = u.userid;
		t.Amount = amount;
		t.Insert_Date = at;
		tenders.add(t);
		return t;
	}

	private News news(int type, String title, String content, Date at) {
		News n = new News();
		n.NEWS_ID = newId();
		n.type = type;
		n.TITLE = title;
		n.CONTENT = content;
		n.INSERT_DATE = at;
		news.add(n);
		return n;
	}

	private void banner(String image, String key) {
		Banner b = new Banner();
		b.image = image;
		b.key = key;
		banners.add(b);
	}

	private RedBag redBag(User u, String title, double amount, double require, Date start, Date end) {
		RedBag r = new RedBag();
		r.Reward_User_Id = newId();
		r.userid = u.userid;
		r.R_Title = title;
		r.R_Amount = amount;
		r.require_amount = require;
		r.start_date = start;
		r.end_date = end;
		redBags.add(r);
		return r;
	}

	/** Appends a record of u's money moving by amount (of type, a FUND_TYPES code) after the move. */
	public void fund(User u, String type, double amount) {
		FundRecord f = new FundRecord();
		f.Fund_No = String.valueOf(100000 + funds.size());
		f.userid = u.userid;
		f.type = type;
		f.Amount = money(amount);
		f.Tran_Bal = money(u.AvailBal);
		f.Insert_Date = new Date();
		funds.add(f);
	}

	/** A new top-up (paid) or withdrawal (in review) of u, made now. */
	public MoneyOrder order(User u, boolean withdrawal, double amount) {
		MoneyOrder o = new MoneyOrder();
		o.id = orders.size() + 1;
		o.userid = u.userid;
		o.withdrawal = withdrawal;
		o.amount = amount;
		o.date = new Date();
		orders.add(o);
		return o;
	}

	public Transfer transferById(String id) {
		for (Transfer t : transfers) {
			if (t.Transfer_ID.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private void message(User u, String title, String text, int readFlag, Date at) {
		Message m = new Message();
		m.Message_ID = newId();
		m.userid = u.userid;
		m.Title = title;
		m.Message_Context = text;
		m.Message_Type = "系统消息";
		m.Send_Date = at;
		m.Read_Flag = readFlag;
		messages.add(m);
	}
}
