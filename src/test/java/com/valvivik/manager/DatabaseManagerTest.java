package com.valvivik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;
import com.valvivik.AppTestCase;
import com.valvivik.utils.Constants;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The greenDAO records a log-in leaves, read through the helpers as the screens read them (own JVM: one database). */
public class DatabaseManagerTest extends AppTestCase {

    @Test
    public void aLogInKeepsTheUserHisInfoJobAndCardAcrossARestart() throws Exception {
        String phone = "13800000051";
        server().addUser(phone, "secret123");
        server().verifyUser(phone, map("name", "张三", "idcard", "110101199001011234", "bankCard", "6222020200112233445",
                "mobile", phone, "kjtName", "工商银行", "province", "北京市", "city", "北京市", "area", "东城区",
                "companyName", "星河公司", "companyAddress", "东长安街1号", "companyPhone", "01065550000", "job", "2"));
        signIn(phone, "secret123");
        Long id = Constants.CURRENT_USER.getId();
        UserJob job = waitFor("the job saved", () -> UserJobDaoHelper.getInstance().getUserJob(id));
        waitFor("the card saved", () -> UserBankDaoHelper.getInstance().findUserBank(id + ""));
        assertKept(phone, id);

        // A restart: the app's memory (the signed-in user, greenDAO's cached entities) is gone, the database file stays.
        Constants.CURRENT_USER = null;
        for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
            dao.detachAll();
        }
        assertNotSame(job, UserJobDaoHelper.getInstance().getUserJob(id));
        assertKept(phone, id);
    }

    private void assertKept(String phone, Long id) {
        assertEquals(phone, UserDaoHelper.getInstance().getUser().getPhone());
        assertEquals("110101199001011234", UserInfoDaoHelper.getInstance().queryUserInfo(id + "").getIdcard());
        UserJob job = UserJobDaoHelper.getInstance().getUserJob(id);
        assertEquals("星河公司", job.getCompany());
        assertEquals("东长安街1号", job.getAddress());
        UserBank bank = UserBankDaoHelper.getInstance().findUserBank(id + "");
        assertEquals("6222020200112233445", bank.getBankCard());
        assertEquals("工商银行", bank.getDeposit());
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
