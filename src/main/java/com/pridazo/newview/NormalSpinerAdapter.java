/*
 * Spinner adapter for plain String items; it adds nothing to AbstractSpinerAdapter except the item
 * type and constructor.
 */
package com.pridazo.newview;

import android.content.Context;

/**
 *
 * @see spinner 采用正常的string适配器
 * <p>
 * File：NormalSpinerAdapter.java
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
