/*
 * Stores and reads app settings and user data as key-value pairs in Android SharedPreferences,
 * with a typed setter and getter for each key. The SharedPreferences object and its single Editor
 * sit in static fields shared by the static methods, every instance and the getInstance singleton.
 * init or a constructor must run before any accessor, and each constructor call reopens the file
 * and replaces both fields. Each setter stages one or two values and commits at once, and each
 * getter falls back to a default when the key is absent, most often the empty string.
 * clearPreferences also wipes SpUtils' separate file.
 */
package com.valvivik.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvivik.application.MyApplication;
import com.valvivik.constants.Constants;

@SuppressWarnings("unused")
public class SharedPreferanceUtils {
    /**
     * The first call loads Holder, which runs the constructor once with
     * MyApplication.getContext(); later calls return that same object.
     */
    public static SharedPreferanceUtils getInstance(){
       return Holder.instance;
    }

    private static final String KEY_JUMP_TO_TARGET_ACTIVITY = "SHARED_ISJUMPTO_TARGET_ACTIVITY";
    public static void setJumpToTargetActivity(boolean isJump) {
        // Locks on the shared static editor while putting and committing; most other setters in
        // this class call the editor without a lock.
        synchronized (editor) {
            editor.putBoolean(KEY_JUMP_TO_TARGET_ACTIVITY, isJump);
            editor.commit();
        }
    }
    public static boolean isJumpToTargetActivity() {
        synchronized (prefs) {
            // Returns false when the jump flag was never stored.
            return prefs.getBoolean(KEY_JUMP_TO_TARGET_ACTIVITY, false);
        }
    }

    private static final String KEY_LOGIN_FLAG = "SHARED_DATA_LOGIN_FLAG";
    private static final String KEY_FINISH_FLAG = "SHARED_DATA_FINISH_FLAG";

    public static String getLoginFlag() {
        synchronized (prefs) {
            return prefs.getString(KEY_LOGIN_FLAG, "");
        }
    }
    public static int getFinishFlag() {
        synchronized (prefs) {
            // Returns -1 when no finish flag has been stored.
            return prefs.getInt(KEY_FINISH_FLAG, -1);
        }
    }

    private static final String KEY_NO_ANNOUNCEMENT_COUNTS = "NoAnnouncementCounts";
    /**
     * Instance methods like this one still read the static prefs, so it makes no difference which
     * object they are called on; returns 0 when the count is absent.
     */
    public int getNoAnnouncementCounts() {
        return prefs.getInt(KEY_NO_ANNOUNCEMENT_COUNTS, 0);
    }
    public void setNoAnnouncementCounts(int nums) {
        editor.putInt(KEY_NO_ANNOUNCEMENT_COUNTS, nums);
        editor.commit();
    }

    /**
     * Static, so every instance and every static method use one SharedPreferences; both init and
     * the constructors assign it.
     */
    private volatile static SharedPreferences prefs;
    /**
     * One Editor is reused for all writes; its put calls stay pending until the commit that
     * follows them.
     */
    private volatile static SharedPreferences.Editor editor;
    private volatile static SharedPreferanceUtils instance;

    /**
     * Holds the last value getValue read; only getValue writes it.
     */
    private int cachedValue = 0;
    /**
     * Key for getValue and setValue; only the two-argument constructor sets it, so instances made
     * with the other constructor keep null.
     */
    private String key = null;

    /**
     * Reads the int under key from prefs on every call, stores it in cachedValue and returns it; 0
     * when absent.
     */
    public int getValue() {
        cachedValue = prefs.getInt(key, 0);
        return cachedValue;
    }

    public void clearCounters() {
        // Sets every key in Constants.COUNTER_KEYS to 0 and commits after each one, so N keys mean
        // N separate synchronous writes; an empty array changes nothing.
        for (int i = 0; i < Constants.COUNTER_KEYS.length; i++) {
            editor.putInt(Constants.COUNTER_KEYS[i], 0);
            editor.commit();
        }
    }

