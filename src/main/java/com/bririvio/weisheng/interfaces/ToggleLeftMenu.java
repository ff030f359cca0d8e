/*
 * Callbacks a host activity implements so fragments can toggle the side menu, switch bottom tabs
 * and resize it.
 */
package com.bririvio.weisheng.interfaces;

public interface ToggleLeftMenu {
	/**
	 *通过点击标题栏的按钮来切换菜单显示与否的接口函数
	 */
	public void toggleLeftMenu();
	/**
	 * 切换主页底部按钮，参数为上次Fragment底部的按钮下标，初始值是0
	 * @param preView 
	 */
	public void changeModel(int preView);
	
	/**
	 * 控制侧滑菜单全屏处理
	 */
	public void slidingMenuFull();
	
	/**
	 * 由全屏转为当前计算宽度
	 */
	public void slidingMenuNone();
}
