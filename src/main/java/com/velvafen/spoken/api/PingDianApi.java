/*
 * Declares the Retrofit calls that ApiManager's two builders turn into services: a streaming file
 * download by full URL, plus login, logout, homework, score, class, avatar, profile and password
 * endpoints. Paths here have no leading slash, so they resolve relative to BASE_HTTP_URL and keep
 * its path. Many paths carry fixed query parameters in the annotation, and Retrofit appends any
 * @Query values after them. Several calls send no user identifier of their own; the only per-user
 * data they carry is the cookies that ApiManager's cookie jars attach to every request.
 */
package com.velvafen.spoken.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface PingDianApi {
    /**
     * 下载文件，动态设置url
     *
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);

    /**
     * Takes no arguments, so each call fetches the same resource relative to the base URL.
     */
    @GET("mapresults.php")
    Observable<String> GetScoreToStarsRule();

    /**
     * All four values are sent as string query parameters named id, vc, vn and sys, and a null
     * value omits its parameter.
     */
    @GET("update.php?")
    Observable<String> UpdateApp(@Query("id") String id, @Query("vc") String vc, @Query("vn") String vn, @Query("sys") String sys);

    /**
     * 用户登录
     *
     * @param loginsubmit
     * @param userName
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile")
    Observable<String> sendLogin(@Field("loginsubmit") String loginsubmit, @Field("username") String userName, @Field("password") String password);

    /**
     * 用户退出
     */
    @POST("cp.php?ac=common&op=logout&f=mobile")
    Observable<String> userLogOut();

    /**
     * 用户未完成作业
     *
     * @return
     */
    @GET("mhomework.php?v=current&f=mobile")
    Observable<String> unFinishWork();

    /**
     * 用户作业详情
     *
     * @param workId
     * @return
     */
    @GET("mhomework.php?v=detail&f=mobile")
    Observable<String> userHomeWorkDetail(@Query("workid") String workId);

    /**
     * 作业提交，传回服务器评分
     *
     * @param lid
     * @param testtype
     * @param target
     * @param targetid
     * @param total
     * @param pron
     * @param tone
     * @param rhythm
     * @param scope
     * @param spendtime
     * @return
     */
    @FormUrlEncoded
    @POST("mbservice.php?ac=study&op=setscore&f=mobile")
    Observable<String> workCommitScore(@Field("lid") String lid, @Field("testtype") int testtype, @Field("target") int target, @Field("targetid") String targetid,
                                      @Field("total") String total, @Field("pron") String pron, @Field("tone") String tone, @Field("rhythm") String rhythm,
                                      @Field("scope") String scope, @Field("spendtime") String spendtime);


    /**
     * 学期作业
     *
     * @param st
     * @return
     */
    @FormUrlEncoded
    @POST("mhomework.php?v=term&c=overview&f=mobile")
    Observable<String> termHomeWork(@Field("st") String st);


    /**
     * 查看历史成绩
     *
     * @param st
     * @return
     */
    @GET("mhomework.php?v=term&c=history&f=mobile")
    Observable<String> getHistoryListData(@Query("st") String st);

    /**
     * 成绩星级排名
     *
     * @param workId
     * @return
     */
    @GET("mhomework.php?v=rank&f=mobile")
    Observable<String> getStarRateRank(@Query("workid") String workId);

    /**
     * 查看班级信息
     *
     * @param q
     * @return
     */
    @GET("mbservice.php?ac=lesson&op=msg&f=mobile")
    Observable<String> getClassInfo(@Query("q") String q);


    /**
     * 用户头像查看
     *
     * @return
     */
    @GET("cp.php?ac=myavatar&f=mobile")
    Observable<String> getUserHeadIcon();

    /**
     *
     * 用户头像更新
     * @return
     */
    @retrofit2.http.Multipart @POST("cp.php?ac=updateavatar&f=mobile")
    Observable<String> upDateUserHeadIcon(@retrofit2.http.Part okhttp3.MultipartBody.Part file);

    /**
     * 用户个人信息
     *
     * @return
     */
    @POST("cp.php?ac=profile&op=getprofile&f=mobile")
    Observable<String> getUserInfo();


    /**
     * 更新用户密码
     *
     * @param newPsw
     * @return
     */
    @FormUrlEncoded
    @POST("cp.php?ac=chgpwd&f=mobile")
    Observable<String> upDateUserPsw(@Field("newpwd") String newPsw);

}
