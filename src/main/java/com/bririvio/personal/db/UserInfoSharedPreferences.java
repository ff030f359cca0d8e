/*
 * Keeps the logged-in account's profile, settings and third-party login values in two stores: a
 * private SharedPreferences file named by SETTING_INFO, and the UserDB key-value store.
 * getInstance must run once with a non-null context before any other method, because it fills the
 * static context, preferences, editor and database handle that every accessor reads. Preference
 * setters write through one shared editor and commit at once, returning the commit result. UserDB
 * setters return true only when setValue reports a count above zero. Getters swap a default in for
 * a missing key, and clearAllItem empties both stores.
 */
package com.bririvio.personal.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 保存登录账号信息的工具类
 */
public class UserInfoSharedPreferences {

    /**
     * Name of the private preferences file; getIs_shop, setAutoLogin and getAutoLogin reopen it by
     * this name instead of using saveInfo, so they still see the same data.
     */
    private static final String SETTING_INFO = "userinfo";

    /**
     * Cached member id, filled by getInstance from UserDB and overwritten by setMemberId; it stays
     * "0" until getInstance runs with a non-null context.
     */
    public static String mMemberID = "0";

    /**
     * These five keys live in UserDB, not in the preferences file, so isContainKey, getString and
     * getAll never see them.
     */
    private static final String FEED_NUM = "feed_num";
    private static final String NAME = "talent_use_name";
    private static final String TALENT_USE_PASSWORD = "talent_use_password";
    private static final String KEY = "talent_use_key";
    private static final String COMMON_ID = "talent_use_common_id";

    /**
     * Keys for the _dsf values, all kept as strings in the preferences file and read back as ""
     * when absent.
     */
    private static final String PASSWORD_DSF = "password_dsf";
    private static final String LASTLOGINIP_DSF = "lastloginip_dsf";
    private static final String NAME_DSF = "name_dsf";
    private static final String OPENID_DSF = "openid_dsf";
    private static final String USERID_DSF = "userid_dsf";
    private static final String MEMBERID_DSF = "memberid_dsf";
    private static final String NICK_DSF = "nick_dsf";
    private static final String TYPE_DSF = "type_dsf";
    private static final String GENDER_DSF = "gender_dsf";
    private static final String HEADFACE_DSF = "headface_dsf";

    /**
     * member_id goes to UserDB through setMemberId, while BIND_FLAG is a plain preference string.
     */
    private static final String MEMBERID = "member_id";
    private static final String BIND_FLAG = "bind_flag";

    private static final String PASSWORD = "password";
    private static final String ACCOUNT = "account";

    /**
     * Stored as an int; only setAutoLogin and getAutoLogin touch it, and both reopen the
     * preferences first.
     */
    private static final String AUTO_LOGIN = "auto_login";

    // 个人信息
    private static final String ACCOUNTNUM = "accountnum";
    private static final String HEADFACE = "headface";
    private static final String NICKNAME = "nickname";
    private static final String REALNAME = "realname";
    private static final String IDCARD = "idcard";
    private static final String PHONE = "phone";
    private static final String GENDER = "gender";
    private static final String BIRTHDAY = "birthday";
    private static final String ADDRESS = "address";
    private static final String AREA = "area";
    private static final String STREET = "street";
    private static final String COMMUNITY = "community";
    private static final String INTEGRAL = "integral";
    private static final String INTRODUCE = "introduce";

    // 设置
    private static final String IS_BIND_SINA = "is_bind_weibo";
    /**
     * The Sina keys are stored in UserDB as strings, whereas the QQ and RR keys below go to the
     * preferences file, with their bind flags as booleans.
     */
    private static final String SINA_ACCOUNT = "sina_account";
    private static final String SINA_UID = "sina_uid";

    private static final String SCHEDULE = "schedule";
    private static final String BROKE_NUM = "broke_num";
    private static final String CONSUME_NUM = "consume_count";

    private static final String IS_BIND_QQ = "is_bind_qq";
    private static final String QQ_ACCOUNT = "qq_account";
    private static final String QQ_UID = "qq_uid";

    private static final String IS_BIND_RR = "is_bind_rr";
    private static final String RR_ACCOUNT = "rr_account";
    private static final String RR_UID = "rr_uid";

    private static final String IS_SHOP = "is_shop";

    /**
     * Writes through the shared editor, so it needs saveInfo and mSaveEditor already set by
     * getInstance.
     */
    public boolean setIs_shop(String value) {
        mSaveEditor.putString(IS_SHOP, value);
        return mSaveEditor.commit();
    }

