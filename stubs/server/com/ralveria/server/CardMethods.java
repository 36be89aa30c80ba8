/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of User.aspx for the
 * real-name verification and the bank cards.
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

class CardMethods {

	static void register(BackendServer server) {
		server.methods.put("AddRealNameAuth", CardMethods::AddRealNameAuth);
		server.methods.put("GetBanks", CardMethods::GetBanks);
		server.methods.put("AddBank", CardMethods::AddBank);
		server.methods.put("AddBankNew", CardMethods::AddBank);
		server.methods.put("EditBankKa", CardMethods::EditBankKa);
		server.methods.put("DeleteBank", CardMethods::DeleteBank);
		server.methods.put("IfTradersPasswordUser", CardMethods::IfTradersPasswordUser);
	}

	/**
	 * Verifies the session user's name (1-6 characters) and ID number (18 characters with its check digit,
	 * not verified for another user). code is a text: "实名认证成功", or the reason; the third failure puts the
	 * user in review (4009).
	 */
	static JSONObject AddRealNameAuth(Request r) throws Exception {
		User u = r.requireUser();
		String name = r.param("realName");
		String id = r.param("cardNo");
		if (name == null || name.isEmpty() || id == null || id.isEmpty()) {
			return new JSONObject().put("code", "4005");
		}
		if (u.AuthenticationState == 2004 || u.AuthenticationState == 4009) {
			return new JSONObject().put("code", u.AuthenticationState == 2004 ? "您已通过实名认证" : "实名认证审核中");
		}
		String reason = null;
		if (name.length() > 6 || id.length() != 18 || !id.toUpperCase().equals(idNumberOf(id))) {
			reason = "姓名或身份证号码不正确";
		} else {
			for (User other : r.state.users) {
				if (other != u && other.AuthenticationState == 2004 && id.equalsIgnoreCase(other.Cert_No)) {
					reason = "该身份证号码已被认证";
				}
			}
		}
		if (reason != null) {
			if (++u.realNameFailures >= 3) {
				u.AuthenticationState = 4009;
				u.UserName = name;
				u.Cert_No = id;
				return new JSONObject().put("code", "请求实名认证次数超过3次，请等待系统审核");
			}
			return new JSONObject().put("code", reason);
		}
		u.UserName = name;
		u.Cert_No = id.toUpperCase();
		u.AuthenticationState = 2004;
		return new JSONObject().put("code", "实名认证成功");
	}

	/** The ID number with the check digit its first 17 characters give, or null when those are not digits. */
	private static String idNumberOf(String id) {
		return id.substring(0, 17).matches("[0-9]{17}") ? State.idNumber(id.substring(0, 17)) : null;
	}

	/** The banks cards may be added for (Dict). */
	static JSONObject GetBanks(Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (String[] bank : r.state.banks) {
			data.put(new JSONObject().put("Dict_Name", bank[0]).put("Dict_Value", bank[1]).put("Best", 0));
		}
		return BackendServer.reply(2000).put("data", data);
	}

	/**
	 * Adds a card of the session user: 4007 not verified, 4006 a value missing, 160 the holder is not the
	 * user, the bank unknown or the number not 16-20 digits, 3016 the number already bound. The first card
	 * becomes the default; a card is usable at once.
	 */
	static JSONObject AddBank(Request r) throws Exception {
		User u = r.requireUser();
		if (u.AuthenticationState != 2004) {
			return BackendServer.reply(4007);
		}
		String[] values = {r.param("accname"), r.param("cardno"), r.param("bankName"), r.param("openBankName"),
				r.param("province")};
		for (String v : values) {
			if (v == null || v.isEmpty()) {
				return BackendServer.reply(4006);
			}
		}
		boolean known = false;
		for (String[] bank : r.state.banks) {
			known |= bank[0].equals(values[2]);
		}
		if (!known || !values[0].equals(u.UserName) || !values[1].matches("[0-9]{16,20}")) {
			return BackendServer.reply(160);
		}
		boolean first = true;
		for (BankCard c : r.state.cards) {
			if (c.Card_No.equals(values[1])) {
				return BackendServer.reply(3016);
			}
			first &= !c.userid.equals(u.userid);
		}
		BankCard card = new BankCard();
		card.Card_ID = State.newId();
		card.userid = u.userid;
		card.Card_No = values[1];
		card.Bank_Name = values[2];
		card.Open_Bank_Name = values[3];
		card.Province = values[4];
		card.City = r.param("city") != null ? r.param("city") : "";
		card.Mobile = u.Phone;
		card.Default_Flag = first ? 0 : 1;
		card.Audit_State = 1;
		r.state.cards.add(card);
		u.IsBankCard = 1;
		return BackendServer.reply(2000);
	}

	/** The session user's card of that id, or null. */
	private static BankCard card(Request r, User u, String cardId) {
		for (BankCard c : r.state.cards) {
			if (c.userid.equals(u.userid) && c.Card_ID.equals(cardId)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Changes the session user's card: its number (16-20 digits, not another card's: 3016), branch and
	 * place; an empty Bank_Name keeps the bank. BankType "ed" makes it the default card.
	 */
	static JSONObject EditBankKa(Request r) throws Exception {
		User u = r.requireUser();
		BankCard card = card(r, u, r.param("Card_ID"));
		if (card == null) {
			return BackendServer.reply(4004);
		}
		String number = r.param("Card_No");
		if (number == null || !number.matches("[0-9]{16,20}")) {
			return BackendServer.reply(160);
		}
		for (BankCard c : r.state.cards) {
			if (c != card && c.Card_No.equals(number)) {
				return BackendServer.reply(3016);
			}
		}
		card.Card_No = number;
		if (r.param("Bank_Name") != null && !r.param("Bank_Name").isEmpty()) {
			card.Bank_Name = r.param("Bank_Name");
		}
		card.Open_Bank_Name = r.param("Open_Bank_Name");
		card.Province = r.param("Province");
		card.City = r.param("City");
		if ("ed".equals(r.param("BankType"))) {
			for (BankCard c : r.state.cards) {
				if (c.userid.equals(u.userid)) {
					c.Default_Flag = c == card ? 0 : 1;
				}
			}
		}
		return BackendServer.reply(2000);
	}

	/** Removes the session user's card cardId. */
	static JSONObject DeleteBank(Request r) throws Exception {
		User u = r.requireUser();
		BankCard card = card(r, u, r.param("cardId"));
		if (card == null) {
			return BackendServer.reply(4004);
		}
		r.state.cards.remove(card);
		u.IsBankCard = 0;
		for (BankCard c : r.state.cards) {
			u.IsBankCard = c.userid.equals(u.userid) ? 1 : u.IsBankCard;
		}
		return BackendServer.reply(2000);
	}

	/** 2000 when tradersPassword is the session user's trade password, else 3023. */
	static JSONObject IfTradersPasswordUser(Request r) throws Exception {
		User u = r.requireUser();
		return BackendServer.reply(u.tradePasswordIs(r.param("tradersPassword")) ? 2000 : 3023);
	}
}
