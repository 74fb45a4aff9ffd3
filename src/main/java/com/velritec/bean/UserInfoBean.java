/*
 * Holds one user's account and profile data as plain fields, each with a getter and setter that
 * store values without checks or conversion. Numeric fields stay 0 and string fields stay null
 * until set. bean2String builds a single brace-wrapped text line from a subset of the fields,
 * reading them through the getters, so the output always reflects the values the setters last
 * stored.
 */
package com.velritec.bean;

public class UserInfoBean {

    private int id;
    private int mid;
    private String username;
    private String code;
    /**
     * This value is included in the bean2String output, so that text carries the token.
     */
    private String api_token;
    private int roletype;
    private String sdkappid;
    private int sex;
    private String headico;
    private String nickName;
    private int age;
    private String qqNo;
    private String wxNo;
    /**
     * Held as a long, so the number is stored as a plain integer and bean2String prints it as
     * decimal digits, with 0 when it was never set.
     */
    private long mobileNo;
    private String registerTime;
    private String lastLoginTime;
    private int logbind;
    private String IDCard;
    private String realName;

    /**
     * Builds a single-quoted key and value listing of fourteen fields; id, mid, code and sdkappid
     * are left out.
     */
    public String bean2String() {
        StringBuilder sb = new StringBuilder();
        // Values are appended bare, with no quotes and no escaping, and a null string is written
        // as the word null. For example, with only username "a" set, the output starts
        // {'username':a,'api_token':null,'roletype': 0. Some separators carry an extra space
        // (",'roletype': " and ", 'nickName':"), so the spacing is uneven and anything that parses
        // this text must allow for it.
        sb
                .append("{")
                .append("'username':")
                .append(getUsername())//username
                .append(",'api_token':")
                .append(getApi_token())//api_token
                .append(",'roletype': ")
                .append(getRoletype())//roletype
                .append(",'headico': ")
                .append(getHeadico())//headico
                .append(", 'nickName':")
                .append(getNickName())//nickName
                .append(", 'sex':")
                .append(getSex())//sex
                .append(",'age': ")
                .append(getAge())//age
                .append(",'IDCard':")
                .append(getIDCard())//IDCard
                .append(",'realName':")
                .append(getRealName())//realName
                .append(",'qqNo':")
                .append(getQqNo())//qqNo
                .append(",'wxNo':")
                .append(getWxNo())//wxNo
                .append(",'mobileNo':")
                .append(getMobileNo())//mobileNo
                .append(",'registerTime':")
                .append(getRegisterTime())//registerTime
                .append(",'lastLoginTime': ")
                .append(getLastLoginTime())//lastLoginTime
                .append(",'logbind':")
                .append(getLogbind())//logbind
                .append("}");
        return sb.toString();
    }

    public int getAge() {
        return age;
    }

    public String getApi_token() {
        return api_token;
    }

    public String getCode() {
        return code;
    }

    public String getHeadico() {
        return headico;
    }

    public String getIDCard() {
        return IDCard;
    }

    public int getId() {
        return id;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLogbind() {
        return logbind;
    }

    public int getMid() {
        return mid;
    }

    public long getMobileNo() {
        return mobileNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getQqNo() {
        return qqNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getRoletype() {
        return roletype;
    }

    public String getSdkappid() {
        return sdkappid;
    }

    public int getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }

    public String getWxNo() {
        return wxNo;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeadico(String headico) {
        this.headico = headico;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLogbind(int logbind) {
        this.logbind = logbind;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setQqNo(String qqNo) {
        this.qqNo = qqNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRoletype(int roletype) {
        this.roletype = roletype;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }
}
