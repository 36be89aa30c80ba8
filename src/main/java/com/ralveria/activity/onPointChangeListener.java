package com.ralveria.activity;

interface onPointChangeListener{
	/**
	 * 密码改变
	 * @param point
	 */
    public void onPointChange(String point);
    
    /**
     * 确认密码
     * @param value
     */
    public void querenpassword(boolean value);
    
    /**
     * 测试键盘消失
     * @param value
     */
    public void onActionDown(boolean value);
}
