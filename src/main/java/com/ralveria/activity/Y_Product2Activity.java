/*
 * Empty activity with no layout or behaviour of its own.
 */
package com.ralveria.activity;

import android.app.Activity;

public class Y_Product2Activity extends Activity {
	
}
