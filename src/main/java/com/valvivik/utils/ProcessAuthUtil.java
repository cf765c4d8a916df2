/*
 * Walks the user through a chain of verification steps whose statuses come from static
 * SharedPreferanceUtils getters. A status of "1" or "2" counts as passed, and other values open
 * the screen for that step. The chain runs checkBankAuth, then checkAllAuth, then checkBaseAuth
 * (only when Zhima is switched on), then checkWorkInfoAuth and finally checkHaiXiangAuth. Each
 * step calls the next only when its status passes, and where an empty status is checked, a toast
 * is shown and the chain stops. Many branches also finish the current activity, while
 * isAllAuthenticated separately requires "1" on every step.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.valvivik.activity.AttestationStepActivity;
import com.valvivik.activity.CertificationSdActivity;
import com.valvivik.activity.HaiXiangCheckActivity;
import com.valvivik.activity.ZhiMaActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.shared.SharedPreferanceUtils;

public class ProcessAuthUtil {
    /**
     * This is the entry of the chain, and a null activity returns silently. A bind status of "1"
     * or "2" moves on to checkAllAuth. Any other non-empty value opens AttestationStepActivity
     * with step "step_bank" without finishing the current activity, and a null or empty value only
     * shows a toast.
     */
    public static void checkBankAuth(Activity activity, int authType, SharedPreferanceUtils spUtils) {
        if(activity == null ) {
            return;
        }
        String bankBind = SharedPreferanceUtils.getBindBank();
        if (!TextUtils.isEmpty(bankBind)) {
            if (bankBind.equals("1") || bankBind.equals("2")) {
                checkAllAuth(activity, authType, spUtils);
            } else {
                activity.startActivity(new Intent(activity, AttestationStepActivity.class).putExtra("step", "step_bank"));
            }
        } else {
            ToastUtils.show(MyApplication.getContext(), "银行卡绑定认证状态获取失败！");
        }
    }

    public static void checkAllAuth(Activity activity, int authType, SharedPreferanceUtils spUtils) {
        if(activity == null) {
            return;
        }
        String zhima = SharedPreferanceUtils.getZhima();
        String emergencyContactState = SharedPreferanceUtils.getEmergency();

        // Only "1" turns on the Zhima branch. Any other value, including null, skips it and reads
        // the emergency-contact status directly; for example, open "0" with emergency "2" goes
        // straight to checkWorkInfoAuth.
        if ("1".equals(SharedPreferanceUtils.getZhimaOpen())) {
            if (!TextUtils.isEmpty(zhima)) {
                if (zhima.equals("1") || zhima.equals("2")) {//已认证或认证中，下一步
                    checkBaseAuth(activity,authType, spUtils);
                } else {//未认证或认证失败，重新认证
                    activity.startActivity(new Intent(activity, ZhiMaActivity.class));
                    // Unlike the emergency-contact redirect below, this redirect also finishes the
                    // current activity.
                    activity.finish();
                }
            } else {
                ToastUtils.show(MyApplication.getContext(),"芝麻信用认证状态获取失败！");
            }

        } else {
            if (!TextUtils.isEmpty(emergencyContactState)) {
                if (emergencyContactState.equals("1") || emergencyContactState.equals("2")) {//已认证或认证中，下一步
                    checkWorkInfoAuth(activity,authType, spUtils);
                } else {//未认证或认证失败，重新认证
                    activity.startActivity(new Intent(activity, AttestationStepActivity.class).putExtra("step", "step_info"));
                }
            } else {
                ToastUtils.show(MyApplication.getContext(),"联系人认证状态获取失败！");
            }
        }
    }

    public static void checkBaseAuth(Activity activity, int authType, SharedPreferanceUtils spUtils) {
        if(activity == null) {
            return;
        }
        String telecomState = SharedPreferanceUtils.getTelecon();
        String identityState = SharedPreferanceUtils.getIdCard();
        String emergencyContactState = SharedPreferanceUtils.getEmergency();

        // Telecom and identity must both be "1" or "2". Otherwise the current activity just
        // finishes, and no step screen is opened.
        if ((telecomState.equals("1") || telecomState.equals("2"))
                && (identityState.equals("1") || identityState.equals("2"))) {
            // A passed emergency-contact status continues to work info; any other value opens step
            // "step_info".
            if (emergencyContactState.equals("1") || emergencyContactState.equals("2")) {//已认证或认证中，下一步
                checkWorkInfoAuth(activity,authType, spUtils);
            } else {//未认证或认证失败，重新认证
                activity.startActivity(new Intent(activity, AttestationStepActivity.class).putExtra("step", "step_info"));
            }
        } else {
            activity.finish();
        }

    }

    public static void checkWorkInfoAuth(Activity activity, int authType, SharedPreferanceUtils spUtils) {
        if(activity == null) {
            return;
        }
        String info = SharedPreferanceUtils.getStateTs();
        if (!TextUtils.isEmpty(info)) {
            if (info.equals("1") || info.equals("2")) {//已认证或认证中，下一步
                checkHaiXiangAuth(activity,authType, spUtils);
            } else {//未认证或认证失败，重新认证
                // A work-info status other than "1" or "2" opens AttestationStepActivity with step
                // "step_bank".
                activity.startActivity(new Intent(activity, AttestationStepActivity.class).putExtra("step", "step_bank"));
            }
        } else {
            ToastUtils.show(MyApplication.getContext(),"工作信息认证状态获取失败！");
        }

    }


    public static void checkHaiXiangAuth(Activity activity, int authType, SharedPreferanceUtils spUtils) {
        if(activity == null){
            return;
        }
        // When the HaiXiang switch is anything but "1", the HaiXiang status is never read. An
        // authType of 6 opens CertificationSdActivity, and any other type only finishes the
        // current activity.
        if(!("1".equals(SharedPreferanceUtils.getHaixiangOpen()))){
            if(authType==6) {
                activity.startActivity(new Intent(activity, CertificationSdActivity.class));
                activity.finish();
            }else{
                activity.finish();
            }
            return;
        }
        //海象认证
        String haixiang = SharedPreferanceUtils.getHaixiang();
        if (!TextUtils.isEmpty(haixiang)) {
            if (haixiang.equals("1") || haixiang.equals("2")) {//已认证或认证中，下一步
                // This is the end of the chain: a passed HaiXiang status just closes the current
                // screen.
                activity.finish();
            } else {//未认证或认证失败，重新认证
                activity.startActivity(new Intent(activity, HaiXiangCheckActivity.class));
                activity.finish();
            }
        } else {
            ToastUtils.show(MyApplication.getContext(), "海象认证状态获取失败！");
        }

    }

    /**
     * Opens the same screen as the authType 6 branch above, but runs no status check.
     */
    public static void openCertificationSd(Activity activity) {
        if(activity!=null) {
            activity.startActivity(new Intent(activity, CertificationSdActivity.class));
            activity.finish();
        }
    }

    /**
     * 是否认证成功
     */
    public static Boolean isAllAuthenticated(){
        SharedPreferanceUtils spUtils = new SharedPreferanceUtils(MyApplication.getInstance());
        String telecomState = SharedPreferanceUtils.getTelecon();
        String emergencyContactState = SharedPreferanceUtils.getEmergency();
        String jobState = SharedPreferanceUtils.getStateTs();
        String identityState = SharedPreferanceUtils.getIdCard();
        String haixiang = SharedPreferanceUtils.getHaixiang();
        String haixiangMust = SharedPreferanceUtils.getHaixiangMust();
        String bankBind = SharedPreferanceUtils.getBindBank();
        // This check is strict: every status must equal "1", so an in-progress "2" counts as not
        // authenticated, and TextUtils.equals treats null as unequal. For example, all "1" except
        // bankBind "2" returns false. The HaiXiang status joins the check only when haixiangMust
        // is "1".
        if(TextUtils.equals(haixiangMust, "1")){
            if(TextUtils.equals("1",telecomState)&&TextUtils.equals("1",emergencyContactState)
                    &&TextUtils.equals("1",jobState)&&TextUtils.equals("1",identityState)
                    &&TextUtils.equals("1",haixiang)&&TextUtils.equals("1",bankBind)){
                return true;
            }
            else {
                return false;
            }
        }else{
            if(TextUtils.equals("1",telecomState)&&TextUtils.equals("1",emergencyContactState)
                    &&TextUtils.equals("1",jobState)&&TextUtils.equals("1",identityState)
                    &&TextUtils.equals("1",bankBind)){
                return true;
            }
            else {
                return false;
            }
        }

    }
}
