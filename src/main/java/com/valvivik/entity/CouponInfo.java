package com.valvivik.entity;

import java.util.List;

/**
 * Response of the coupon list with the counts per state.
 */
public class CouponInfo {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;
        private int unUseCount;
        private int isUseCount;
        private int overdueCount;
        private List<CouponListBean> couponList;

        public int getTotalCount() {
            return totalCount;
        }

        public int getUnUseCount() {
            return unUseCount;
        }

        public int getIsUseCount() {
            return isUseCount;
        }

        public int getOverdueCount() {
            return overdueCount;
        }

        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        /**
         * status: "1" usable, "2" used, otherwise expired. upDownState is local (1 = expanded).
         */
        public static class CouponListBean {
            private int id;
            private String name;
            private String note;
            private String descreption;
            private int couponType;
            private String status;
            private String endTime;
            private String endTimeStr;
            private int upDownState;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNote() {
                return note;
            }

            public String getDescreption() {
                return descreption;
            }

            public int getCouponType() {
                return couponType;
            }

            public String getStatus() {
                return status;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public int getUpDownState() {
                return upDownState;
            }

            public void setUpDownState(int upDownState) {
                this.upDownState = upDownState;
            }
        }
    }
}
