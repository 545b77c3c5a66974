/*
 * Declares Retrofit calls for account, profile, social-post, course, homework and work-post
 * endpoints. Every method returns Observable<String>, so callers receive the raw body text and
 * parse it themselves. Paths that start with a slash resolve against the host root of the base
 * URL, dropping any path the base URL has. Methods with a {url} path take that path from the
 * caller with encoded = true, so slashes and already-escaped characters pass through unchanged.
 * @FormUrlEncoded methods send their @Field values as a form body, and @Query values are appended
 * to the URL in parameter order. The two sendPraise overloads target different endpoints.
 */
package com.velvafen.spoken.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通用请求接口
 */
public interface JsonCommonService {

    /**
     * 官网获取手机验证码
     *
     * @param mobile
     * @return
     */
    @GET("/mobile/api/sendvalicode")
    Observable<String> getValidateCode(@Query("mobile") String mobile);

    /**
     * 官网注册
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/api/createuser")
    Observable<String> sendRegister(@Field("valicode") String valicode, @Field("mobile") String mobile, @Field("password") String password, @Field("account_type") int account_type);

    /**
     * 官网第三方登录
     *
     * @param account_type
     * @param picImg
     * @param sex
     * @param showName
     * @param accessToken
     * @param extinfo
     * @param openid
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/api/openlogin")
    Observable<String> thirdPartyLogin(@Field("user.account_type") int account_type, @Field("user.picImg") String picImg, @Field("user.sex") int sex,
                                       @Field("user.showName") String showName, @Field("user.third_access_token") String accessToken, @Field("user.third_extinfo") String extinfo, @Field("user.third_open_id") String openid);

    /**
     * 官网登录
     *
     * @param account
     * @param account_type
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/api/login")
    Observable<String> sendLogin(@Field("account") String account, @Field("account_type") int account_type, @Field("password") String password);

    /**
     * 官网自动登录
     *
     * @return
     */
    @GET("/mobile/api/autologin")
    Observable<String> userAutoLogin(@Query("token") String token);

    /**
     * 官网退出登录
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("/uc/exit")
    Observable<String> exitLogin(@Field("token") String token);


    /**
     * 官网获取首页数据
     *
     * @return
     */
    @GET("/moments/listPost")
    Observable<String> fetchNewsFragData(@Query("page.currentPage") int currentPage, @Query("page.pageSize") int pageSize, @Query("user.userId") Long userId, @Query("user.token") String token);

    /**
     * 官网上传文件
     *
     * @param fileType
     * @param param
     * @param token
     * @param file
     * @return
     */
    @Multipart
    @POST("/image/gok4")
    Observable<String> upLoadFile(@Query("fileType") String fileType, @Query("param") String param, @Query("token") String token, @Part MultipartBody.Part file);

    /**
     * 官网修改用户基本信息
     *
     * @param token
     * @param birthday
     * @param picImg
     * @param sex
     * @param showName
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/api/updateUser")
    Observable<String> updateUserInfo(@Field("user.token") String token, @Field("user.birthday") String birthday, @Field("user.picImg") String picImg,
                                      @Field("user.sex") int sex, @Field("user.showName") String showName, @Field("user.userId") long userId);

    /**
     * 官网修改头像图片路径
     *
     * @param token
     * @param picImg
     * @param userId
     * @return
     */
    @GET("/mobile/api/updateUserImg")
    Observable<String> updateUserHeadPic(@Query("user.token") String token, @Query("user.picImg") String picImg,
                                         @Query("user.userId") long userId);

    /**
     * 官网修改手机号
     *
     * @param mobile
     * @param userId
     * @param valiCode
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/api/updateUserMobile")
    Observable<String> updateUserMobile(@Field("user.mobile") String mobile, @Field("user.userId") long userId,
                                        @Field("valiCode") String valiCode, @Field("user.token") String token);

    /**
     * 微信获取ACCESS_TOKEN
     *
     * @return
     */
    @GET("/sns/oauth2/access_token")
    Observable<String> fetchWeChatData(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code,
                                       @Query("grant_type") String grant_type);

