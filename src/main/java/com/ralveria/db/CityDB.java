/*
 * Lists provinces and cities from the bundled assets text file as two-column cursors for pickers.
 * getProvinces gives one row per non-empty line. getCities rebuilds the same line list and expands
 * only the line whose position matches the given province id. Each call reads the whole asset
 * again through readLines, and nothing is cached between calls, so province ids stay stable only
 * while the file is unchanged.
 */
package com.ralveria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地省市数据，来自 assets/city.txt：每行一个省，“省名:市名,市名,...”。
 * 返回的 Cursor 已移到第一行；第0列为 id，第1列为名称。
 * 省的 id 是行号（从1起），市的 id 是省 id 加两位序号。
 */
public class CityDB {
	private static final String FILE = "city.txt";
	/**
	 * Column 0 is named _id, which is the name CursorAdapter needs to find row ids.
	 */
	private static final String[] COLUMNS = { "_id", "name" };

	private Context context;

	public CityDB(Context context) {
		this.context = context;
	}

	/**
	 * 所有省份
	 */
	public Cursor getProvinces() {
		List<String> lines = readLines();
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			// The id counts non-empty lines only, because readLines drops blank lines. The third
			// non-empty line gets id "3" even if blank lines come before it. A line without ':'
			// makes indexOf return -1, and substring then throws.
			cursor.addRow(new Object[] { String.valueOf(i + 1),
					line.substring(0, line.indexOf(':')) });
		}
		// With no rows, moveToFirst returns false and the cursor stays before the first row, so
		// callers must check getCount.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 某省的所有城市
	 */
	public Cursor getCities(String provinceId) {
		List<String> lines = readLines();
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (int i = 0; i < lines.size(); i++) {
			// The id is compared as a string. An id with a leading zero or spaces, such as "03",
			// matches no line and yields an empty cursor.
			if (String.valueOf(i + 1).equals(provinceId)) {
				String line = lines.get(i);
				String[] cities = line.substring(line.indexOf(':') + 1).split(",");
				for (int j = 0; j < cities.length; j++) {
					// The city id is the province id followed by the 1-based index padded to two
					// digits. The second city of province 3 is "3" + "02" = "302".
					cursor.addRow(new Object[] {
							provinceId + String.format("%02d", j + 1), cities[j] });
				}
			}
		}
		cursor.moveToFirst();
		return cursor;
	}

	private List<String> readLines() {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0) {
						lines.add(line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// Turns a missing or unreadable asset into an unchecked exception, so both public
			// methods fail instead of returning an empty list.
			throw new IllegalStateException("cannot read assets/" + FILE, e);
		}
		return lines;
	}
}
