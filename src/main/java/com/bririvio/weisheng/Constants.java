package com.bririvio.weisheng;

/**
 * 常量
 */
public class Constants {

	/** CacheObject 中医保资讯文章id的键 */
	public static final String YIBAO_NEWS_ITEM = "yibao_news_item";
}
