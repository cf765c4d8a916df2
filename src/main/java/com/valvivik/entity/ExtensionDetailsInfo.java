package com.valvivik.entity;

import java.util.List;

/**
 * Response of the extension (roll-over) history of a loan.
 */
public class ExtensionDetailsInfo {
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
        private List<ExtensionListBean> extensionList;

        public List<ExtensionListBean> getExtensionList() {
            return extensionList;
        }

        public static class ExtensionListBean {
            private String extensionTotalAmount;
            private String extensionState;
            private String extensionTime;

            public String getExtensionTotalAmount() {
                return extensionTotalAmount;
            }

            public String getExtensionState() {
                return extensionState;
            }

            public String getExtensionTime() {
                return extensionTime;
            }
        }
    }
}