    /**
     * Writes value under this instance's key and commits, which pairs it with getValue on the same
     * instance.
     */
    public void setValue(int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void init(Context ctx) {
        // Double-checked: the unlocked test skips the lock once prefs exists, and the locked test
        // stops two threads from both opening the file. If a constructor already set prefs,
        // nothing is reopened, so the file named by KEY_LOCAL_NAME is used only when init runs
        // first.
        if (prefs == null) {
            synchronized (SharedPreferanceUtils.class) {
                if (prefs == null) {
                    prefs = ctx.getSharedPreferences(
                            KEY_LOCAL_NAME, Context.MODE_PRIVATE);
                }

                // The editor is created only if missing, and inside the lock, so an existing
                // editor is kept.
                if (editor == null) {
                    editor = prefs.edit();
                }
            }
        }
    }

    private static class Holder{
        /**
         * Built on first access to Holder, which is the first getInstance call, using the
         * application context.
         */
        private static final SharedPreferanceUtils instance = new SharedPreferanceUtils(MyApplication.getContext());
    }


    public static void setAuto(boolean auto) {
        // Like most accessors below, the key is a literal written out in both the setter and the
        // getter, so the two must spell it identically.
        editor.putBoolean("auto", auto);
        editor.commit();
    }

    public static boolean isAuto() {
        return prefs.getBoolean("auto", false);
    }

    public void setWebAddress(String address) {
        // The key is spelled web_adress here and in getWebAddress; both must keep that spelling to
        // reach the same entry.
        editor.putString("web_adress", address);
        editor.commit();
    }

    public String getWebAddress() {
        return prefs.getString("web_adress", "");
    }

    public void setApiAddress(String address) {
        editor.putString("api_adress", address);
        editor.commit();
    }

    public String getApiAddress() {
        return prefs.getString("api_adress", "");
    }

    public static void clearPreferences() {
        // Clears the SpUtils file first, then removes every key in this class's file and commits.
        SpUtils.getInstance().clear();

        editor.clear();
        editor.commit();
    }

    public void release() {
    }

    /**
     * Opens a preferences file with a fixed name and overwrites the static prefs and editor, so
     * after any construction every accessor uses that file. A null context leaves the static
     * fields as they were.
     */
    public SharedPreferanceUtils(Context ctx) {
        if (ctx != null) {
            prefs = ctx.getSharedPreferences("qinqinlicai.shared", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * Calls the one-argument constructor first, then keeps key for getValue and setValue.
     */
    public SharedPreferanceUtils(String key, Context ctx) {
        this(ctx);
        this.key = key;
        if (ctx != null) {
            prefs = ctx.getSharedPreferences("qinqinlicai.shared", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    private static final String KEY_DJOB = "SHARED_DJOB";
    private static final String KEY_LOCAL_NAME = "SHARED_LOCAL_NAME";


    public void setVersion(String Version) {
        editor.putString("VERSION", Version);
        editor.commit();
    }

    public String getVersion() {
        return prefs.getString("VERSION", "");
    }
    public static void setJob(String job) {
        editor.putString("JOB", job);
        editor.commit();
    }




    public static String getJob() {
        return prefs.getString("JOB", "");
    }


    public static void setIdCard(String idcard) {
        editor.putString("idcard", idcard);
        editor.commit();

    }

    public static String getIdCard() {

        return prefs.getString("idcard", "");
    }


    public static void setZhima(String zhima) {
        editor.putString("zhima", zhima);
        editor.commit();

    }



    public static String getZhima() {

        return prefs.getString("zhima", "");
    }


    public static void setPagerState(String pagerstate) {
        editor.putString("pagerstate", pagerstate);
        editor.commit();

    }

    public static String getPagerState() {

        return prefs.getString("pagerstate", "");
    }


    public static void setHaixiang(String haixiang) {
        editor.putString("haixiang", haixiang);
        editor.commit();

    }

    public static String getHaixiang() {

        return prefs.getString("haixiang", "");
    }

    public static void setBindBank(String banding) {
        editor.putString("bindbank", banding);
        editor.commit();

    }

    public static String getBindBank() {

        return prefs.getString("bindbank", "");
    }
    public void setUserJobProfession(String job){
        // Uses the same literal as KEY_USER_JOB_PROFESSION at the end of the class.
        editor.putString("user_job_profession",job);
        editor.commit();
    }
    public String getUserJobProfession(){
        return prefs.getString("user_job_profession","");
    }

     public static void setZhimaOpen(String zhimaopen) {

        editor.putString("ZHIMAOROPEN", zhimaopen);
        editor.commit();
     }

    public static String getZhimaOpen() {

         return prefs.getString("ZHIMAOROPEN", "");
     }


     public static void setHaixiangOpen(String haixiangopen) {

        editor.putString("HAIXIANGOROPEN", haixiangopen);
        editor.commit();
     }

    public static String getHaixiangOpen() {

         return prefs.getString("HAIXIANGOROPEN", "");
     }
    public static void setHaixiangMust(String haixiangMust){
        editor.putString("HAIXIANGISMUST",haixiangMust);
        editor.commit();
    }
     public static String getHaixiangMust() {

         return prefs.getString("HAIXIANGISMUST", "");
     }

    public static void setLoanVoucher(String loanvoucher) {
        editor.putString("LOANVOUCHER", loanvoucher);
        editor.commit();
    }

    public static String getLoanVoucher() {

        return prefs.getString("LOANVOUCHER", "");
    }
    public static void setLianlian(String loanvoucher) {
        editor.putString("lianlian", loanvoucher);
        editor.commit();
    }

    public static String getLianlian() {

        return prefs.getString("lianlian", "");
    }
    

    /**
     * 融宝绑卡是否成功*/
     public static void setRongbao(String loanvoucher) {
        editor.putString("rongbao", loanvoucher);
        editor.commit();
     }

    public static String getRongbao() {

         return prefs.getString("rongbao", "");
     }


    /***
     * 支付宝认证
     */

    public static void setAliPayStatus(String text) {
        editor.putString("aliPayStatus", text);
        editor.commit();

    }

    public static String getAliPayStatus() {

        return prefs.getString("aliPayStatus", "");
    }

    /**
     * setId and setUserIdentifier write the same key "id", and getId and getUserIdentifier read
     * it, so each pair sees the other's value.
     */
    public static void setId(String id) {
        editor.putString("id", id);
        editor.commit();
    }

    public static String getId() {

        return prefs.getString("id", "");
    }

    public static void setName(String name) {
        editor.putString("name", name);
        editor.commit();


    }

    public static String getName() {

        return prefs.getString("name", "");
    }


    public static void setFlag(Integer flag) {
        editor.putInt("data", flag);
        editor.commit();
    }
    public static int getMmData() {

        return prefs.getInt("mmdata",Integer.parseInt(""));
    }

    public static void setMoney(Integer flag) {
        editor.putInt("money", flag);
        editor.commit();
    }
     public static int getMoney() {

         return prefs.getInt("money", Integer.parseInt(""));
     }

     public static void setTelecon(String telecon) {
         editor.putString("telecon", telecon);
         editor.commit();
     }

     public static String getTelecon() {

         return prefs.getString("telecon", "");
     }

     public static void setTaobao(String taobao) {
         editor.putString("taobao", taobao);
         editor.commit();
     }

     public static String getTaobao() {

         return prefs.getString("taobao", "");
     }


     public static void setEmergency(String emergency) {
         editor.putString("emergency", emergency);
         editor.commit();

     }

     public static String getEmergency() {

         return prefs.getString("emergency", "");
     }


     public static void setStateTs(String statets) {
         editor.putString("STATETS", statets);
         editor.commit();
     }

     public static String getStateTs() {

         return prefs.getString("STATETS", "");
     }
     public static void setForce(String force) {
         editor.putString("force", force);
         editor.commit();
     }

     public static String getForce() {

         return prefs.getString("force", "");
     }
     public static void setCodems(String codems) {
         editor.putString("codems", codems);
         editor.commit();
     }



     public static String getCodems() {

         return prefs.getString("codems", "");
     }

     public static void setToken(String token) {
         // Any exception from put or commit is caught and dropped, so the caller gets no signal
         // that the write failed.
         try {
             editor.putString("token", token);
             editor.commit();
         } catch (Exception e) {
         }
     }

     public static String getToken() {
         return prefs.getString("token", "");
     }
     public static void setUserIdentifier(String uid) {
        editor.putString("id", uid);
        editor.commit();
    }

    public static void clearAll() {
        // Removes every key in this class's file only; unlike clearPreferences, it leaves the
        // SpUtils file untouched.
        editor.clear().commit();
    }


    public static String getUserIdentifier() {
        return prefs.getString("id", "");
    }

    public void setSid(String sid) {
        editor.putString("sid", sid);
        editor.commit();
    }

    public String getSid() {
        return prefs.getString("sid", "");
    }

    public void setAddress(String address) {
        editor.putString("adress", address);
        editor.commit();
    }

    public String getAddress() {

        return prefs.getString("adress", "");
    }

    public void setBankCard(String bankcard) {
        editor.putString("banckcard", bankcard);
        editor.commit();

    }

    public String getBankCard() {

        return prefs.getString("banckcard", "");
    }

    public void setProgress(String progress) {
        editor.putString("progress", progress);
        editor.commit();

    }

    public String getProgress() {

        return prefs.getString("progress", "");
    }

    public void setJobNumber(String jobnumber) {
        editor.putString("jobnumber", jobnumber);
        editor.commit();
    }



    public String getJobNumber() {

        return prefs.getString("jobnumber", "");
    }

    public void setProvince(String province) {
        editor.putString("province", province);
        editor.commit();

    }

    public String getProvince() {

        return prefs.getString("province", "");
    }
    public void setArea(String area) {
        editor.putString("area", area);
        editor.commit();

    }

    public String getArea() {

        return prefs.getString("area", "");
    }

    public void setCity1(String city) {
        editor.putString("city1", city);
        editor.commit();

    }

    public String getCity1() {

        return prefs.getString("city1", "");
    }

    public void setPhone2(String phone2) {
        editor.putString("phone2", phone2);
        editor.commit();
    }

    public String getPhone2() {


        return prefs.getString("phone2", "");
    }

    public void setAreaCode(String areacode) {
        editor.putString("areacode", areacode);
        editor.commit();
    }

    public String getAreaCode() {


        return prefs.getString("areacode", "");
    }

    public void setBankName(String bankname) {
        editor.putString("banckname", bankname);
        editor.commit();
    }
    public String getBankName() {
        return prefs.getString("banckname", "");

    }

    public void setTabPosition(int position){
        editor.putInt("tabPosition",position);
        editor.commit();
    }
    public int getTabPosition(){
        // Returns 0 when no tab position is stored.
        return prefs.getInt("tabPosition", 0);
    }
    public void setOverdueStatus(int position){
        editor.putInt("overdueStatus",position);
        editor.commit();
    }
    public int getOverdueStatus(){
        // Returns -1 when no overdue status is stored, which differs from the 0 default of the tab
        // position.
        return prefs.getInt("overdueStatus", -1);
    }

    public String getCity() {
        return prefs.getString("city", "");
    }

    public void setCity(String city) {
        editor.putString("city", city);
        editor.commit();
    }
    public void setUserBankCity(String city) {
        editor.putString("userbank_city", city);
        editor.commit();
    }
    public String getUserBankCity() {
        return prefs.getString("userbank_city", "");
    }
    public void setUserBankProvince(String userbank_province) {
        editor.putString("userbank_province", userbank_province);
        editor.commit();
    }

    public String getUserBankProvince() {
        return prefs.getString("userbank_province", "");
    }

    public void setUserBankArea(String userbank_area) {
        editor.putString("userbank_area", userbank_area);
        editor.commit();
    }

    public String getUserBankArea() {
        return prefs.getString("userbank_area", "");
    }
    
     public static void setAountTimes(String times) {
        editor.putString("aounttimes", times);
        editor.commit();
     }

     public static String getAountTimes() {
        return prefs.getString("aounttimes", "");
     }

    public void setAdapterRelation(String relation) {
        editor.putString("adapterlation", relation);
        editor.commit();
    }

    public String getAdapterRelation() {
        return prefs.getString("adapterlation", "");


    }

    public void setRelation(String relation) {
        editor.putString("ralition", relation);
        editor.commit();
    }

    public String getRelation() {


        return prefs.getString("ralition", "");
    }

    public void setFather(String father) {
        editor.putString("father", father);
        editor.commit();
    }

    public String getFather() {


        return prefs.getString("father", "");
    }

    public void setPo(String po) {
        editor.putString("po", po);
        editor.commit();
    }

    public String getPo() {


        return prefs.getString("po", "");
    }



    //连连支付结果
    public void setLianlianResult(String lianlian){
        editor.putString("lianlian_result",lianlian);
        editor.commit();
    }
    public String getLianlianResult(){
        return prefs.getString("lianlian_result","");
        
    }
    public void setBankNumber(String numberber) {
        editor.putString("banknuber", numberber);
        editor.commit();
    }
    public String getBankNumber() {
        return prefs.getString("banknuber", "");
    }
    public void setCompany(String company) {
        editor.putString("company", company);
    editor.commit();
    }
    public String getCompany() {
        return prefs.getString("company", "");
    }

    public void setCapitalizedBank(String bank) {
        // Keys are case-sensitive, so "Bank" written here is a separate entry from "bank", which
        // setBank and getBank use.
        editor.putString("Bank", bank);
        editor.commit();
    }

    public void setBank(String bank) {
        editor.putString("bank", bank);
        editor.commit();
    }

    public String getBank() {
        return prefs.getString("bank", "");
    }

    public void setRenzheng(String renzheng) {
        editor.putString("RENZHENG", renzheng);
        editor.commit();
    }

    public String getRenzheng() {

        return prefs.getString("RENZHENG", "");
    }


    public void setTelNum(String telNum) {
        // Shares the key tel_num with setTelNumber and getTelNumber, so the two pairs can be used
        // interchangeably.
        editor.putString("tel_num", telNum);
        editor.commit();
    }

    public String getTelNum() {
        return prefs.getString("tel_num", "");
    }

    public void setCardNo(String cardNo) {
        editor.putString("Cardno", cardNo);
        editor.commit();
    }

    public String getCardNo() {
        return prefs.getString("Cardno", "");
    }


    public void setRememberToken(String token) {
        editor.putString("remember_token", token);
        editor.commit();
    }

    public String getRememberToken() {
        return prefs.getString("remember_token", "");
    }




    public void setHasNewVersion(String hasnewversion) {
        editor.putString("hasnewversion", hasnewversion);
        editor.commit();
    }

    public void setPhone(String phone) {
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public void setThreeLoginError(boolean result){
        editor.putBoolean("three_login_error", result);
        editor.commit();
    }

    public boolean isThreeLoginError(){
        return prefs.getBoolean( "three_login_error", false);
    }

    public void setUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public void setFlagValue(Boolean flag) {
        // setFlagValue, setFlagTrue, isFlagValue and isFlagObject all use the key "true".
        editor.putBoolean("true", flag);
        editor.commit();

    }

    public boolean isFlagValue() {
        return prefs.getBoolean("true",Boolean.parseBoolean("") );
    }

    public void setFlagTrue(Boolean flag) {
        editor.putBoolean("true", true);
        editor.commit();

    }

    public Boolean isFlagObject() {
        return prefs.getBoolean("true", true);
    }

    public void setPassword(String password) {
        editor.putString("password", password);
        editor.commit();
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }


    public String getHasNewVersion() {
        // Returns "0" rather than the empty string when no version flag is stored.
        return prefs.getString("hasnewversion", "0");
    }

    public void setTelNumber(String tel_num) {
        editor.putString("tel_num", tel_num);
        editor.commit();
    }

    public String getTelNumber() {
        return prefs.getString("tel_num", "");
    }

    public void setIdCarNumber(String idcarnumber) {
        editor.putString("idcarnumber", idcarnumber);
        editor.commit();
    }

    public String getIdCarNumber() {
        return prefs.getString("idcarnumber", "");
    }

    public void setString(String key ,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String value) {

        // The argument is the key to read; returns "0" when absent, so getString("x") with no "x"
        // stored gives "0", unlike the "" default of most getters here.
        return prefs.getString(value, "0");
    }

    public void setGesturePassword(String gpassword) {
        editor.putString("gesturepassword", gpassword);
        editor.commit();
    }

    public String getGesturePassword() {
        return prefs.getString("gesturepassword", "");

    }

    public void setGestureSwitch(boolean isSwitch) {
        // setGestureSwitch and setGestureSwitchFlag write the same key, and both getters read it,
        // so the two pairs are interchangeable.
        editor.putBoolean("gestureswitch", isSwitch);
        editor.commit();
    }

    public boolean isGestureSwitch() {
        return prefs.getBoolean("gestureswitch", false);
    }

    public void setGestureSwitchFlag(boolean isSwitch) {
        editor.putBoolean("gestureswitch", isSwitch);
        editor.commit();
    }

    public boolean isGestureSwitchFlag() {
        return prefs.getBoolean("gestureswitch", false);
    }

    public void setIsFirstGesture(String isFirst) {
        editor.putString("isFirstGesture", isFirst);
        editor.commit();
    }

    public String getIsFirstGesture() {
        return prefs.getString("isFirstGesture", "");
    }

    public void setIsMaxId(String isMaxid) {
        editor.putString("isMaxid", isMaxid);
        editor.commit();
    }

    public String getIsMaxId() {
        return prefs.getString("isMaxid", "");
    }

    private static String KEY_LOAN_MAX_MONEY = "loan_max_money";
    private static String KEY_LOAN_MIN_MONEY = "loan_min_money";
    /**
     * 保存和获取屏幕尺寸
     * @param heightPixels
     * @param widthPixels
     */
    public void setScreenSize(int heightPixels, int widthPixels){
        // Both values are staged on the editor and saved by a single commit.
        editor.putInt("SHARED_PREFERENCE_SCREEN_HEIGHT", heightPixels);
        editor.putInt("SHARED_PREFERENCE_SCREEN_WIDTH", widthPixels);
        editor.commit();
    }
    public int[] getScreenSize(){
        int[] screens = new int[2];
        // Index 0 holds the height and index 1 the width, each 0 if never stored.
        screens[0] = prefs.getInt("SHARED_PREFERENCE_SCREEN_HEIGHT", 0);
        screens[1] = prefs.getInt("SHARED_PREFERENCE_SCREEN_WIDTH", 0);

        return screens;
    }

    public void setBankListData(String message,String ver){
        editor.putString("SHARED_BANKLIST_MESSAGE", message);
        editor.putString("SHARED_BANKLIST_VERSION", ver);
        editor.commit();
    }

    public boolean isBankListChanged(String message,String ver){
        String message1 = prefs.getString("SHARED_BANKLIST_MESSAGE", "");
        String ver1 = prefs.getString("SHARED_BANKLIST_VERSION", "");
        // True when either the stored message or the stored version differs from the argument.
        // With nothing stored, both compare against "", so any non-empty message returns true; a
        // null argument also returns true, because equals(null) is false. The new values are not
        // stored here; setBankListData does that.
        if(!message1.equals(message) || !ver1.equals(ver)){
            return true;
        }

        return false;
    }

    /**
     * 服务联系号码
     */
    public static void setServiceNum(String serviceNum){
        editor.putString("service_num", serviceNum);
        editor.commit();
    }

    public static String getServiceNum(){
        // Returns the built-in number string when no service number has been stored.
        return prefs.getString("service_num", "400-000-0000");
    }
    /**
     * 借款
     */
    public static void setMaxLoanMoney(String money){
        String tempMoney = "5000";
        // An empty, null or literal "null" argument stores "5000" instead, so
        // setMaxLoanMoney("null") followed by getMaxLoanMoney() gives "5000".
        if(!TextUtils.isEmpty(money) && !TextUtils.equals("null", money)){
            tempMoney = money;
        }
        editor.putString(KEY_LOAN_MAX_MONEY, tempMoney);
        editor.commit();
    }

    public static String getMaxLoanMoney(){
        // The default matches the fallback in setMaxLoanMoney, so an unset key and invalid input
        // read back the same.
        return prefs.getString(KEY_LOAN_MAX_MONEY, "5000");
    }


    public static void setMinLoanMoney(String money){
        String tempMoney = "1000";
        // Empty, null or "null" input stores "1000", but the getter returns "500" when nothing is
        // stored, so the result depends on whether a set ever happened.
        if(!TextUtils.isEmpty(money) && !TextUtils.equals("null", money)){
            tempMoney = money;
        }
        editor.putString(KEY_LOAN_MIN_MONEY, tempMoney);
        editor.commit();
    }

    public static String getMinLoanMoney(){
        return prefs.getString(KEY_LOAN_MIN_MONEY, "500");
    }

    /**
     * 上次借款金额
     */
    private static final String KEY_LAST_LOAN_MONEY = "last_loan_money";
    public static void setLastLoanMoney(String money){
        String tempMoney = "1000";
        // Same fallback rule: empty, null or "null" input stores "1000".
        if(!TextUtils.isEmpty(money) && !TextUtils.equals("null", money)){
            tempMoney = money;
        }
        editor.putString(KEY_LAST_LOAN_MONEY, tempMoney);
        editor.commit();
    }

    public static String getLastLoanMoney(){
        // With no last amount stored, falls back to getMinLoanMoney(), which gives the stored
        // minimum or "500".
        return prefs.getString(KEY_LAST_LOAN_MONEY, getMinLoanMoney());
    }
    private static final String KEY_USER_JOB_PROFESSION = "user_job_profession";
}
