/*
 * Stand-in of the app's backend, used by the tests and the start command: a member's messages, SMS
 * settings, red bags and rewards, prize draws, invitations and automatic bidding (User.aspx).
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class MemberMethods {

	static void register(BackendServer server) {
		server.methods.put("GetMessageListData", MemberMethods::GetMessageListData);
		server.methods.put("ReadMessage", MemberMethods::ReadMessage);
		server.methods.put("IsRead", MemberMethods::IsRead);
		server.methods.put("GetSmsSetting", MemberMethods::GetSmsSetting);
		server.methods.put("UpdateSmsSetting", MemberMethods::UpdateSmsSetting);
		server.methods.put("GetUserRedBagList", MemberMethods::GetUserRedBagList);
		server.methods.put("DonationReward", MemberMethods::DonationReward);
		server.methods.put("GetMyDraw", MemberMethods::GetMyDraw);
		server.methods.put("GetPromoterInfor", MemberMethods::GetPromoterInfor);
		server.methods.put("GetInvitationInfo", MemberMethods::GetInvitationInfo);
		server.methods.put("GetAotuInvest", MemberMethods::GetAotuInvest);
		server.methods.put("AddAotuInvest", MemberMethods::AddAotuInvest);
	}

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** One page of the session user's messages, newest first (My_mess). */
	static JSONObject GetMessageListData(Request r) throws Exception {
		User u = r.requireUser();
		List<Message> mine = new ArrayList<Message>();
		for (Message m : r.state.messages) {
			if (m.userid.equals(u.userid)) {
				mine.add(m);
			}
		}
		mine.sort((a, b) -> b.Send_Date.compareTo(a.Send_Date));
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		JSONArray data = new JSONArray();
		for (Message m : LoanMethods.page(mine, r)) {
			data.put(new JSONObject().put("Message_ID", m.Message_ID).put("Title", m.Title)
					.put("Message_Context", m.Message_Context).put("Message_Type", m.Message_Type)
					.put("Send_Date", format.format(m.Send_Date)).put("Read_Flag", m.Read_Flag));
		}
		return BackendServer.reply(2000).put("data", data).put("count", mine.size());
	}

	/** Marks the session user's message MessageID read. */
	static JSONObject ReadMessage(Request r) throws Exception {
		User u = r.requireUser();
		for (Message m : r.state.messages) {
			if (m.userid.equals(u.userid) && m.Message_ID.equals(r.param("MessageID"))) {
				m.Read_Flag = 1;
				return BackendServer.reply(2000).put("data", new JSONArray()).put("count", 0);
			}
		}
		return BackendServer.reply(4004);
	}

	/** Marks all the session user's messages read (state 1). */
	static JSONObject IsRead(Request r) throws Exception {
		User u = r.requireUser();
		int count = 0;
		for (Message m : r.state.messages) {
			if (m.userid.equals(u.userid)) {
				m.Read_Flag = 1;
				count++;
			}
		}
		return BackendServer.reply(2000).put("data", new JSONArray()).put("count", count);
	}

	/** The SMS notices there are (SmsSetting) and those the session user receives (smsId). */
	static JSONObject GetSmsSetting(Request r) throws Exception {
		User u = r.requireUser();
		JSONArray list = new JSONArray();
		for (String[] s : r.state.smsSettings) {
			list.put(new JSONObject().put("Id", s[0]).put("Title", s[1]));
		}
		return BackendServer.reply(2000).put("list", list).put("smsId", u.smsIds);
	}

	/** The session user receives the notices smsId (comma list); 4005 for an id there is not. */
	static JSONObject UpdateSmsSetting(Request r) throws Exception {
		User u = r.requireUser();
		String ids = r.param("smsId") == null ? "" : r.param("smsId");
		for (String id : ids.split(",")) {
			boolean known = id.isEmpty();
			for (String[] s : r.state.smsSettings) {
				known |= s[0].equals(id);
			}
			if (!known) {
				return BackendServer.reply(4005);
			}
		}
		u.smsIds = ids;
		return BackendServer.reply(2000);
	}

	/** One page of the session user's red bags as rewards (Reward): Exchange_State 1 = used. */
	static JSONObject GetUserRedBagList(Request r) throws Exception {
		User u = r.requireUser();
		List<RedBag> mine = new ArrayList<RedBag>();
		for (RedBag b : r.state.redBags) {
			if (b.userid.equals(u.userid) && !b.given) {
				mine.add(b);
			}
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray data = new JSONArray();
		for (RedBag b : LoanMethods.page(mine, r)) {
			data.put(new JSONObject().put("Reward_User_Id", b.Reward_User_Id).put("R_Title", b.R_Title)
					.put("R_Amount", b.R_Amount).put("require_amount", b.require_amount)
					.put("end_date", day.format(b.end_date)).put("Exchange_State", b.used ? 1 : 0));
		}
		return BackendServer.reply(2000).put("data", data).put("count", mine.size());
	}

	/** The session user's red bags (RedListDetail): usable now (isExchange 0) or used, expired and given (1). */
	static JSONObject redBagsOf(Request r, User u, boolean history) throws Exception {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		JSONArray data = new JSONArray();
		for (RedBag b : r.state.redBags) {
			boolean usable = !b.used && !b.given && !now.after(b.end_date);
			if (b.userid.equals(u.userid) && usable != history) {
				data.put(new JSONObject().put("Reward_User_Id", b.Reward_User_Id).put("R_Title", b.R_Title)
						.put("R_Amount", b.R_Amount).put("require_amount", b.require_amount)
						.put("cash_type", b.cash_type).put("loan_trem", 0)
						.put("start_date", format.format(b.start_date)).put("end_date", format.format(b.end_date))
						.put("insert_Date", format.format(b.start_date)).put("State", b.used ? 1 : 0)
						.put("Reward_State", b.given ? 2 : b.givable ? 1 : 0));
			}
		}
		return BackendServer.reply(2000).put("data", data).put("count", data.length());
	}

	/**
	 * Gives the session user's usable, givable red bag RewardUserId to the user with the phone Mobile; the
	 * giver keeps a record of it among its history.
	 */
	static JSONObject DonationReward(Request r) throws Exception {
		User u = r.requireUser();
		User to = r.state.userByLogin(r.param("Mobile"));
		if (to == null || !to.Phone.equals(r.param("Mobile"))) {
			return BackendServer.fail(4004, "该手机号未注册");
		}
		if (to == u) {
			return BackendServer.fail(4005, "不能赠送给自己");
		}
		for (RedBag b : r.state.redBags) {
			if (b.userid.equals(u.userid) && b.Reward_User_Id.equals(r.param("RewardUserId"))) {
				if (b.used || b.given || !b.givable || new Date().after(b.end_date)) {
					return BackendServer.fail(5000, "该礼包不可赠送");
				}
				RedBag record = new RedBag();
				record.Reward_User_Id = State.newId();
				record.userid = u.userid;
				record.R_Title = b.R_Title;
				record.R_Amount = b.R_Amount;
				record.require_amount = b.require_amount;
				record.start_date = b.start_date;
				record.end_date = b.end_date;
				record.given = true;
				r.state.redBags.add(record);
				b.userid = to.userid;
				b.givable = false;
				return BackendServer.reply(2000).put("msg", "赠送成功");
			}
		}
		return BackendServer.fail(4004, "未找到该礼包");
	}

	/** One page of the session user's prizes of the draw t (UserAward), their number and total worth. */
	static JSONObject GetMyDraw(Request r) throws Exception {
		User u = r.requireUser();
		List<String[]> mine = new ArrayList<String[]>();
		double sum = 0;
		for (String[] a : r.state.awards) {
			if (a[0].equals(u.userid) && a[2].equals(r.param("t"))) {
				mine.add(a);
				sum += Double.parseDouble(a[3]);
			}
		}
		JSONArray list = new JSONArray();
		for (String[] a : LoanMethods.page(mine, r)) {
			list.put(new JSONObject().put("Award_Name", a[1]).put("Type", a[2]).put("Worth", Double.parseDouble(a[3]))
					.put("Insert_Date", a[4]));
		}
		return BackendServer.reply(2000).put("list", list).put("count", mine.size()).put("sum", sum);
	}

	/** The session user's invite code (its phone) and the register link that carries it. */
	static JSONObject GetPromoterInfor(Request r) throws Exception {
		User u = r.requireUser();
		return BackendServer.reply(2000).put("promoCode", u.Phone)
				.put("url", r.serverUrl().replace("http://", "") + "/register?aseo=" + u.Phone);
	}

	/** One page of the users the session user invited (InvitationInfo): account, joining day, invested. */
	static JSONObject GetInvitationInfo(Request r) throws Exception {
		User u = r.requireUser();
		List<User> invited = new ArrayList<User>();
		for (User other : r.state.users) {
			if (u.userid.equals(other.inviterId)) {
				invited.add(other);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		JSONArray list = new JSONArray();
		for (User other : LoanMethods.page(invited, r)) {
			double invested = 0;
			for (Tender t : r.state.tendersOf(other)) {
				invested += t.Amount;
			}
			list.put(new JSONObject().put("Login_ID", other.Account).put("Insert_Date", format.format(other.registered))
					.put("Amount", invested));
		}
		return BackendServer.reply(2000).put("list", list).put("count", invited.size());
	}

	/** The session user's automatic-bidding setting (Auto_InvestDeail); 4004 when it has none. */
	static JSONObject GetAotuInvest(Request r) throws Exception {
		User u = r.requireUser();
		JSONObject setting = r.state.autoInvest.get(u.userid);
		if (!u.userid.equals(r.param("UserID")) || setting == null) {
			return BackendServer.reply(4004);
		}
		return AccountMethods.merged(BackendServer.reply(2000), setting);
	}

	/** With State 1 (the setting is on) turns it off; otherwise saves the setting sent and turns it on. */
	static JSONObject AddAotuInvest(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.userid.equals(r.param("UserID"))) {
			return BackendServer.reply(4004);
		}
		JSONObject setting = r.state.autoInvest.get(u.userid);
		if ("1".equals(r.param("State"))) {
			if (setting != null) {
				setting.put("State", 0);
			}
			return BackendServer.reply(2000);
		}
		setting = new JSONObject().put("State", 1).put("AutoOrder", r.state.autoInvest.size() + 1);
		for (String key : Arrays.asList("AutoAmountType", "InterestStart", "InterestEnd", "TermStart", "TermEnd")) {
			setting.put(key, Integer.parseInt(r.param(key)));
		}
		String amount = r.param("AutoAmount");
		setting.put("AutoAmount", amount.isEmpty() ? 0 : Double.parseDouble(amount))
				.put("RetainAmount", r.param("RetainAmount").isEmpty() ? 0 : Double.parseDouble(r.param("RetainAmount")))
				.put("LoanType", r.param("LoanType"));
		r.state.autoInvest.put(u.userid, setting);
		return BackendServer.reply(2000);
	}
}
