/*
 * Keeps login results in one lazily created, process-wide instance: a success string, package and
 * daily URLs, a request IP, names and md5 values for three local packages, and a current time. The
 * LOGIN_* constants are string keys whose text equals their own names, and nothing in this class
 * reads them. getPkg returns the pkg name prefixed with rsUrl, so rsUrl has to be set before the
 * full value can be read. getCurrenttime parses its stored text again on each call.
 */
package com.velvafen.spoken.bean.entity;

/**
 * 登录数据
 */
public class LoginContent {
    public static final String LOGIN_RSURL = "LOGIN_RSURL";
    public static final String LOGIN_PKG = "LOGIN_PKG";
    public static final String LOGIN_DAILYURL = "LOGIN_DAILYURL";
    public static final String LOGIN_IP = "LOGIN_IP";
    public static final String LOGIN_RECOMMEND = "LOGIN_RECOMMEND";
    public static final String LOGIN_INTENSIVE = "LOGIN_INTENSIVE";
    public static final String LOGIN_EXTENSIVE = "LOGIN_EXTENSIVE";
    public static final String LOGIN_EXTENSIVE_MD5 = "LOGIN_EXTENSIVE_MD5";
    public static final String LOGIN_INTENSIVE_MD5 = "LOGIN_INTENSIVE_MD5";
    public static final String LOGIN_RECOMMEND_MD5 = "LOGIN_RECOMMEND_MD5";
    public static final String LOGIN_NAME = "LOGIN_NAME";
    public static final String LOGIN_CURRENTTIME = "LOGIN_CURRENTTIME";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    private String successResult;//接口那边返回的值，我们需要一模一样的再次存到sp中

    private String intensiveMd5;//精读md5
    private String extensiveMd5;//延伸阅读md5
    private String recommendMd5;//推荐课程md5

    /**
     * Stays null until the first getInstance call, which creates the one instance that every later
     * call returns.
     */
    private static LoginContent instance = null;
    private String rsUrl;// 中转包的url
    private String pkg;// 中转包名
    private String dailyurl;//每日一句接口
    private String natIp;    //真实请求IP

    private String institutionName;//机构名称
    private String faildesc;
    /**
     * Starts as the text "0", so getCurrenttime returns 0 before any setCurrenttime call.
     */
    private String currenttime = "0";
    private String recommend;//推荐的中转包本地包名
    private String intensive;//精读的中转包本地名称
    private String extensive;//延伸阅读的中转包本地名称

    public String getSuccessResult() {
        return successResult;
    }

    public void setSuccessResult(String successResult) {
        this.successResult = successResult;
    }

    /**
     * Parses on each call; a null or non-numeric value passed to setCurrenttime makes this throw
     * NumberFormatException.
     */
    public long getCurrenttime() {
        return Long.parseLong(currenttime);
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }
    /**
     * Private, so instances come only from getInstance.
     */
    private LoginContent(){}

    public static LoginContent getInstance(){
        // Creates the instance on first use and reuses it afterwards; the check and assignment are
        // not synchronized.
        if (instance == null){
            instance = new LoginContent();
        }
        return instance;
    }

    public String getNatIp() {
        return natIp;
    }

    public void setNatIp(String natIp) {
        this.natIp = natIp;
    }

    public String getDailyurl() {
        return dailyurl;
    }

    public void setDailyurl(String dailyurl) {
        this.dailyurl = dailyurl;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getRsUrl() {
        return rsUrl;
    }

    public void setRsUrl(String rsUrl) {
        this.rsUrl = rsUrl;
    }

    public String getPkg() {
        // Concatenates rsUrl and pkg, so rsUrl "base/" with pkg "p1" gives "base/p1"; a field that
        // was never set contributes the text "null".
        return getRsUrl() + pkg;
    }
    /**
     * Stores the bare name; getPkg is the only place that adds the rsUrl prefix.
     */
    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getExtensive() {
        return extensive;
    }

    public void setExtensive(String extensive) {
        this.extensive = extensive;
    }

    public String getIntensive() {
        return intensive;
    }

    public void setIntensive(String intensive) {
        this.intensive = intensive;
    }

    public String getRecommendMd5() {
        return recommendMd5;
    }

    public void setRecommendMd5(String recommendMd5) {
        this.recommendMd5 = recommendMd5;
    }

    public String getExtensiveMd5() {
        return extensiveMd5;
    }

    public void setExtensiveMd5(String extensiveMd5) {
        this.extensiveMd5 = extensiveMd5;
    }

    public String getIntensiveMd5() {
        return intensiveMd5;
    }

    public void setIntensiveMd5(String intensiveMd5) {
        this.intensiveMd5 = intensiveMd5;
    }

    public String getFaildesc() {
        return faildesc;
    }

    public void setFaildesc(String faildesc) {
        this.faildesc = faildesc;
    }
}
