/*
 * Spinner adapter for CustemObject items; it adds nothing to AbstractSpinerAdapter except the item
 * type and constructor.
 */
package com.pridazo.newview;

import android.content.Context;

/**
 *
 * @see spinner自定义列表项的适配器
 * <p>
 * File：CustemSpinerAdapter.java
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject>{
	public CustemSpinerAdapter(Context context) {
		super(context);
	}
}
