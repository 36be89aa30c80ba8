/*
 * Stand-in of the app's backend, used by the tests and the start command: withdrawals, top-up records and the
 * reserved phone of a card (User.aspx).
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class CashMethods {

	static void register(BackendServer server) {
		server.methods.put("GetCashAmount", CashMethods::GetCashAmount);
		server.methods.put("GetCounterFee", CashMethods::GetCounterFee);
		server.methods.put("Tixian", CashMethods::Tixian);
		server.methods.put("GetWithdrawList", r -> orders(r, true, "List"));
		server.methods.put("GetRechargeEventList", r -> orders(r, false, "data"));
		server.methods.put("GetCashEventList", r -> orders(r, false, "data"));
		server.methods.put("ApplyUpdateMobile", CashMethods::ApplyUpdateMobile);
		server.methods.put("AcceptUpdateMobile", CashMethods::AcceptUpdateMobile);
	}

	/** The stand-in's fee on a withdrawal: 0.1% of it, at least State.withdrawFee. */
	static double fee(State s, double amount) {
		return Math.max(s.withdrawFee, State.money(amount / 1000));
	}

	/** What the session user may withdraw (its available balance) and the least fee. */
	static JSONObject GetCashAmount(Request r) throws Exception {
		User u = r.requireUser();
		return BackendServer.reply(2000).put("amount", u.AvailBal).put("counterFee", r.state.withdrawFee);
	}

	static JSONObject GetCounterFee(Request r) throws Exception {
		r.requireUser();
		return BackendServer.reply(2000).put("counterFee", fee(r.state, Double.parseDouble(r.param("amount"))));
	}

	/**
	 * The session user withdraws amount (100 to 500000) to its usable card c: the amount and the fee leave
	 * its balance; the withdrawal is in review.
	 */
	static JSONObject Tixian(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("tpwd"))) {
			return BackendServer.fail(3023, "交易密码错误");
		}
		double amount = Double.parseDouble(r.param("amount"));
		if (amount < 100 || amount > 500000) {
			return BackendServer.fail(3011, "提现金额须在100元至500000元之间");
		}
		boolean own = false;
		for (BankCard c : r.state.cards) {
			own |= c.userid.equals(u.userid) && c.Card_No.equals(r.param("c")) && c.Audit_State == 1;
		}
		if (!own) {
			return BackendServer.fail(4007, "请选择您已绑定的银行卡");
		}
		double fee = fee(r.state, amount);
		if (amount + fee > u.AvailBal) {
			return BackendServer.fail(3012, "可用余额不足");
		}
		u.AvailBal = State.money(u.AvailBal - amount - fee);
		MoneyOrder o = r.state.order(u, true, amount);
		o.fee = fee;
		r.state.fund(u, "2", -(amount + fee));
		return BackendServer.reply(2000).put("msg", "提现申请已提交").put("isSucceed", true);
	}

	/**
	 * One page (newest first) of the session user's withdrawals or top-ups under key, within start and end
	 * (yyyy-MM-dd, either may be empty).
	 */
	static JSONObject orders(Request r, boolean withdrawals, String key) throws Exception {
		User u = r.requireUser();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String start = r.param("start") == null ? "" : r.param("start");
		String end = r.param("end") == null ? "" : r.param("end");
		List<MoneyOrder> list = new ArrayList<MoneyOrder>();
		for (MoneyOrder o : r.state.orders) {
			String d = day.format(o.date);
			if (o.userid.equals(u.userid) && o.withdrawal == withdrawals && (start.isEmpty() || d.compareTo(start) >= 0)
					&& (end.isEmpty() || d.compareTo(end) <= 0)) {
				list.add(0, o);
			}
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray rows = new JSONArray();
		for (MoneyOrder o : LoanMethods.page(list, r)) {
			String no = String.valueOf(20000000 + o.id);
			rows.put(withdrawals
					? new JSONObject().put("Seq_No", no).put("Fund_No", no).put("Withdraw_Amout", o.amount)
							.put("Withdraw_Date", time.format(o.date)).put("State", o.state)
					: new JSONObject().put("Event_Seq_ID", no).put("Gate_Seq_ID", no).put("Amount", o.amount)
							.put("Event_Date", time.format(o.date)).put("State", o.state));
		}
		return BackendServer.reply(2000).put(key, rows).put("count", list.size());
	}

	/** Sends a code to the new reserved phone Mobile of the session user's card CardNo and keeps the change. */
	static JSONObject ApplyUpdateMobile(Request r) throws Exception {
		User u = r.requireUser();
		BankCard card = null;
		for (BankCard c : r.state.cards) {
			card = c.userid.equals(u.userid) && c.Card_No.equals(r.param("CardNo")) ? c : card;
		}
		if (card == null) {
			return BackendServer.fail(4004, "未找到该银行卡");
		}
		JSONObject sent = AccountMethods.sendCode(r, r.param("Mobile"), "SMS");
		if (sent.getInt("code") != 2000) {
			return BackendServer.fail(sent.getInt("code"), "获取验证码过于频繁，请稍后再试");
		}
		r.state.mobileChanges.put(u.userid, new String[] {card.Card_No, r.param("Mobile")});
		return BackendServer.reply(2000).put("msg", "验证码已发送");
	}

	/** With the code sent to the new phone, the card's reserved phone becomes it. */
	static JSONObject AcceptUpdateMobile(Request r) throws Exception {
		User u = r.requireUser();
		String[] change = r.state.mobileChanges.get(u.userid);
		PhoneCode pc = change == null ? null : r.state.phoneCodes.get(change[1]);
		if (pc == null || pc.code == null || !pc.code.equals(r.param("verifyCode"))) {
			return BackendServer.fail(3005, "验证码错误");
		}
		for (BankCard c : r.state.cards) {
			if (c.Card_No.equals(change[0])) {
				c.Mobile = change[1];
			}
		}
		pc.code = null;
		r.state.mobileChanges.remove(u.userid);
		return BackendServer.reply(2000).put("msg", "修改成功");
	}
}