    /**
     * Opens the preferences by name on each call rather than reading saveInfo; the result is the
     * same file, with "" when unset.
     */
    public String getIs_shop() {
        return mContext.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE)
                .getString(IS_SHOP, "");
    }

    /**
     * Every _dsf setter follows this shape: put on the shared editor, then commit synchronously,
     * returning false if the write to disk fails.
     */
    public boolean setPassword_dsf(String value) {
        mSaveEditor.putString(PASSWORD_DSF, value);
        return mSaveEditor.commit();
    }

    public String getPassword_dsf() {
        return saveInfo.getString(PASSWORD_DSF, "");
    }

    public boolean setLastloginip_dsf(String value) {
        mSaveEditor.putString(LASTLOGINIP_DSF, value);
        return mSaveEditor.commit();
    }

    public String getLastloginip_dsf() {
        return saveInfo.getString(LASTLOGINIP_DSF, "");
    }

    public boolean setName_dsf(String value) {
        mSaveEditor.putString(NAME_DSF, value);
        return mSaveEditor.commit();
    }

    public String getName_dsf() {
        return saveInfo.getString(NAME_DSF, "");
    }

    public boolean setOpenid_dsf(String value) {
        mSaveEditor.putString(OPENID_DSF, value);
        return mSaveEditor.commit();
    }

    public String getOpenid_dsf() {
        return saveInfo.getString(OPENID_DSF, "");
    }

    public boolean setUserid_dsf(String value) {
        mSaveEditor.putString(USERID_DSF, value);
        return mSaveEditor.commit();
    }

    public String getUserid_dsf() {
        return saveInfo.getString(USERID_DSF, "");
    }

    public boolean setMemberid_dsf(String value) {
        mSaveEditor.putString(MEMBERID_DSF, value);
        return mSaveEditor.commit();
    }

    public String getMemberid_dsf() {
        return saveInfo.getString(MEMBERID_DSF, "");
    }

    public boolean setNick_dsf(String value) {
        mSaveEditor.putString(NICK_DSF, value);
        return mSaveEditor.commit();
    }

    public String getNick_dsf() {
        return saveInfo.getString(NICK_DSF, "");
    }

    public boolean setType_dsf(String value) {
        mSaveEditor.putString(TYPE_DSF, value);
        return mSaveEditor.commit();
    }

    public String getType_dsf() {
        return saveInfo.getString(TYPE_DSF, "");
    }

    public boolean setGender_dsf(String value) {
        mSaveEditor.putString(GENDER_DSF, value);
        return mSaveEditor.commit();
    }

    public String getGender_dsf() {
        return saveInfo.getString(GENDER_DSF, "");
    }

    public boolean setHeadface_dsf(String value) {
        mSaveEditor.putString(HEADFACE_DSF, value);
        return mSaveEditor.commit();
    }

    /**
     * Reads the value written by setHeadface_dsf, despite the different spelling of the name.
     */
    public String getHEADFACE_DSF() {
        return saveInfo.getString(HEADFACE_DSF, "");
    }

    // 创造单例
    private static UserInfoSharedPreferences spUtil = new UserInfoSharedPreferences();
    /**
     * These statics are null until getInstance gets a non-null context, so calling any accessor
     * first throws NullPointerException.
     */
    private static Context mContext;
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor mSaveEditor;

    /**
     * Backs member id, feed count, name, password, key, common id, the Sina values and the
     * free-form UUID and tab entries.
     */
    private static UserDB userDb;

    /**
     * 获取单例模式实例化对象
     *
     * @param context
     * @return UserInfoSharedPreferences 实例化对象
     */
    public static UserInfoSharedPreferences getInstance(Context context) {
        // A null context returns the instance without touching the statics, leaving whatever an
        // earlier call set, or nothing.
        if (null != context) {
            mContext = context;
            userDb = UserDB.getInstance(context);
            // Opened on every call with a non-null context, before any UserDB read below needs it.
            userDb.open();
            saveInfo = mContext.getSharedPreferences(SETTING_INFO,
                    Context.MODE_PRIVATE);
            // One editor is shared by all preference setters; because each setter commits right
            // after its put, no change stays pending between calls.
            mSaveEditor = saveInfo.edit();
            // 初始化 会员ID
            mMemberID = spUtil.getMemberId();
        }
        return spUtil;
    }

    /**
     * Private, so spUtil is the only instance and all callers share the same static state.
     */
    private UserInfoSharedPreferences() {
    }

    /**
     * <p>
     * 判断该key是否存在在userInfo中，不存在返回false
     * </p>
     *
     * @param key
     * @return
     */
    public boolean isContainKey(String key) {
        // Checks only the preferences file; keys held in UserDB report false here.
        return saveInfo.contains(key);
    }

    /**
     * <p>
     * 根据key获取value，如果不存在就返回空字符""
     * </p>
     *
     * @param key
     * @return String
     */
    public String getString(String key) {
        // Preferences only; a missing key gives "".
        return saveInfo.getString(key, "");
    }

    /**
     * 获取key所对应的字符串，如果不存在就返回defValue
     *
     * @param key      索引key
     * @param defValue
     * @return value
     */
    public String getString(String key, String defValue) {
        return saveInfo.getString(key, defValue);
    }

    /**
     * 获取userInfo中所有的内容，以map的形式返回,请慎用
     *
     * @return HashMap
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getAll() {
        // The map also holds the Integer, Long and Boolean values written by the int, long and
        // boolean setters, so callers must not treat every value as a String.
        return (HashMap<String, String>) saveInfo.getAll();
    }

    /**
     * 给定kay 设置alue
     *
     * @param key
     * @param value
     * @return 布尔值
     */
    public boolean setString(String key, String value) {
        // The remove and the put are queued on the same editor, and the commit leaves the key
        // holding the new string.
        if (saveInfo.contains(key))
            mSaveEditor.remove(key);
        mSaveEditor.putString(key, value);
        return mSaveEditor.commit();
    }


    /**
     * 删除指定key的数据
     *
     * @return 布尔值
     */
    public boolean clearItem(String key) {
        mSaveEditor.remove(key);
        return mSaveEditor.commit();
    }

    /**
     * 清空所有的数据！！！
     *
     * @return 布尔值
     * @注：慎用！！！！！
     */
    public boolean clearAllItem() {
        // UserDB is cleared before the preferences, and the returned flag reflects only the
        // preferences commit.
        userDb.clear();
        mSaveEditor.clear();
        return mSaveEditor.commit();
    }

    /**
     * 设置是否绑定新浪微博
     *
     * @param value 是否绑定
     * @return 布尔值
     */
    public boolean setBindSina(String value) {
        // A null value returns false without touching the database; otherwise success means
        // setValue reported more than zero rows.
        return value != null && userDb.setValue(IS_BIND_SINA, value) > 0;
    }

    /**
     * 获取是否绑定新浪微博
     *
     * @return String
     */
    public String getBindSina() {
        String isbind = userDb.getValue(IS_BIND_SINA);

        // A null from UserDB, meaning the key is absent, is turned into "".
        return (isbind == null) ? "" : isbind;

    }

    public boolean setSinaAccount(String value) {
        // Same rule as setBindSina: null is rejected, and success needs a positive count from
        // UserDB.
        return value != null && userDb.setValue(SINA_ACCOUNT, value) > 0;
    }

    public String getSinaAccount() {
        String sinaAccount = userDb.getValue(SINA_ACCOUNT);

        return (sinaAccount == null) ? "" : sinaAccount;
    }

    public boolean setSinaUid(String value) {
        // Same null check and positive-count rule as the other Sina setters.
        return value != null && userDb.setValue(SINA_UID, value) > 0;
    }

    public String getSinaUid() {
        String sinaUid = userDb.getValue(SINA_UID);
        return (sinaUid == null) ? "" : sinaUid;
    }


    public boolean setBindQq(boolean value) {
        // QQ binding is a boolean preference, read back as false when never set.
        mSaveEditor.putBoolean(IS_BIND_QQ, value);
        return mSaveEditor.commit();
    }

    public boolean getBindQq() {
        return saveInfo.getBoolean(IS_BIND_QQ, false);
    }

    public boolean setQqAccount(String value) {
        mSaveEditor.putString(QQ_ACCOUNT, value);
        return mSaveEditor.commit();
    }

    public String getQqAccount() {
        return saveInfo.getString(QQ_ACCOUNT, "");
    }

    public boolean setQqUid(String value) {
        mSaveEditor.putString(QQ_UID, value);
        return mSaveEditor.commit();
    }

    public String getQqUid() {
        return saveInfo.getString(QQ_UID, "");
    }


    public boolean setBindRr(boolean value) {
        // Same boolean pattern as the QQ flag, defaulting to false.
        mSaveEditor.putBoolean(IS_BIND_RR, value);
        return mSaveEditor.commit();
    }

    public boolean getBindRr() {
        return saveInfo.getBoolean(IS_BIND_RR, false);
    }

    public boolean setRrAccount(String value) {
        mSaveEditor.putString(RR_ACCOUNT, value);
        return mSaveEditor.commit();
    }

    public String getRrAccount() {
        return saveInfo.getString(RR_ACCOUNT, "");
    }

    public boolean setRrUid(String value) {
        mSaveEditor.putString(RR_UID, value);
        return mSaveEditor.commit();
    }

    public String getRrUid() {
        return saveInfo.getString(RR_UID, "");
    }


    public boolean setMemberId(String value) {

        // The cache is updated before the database write, so mMemberID holds the new value even
        // when this method returns false.
        mMemberID = value;
        return userDb.setValue(MEMBERID, value) > 0;
    }

    public String getMemberId() {
        // A missing id comes back as "0", the same default mMemberID starts with.
        String memberId = userDb.getValue(MEMBERID);
        if (memberId == null)
            memberId = "0";
        return memberId;
    }

    public boolean setSchedule(int value) {
        mSaveEditor.putInt(SCHEDULE, value);
        return mSaveEditor.commit();
    }

    public int getSchedule() {
        return saveInfo.getInt(SCHEDULE, 0);
    }

    public boolean setConsume(int value) {
        mSaveEditor.putInt(CONSUME_NUM, value);
        return mSaveEditor.commit();
    }

    public int getConsume() {
        return saveInfo.getInt(CONSUME_NUM, 0);
    }

    public boolean setBrokeNum(int value) {
        mSaveEditor.putInt(BROKE_NUM, value);
        return mSaveEditor.commit();
    }

    public int getBrokeNum() {
        // Unlike the other int getters, this defaults to -1, so an unset count reads -1 while a
        // stored zero reads 0.
        return saveInfo.getInt(BROKE_NUM, -1);
    }

    /**
     * Gender is an int preference here, separate from the string gender_dsf value.
     */
    public boolean setGender(int value) {
        mSaveEditor.putInt(GENDER, value);
        return mSaveEditor.commit();
    }

    public int getGender() {
        return saveInfo.getInt(GENDER, 0);
    }

    public boolean setHeadFace(String value) {
        mSaveEditor.putString(HEADFACE, value);
        return mSaveEditor.commit();
    }

    public String getHeadFace() {
        return saveInfo.getString(HEADFACE, "");
    }

    public boolean setAccountNum(String value) {
        mSaveEditor.putString(ACCOUNTNUM, value);
        return mSaveEditor.commit();
    }

    public String getAccountNum() {
        return saveInfo.getString(ACCOUNTNUM, "");
    }

    public boolean setNickName(String value) {
        mSaveEditor.putString(NICKNAME, value);
        return mSaveEditor.commit();
    }

    public String getNickName() {
        return saveInfo.getString(NICKNAME, "");
    }

    public boolean setRealName(String value) {
        mSaveEditor.putString(REALNAME, value);
        return mSaveEditor.commit();
    }

    public String getRealName() {
        return saveInfo.getString(REALNAME, "");

    }

    public boolean setIdCard(String value) {
        mSaveEditor.putString(IDCARD, value);
        return mSaveEditor.commit();
    }

    public String getIdCard() {
        return saveInfo.getString(IDCARD, "");

    }

    public boolean setPhone(String value) {
        mSaveEditor.putString(PHONE, value);
        return mSaveEditor.commit();
    }

    public String getPhone() {
        return saveInfo.getString(PHONE, "");

    }

    public boolean setBind_Flag(String value) {
        mSaveEditor.putString(BIND_FLAG, value);
        return mSaveEditor.commit();
    }

    public String getBind_Flag() {
        return saveInfo.getString(BIND_FLAG, "");

    }

    /**
     * Stored as a long, read back as 0 when absent.
     */
    public boolean setBirthday(long value) {
        mSaveEditor.putLong(BIRTHDAY, value);
        return mSaveEditor.commit();
    }

    public long getBirthday() {
        return saveInfo.getLong(BIRTHDAY, 0);
    }

    public boolean setAddress(String value) {
        mSaveEditor.putString(ADDRESS, value);
        return mSaveEditor.commit();
    }

    public String getAddress() {
        return saveInfo.getString(ADDRESS, "");
    }

    /**
     * Area, street and community are int preferences, each defaulting to 0.
     */
    public boolean setArea(int value) {
        mSaveEditor.putInt(AREA, value);
        return mSaveEditor.commit();
    }

    public int getArea() {
        return saveInfo.getInt(AREA, 0);
    }

    public boolean setStreet(int value) {
        mSaveEditor.putInt(STREET, value);
        return mSaveEditor.commit();
    }

    public int getStreet() {
        return saveInfo.getInt(STREET, 0);
    }

    public boolean setCommunity(int value) {
        mSaveEditor.putInt(COMMUNITY, value);
        return mSaveEditor.commit();
    }

    public int getCommunity() {
        return saveInfo.getInt(COMMUNITY, 0);
    }

    public boolean setIntegral(int value) {
        mSaveEditor.putInt(INTEGRAL, value);
        return mSaveEditor.commit();
    }

    public int getIntegral() {
        return saveInfo.getInt(INTEGRAL, 0);
    }

    public boolean clearIntegral() {
        // Removing the key makes getIntegral fall back to 0 afterwards.
        mSaveEditor.remove(INTEGRAL);
        return mSaveEditor.commit();
    }

    public boolean setIntroduce(String value) {
        mSaveEditor.putString(INTRODUCE, value);
        return mSaveEditor.commit();
    }

    public String getIntroduce() {
        // Defaults to "0" rather than the "" used by the other string getters.
        return saveInfo.getString(INTRODUCE, "0");
    }

    public boolean setPassword(String value) {
        mSaveEditor.putString(PASSWORD, value);
        return mSaveEditor.commit();
    }

    public String getPassword() {
        return saveInfo.getString(PASSWORD, "");
    }

    public boolean setAccount(String value) {
        mSaveEditor.putString(ACCOUNT, value);
        return mSaveEditor.commit();
    }

    public String getAccount() {
        return saveInfo.getString(ACCOUNT, "");
    }

    public boolean setAutoLogin(int value) {
        // Replaces the shared saveInfo and mSaveEditor with a fresh pair from mContext, which must
        // already be set by getInstance.
        saveInfo = mContext.getSharedPreferences(SETTING_INFO,
                Context.MODE_PRIVATE);
        mSaveEditor = saveInfo.edit();
        mSaveEditor.putInt(AUTO_LOGIN, value);
        return mSaveEditor.commit();
    }

    public int getAutoLogin() {
        // Reassigns the shared saveInfo before reading; the value defaults to 0.
        saveInfo = mContext.getSharedPreferences(SETTING_INFO,
                Context.MODE_PRIVATE);
        return saveInfo.getInt(AUTO_LOGIN, 0);
    }

    /**
     * Unlike the Sina setters there is no null check here, so a null value goes straight to
     * UserDB.setValue.
     */
    public boolean setFeedNum(String value) {

        return userDb.setValue(FEED_NUM, value) > 0;

    }

    public String getFeedNum() {
        // A missing feed count reads as "0", not "".
        String value = userDb.getValue(FEED_NUM);
        if (value == null)
            value = "0";
        return value;
    }

    public boolean setName(String value) {

        // Stored in UserDB; true only when setValue reports a positive count.
        return userDb.setValue(NAME, value) > 0;

    }

    public String getName() {
        // A missing name reads as "".
        String name = userDb.getValue(NAME);
        if (name == null)
            name = "";
        return name;
    }

    public boolean setTalentUsePasword(String value) {

        // Kept in UserDB, separate from the preference written by setPassword.
        return userDb.setValue(TALENT_USE_PASSWORD, value) > 0;

    }

    public String getTalentUsePassword() {
        String pw = userDb.getValue(TALENT_USE_PASSWORD);
        if (pw == null)
            pw = "";
        return pw;
    }

    public boolean setKey(String value) {

        return userDb.setValue(KEY, value) > 0;

    }

    public String getKey() {
        // Missing key value reads as "".
        String key = userDb.getValue(KEY);
        if (key == null)
            key = "";
        return key;
    }

    public boolean setCommonID(String value) {

        // Same UserDB pattern; getCommonId returns "" when absent.
        return userDb.setValue(COMMON_ID, value) > 0;
    }

    public String getCommonId() {
        String id = userDb.getValue(COMMON_ID);
        if (id == null)
            id = "";
        return id;
    }

    public boolean setUUID(String memberID, String value) {
        // The caller's memberID is used directly as the UserDB key, so it shares one key space
        // with the fixed keys above; passing "member_id", for example, would overwrite the stored
        // member id.
        return userDb.setValue(memberID, value) > 0;
    }

    public String getUUID(String memberID) {
        // Absent entries read as "0".
        String id = userDb.getValue(memberID);
        if (id == null)
            id = "0";
        return id;
    }

    public boolean setFoodTab(String tabid, String value) {
        // tabid is used as a raw UserDB key, sharing the key space with the fixed keys and with
        // setUUID entries.
        return userDb.setValue(tabid, value) > 0;
    }

    public String getFoodTab(String tabid) {
        // Absent tab values read as "0".
        String id = userDb.getValue(tabid);
        if (id == null)
            id = "0";
        return id;
    }
}
