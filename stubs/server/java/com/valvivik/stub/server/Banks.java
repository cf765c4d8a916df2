// Part of the backend stand-in (StubServer): the banks the backend knows, with the card-number prefixes (BINs) of
// their debit cards; ids follow the app's bank list (res/values/arrays.xml bank_type_code), codes are the KJT ones.
package com.valvivik.stub.server;

final class Banks {

    static final class Bank {
        final long id;
        final String code;
        final String name;
        final String[] bins;

        Bank(long id, String code, String name, String... bins) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.bins = bins;
        }
    }

    static final Bank[] ALL = {
            new Bank(1, "ICBC", "中国工商银行", "622202", "622208", "621226"),
            new Bank(2, "ABC", "中国农业银行", "622848", "622845"),
            new Bank(3, "BOC", "中国银行", "621661", "601382", "621790"),
            new Bank(4, "CCB", "中国建设银行", "621700", "622700", "436742"),
            new Bank(5, "BOCOM", "交通银行", "622260", "622262"),
            new Bank(6, "CMB", "招商银行", "622588", "621483", "622580"),
            new Bank(7, "PSBC", "中国邮政储蓄银行", "621799", "622188"),
            new Bank(8, "CIB", "兴业银行", "622909", "622908"),
            new Bank(9, "CITIC", "中信银行", "622690", "621771"),
            new Bank(10, "CEB", "中国光大银行", "622660", "622666"),
            new Bank(11, "SPDB", "浦发银行", "622521", "622518"),
            new Bank(12, "CMBC", "中国民生银行", "622622", "621691"),
            new Bank(13, "PAB", "平安银行", "622155", "621626"),
            new Bank(14, "HXB", "华夏银行", "622630", "622632"),
            new Bank(15, "GDB", "广发银行", "622568", "621462"),
    };

    private Banks() {
    }

    /** The bank that issued a 16 to 19 digit card number, or null. */
    static Bank ofCard(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{16,19}")) {
            return null;
        }
        for (Bank bank : ALL) {
            for (String bin : bank.bins) {
                if (cardNumber.startsWith(bin)) {
                    return bank;
                }
            }
        }
        return null;
    }

    /** The app's bank id of a bank code, or null. */
    static Long idOf(String code) {
        for (Bank bank : ALL) {
            if (bank.code.equals(code)) {
                return bank.id;
            }
        }
        return null;
    }
}
