// Stand-in for the HX pay gateway (https://api.paysdk.example/hxapi/..., the com.hx.paysdk requests), served by
// StubServer under /hxapi/ at the address the SDK's gateway setting names. It reads the JSON that
// BaseEntity.getPackData sends as it arrives: recovers the request's AES key with the gateway's RSA private key (its
// public half is what the nativeCrypt stand-in's getPK gives the SDK), looks for the business data (data and client)
// that decrypts under that key and the shared IV, and answers {retCode, retMsg, data} from what it could read. It
// takes no business further than that: README.md says where the SDK's requests stop.
package com.valvivik.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class HxGateway implements HttpHandler {

    /** The gateway's RSA private key (PKCS#8, Base64); stubs/native/nativeCrypt.c holds its public key. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC0Td7lTpTrm6Kb22NWcijjkgjcwbFPnTp0OB0ufL9EnxN7o4z7"
            + "sddvCUe7Kjq1EU/+vjL/2udH27IcnWEAqSLXjLH/X21T3rU587WiwmRWJVSD5jcpDFVZFElYFxu3FiBYdZPLXiFeC0ExZOEGtpkI"
            + "ez46/qACTEXDyjiTOixHjebxPi1Di8k2s2+HGfDV3urjkSrbVHP659TPefAXSSHaIhZedEQkxZNcYJk4SRvRlsF0YQ1PjczQeYrp"
            + "yATdBnBsMdZlZHISAmEf4TXIK2UJJ10X+SHAEr78aKWGoRSsrLw/TRzf4kJcvLl71ND8TEok6fsWplzWTs7BPoMiwjnzAgMBAAEC"
            + "ggEACjd/ZRVjpHyLmLLnZh0B6omtehTfrAs7JlEnr8Krc+mWFdamq0lG7XVkXMHmO1LH0NkmOqlEzov8aiXg1HcndxKNFrnP9oV5"
            + "vD1Uq+xbLMAT+FIxpGA2iRDe0K1xvJlcXw09wRnyxuMMYEG/HopD3njDuSp3sEM+9y4DFq45/bPl03FgRatxRXCAnyixtNNFYYaM"
            + "jgn6+Fv0tfytRsjAcMy9GUYAkMjdakMfRgqZJoAITorgfGMHJ1wzWnE7/z6pqtZ46xusJH/8OkDqxIDPhshFWA3OaZWkl8TSWqwd"
            + "6t8KxpH32XhCdpKzqi2rCkqam/6jTkLqWNDtyJr9z7IUwQKBgQDzdzQy/71nTf1xbi0D45SD5tgtrgZulJUgkEG60SN3MlZKBt+A"
            + "vEqN4Fy47t6FnxLjX+LMkBeY1ArGG8yjgYa3gyFZFKRh/6NsZVyiPfAZBL43sKElsymjyT/q9xUIbPvwQ3pT9TFTC8tOrHtigCyX"
            + "aYleIDAu1qLj6TWJDPEc1QKBgQC9ljhEVxKegwE9GbeXoxW/qpxxql9g5T0tcKW6mv3K3ZhS7nmA30hMaR4FYHMio+3yCCQYwr+/"
            + "dTKUekfshQIH497tfTbnlK2oeBhcBIZ2ZkIltlHp5LQRj9JUddfIC2YRMcM7R1VWahDO2BTMPYbt8qkgbiWCq56q/H1zHeA/pwKB"
            + "gAzugvZGgS/wg4q32GpBd0z+QPNEMBFFkRo2r1cV7rVRFiY+cTasSaV5ilNEVMtyJJWxLSHCcY5rjNry9Q6mPZqXu3i40PZnlq2W"
            + "QLJZadxaVSQuHJEdEBQkB2Ial6Jn74XWf7Pf7SvFD5pxLOiReEzejS5TtVt3iRVj+LT72/61AoGBAJIqYeEWfI1nFSplTG2FV7w4"
            + "rnrXzscmlf8VjUCMREUGiWzO3TBldRksJfAhR0MavdXPPv00EJ9snP1qNU990G4C2hmhYxYyQ5zSUn2HI5/fAPqQUSERqV6s0o05"
            + "eY6KczuocQuf2IRSK/k9EPPSL9f+MTSGlzbiV+cd2R5Kl1ybAoGAJphNf4bDWav2Xux6sKlLyiyin/qN9w0wBx47rburyyN+3Zx6"
            + "L4aGE2vRm2L3hEeH7kxf/QAXrUVwxUyKeHalGN2iGiDCmKtoniG14TmPt++isa7QzcVm6pEtprSHhyS38KSJkirz2YO6MfFmaOMA"
            + "vIg6Pc/6mwuwEBgfNiDsdAc=";

    /** The AES IV that the nativeCrypt stand-in's getIv gives the SDK. */
    private static final String IV = "7c1f8a2d5e9b0346";

    /** One request as the gateway read it: its path, the AES key it recovered, the business data it decrypted. */
    static final class Arrival {
        final String path;
        boolean encrypted;
        String key;
        JsonObject data;
        String retCode;

        Arrival(String path) {
            this.path = path;
        }
    }

    final List<Arrival> arrivals = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Arrival arrival = new Arrival(exchange.getRequestURI().getPath());
        Map<String, Object> answer = answer(arrival, new String(Request.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        arrival.retCode = (String) answer.get("retCode");
        synchronized (arrivals) {
            arrivals.add(arrival);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(Arrival arrival, String body) {
        JsonObject envelope;
        try {
            envelope = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("1000", "报文格式错误");
        }
        arrival.encrypted = envelope.has("encrypted") && envelope.get("encrypted").getAsBoolean();
        if (arrival.encrypted) {
            try {
                byte[] sealed = Base64.getDecoder().decode(URLDecoder.decode(envelope.get("encryption").getAsString(), "UTF-8"));
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                        .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
                arrival.key = new String(rsa.doFinal(sealed), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return reply("1002", "密钥解密失败");
            }
        }
        // the business data is the field that opens (under the key when encrypted) into {data, client}
        for (Map.Entry<String, JsonElement> field : envelope.entrySet()) {
            if (!field.getValue().isJsonPrimitive() || "encryption".equals(field.getKey())) {
                continue;
            }
            try {
                String text = field.getValue().getAsString();
                JsonObject opened = new JsonParser().parse(arrival.encrypted ? decrypt(text, arrival.key) : text)
                        .getAsJsonObject();
                if (opened.has("data")) {
                    arrival.data = opened.getAsJsonObject("data");
                    break;
                }
            } catch (Exception e) {
                // not this field
            }
        }
        if (arrival.data == null) {
            return reply("1001", "报文缺少业务数据");
        }
        return reply("9999", "网关替身只解开报文，不办理业务");
    }

    private static String decrypt(String text, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(aes.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> reply(String retCode, String retMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", retCode);
        m.put("retMsg", retMsg);
        m.put("data", new LinkedHashMap<String, Object>());
        return m;
    }
}
