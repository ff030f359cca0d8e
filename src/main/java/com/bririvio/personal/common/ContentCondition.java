package com.bririvio.personal.common;

import com.bririvio.personal.bean.Linkage;

import java.util.ArrayList;

/**
 * 进程内缓存的数据
 */
public class ContentCondition {

	/** 全部地区（区、街道、社区），未加载时为 null */
	public static ArrayList<Linkage> linkage;
}
