/*
 * Models a response reporting which payment channels are open: code and msg text plus a DataBean
 * grouping three sets of String switches. General channels sit in OpenStatesBean, extension
 * payments in ExtensionPayWayState and member payments in MemberPayWayStates. Nothing here
 * interprets a switch value, and every unset field is null. Calling toString on the outer object
 * reaches into DataBean and then OpenStatesBean, so one call prints only part of the nested data.
 */
package com.valvivik.entity;

public class PayStates {

    private String code;
    private String msg;
    /**
     * Null until setData runs, and getData().getOpenStates() then throws NullPointerException, so
     * callers must check each level before reading a switch.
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data is appended through string concatenation, which calls DataBean.toString or prints null.
     * With code 1, msg ok and no data set, the output is PayStates{code='1', msg='ok', data=null}.
     */
    @Override
    public String toString() {
        return "PayStates{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing PayStates: outside code
     * creates one with payStates.new DataBean(), and plain new PayStates.DataBean() does not
     * compile. The three classes nested inside follow the same rule, each needing a DataBean to be
     * built.
     */
    public class DataBean {
        private OpenStatesBean openStates;
        private ExtensionPayWayState extensionPayWayState;
        private MemberPayWayStates memberPayWayStates;

        /**
         * Getters return the stored inner objects themselves, so changes made through a returned
         * object show up in this DataBean.
         */
        public MemberPayWayStates getMemberPayWayStates() {
            return memberPayWayStates;
        }

        public void setMemberPayWayStates(MemberPayWayStates memberPayWayStates) {
            this.memberPayWayStates = memberPayWayStates;
        }

        public OpenStatesBean getOpenStates() {
            return openStates;
        }

        public void setOpenStates(OpenStatesBean openStates) {
            this.openStates = openStates;
        }

        public ExtensionPayWayState getExtensionPayWayState() {
            return extensionPayWayState;
        }

        public void setExtensionPayWayState(ExtensionPayWayState extensionPayWayState) {
            this.extensionPayWayState = extensionPayWayState;
        }

        /**
         * Prints openStates only; extensionPayWayState and memberPayWayStates are left out, so
         * logged text says nothing about them even when they are set.
         */
        @Override
        public String toString() {
            return "DataBean{" + "openStates=" + openStates + '}';
        }

        /**
         * Holds ten channel switches, each a String stored exactly as given. No field has a
         * default, so a switch missing from the data reads as null rather than as any off value.
         */
        public class OpenStatesBean {
            /**
             * lianlianPayStatus : NO    连连支付开了吗
             * rongbaoPayStatus : YES    融宝开了吗
             * aliPayStatus : YES        支付宝开通吗
             * kjtStatus:NO			快捷通
             */
            private String lianlianPayStatus;
            private String rongbaoPayStatus;
            private String aliPayStatus;
            private String wechatPageStatus;
            private String juheAlipayStatus;
            private String yeepayStatus;
            private String baofooStatus;
            private String yizhiStatus;
            private String jingdongStatus;
            private String kjtStatus;

            public String getJingdongStatus() {
                return jingdongStatus;
            }

            public void setJingdongStatus(String jingdongStatus) {
                this.jingdongStatus = jingdongStatus;
            }

            public String getYizhiStatus() {
                return yizhiStatus;
            }

            public void setYizhiStatus(String yizhiStatus) {
                this.yizhiStatus = yizhiStatus;
            }

            public String getBaofooStatus() {
                return baofooStatus;
            }

            public void setBaofooStatus(String baofooStatus) {
                this.baofooStatus = baofooStatus;
            }

            public String getWechatPageStatus() {
                return wechatPageStatus;
            }

            public void setWechatPageStatus(String wechatPageStatus) {
                this.wechatPageStatus = wechatPageStatus;
            }

            public String getLianlianPayStatus() {
                return lianlianPayStatus;
            }

            public void setLianlianPayStatus(String lianlianPayStatus) {
                this.lianlianPayStatus = lianlianPayStatus;
            }

            public String getRongbaoPayStatus() {
                return rongbaoPayStatus;
            }

            public void setRongbaoPayStatus(String rongbaoPayStatus) {
                this.rongbaoPayStatus = rongbaoPayStatus;
            }

            public String getAliPayStatus() {
                return aliPayStatus;
            }

            public void setAliPayStatus(String aliPayStatus) {
                this.aliPayStatus = aliPayStatus;
            }

            public String getJuheAlipayStatus() {
                return juheAlipayStatus;
            }

            public void setJuheAlipayStatus(String juheAlipayStatus) {
                this.juheAlipayStatus = juheAlipayStatus;
            }

            public String getYeepayStatus() {
                return yeepayStatus;
            }

            public void setYeepayStatus(String yeepayStatus) {
                this.yeepayStatus = yeepayStatus;
            }

            public String getKjtStatus() {
                return kjtStatus;
            }

            public void setKjtStatus(String kjtStatus) {
                this.kjtStatus = kjtStatus;
            }

            /**
             * Five of the ten fields are printed: lianlianPayStatus, rongbaoPayStatus,
             * aliPayStatus, wechatPageStatus and baofooStatus. juheAlipayStatus, yeepayStatus,
             * yizhiStatus, jingdongStatus and kjtStatus are omitted. With every field unset, the
             * result is OpenStatesBean{lianlianPayStatus='null', rongbaoPayStatus='null',
             * aliPayStatus='null', wechatPageStatus='null', baofooStatus='null'}.
             */
            @Override
            public String toString() {
                return "OpenStatesBean{" +
                        "lianlianPayStatus='" + lianlianPayStatus + '\'' +
                        ", rongbaoPayStatus='" + rongbaoPayStatus + '\'' +
                        ", aliPayStatus='" + aliPayStatus + '\'' +
                        ", wechatPageStatus='" + wechatPageStatus + '\'' +
                        ", baofooStatus='" + baofooStatus + '\'' +
                        '}';
            }
        }

        /**
         * Holds two extension-payment switches and has no toString of its own, so printing it
         * directly gives Object's default text of class name and hash code.
         */
        public class ExtensionPayWayState {
            private String extensionYeepayPayStatus;
            private String extensionBaofooPayStatus;

            public String getExtensionYeepayPayStatus() {
                return extensionYeepayPayStatus;
            }

            public void setExtensionYeepayPayStatus(String extensionYeepayPayStatus) {
                this.extensionYeepayPayStatus = extensionYeepayPayStatus;
            }

            public String getExtensionBaofooPayStatus() {
                return extensionBaofooPayStatus;
            }

            public void setExtensionBaofooPayStatus(String extensionBaofooPayStatus) {
                this.extensionBaofooPayStatus = extensionBaofooPayStatus;
            }
        }

        /**
         * Holds eight member-payment switches. Its jingdongStatus is a separate field from the one
         * in OpenStatesBean, so setting one leaves the other unchanged.
         */
        public class MemberPayWayStates {
            /**
             memberAliPayStatus	否	String	是否支持支付宝支付
             memberWechatPayStatus	否	String	是否支持微信支付
             memberYizhiPayStatus	否	String	是否支持翼支付
             jingdongStatus	否	String	是否支持京东支付
             memberYeepayPayStatus	否	String	是否支持易宝支付
             memberBaofooStatus	否	String	是否支持宝付支付
             memberLianlianPayStatus	否	String	是否支持连连支付
             memberJuheAlipayPayStatus	否	String	是否支持聚合支付宝支付

             */
            private String memberLianlianPayStatus;
            private String  memberAliPayStatus;
            private String memberWechatPayStatus;
            private String memberYizhiPayStatus;
            private String jingdongStatus;
            private String memberYeepayPayStatus;
            private String memberBaofooStatus;
            /**
             * This class also lacks a toString, and DataBean.toString skips it, so its switches
             * appear in no printed output.
             */
            private String memberJuheAlipayPayStatus;

            public String getMemberLianlianPayStatus() {
                return memberLianlianPayStatus;
            }

            public void setMemberLianlianPayStatus(String memberLianlianPayStatus) {
                this.memberLianlianPayStatus = memberLianlianPayStatus;
            }

            public String getMemberAliPayStatus() {
                return memberAliPayStatus;
            }

            public void setMemberAliPayStatus(String memberAliPayStatus) {
                this.memberAliPayStatus = memberAliPayStatus;
            }

            public String getMemberWechatPayStatus() {
                return memberWechatPayStatus;
            }

            public void setMemberWechatPayStatus(String memberWechatPayStatus) {
                this.memberWechatPayStatus = memberWechatPayStatus;
            }

            public String getMemberYizhiPayStatus() {
                return memberYizhiPayStatus;
            }

            public void setMemberYizhiPayStatus(String memberYizhiPayStatus) {
                this.memberYizhiPayStatus = memberYizhiPayStatus;
            }

            public String getMemberYeepayPayStatus() {
                return memberYeepayPayStatus;
            }

            public void setMemberYeepayPayStatus(String memberYeepayPayStatus) {
                this.memberYeepayPayStatus = memberYeepayPayStatus;
            }

            public String getMemberJuheAlipayPayStatus() {
                return memberJuheAlipayPayStatus;
            }

            public void setMemberJuheAlipayPayStatus(String memberJuheAlipayPayStatus) {
                this.memberJuheAlipayPayStatus = memberJuheAlipayPayStatus;
            }

            public String getMemberBaofooStatus() {
                return memberBaofooStatus;
            }

            public void setMemberBaofooStatus(String memberBaofooStatus) {
                this.memberBaofooStatus = memberBaofooStatus;
            }

            public String getJingdongStatus() {
                return jingdongStatus;
            }

            public void setJingdongStatus(String jingdongStatus) {
                this.jingdongStatus = jingdongStatus;
            }
        }

    }
}
