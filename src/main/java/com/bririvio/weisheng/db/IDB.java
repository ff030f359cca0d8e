package com.bririvio.weisheng.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据与字段映射工具
 * @param <T> 实体数据类型
 */
public interface IDB<T> {

    /**
     * 数据转为字段
     */
    public ContentValues beanToValues(T t);

    /**
     * 字段转数据
     * @param c 源数据
     */
    public T cursorToBean(Cursor c);

    /**
     * 转为字段
     */
    public ContentValues beanToValues();
}
