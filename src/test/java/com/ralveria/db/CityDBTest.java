/*
 * Reads the bundled province and city tables through CityDB and checks the counts, the first
 * names, and how a province's id selects its cities.
 */
package com.ralveria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityDBTest {

	@Test
	public void cursorsStartOnTheirFirstRowWithIdAndName() {
		CityDB db = new CityDB(RuntimeEnvironment.getApplication());
		Cursor provinces = db.getProvinces();
		assertEquals(34, provinces.getCount());
		assertEquals("北京市", provinces.getString(1));
		String guangdong = null;
		// A do-while is used because the cursor is already on its first row, and a plain while on
		// moveToNext would skip that row.
		do {
			if ("广东省".equals(provinces.getString(1))) {
				guangdong = provinces.getString(0);
			}
		} while (provinces.moveToNext());

		Cursor cities = db.getCities(guangdong);
		assertEquals("广州市", cities.getString(1));
		assertEquals(21, cities.getCount());
		assertFalse(db.getCities("99").moveToFirst());
	}
}
