package com.hx.paysdk.bean;

import android.os.Build;

import com.hx.paysdk.core.InnerContext;
import com.hx.paysdk.crypt.AesCrypt;
import com.valvivik.pay.utils.Base64;
import com.hx.paysdk.crypt.NCrypt;
import com.hx.paysdk.crypt.SignUtil;
import com.hx.paysdk.util.SystemUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntity {

    private String url;

    //包含data的json对象，及请求参数
    private JSONObject data = new JSONObject();
    private String extraInfo = "";

    private String tag = "";

    //是否加密
    private boolean encrypted = true;

    //加密密钥
    private String encryption = "";

    //最外一层json对象
    private JSONObject commonJson = new JSONObject();

    public abstract void pack();

    public abstract boolean unPack(JSONObject jsonObject);

    public abstract boolean isValidate();

    /**
     * 返回完整的json对象，以供发送请求
     */
    public JSONObject getPackData() {
        //组装数据
        pack();

        JSONObject packData = getCommonJson();
        try {
            //定义一个总的jsonobject，包含data client
            JSONObject o = new JSONObject();
            o.put("data", data);
            o.put("client", getClient());
            //获取json串
            String oString = o.toString();
            //获取时间戳
            String timestamp = System.currentTimeMillis() + "";
            String signSource = "";

            if (encrypted) {
                //aes加密
                try {
                    String signKey = NCrypt.get16Rand();
                    //data和client生成的串表示为oEnc，对这个串进行aes加密
                    String oEnc = Base64.encode(AesCrypt.aesEncrypt(oString.getBytes(), signKey));
                    //对秘钥进行公钥加密
                    oString = URLEncoder.encode(Base64.encode(NCrypt.encryptByPublicKey(signKey.getBytes())), "UTF-8");
                    //将data和client加密后的结果及加密后的秘钥赋值给对应字段
                    packData.put("", oEnc);
                    packData.put("encryption", oString);
                    //签名原串
                    signSource += oEnc;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                packData.put("", oString);
                signSource += oString;
            }
            //二次签名，将签名的原串与时间戳一起，然后对其进行加密生成签名
            signSource += timestamp;
            //是否加密的标志
            packData.put("encrypted", encrypted);
            packData.put("", SignUtil.sign(signSource));
            packData.put("", timestamp);

            return packData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getS() {
        return extraInfo;
    }

    public void setS(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setT(String tag) {
        this.tag = tag;
    }

    public String getT() {
        return tag;
    }

    /**
     * 获取请求路径
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 返回data中可供添加数据的json对象
     */
    protected JSONObject getDefaultJson() {
        return data;
    }

    /**
     * 返回最上层json对象
     */
    private JSONObject getCommonJson() {
        return commonJson;
    }

    /**
     * 获取客户端信息
     */
    private JSONObject getClient() {
        JSONObject client = new JSONObject();

        try {
            client.put("site", 1);
            //填写版本号

            client.put("app", SystemUtil.getAppVersion(InnerContext.getApplication()));
            client.put("", "Android");
            client.put("model", SystemUtil.getModel());
            client.put("width", SystemUtil.getScreenWidth(InnerContext.getApplication()));
            client.put("", SystemUtil.getMacAddress(InnerContext.getApplication()));
            client.put("imei", SystemUtil.getImei(InnerContext.getApplication()));
            client.put("imsi", SystemUtil.getImsi(InnerContext.getApplication()));
            client.put("", SystemUtil.getLanguage(InnerContext.getApplication()));
            client.put("net", SystemUtil.getNetworkType(InnerContext.getApplication()));
            client.put("", null == Build.VERSION.RELEASE ? "UNKNOWN" : Build.VERSION.RELEASE);
            client.put("height", SystemUtil.getScreenHeight(InnerContext.getApplication()));
            //填写品牌型号
            client.put("brand", SystemUtil.getBrand());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return client;
    }
}
