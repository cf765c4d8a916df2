// Part of the backend stand-in (StubServer): /user/* verification ("attestation") endpoints.
package com.valvivik.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AttestApi {

    private final Store store;

    AttestApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        routes.session("/user/auth/authState", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("identity_state", user.identityState);
                data.put("telecom_state", user.telecomState);
                data.put("bindBankCard_state", user.bankState);
                data.put("emergency_contact_state", user.contactState);
                data.put("job_state", user.jobState);
                data.put("taobao_state", user.taobaoState);
                data.put("zhima_state", user.zhimaState);
                data.put("haixiang_auth_state", user.haixiangState);
                return Reply.ok(data);
            }
        });
    }
}
