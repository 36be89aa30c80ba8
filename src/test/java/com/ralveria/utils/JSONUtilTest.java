/*
 * Checks how JSONUtil maps reply keys onto entity fields: by key, with value types converted and
 * JSON nulls left as null, plus the plain-string list and the non-JSON case.
 */
package com.ralveria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralveria.entity.LoanSummary;
import com.ralveria.entity.UserFund;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilTest {

	@Test
	public void fillsFieldsByKeyNotByAccessorName() throws Exception {
		// Keys that differ only in case, cashwithdrawa and Cashwithdrawa, fill two different
		// fields, and the unknown key is passed over. The number under time comes back as the
		// string "20261201".
		JSONObject reply = new JSONObject("{\"code\":2000,\"name\":\"张三\",\"receiptplan\":\"120.5\","
				+ "\"cashwithdrawa\":30,\"Cashwithdrawa\":40,\"time\":20261201,\"unknown\":1}");
		UserFund fund = JSONUtil.jsonObject2Bean(reply, UserFund.class);
		assertEquals("张三", fund.getName());
		assertEquals(120.5, fund.getReceiptPlan(), 0);
		assertEquals(30, fund.getCashWithdrawa(), 0);
		assertEquals(40, fund.getCashwithdrawa(), 0);
		assertEquals("20261201", fund.getTime());
	}

	@Test
	public void convertsValueTypesAndSkipsNulls() throws Exception {
		JSONObject row = new JSONObject("{\"Loan_ID\":7,\"Loan_Term\":\"90.0\",\"Rate\":\"12.5\","
				+ "\"SuperfluityRate\":null,\"Title\":null}");
		LoanSummary loan = JSONUtil.jsonArray2ArrayList(new JSONArray().put(row), LoanSummary.class).get(0);
		assertEquals("7", loan.getLoanID());
		assertEquals(90, loan.getLoan_Term());
		assertEquals(12.5, loan.getRate(), 0);
		assertNull(loan.getTitle());
		assertNull(loan.getSuperfluityRate());

		// With no class given, the array's items come back as plain strings.
		ArrayList<String> urls = JSONUtil.jsonArray2ArrayList(new JSONArray("[\"a.png\",\"b.png\"]"), null);
		assertEquals("b.png", urls.get(1));
		// A body that isn't JSON gives null rather than an exception.
		assertNull(JSONUtil.instaceJsonObject("<html>"));
	}
}
