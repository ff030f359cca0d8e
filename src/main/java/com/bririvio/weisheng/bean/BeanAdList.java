package com.bririvio.weisheng.bean;

/**
 * 广告列表, 与 JsonResult 同一返回格式
 */
public class BeanAdList<T> extends JsonResult<T> {
}
