package com.selvirel.entity;

/**
 * 登陆信息对象
 */
public class LoginContent {

    /**
     * Each key's value is its own name, so keys compare equal by text.
     */
    public static final String LOGIN_CURRENTTIME = "LOGIN_CURRENTTIME";

    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String LOGIN_NAME = "LOGIN_NAME";
    public static final String LOGIN_IP = "LOGIN_IP";
    public static final String LOGIN_PKG = "LOGIN_PKG";
    public static final String LOGIN_DAILYURL = "LOGIN_DAILYURL";
    public static final String LOGIN_RSURL = "LOGIN_RSURL";
    public static final String LOGIN_RECOMMEND = "LOGIN_RECOMMEND";
    public static final String LOGIN_EXTENSIVE = "LOGIN_EXTENSIVE";
    public static final String LOGIN_INTENSIVE = "LOGIN_INTENSIVE";
    public static final String LOGIN_RECOMMEND_MD5 = "LOGIN_RECOMMEND_MD5";
    public static final String LOGIN_EXTENSIVE_MD5 = "LOGIN_EXTENSIVE_MD5";
    public static final String LOGIN_INTENSIVE_MD5 = "LOGIN_INTENSIVE_MD5";

    /**
     * One shared instance is created lazily by getInstance and holds the login state for the whole
     * process.
     */
    private static LoginContent instance = null;

    private String successResult;
    /**
     * Starts as "0" so getCurrenttime returns 0 before any login data is stored.
     */
    private String currenttime = "0";
    private String natIp;
    private String institutionName;
    private String dailyurl;
    private String rsUrl;
    private String pkg;
    private String recommend;
    private String recommendMd5;
    private String extensive;
    private String extensiveMd5;
    private String intensive;
    private String intensiveMd5;
    private String faildesc;

    private LoginContent() {

    }

    /**
     * 暂时LoginContent的getInstance方法没有同步，可能会存在线程安全问题。
     */
    public static LoginContent getInstance() {
        if (null == instance) {
            instance = new LoginContent();
        }
        return instance;
    }

    /**
     * 获取登陆是否成功标识，具体通过常量进行判断：
     * LoginContent.LOGIN_SUCCESS 成功
     */
    public String getSuccessResult() {
        return successResult;
    }

    /**
     * 设置登陆是否成功标识，具体通过常量进行设定：
     * LoginContent.LOGIN_SUCCESS 成功
     *
     * @param successResult
     */
    public void setSuccessResult(String successResult) {
        this.successResult = successResult;
    }

    /**
     * 获取当前时间，毫秒级
     *
     * @return
     */
    public long getCurrenttime() {
        // Parsed on every call, so a null or non-numeric value given to setCurrenttime only fails
        // here, with NumberFormatException.
        return Long.parseLong(currenttime);
    }

    /**
     * 设置当前时间，毫秒级
     *
     * @param currenttime
     */
    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

    /**
     * 获取服务器所在局域网的外网地址
     *
     * @return
     */
    public String getNatIp() {
        return natIp;
    }

    /**
     * 设置服务器所在局域网的外网地址
     *
     * @param natIp
     */
    public void setNatIp(String natIp) {
        this.natIp = natIp;
    }

    /**
     * @return the dailyurl
     */
    public String getDailyurl() {
        return dailyurl;
    }

    /**
     * @param dailyurl the dailyurl to set
     */
    public void setDailyurl(String dailyurl) {
        this.dailyurl = dailyurl;
    }

    /**
     * 获取用户所属的学校名称
     *
     * @return
     */
    public String getInstitutionName() {
        return institutionName;
    }

    /**
     * 设置用户所属的学校名称
     *
     * @param institutionName
     */
    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    /**
     * 获取服务器 URL 根路径
     *
     * @return
     */
    public String getRsUrl() {
        return rsUrl;
    }

    /**
     * 设置服务器 URL 根路径
     *
     * @param rsUrl
     */
    public void setRsUrl(String rsUrl) {
        this.rsUrl = rsUrl;
    }

    /**
     * 获取学校图片包的URL详细路径
     *
     * @return
     */
    public String getPkg() {
        // Returns rsUrl and pkg joined with no separator, so one of them must supply the slash.
        // For example, "a/" and "b.zip" give "a/b.zip". A null part appears as the text "null".
        return getRsUrl() + pkg;
    }

    /**
     * 设置学校图片包的URL详细路径
     *
     * @param pkg
     */
    public void setPkg(String pkg) {
        // Stores only the part appended to rsUrl; getPkg does not return this value unchanged.
        this.pkg = pkg;
    }

    /**
     * @return the recommend
     */
    public String getRecommend() {
        return recommend;
    }

    /**
     * @param recommend the recommend to set
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * @return the extensive
     */
    public String getExtensive() {
        return extensive;
    }

    /**
     * @param extensive the extensive to set
     */
    public void setExtensive(String extensive) {
        this.extensive = extensive;
    }

    /**
     * @return the intensive
     */
    public String getIntensive() {
        return intensive;
    }

    /**
     * @param intensive the intensive to set
     */
    public void setIntensive(String intensive) {
        this.intensive = intensive;
    }

    /**
     * @return the recommendMd5
     */
    public String getRecommendMd5() {
        return recommendMd5;
    }

    /**
     * @param recommendMd5 the recommendMd5 to set
     */
    public void setRecommendMd5(String recommendMd5) {
        this.recommendMd5 = recommendMd5;
    }

    /**
     * @return the extensiveMd5
     */
    public String getExtensiveMd5() {
        return extensiveMd5;
    }

    /**
     * @param extensiveMd5 the extensiveMd5 to set
     */
    public void setExtensiveMd5(String extensiveMd5) {
        this.extensiveMd5 = extensiveMd5;
    }

    /**
     * @return the intensiveMd5
     */
    public String getIntensiveMd5() {
        return intensiveMd5;
    }

    /**
     * @param intensiveMd5 the intensiveMd5 to set
     */
    public void setIntensiveMd5(String intensiveMd5) {
        this.intensiveMd5 = intensiveMd5;
    }

    /**
     * @return the faildesc
     */
    public String getFaildesc() {
        return faildesc;
    }

    /**
     * @param faildesc the faildesc to set
     */
    public void setFaildesc(String faildesc) {
        this.faildesc = faildesc;
    }
}
