package com.galsavan.helper;

import com.valvivik.entity.VipCard;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;

/**
 * <b>类描述</b>：VIP卡 操作辅助类 <br/>
 */
public class VipCardDaoHelper {
    private final SharedPreferanceUtils sharedPreferences;

    public static VipCardDaoHelper getInstance() {
        return VipCardDaoHelper.Holder.instance;
    }

    private VipCardDaoHelper() {
        this.sharedPreferences = SharedPreferanceUtils.getInstance();
    }

    /**
     * Keeps at most one card, as MineActivity does: all VipCard rows are removed before the new
     * one is saved. Null input is ignored.
     */
    public void save(final VipCard userInfo) {

        if (userInfo == null) {
            return;
        }
        try {
            VipCard.deleteAll(VipCard.class);
            userInfo.save();
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }

    private static class Holder {
        private static final VipCardDaoHelper instance = new VipCardDaoHelper();
    }

}
