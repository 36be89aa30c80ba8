/*
 * Holds one bank entry from a bank list. toString returns the name, so an ArrayAdapter shows the
 * bank name directly. The value and Best fields have setters but no getters here.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 银行字典项（银行列表中的一个银行）。
 */
public class Dict implements Bean {
	private String Dict_Name;	//银行名称
	private String Dict_Value;
	private int Best;

	public String getDict_Name() {
		return Dict_Name;
	}

	public void setDict_Name(String dict_Name) {
		Dict_Name = dict_Name;
	}

	public void setDict_Value(String dict_Value) {
		Dict_Value = dict_Value;
	}

	public void setBest(int best) {
		Best = best;
	}

	/**
	 * ArrayAdapter 显示的文字
	 */
	@Override
	public String toString() {
		// Returns null when the name was never set, so the adapter's row then shows the text
		// "null".
		return Dict_Name;
	}
}
