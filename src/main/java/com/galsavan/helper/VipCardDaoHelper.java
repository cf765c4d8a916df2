package com.galsavan.helper;

import com.valvivik.entity.VipCard;
import com.valvivik.shared.SharedPreferanceUtils;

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
     * Only the null check runs. Nothing is stored for any input.
     */
    public void save(final VipCard userInfo) {

        if (userInfo == null) {
            return;
        }
    }

    private static class Holder {
        private static final VipCardDaoHelper instance = new VipCardDaoHelper();
    }

}
