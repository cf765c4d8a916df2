/*
 * Models a status reply: a code, a message and a DataBean whose eight string fields each record
 * one item's state. Every value is text, so states are compared as strings such as "0" or "1", not
 * as numbers. getData() returns null until data is set, so callers check it before reading any
 * state.
 */
package com.valvivik.entity;

import java.io.Serializable;

public class AudioState implements Serializable {

    /**
     * code : 0
     * msg :
     * data : {"telecom_state":"1","taobao_state":"0","identity_state":"1","job_state":"0"}
     */

    private String code;
    private String msg;
    /**
     * bindBankCard_state : 0
     * haixiang_auth_state : 0
     * telecom_state : 1
     * zhima_state : 0
     * identity_state : 1
     * job_state : 0
     * taobao_state : 0
     * emergency_contact_state : 0
     */

    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null until setData or a reflective parser fills it.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Delegates the data part to DataBean.toString and prints null when data is absent.
     */
    @Override
    public String toString() {
        return "AudioState{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be created without an AudioState instance; each field stays null
     * until set.
     */
    public static class DataBean {
        private String bindBankCard_state;
        private String haixiang_auth_state;
        private String telecom_state;
        private String zhima_state;
        private String identity_state;
        private String job_state;
        private String taobao_state;
        private String emergency_contact_state;

        public String getBindBankCard_state() {
            return bindBankCard_state;
        }

        public void setBindBankCard_state(String bindBankCard_state) {
            this.bindBankCard_state = bindBankCard_state;
        }

        public String getHaixiang_auth_state() {
            return haixiang_auth_state;
        }

        public void setHaixiang_auth_state(String haixiang_auth_state) {
            this.haixiang_auth_state = haixiang_auth_state;
        }

        public String getTelecom_state() {
            return telecom_state;
        }

        public void setTelecom_state(String telecom_state) {
            this.telecom_state = telecom_state;
        }

        public String getZhima_state() {
            return zhima_state;
        }

        public void setZhima_state(String zhima_state) {
            this.zhima_state = zhima_state;
        }

        public String getIdentity_state() {
            return identity_state;
        }

        public void setIdentity_state(String identity_state) {
            this.identity_state = identity_state;
        }

        public String getJob_state() {
            return job_state;
        }

        public void setJob_state(String job_state) {
            this.job_state = job_state;
        }

        public String getTaobao_state() {
            return taobao_state;
        }

        public void setTaobao_state(String taobao_state) {
            this.taobao_state = taobao_state;
        }

        public String getEmergency_contact_state() {
            return emergency_contact_state;
        }

        public void setEmergency_contact_state(String emergency_contact_state) {
            this.emergency_contact_state = emergency_contact_state;
        }

        /**
         * Lists six of the eight fields; bindBankCard_state and haixiang_auth_state are not
         * printed, so they never show up in logs built from this string.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "telecom_state='" + telecom_state + '\'' +
                    ", zhima_state='" + zhima_state + '\'' +
                    ", identity_state='" + identity_state + '\'' +
                    ", job_state='" + job_state + '\'' +
                    ", taobao_state='" + taobao_state + '\'' +
                    ", emergency_contact_state='" + emergency_contact_state + '\'' +
                    '}';
        }
    }

}