    /**
     * 获取微信用户信息
     *
     * @param access_token
     * @param openid
     * @return
     */
    @FormUrlEncoded
    @POST("/sns/userinfo")
    Observable<String> getWeChatUserInfo(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * get请求，路径url必传，不会拼接服务器
     *
     * @param url
     * @return
     */
    @GET("{url}")
    Observable<String> getCourseList(@Path(value = "url", encoded = true) String url, @Query("page.currentPage") int currentPage, @Query("page.pageSize") int pageSize,
                                     @Query("queryCourse.subjectId") int subjectId, @Query("queryCourse.order") String order, @Query("queryCourse.teacherId") int teacherId);

    /**
     * Sends a single sort query value. Because encoded = false, Retrofit percent-escapes it, and a
     * null sort leaves the parameter out.
     */
    @GET("{url}")
    Observable<String> sendGetRequest(@Path(value = "url", encoded = true) String url, @Query(value = "sort", encoded = false) String sort);

    /**
     * No parameters are added, so any query string must already be part of url.
     */
    @GET("{url}")
    Observable<String> sendGetRequestWithOutParam(@Path(value = "url", encoded = true) String url);

    /**
     * post 请求，路径url必传，不会拼接服务器
     *
     * @param url
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{url}")
    Observable<String> sendPostRequest(@Path(value = "url", encoded = true) String url, @Body RequestBody requestBody);

    /**
     * Adds courseId to the caller's path as a query parameter. It is a primitive int and cannot be
     * null, so it is always sent.
     */
    @GET("{url}")
    Observable<String> getCourseDetailInfo(@Path(value = "url", encoded = true) String url, @Query("courseId") int courseId);


    /**
     * Takes no arguments, so every call requests the same resource.
     */
    @GET("/images/app_ver_set.json")
    Observable<String> fetchVersionUpdateInfo();

    /**
     * Only the page number is sent; unlike getCourseList, no page.pageSize parameter is added.
     */
    @GET("{url}")
    Observable<String> getHomeWorkPageInfo(@Path(value = "url", encoded = true) String url, @Query("page.currentPage") int currentPage);

    /**
     * 官网添加点赞
     */
    @GET("/api/praise/ajax/add.do")
    Observable<String> sendPraise(@Query("praise.targetId") long targetId, @Query("praise.type") int type, @Query("userId") long userId, @Query("token") String token);

    /**
     * Unlike most calls here, no user id or token is passed; the id is sent as a long query
     * parameter.
     */
    @GET("/api/worktopic/show.do")
    Observable<String> getHomeWorkDetailPageInfo(@Query("id") long id);

    /**
     * 官网获取新闻sns的详情
     */
    @GET("/moments/getPost")
    Observable<String> getMomentsDetailInfo(@Query("post.id") int id, @Query("user.token") String token);

    /**
     * 官网点赞某条sns
     */
    @GET("/moments/doPostPraise")
    Observable<String> sendPraise(@Query("isPraise") boolean isPraise, @Query("postPraise.targetId") int targetId, @Query("postPraise.type") int type, @Query("postPraise.userShowName") String userShowName, @Query("user.token") String token, @Query("user.userId") long userId);

    /**
     * 取消点赞某条sns
     */
    @GET("/moments/doPostPraise")
    Observable<String> cancelPraise(@Query("isPraise") boolean isPraise, @Query("postPraise.targetId") int targetId, @Query("user.token") String token, @Query("user.userId") long userId);

    /**
     * 官网发表sns
     */
    @FormUrlEncoded
    @POST("/api/moments/sendPost")
    Observable<String> sendMomentPost(@Field("post.content") String content, @Field("user.userId") long userId, @Field("user.token") String token);

    /**
     * 官网删除sns
     */
    @FormUrlEncoded
    @POST("/moments/delPost")
    Observable<String> deleteMomentPost(@Field("post.id") int id, @Field("user.userId") long userId, @Field("user.token") String token);

    /**
     * 官网sns发表评论或回复类型的评论
     */
    @FormUrlEncoded
    @POST("/moments/sendPostComment")
    Observable<String> sendPostComment(@Field("postComment.content") String content, @Field("postComment.postId") int postId, @Field("postComment.toUserId") long toUserId, @Field("postComment.toUserShowName") String toUserShowName, @Field("postComment.type") int type, @Field("user.userId") long userId, @Field("user.token") String token);

    /**
     * 官网获取新闻sns评论列表
     */
    @FormUrlEncoded
    @POST("/moments/listPostComment")
    Observable<String> getMomentsCommentList(@Field("postId") int postId, @Field("page.currentPage") int pageNo, @Field("page.pageSize") int pageSize, @Field("user.token") String token);

    /**
     * The page number, page size and search key go in a form-encoded POST body under the names
     * page.currentPage, page.pageSize and key.
     */
    @FormUrlEncoded
    @POST("/api/search.do")
    Observable<String> getSearchResult(@Field("page.currentPage") int currentPage, @Field("page.pageSize") int pageSize, @Field("key") String search);

    /**
     * 我的作品列表
     *
     * @param pageCurr 当前页(<strong>当前请求是第几页</strong>)
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/workpost/mylist.do")
    Observable<String> getMyProductList(@Field("page.currentPage") int pageCurr, @Field("token") String token, @Field("user.userId") long userId);

    /**
     * The content is bound to the question given by questionId, and userId and token travel as
     * form fields rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/api/workpost/add.do")
    Observable<String> publishWork(@Field("questionsComment.content") String content, @Field("questionsComment.questionId") long questionId, @Field("userId") long userId, @Field("token") String token);


    /**
     * Query parameters appear in the URL in parameter order: page.currentPage,
     * questionsComment.questionId, page.pageSize, then questionsComment.orderFlag. A null
     * orderFlag omits that parameter.
     */
    @GET("/api/workpost/list.do")
    Observable<String> getWorkPostList(@Query("page.currentPage") int currentPage, @Query("questionsComment.questionId") long id,
                                       @Query("page.pageSize") int pageSize, @Query("questionsComment.orderFlag")String orderFlag);

    /**
     * 作品详情
     *
     * @param id
     * @return
     */
    @GET("/api/workpost/comment/list.do")
    Observable<String> getProductionDetailInfo(@Query("workpostId") long id);

    /**
     * 官网回复某条作品的评论
     *
     * @param commentId
     * @param content
     * @param userId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("/api/workpost/comment/add.do")
    Observable<String> sendCommentContent(@Field("questionsComment.commentId") long commentId, @Field("questionsComment.content") String content, @Field("userId") long userId, @Field("token") String token);

    /**
     * 官网删除我的一条作品
     *
     * @param workPostId
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/workpost/del.do")
    Observable<String> deleteWorkItem(@Field("questionsComment.id") long workPostId, @Field("user.token") String token, @Field("userId") long userId);

}
