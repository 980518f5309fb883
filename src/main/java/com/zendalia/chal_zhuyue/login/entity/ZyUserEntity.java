/*
 * Holds a sign-in answer in fields filled through setters, with the tokens in DataBean and the
 * user fields in UserInfo. Every Integer setter stores null as 0, because unboxing a null Integer
 * into an int field would otherwise throw a NullPointerException. Only some fields have getters:
 * code and err can be set but not read, and in UserInfo only auth, minor_allow, bindphone, simp
 * and sid are readable.
 */
package com.zendalia.chal_zhuyue.login.entity;

/**
 * A sign-in answer: the tokens in data and, in userInfo, the fields carried by the id token's
 * middle part. Integer fields the answer leaves out read as 0.
 */
public class ZyUserEntity {
    private int code;
    private String err;
    /**
     * Stays null until setData runs, as userInfo does until setUserInfo, so callers must check
     * both before reading tokens or user fields.
     */
    private DataBean data;
    private UserInfo userInfo;

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The tokens are kept as received; nothing here parses or checks them.
     */
    public static class DataBean {
        private String id_token;
        private String refresh_token;

        public String getId_token() {
            return id_token;
        }

        public void setId_token(String id_token) {
            this.id_token = id_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }

    /**
     * A stored 0 cannot tell a field that was 0 from one that was missing or null.
     */
    public static class UserInfo {
        private int age;
        private int auth;
        private int minor_allow;
        private int bindphone;
        private String simp;
        private int takeover;
        private int exp;
        private int iat;
        private String key;
        private String sid;
        private int nopwd;
        private int tid;

        /**
         * setAge(null) leaves age at 0, and setAge(18) stores 18.
         */
        public void setAge(Integer age) {
            this.age = age == null ? 0 : age;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(Integer auth) {
            this.auth = auth == null ? 0 : auth;
        }

        public int getMinor_allow() {
            return minor_allow;
        }

        public void setMinor_allow(Integer minor_allow) {
            this.minor_allow = minor_allow == null ? 0 : minor_allow;
        }

        public int getBindphone() {
            return bindphone;
        }

        public void setBindphone(Integer bindphone) {
            this.bindphone = bindphone == null ? 0 : bindphone;
        }

        public String getSimp() {
            return simp;
        }

        public void setSimp(String simp) {
            this.simp = simp;
        }

        public void setTakeover(Integer takeover) {
            this.takeover = takeover == null ? 0 : takeover;
        }

        public void setExp(Integer exp) {
            this.exp = exp == null ? 0 : exp;
        }

        public void setIat(Integer iat) {
            this.iat = iat == null ? 0 : iat;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setNopwd(Integer nopwd) {
            this.nopwd = nopwd == null ? 0 : nopwd;
        }

        public void setTid(Integer tid) {
            this.tid = tid == null ? 0 : tid;
        }
    }
}
