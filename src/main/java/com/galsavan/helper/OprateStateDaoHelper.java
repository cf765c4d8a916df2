/*
 * Copies the operating switches from an OprateState into static SharedPreferanceUtils setters; no
 * database table is involved. All seven status strings are read before any are written. A getter
 * failure therefore leaves every stored value unchanged, while a failure partway through the
 * writes leaves only the earlier ones applied.
 */
package com.galsavan.helper;

import com.valvivik.entity.OprateState;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;

/**
 * <b>类描述</b>：OprateState 本地配置 保存辅助类 <br/>
 */
public class OprateStateDaoHelper {
    private final SharedPreferanceUtils sharedPreferences;

    private OprateStateDaoHelper() {
        this.sharedPreferences = SharedPreferanceUtils.getInstance();

    }

    public static OprateStateDaoHelper getInstance() {
        return OprateStateDaoHelper.Holder.instance;
    }


    public void save(final OprateState userInfo) {
        // Null input is ignored, so all stored switches keep their previous values.
        if (userInfo == null) {
            return;
        }
        try {

            String alipay = userInfo.getAliPayStatus();
            String lianlian = userInfo.getLianlianPayStatus();
            String rongbao = userInfo.getRongbaoPayStatus();

            String zhimaStatus = userInfo.getZhimaStatus();
            String haixiangStatus = userInfo.getHaixiangStatus();
            String loan = userInfo.getLoanVoucherStatus();
            String auth = userInfo.getIsMustHaixiang();


            // Values are stored exactly as received, with no defaulting here, so a null from a
            // getter goes straight to its setter.
            SharedPreferanceUtils.setHaixiangMust(auth);
            SharedPreferanceUtils.setLoanVoucher(loan);
            SharedPreferanceUtils.setHaixiangOpen(haixiangStatus);
            SharedPreferanceUtils.setZhimaOpen(zhimaStatus);
            SharedPreferanceUtils.setLianlian(lianlian);
            SharedPreferanceUtils.setRongbao(rongbao);
            SharedPreferanceUtils.setAliPayStatus(alipay);

        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            e.printStackTrace();
        }

    }


    private static class Holder {
        private static final OprateStateDaoHelper instance = new OprateStateDaoHelper();
    }

}
