/*
 * Shared constants: four String keys for list and search requests, int type codes 0 to 2, two id
 * keys, and two page sizes kept as Strings.
 */
package com.bririvio.weisheng.bean;

public class TypeCommen {
    /**
     * 体检列表
     */
    public static final String PHYSICAL_LIST = "hospital_by_test";
    /**
     * 搜索(体检)
     */
    public static final String SEARCH_PHYSICAL = "search_hospital_by_test";
    /**
     * 医生列表
     */
    public static final String DOCTOR_LIST = "doctor_list";
    /**
     * 搜索(医生)
     */
    public static final String SEARCH_DOCTOR = "search_doctor";

    /**
     * The three codes are distinct (0, 1 and 2), so a single int can pick exactly one of the three
     * types.
     */
    public static final int ALLDOCTOR_TYPE = 0;
    public static final int DEPARTMENT_TYPE = 1;
    public static final int HOSPITAL_TYPE = 2;

    public static final String DEPARTMENTID = "departmentid";
    public static final String HOSPITALID = "hospitalid";
    /**
     * 第一次请求数量
     */
    public static final String FIRST_NUM = "10";
    /**
     * 后续请求数量
     */
    public static final String OTHERS_NUM = "10";

}
