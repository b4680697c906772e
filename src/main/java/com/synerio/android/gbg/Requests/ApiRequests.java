/*
 * Wraps the app's HTTP backend in static asynchronous methods. Each public method builds a
 * Retrofit client, enqueues one ApiService endpoint, and turns the HTTP outcome and the server's
 * status string into a call on a caller-supplied callback. Requests go to the api_url base, except
 * the survey and partner-visit reports, which are fetched from web_url. Credentials travel either
 * inside the JSON request model or as email and password headers, depending on the endpoint.
 * Nothing is kept between calls apart from PaxisApplication.shownTeacherEmail, which getAppData
 * and getPrizesAndTags write before sending. Transport errors are split into
 * NoConnectivityException, reported as no connectivity, and everything else, reported as a plain
 * failure.
 */
package com.synerio.android.gbg.Requests;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import app.reports.SpleemCountFragment;
import app.sync.HeaderInterceptor;
import app.sync.ConnectivityUtils.NoConnectivityException;
import app.sync.NetworkInterceptor;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.ConversationTemplateModel;
import com.synerio.android.gbg.Models.ConversationsTemplatesModel;
import com.synerio.android.gbg.Models.PartnersVisitsModel;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.Reports.GameDataModel;
import com.synerio.android.gbg.Models.Reports.ScoreBoardModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountModel;
import com.synerio.android.gbg.Models.Reports.ThermometerModel;
import com.synerio.android.gbg.Models.TeacherShareModel;
import com.synerio.android.gbg.Models.TransactionsModel;
import com.synerio.android.gbg.Models.VisionBehaviorModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.Models.ConversationsTemplatesRequestModel;
import com.synerio.android.gbg.Requests.Models.ConversationsTemplatesResponseModel;
import com.synerio.android.gbg.Requests.Models.DeleteConversationRequestModel;
import com.synerio.android.gbg.Requests.Models.DeleteConversationResponseModel;
import com.synerio.android.gbg.Requests.Models.GetAppDataGamesResponseModel;
import com.synerio.android.gbg.Requests.Models.GetAppDataRequestModel;
import com.synerio.android.gbg.Requests.Models.GetAppDataResponseModel;
import com.synerio.android.gbg.Requests.Models.GetCodeRequestModel;
import com.synerio.android.gbg.Requests.Models.GetCodeResponseModel;
import com.synerio.android.gbg.Requests.Models.GetCodesRequestModel;
import com.synerio.android.gbg.Requests.Models.GetConversationInfoResponseModel;
import com.synerio.android.gbg.Requests.Models.GetConversationRequestModel;
import com.synerio.android.gbg.Requests.Models.GetConversationResponseModel;
import com.synerio.android.gbg.Requests.Models.GetConversationsResponseModel;
import com.synerio.android.gbg.Requests.Models.GetConversationsUnreadCountResponseModel;
import com.synerio.android.gbg.Requests.Models.GetNotificationsResponseModel;
import com.synerio.android.gbg.Requests.Models.GetPrizesAndTagsRequestModel;
import com.synerio.android.gbg.Requests.Models.GetPrizesAndTagsResponseModel;
import com.synerio.android.gbg.Requests.Models.GetReportRequestModel;
import com.synerio.android.gbg.Requests.Models.GetSongResponseModel;
import com.synerio.android.gbg.Requests.Models.GetSongsResponseModel;
import com.synerio.android.gbg.Requests.Models.GetTeachersForVisitsResponseModel;
import com.synerio.android.gbg.Requests.Models.GetTeachersRequestModel;
import com.synerio.android.gbg.Requests.Models.GetTeachersResponseModel;
import com.synerio.android.gbg.Requests.Models.LogInRequestModel;
import com.synerio.android.gbg.Requests.Models.LogInResponseModel;
import com.synerio.android.gbg.Requests.Models.NewConversationRequestModel;
import com.synerio.android.gbg.Requests.Models.NewConversationResponseModel;
import com.synerio.android.gbg.Requests.Models.PartnersVisitRequestModel;
import com.synerio.android.gbg.Requests.Models.PartnersVisitResponseModel;
import com.synerio.android.gbg.Requests.Models.ResetPasswordRequestModel;
import com.synerio.android.gbg.Requests.Models.ResetPasswordResponseModel;
import com.synerio.android.gbg.Requests.Models.SaveAppDataRequestModel;
import com.synerio.android.gbg.Requests.Models.SaveAppDataResponseModel;
import com.synerio.android.gbg.Requests.Models.SaveSurveyNoteRequestModel;
import com.synerio.android.gbg.Requests.Models.SaveSurveyNoteResponseModel;
import com.synerio.android.gbg.Requests.Models.SaveTransactionsRequestModel;
import com.synerio.android.gbg.Requests.Models.SaveTransactionsResponseModel;
import com.synerio.android.gbg.Requests.Models.SendMessageRequestModel;
import com.synerio.android.gbg.Requests.Models.SendMessageResponseModel;
import com.synerio.android.gbg.Requests.Models.SetConversationReadRequestModel;
import com.synerio.android.gbg.Requests.Models.SetConversationReadResponseModel;
import com.synerio.android.gbg.Requests.Models.SetPermissionGrantedRequestModel;
import com.synerio.android.gbg.Requests.Models.SetPermissionGrantedResponseModel;
import com.synerio.android.gbg.Requests.Models.SetSongPlayedResponseModel;
import com.synerio.android.gbg.Requests.Models.ShareClassRequestModel;
import com.synerio.android.gbg.Requests.Models.ShareClassResponseModel;
import com.synerio.android.gbg.Requests.Models.SubmitPrizeRequestModel;
import com.synerio.android.gbg.Requests.Models.SubmitPrizeResponseModel;
import com.synerio.android.gbg.Requests.Models.VisionBehaviorCRUDRequestModel;
import com.synerio.android.gbg.Requests.Models.VisionCRUDRequestModel;
import com.synerio.android.gbg.Requests.Models.VisionCRUDResponseModel;
import com.synerio.gbg.partners.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Holds only static members, so there is no instance to create or configure. Each public method
 * needs a Context because the base URLs come from string resources and the response cache lives in
 * the app's cache directory. Retrofit delivers onResponse and onFailure on the Android main
 * thread, so the callbacks below can touch views directly.
 */
public class ApiRequests {
    /**
     * Log tag shared by every request's debug and error lines, so all traffic from this class can
     * be filtered under one name.
     */
    private static final String TAG = ApiRequests.class.getSimpleName();

    /**
     * Retrofit endpoint declarations with relative paths, resolved against whichever base URL
     * createRetrofit was given. The service paths are used with api_url and the insideapp paths
     * with web_url. Each method returns an unstarted Call that the public wrappers below enqueue.
     * The Gson converter turns request models into JSON bodies and JSON responses into the
     * declared model types.
     */
    private interface ApiService {
        @POST("service/v2/login")
        Call<LogInResponseModel> login(@Body LogInRequestModel requestModel);

        @POST("service/v2/getappdata")
        Call<GetAppDataResponseModel> getAppData(@Body GetAppDataRequestModel requestModel);

        @POST("service/getprizesandtags")
        Call<GetPrizesAndTagsResponseModel> getPrizesAndTags(@Body GetPrizesAndTagsRequestModel requestModel);

        @POST("service/v2/resetpassword")
        Call<ResetPasswordResponseModel> resetPassword(@Body ResetPasswordRequestModel requestModel);

        @POST("service/submitprize")
        Call<SubmitPrizeResponseModel> submitPrize(@Body SubmitPrizeRequestModel requestModel);

        /**
         * Shares LogInRequestModel and LogInResponseModel with login, so accepting the terms sends
         * the same email, password and keep-logged-in flag as a login does.
         */
        @POST("service/accepttou")
        Call<LogInResponseModel> acceptTou(@Body LogInRequestModel requestModel);

        @POST("service/v2/savetransactions")
        Call<SaveTransactionsResponseModel> saveTransactions(@Body SaveTransactionsRequestModel requestModel);

        @POST("service/getteachers")
        Call<GetTeachersResponseModel> getTeachers(@Body GetTeachersRequestModel requestModel);

        @POST("service/saveappdata")
        Call<SaveAppDataResponseModel> saveAppData(@Body SaveAppDataRequestModel requestModel);

        @POST("service/v2/savesurveynote")
        Call<SaveSurveyNoteResponseModel> saveSurveyNote(@Body SaveSurveyNoteRequestModel requestModel);

        @POST("service/getteachersforvisits")
        Call<GetTeachersForVisitsResponseModel> getTeachersForVisits(@Body GetTeachersRequestModel requestModel);

        @POST("service/partnersvisits")
        Call<PartnersVisitResponseModel> addPartnersVisit(@Body PartnersVisitRequestModel requestModel);

        @PUT("service/partnersvisits/{id}")
        Call<PartnersVisitResponseModel> updatePartnersVisit(@Path("id") int visitId, @Body PartnersVisitRequestModel requestModel);

        @HTTP(hasBody = true, method = "DELETE", path = "service/partnersvisits/{id}")
        Call<PartnersVisitResponseModel> deletePartnersVisit(@Path("id") int visitId, @Body PartnersVisitRequestModel requestModel);

        /**
         * Declared as ResponseBody so the report arrives unparsed. All four report kinds post to
         * this one path, and the report wrappers differ only in the request model they build.
         */
        @POST("service/getreport")
        Call<ResponseBody> getReport(@Body GetReportRequestModel requestModel);

        @POST("service/getcode")
        Call<GetCodeResponseModel> getCode(@Body GetCodeRequestModel requestModel);

        @POST("service/getcodes")
        Call<ResponseBody> getCodes(@Body GetCodesRequestModel requestModel);

        @POST("service/setpermissiongranted")
        Call<SetPermissionGrantedResponseModel> setPermissionGranted(@Body SetPermissionGrantedRequestModel requestModel);

        /**
         * From here on several endpoints take email and password as HTTP headers rather than in a
         * JSON body. A body-less GET or DELETE can then still carry credentials.
         */
        @GET("service/v2/conversationstemplates")
        Call<ConversationsTemplatesModel> getConversationsTemplates(@Header("email") String email, @Header("password") String password);

        @POST("service/v2/conversationstemplates")
        Call<ConversationsTemplatesResponseModel> addConversationsTemplates(@Header("email") String email, @Header("password") String password, @Body ConversationsTemplatesRequestModel requestModel);

        @PUT("service/v2/conversationstemplates/{id}")
        Call<ConversationsTemplatesResponseModel> updateConversationsTemplates(@Header("email") String email, @Header("password") String password, @Path("id") int id, @Body ConversationsTemplatesRequestModel requestModel);

        @DELETE("service/v2/conversationstemplates/{id}")
        Call<ConversationsTemplatesResponseModel> deleteConversationsTemplates(@Header("email") String email, @Header("password") String password, @Path("id") int id);

        @GET("service/conversations")
        Call<GetConversationsResponseModel> getConversations(@Header("email") String email, @Header("password") String password);

        @POST("service/conversations")
        Call<NewConversationResponseModel> newConversation(@Body NewConversationRequestModel requestModel);

        @POST("service/message")
        Call<SendMessageResponseModel> sendMessage(@Body SendMessageRequestModel requestModel);

        @POST("service/conversations/{conversationid}/info")
        Call<GetConversationInfoResponseModel> getConversationInfo(@Path("conversationid") int conversationId, @Body GetConversationRequestModel requestModel);

        @POST("service/v2/conversations/{conversationid}")
        Call<GetConversationResponseModel> getConversation(@Path("conversationid") int conversationId, @Body GetConversationRequestModel requestModel);

        @HTTP(hasBody = true, method = "DELETE", path = "service/conversations/{conversationid}")
        Call<DeleteConversationResponseModel> deleteConversation(@Path("conversationid") int conversationId, @Body DeleteConversationRequestModel requestModel);

        @PUT("service/messageread")
        Call<SetConversationReadResponseModel> readConversation(@Body SetConversationReadRequestModel requestModel);

        @GET("service/unreadcount")
        Call<GetConversationsUnreadCountResponseModel> getUnreadCount(@Header("email") String email, @Header("password") String password);

        /**
         * isPartner is sent as an int header alongside the credentials, so callers pass a number
         * rather than a boolean.
         */
        @GET("service/getappdatagames")
        Call<GetAppDataGamesResponseModel> getAppDataGames(@Header("email") String email, @Header("password") String password, @Header("isPartner") int isPartner);

        @GET("service/pushnotifications")
        Call<GetNotificationsResponseModel> getNotifications(@Header("email") String email, @Header("password") String password);

        @GET
        Call<ResponseBody> downloadFileByUrl(@Url String url);

        @POST("service/vision")
        Call<VisionCRUDResponseModel> createVision(@Header("email") String email, @Header("password") String password, @Body VisionCRUDRequestModel requestModel);

        @POST("service/vision/{vision_id}")
        Call<VisionCRUDResponseModel> createVisionBehavior(@Header("email") String email, @Header("password") String password, @Path("vision_id") int visionId, @Body VisionBehaviorCRUDRequestModel requestModel);

        @GET("service/songs")
        Call<GetSongsResponseModel> getSongs(@Header("email") String email, @Header("password") String password);

        @GET("service/songs/{id}")
        Call<GetSongResponseModel> getSong(@Header("email") String email, @Header("password") String password, @Path("id") int id);

        @POST("service/songs/{id}/played")
        Call<SetSongPlayedResponseModel> setSongPlayed(@Header("email") String email, @Header("password") String password, @Path("id") int id);

        @PUT("service/vision/{id}")
        Call<VisionCRUDResponseModel> updateVision(@Header("email") String email, @Header("password") String password, @Path("id") int id, @Body VisionCRUDRequestModel requestModel);

        @PUT("service/vision/{vision_id}/{behavior_id}")
        Call<VisionCRUDResponseModel> updateVisionBehavior(@Header("email") String email, @Header("password") String password, @Path("vision_id") int visionId, @Path("behavior_id") int behaviorId, @Body VisionBehaviorCRUDRequestModel requestModel);

        @DELETE("service/vision/{id}")
        Call<VisionCRUDResponseModel> deleteVision(@Header("email") String email, @Header("password") String password, @Path("id") int id);

        @DELETE("service/vision/{vision_id}/{behavior_id}")
        Call<VisionCRUDResponseModel> deleteVisionBehavior(@Header("email") String email, @Header("password") String password, @Path("vision_id") int visionId, @Path("behavior_id") int behaviorId);

        /**
         * The response is a bare JSON array decoded straight into a list, with no status or
         * message wrapper. ClassID is a String path segment while SchoolID is an int.
         */
        @GET("service/teacherssameschool/{SchoolID}/{ClassID}")
        Call<List<TeacherShareModel>> getTeachersSameSchool(@Header("email") String email, @Header("password") String password, @Path("SchoolID") int schoolId, @Path("ClassID") String classId);

        @POST("service/shareclass/{ClassID}")
        Call<ShareClassResponseModel> shareClass(@Header("email") String email, @Header("password") String password, @Path("ClassID") String classId, @Body ShareClassRequestModel requestModel);

        /**
         * The three insideapp endpoints share one shape: two long timestamps as path segments, a
         * fixed trailing 1, credentials in headers, and an unparsed body.
         */
        @GET("insideapp/condensed/{timestampFrom}/{timestampTo}/1")
        Call<ResponseBody> getCondensedReport(@Header("email") String email, @Header("password") String password, @Path("timestampFrom") long timestampFrom, @Path("timestampTo") long timestampTo);

        @GET("insideapp/completedataset/{timestampFrom}/{timestampTo}/1")
        Call<ResponseBody> getCompleteDataset(@Header("email") String email, @Header("password") String password, @Path("timestampFrom") long timestampFrom, @Path("timestampTo") long timestampTo);

        @GET("insideapp/partnersvisits/{timestampFrom}/{timestampTo}/1")
        Call<ResponseBody> getPartnersVisitsReport(@Header("email") String email, @Header("password") String password, @Path("timestampFrom") long timestampFrom, @Path("timestampTo") long timestampTo);
    }

    /** The e-mail and password as the headers the requests above send them, for a web page a WebView loads. */
    public static Map<String, String> credentialHeaders(String email, String password) {
        // A new mutable HashMap is built on every call, so a caller may add more headers to it
        // without affecting any other caller.
        Map<String, String> headers = new HashMap<>();
        headers.put("email", email);
        headers.put("password", password);
        return headers;
    }

    /**
     * Posts the credentials and keep-logged-in flag, then maps the server's status string onto one
     * LoginCallback method. Matching ignores letter case. A 2xx response whose status fits none of
     * the five known groups falls through to onFailure, as does any non-2xx response.
     */
    public static void login(Context context, final String email, final String password, final boolean keepLoggedIn, final LoginCallback callback) {
        // A fresh Retrofit instance and service proxy are created for this single call. enqueue
        // returns at once, and the result arrives later on one of the two overrides below.
        createApiRetrofit(context).create(ApiService.class).login(new LogInRequestModel(email, password, keepLoggedIn)).enqueue(new Callback<LogInResponseModel>() {
            @Override
            public void onResponse(Call<LogInResponseModel> call, Response<LogInResponseModel> response) {
                Log.d(TAG, "login: " + response.message());
                // isSuccessful means an HTTP code from 200 to 299. Only then is a decoded body
                // available for the status checks that follow.
                if (response.isSuccessful()) {
                    // On LogInOK the callback receives Message, MailTo, MailSubject, MailBody,
                    // teacher and LastAppGUID straight from the response model. This method does
                    // not check or transform these fields.
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onLoggedIn(response.body().Message, response.body().MailTo, response.body().MailSubject, response.body().MailBody, response.body().teacher, response.body().LastAppGUID);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("UserNotPresent")) {
                        callback.onUserNotPresent(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("TeacherNotActive") || response.body().status.equalsIgnoreCase("SchoolNotActive")) {
                        callback.onNotActive(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("WrongApp") || response.body().status.equalsIgnoreCase("WrongAppWeb")) {
                        callback.onWrongApp(response.body().Message, response.body().status.equalsIgnoreCase("WrongAppWeb"));
                        return;
                    }
                }
                // Reached for non-2xx responses and for 2xx responses carrying any status string
                // not matched above. Each path above returns first, so the callback hears exactly
                // one outcome.
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<LogInResponseModel> call, Throwable t) {
                Log.e(TAG, "login failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Posts email, password and the app guid. On LogInOK it hands the callback the PaxisData,
     * PaxisGame, state and ClassesVisions from the response. LogInIncorrect becomes onError with
     * the server message, and everything else becomes onFailure.
     */
    public static void getAppData(Context context, String email, String password, String appGuid, final AppDataCallback callback) {
        // The shown email is recorded before the request goes out, so it is set even when the
        // request then fails or the credentials are rejected.
        PaxisApplication.shownTeacherEmail = email;
        createApiRetrofit(context).create(ApiService.class).getAppData(new GetAppDataRequestModel(email, password, appGuid)).enqueue(new Callback<GetAppDataResponseModel>() {
            @Override
            public void onResponse(Call<GetAppDataResponseModel> call, Response<GetAppDataResponseModel> response) {
                Log.d(TAG, "getAppData: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        // When JsonAppData is absent, the callback still gets non-null objects:
                        // fresh empty data, games and visions models, paired with the server's
                        // state. Receivers therefore need no null check on those three arguments.
                        if (response.body().JsonAppData != null) {
                            callback.onAppDataLoaded(response.body().JsonAppData.PaxisData, response.body().JsonAppData.PaxisGame, response.body().state, response.body().ClassesVisions);
                        } else {
                            callback.onAppDataLoaded(new PaxisDataModel(), new PaxisGamesModel(), response.body().state, new ClassesVisionsModel());
                        }
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetAppDataResponseModel> call, Throwable t) {
                Log.e(TAG, "getAppData failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Writes the same shared shown-email field as getAppData, then sends a body-credential
     * request. On success it delivers the prizes and tags lists as decoded.
     */
    public static void getPrizesAndTags(Context context, String email, String password, final PrizesTagsCallback callback) {
        PaxisApplication.shownTeacherEmail = email;
        createApiRetrofit(context).create(ApiService.class).getPrizesAndTags(new GetPrizesAndTagsRequestModel(email, password)).enqueue(new Callback<GetPrizesAndTagsResponseModel>() {
            @Override
            public void onResponse(Call<GetPrizesAndTagsResponseModel> call, Response<GetPrizesAndTagsResponseModel> response) {
                Log.d(TAG, "getPrizesAndTags onResponse: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onPrizesAndTagsLoaded(response.body().prizes, response.body().tags);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        // Unlike most methods here, onError receives the status string itself, so
                        // the callback sees "LogInIncorrect" rather than a server-written message.
                        callback.onError(response.body().status);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetPrizesAndTagsResponseModel> call, Throwable t) {
                Log.e(TAG, "getPrizesAndTags failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Takes no password; the body carries only the email and the notify flag. Success depends on
     * the status MailSent. UserNotPresent gets its own callback, so an unknown address can be told
     * apart from a server or network problem.
     */
    public static void resetPassword(Context context, String email, boolean notify, final StringStatusCallback callback) {
        createApiRetrofit(context).create(ApiService.class).resetPassword(new ResetPasswordRequestModel(email, notify)).enqueue(new Callback<ResetPasswordResponseModel>() {
            @Override
            public void onResponse(Call<ResetPasswordResponseModel> call, Response<ResetPasswordResponseModel> response) {
                Log.d(TAG, "resetPassword: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("MailSent")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("UserNotPresent")) {
                        callback.onUserNotPresent(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResetPasswordResponseModel> call, Throwable t) {
                Log.e(TAG, "resetPassword failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Sends the prize model together with the credentials. MailSent means success. LogInIncorrect
     * and ValidationFail both go to onError with the server's message, so the callback sees a
     * rejected prize and bad credentials the same way.
     */
    public static void submitPrize(Context context, String email, String password, PrizeModel prize, final SubmitPrizeCallback callback) {
        createApiRetrofit(context).create(ApiService.class).submitPrize(new SubmitPrizeRequestModel(email, password, prize)).enqueue(new Callback<SubmitPrizeResponseModel>() {
            @Override
            public void onResponse(Call<SubmitPrizeResponseModel> call, Response<SubmitPrizeResponseModel> response) {
                Log.d(TAG, "submitPrize onResponse: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("MailSent")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect") || response.body().status.equalsIgnoreCase("ValidationFail")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SubmitPrizeResponseModel> call, Throwable t) {
                Log.e(TAG, "submitPrize failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uses the login request and response models on the accepttou endpoint. Any 2xx response
     * counts as success and its Message is forwarded. The status field is not inspected here, so
     * the server's verdict reaches the caller only through that message.
     */
    public static void acceptTou(Context context, String email, String password, boolean keepLoggedIn, final StringStatusCallback callback) {
        createApiRetrofit(context).create(ApiService.class).acceptTou(new LogInRequestModel(email, password, keepLoggedIn)).enqueue(new Callback<LogInResponseModel>() {
            @Override
            public void onResponse(Call<LogInResponseModel> call, Response<LogInResponseModel> response) {
                Log.d(TAG, "accept_tou: " + response.message());
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body().Message);
                } else {
                    // an unsuccessful response carries no parsed body
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<LogInResponseModel> call, Throwable t) {
                Log.e(TAG, "accept_tou failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Fetches the granted and notgranted teacher lists for the account. Both lists are passed to
     * onGrantsLoaded exactly as decoded, possibly null if the server omits them.
     */
    public static void getTeachers(Context context, String email, String password, final TeacherGrantsCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getTeachers(new GetTeachersRequestModel(email, password)).enqueue(new Callback<GetTeachersResponseModel>() {
            @Override
            public void onResponse(Call<GetTeachersResponseModel> call, Response<GetTeachersResponseModel> response) {
                Log.d(TAG, "getTeachers: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onGrantsLoaded(response.body().granted, response.body().notgranted);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetTeachersResponseModel> call, Throwable t) {
                Log.e(TAG, "getTeachers failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uses the same GetTeachersRequestModel as getTeachers but a different endpoint and response
     * type. On LogInOK it returns a teachers list and a purposes list.
     */
    public static void getTeachersForVisits(Context context, String email, String password, final TeacherVisitsCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getTeachersForVisits(new GetTeachersRequestModel(email, password)).enqueue(new Callback<GetTeachersForVisitsResponseModel>() {
            @Override
            public void onResponse(Call<GetTeachersForVisitsResponseModel> call, Response<GetTeachersForVisitsResponseModel> response) {
                Log.d(TAG, "getTeachersForVisits: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onVisitsLoaded(response.body().teachers, response.body().purposes);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetTeachersForVisitsResponseModel> call, Throwable t) {
                Log.e(TAG, "getTeachersForVisits failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Sends the list of permission names along with the credentials. The status LogInOK is the
     * success signal even though this call writes data, and the server message goes to onSuccess.
     */
    public static void setPermissionGranted(Context context, String email, String password, List<String> permissions, final SetPermissionGrantedCallback callback) {
        createApiRetrofit(context).create(ApiService.class).setPermissionGranted(new SetPermissionGrantedRequestModel(email, password, permissions)).enqueue(new Callback<SetPermissionGrantedResponseModel>() {
            @Override
            public void onResponse(Call<SetPermissionGrantedResponseModel> call, Response<SetPermissionGrantedResponseModel> response) {
                Log.d(TAG, "setPermissionGranted: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SetPermissionGrantedResponseModel> call, Throwable t) {
                Log.e(TAG, "setPermissionGranted failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Returns the raw body without parsing it or checking any status, so the caller must decode
     * it. As with any OkHttp ResponseBody, the caller must also consume or close it to release the
     * connection. type and ids are put into the request model unchanged.
     */
    public static void getCodes(Context context, String email, String password, String type, List<String> ids, final RawResponseCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getCodes(new GetCodesRequestModel(email, password, type, ids)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "getCodes: " + response.message());
                if (response.isSuccessful()) {
                    // The body is passed on unread. Reading it later happens wherever the callback
                    // runs, not here.
                    callback.onRawResponse(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "getCodes failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Shared by the four report wrappers at the end of the class. It posts whatever
     * GetReportRequestModel they built and hands back the unparsed body. Any 2xx counts as success
     * regardless of what the body says.
     */
    private static void getReport(Context context, GetReportRequestModel request, final ReportCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getReport(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "getReport: " + response.message());
                if (response.isSuccessful()) {
                    callback.onRawResponse(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "getReport failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * These reports come from the web_url base rather than api_url, so this method builds its own
     * client through createRetrofit. condensedSet chooses the endpoint: true asks
     * insideapp/condensed and false asks insideapp/completedataset. Both use the same timestamps,
     * header credentials and raw-body handling.
     */
    public static void getSurveyReport(Context context, String email, String password, long timestampFrom, long timestampTo, boolean condensedSet, final ReportCallback callback) {
        // Left unassigned so the branch below can pick which Call to enqueue. One callback object
        // then serves either choice.
        Call<ResponseBody> call;
        ApiService service = createRetrofit(context, context.getString(R.string.web_url)).create(ApiService.class);
        if (condensedSet) {
            call = service.getCondensedReport(email, password, timestampFrom, timestampTo);
        } else {
            call = service.getCompleteDataset(email, password, timestampFrom, timestampTo);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "getSurveyReport: " + response.message());
                if (response.isSuccessful()) {
                    callback.onRawResponse(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "getSurveyReport failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uses the same web_url client and raw-body handling as getSurveyReport, for the
     * partnersvisits report. There is no variant switch here, and the timestamps go into the path
     * unchanged.
     */
    public static void getPartnersVisitsReport(Context context, String email, String password, long timestampFrom, long timestampTo, final ReportCallback callback) {
        createRetrofit(context, context.getString(R.string.web_url)).create(ApiService.class).getPartnersVisitsReport(email, password, timestampFrom, timestampTo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "getPartnersVisitsReport: " + response.message());
                if (response.isSuccessful()) {
                    callback.onRawResponse(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "getPartnersVisitsReport failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Posts the credentials to getcode and expects the status CodeGenerated. Both conditions are
     * tested together, so a 2xx with any other status and a non-2xx both reach onFailure. Only the
     * generated Code string is passed on.
     */
    public static void generateStudentCode(Context context, String email, String password, final SuccessCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getCode(new GetCodeRequestModel(email, password)).enqueue(new Callback<GetCodeResponseModel>() {
            @Override
            public void onResponse(Call<GetCodeResponseModel> call, Response<GetCodeResponseModel> response) {
                Log.d(TAG, "generateStudentCode: " + response.message());
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("CodeGenerated")) {
                    callback.onSuccess(response.body().Code);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<GetCodeResponseModel> call, Throwable t) {
                Log.e(TAG, "generateStudentCode failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated GET, with isPartner sent as its own header. LogInOK delivers the games
     * list, and LogInIncorrect passes the status string itself to onError, as getPrizesAndTags
     * does.
     */
    public static void getAppDataGames(Context context, String email, String password, int isPartner, final GamesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getAppDataGames(email, password, isPartner).enqueue(new Callback<GetAppDataGamesResponseModel>() {
            @Override
            public void onResponse(Call<GetAppDataGamesResponseModel> call, Response<GetAppDataGamesResponseModel> response) {
                Log.d(TAG, "getAppDataGames: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        // When the status is LogInOK but there is no games list, the method
                        // returns with no callback at all. A caller must not wait on one arriving
                        // in that case.
                        if (response.body().games != null) {
                            callback.onGamesLoaded(response.body().games);
                        }
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().status);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetAppDataGamesResponseModel> call, Throwable t) {
                Log.e(TAG, "getAppDataGames failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated GET. On LogInOK the pushnotifications list goes to onPushesLoaded, and
     * on LogInIncorrect the server message goes to onError.
     */
    public static void getNotifications(Context context, String email, String password, final PushCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getNotifications(email, password).enqueue(new Callback<GetNotificationsResponseModel>() {
            @Override
            public void onResponse(Call<GetNotificationsResponseModel> call, Response<GetNotificationsResponseModel> response) {
                Log.d(TAG, "getNotifications: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("LogInOK")) {
                        callback.onPushesLoaded(response.body().pushnotifications);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetNotificationsResponseModel> call, Throwable t) {
                Log.e(TAG, "getNotifications failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * This GET returns the templates model directly, with no message wrapper, so onTemplatesLoaded
     * receives an empty message with it. The add, update and delete variants pass the server's
     * Message in that position instead.
     */
    public static void getConversationsTemplates(Context context, String email, String password, final TemplatesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getConversationsTemplates(email, password).enqueue(new Callback<ConversationsTemplatesModel>() {
            @Override
            public void onResponse(Call<ConversationsTemplatesModel> call, Response<ConversationsTemplatesModel> response) {
                Log.d(TAG, "getConversationsTemplates: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    ConversationsTemplatesModel model = response.body();
                    // A 2xx with an empty body returns without any callback; only non-2xx
                    // responses reach onFailure. The three template methods below follow the same
                    // rule.
                    if (model != null) {
                        callback.onTemplatesLoaded("", model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ConversationsTemplatesModel> call, Throwable t) {
                Log.e(TAG, "getConversationsTemplates failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * PUT to the template id with category, text and locale in the body and credentials in
     * headers. The response's Message and its ConversationsTemplates collection are passed
     * together, the same shape that add and delete deliver.
     */
    public static void updateConversationsTemplates(Context context, String email, String password, int templateId, ConversationTemplateModel.CategoryEnum category, String template, ConversationTemplateModel.LocaleEnum localeEnum, final TemplatesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).updateConversationsTemplates(email, password, templateId, new ConversationsTemplatesRequestModel(category, template, localeEnum)).enqueue(new Callback<ConversationsTemplatesResponseModel>() {
            @Override
            public void onResponse(Call<ConversationsTemplatesResponseModel> call, Response<ConversationsTemplatesResponseModel> response) {
                Log.d(TAG, "updateConversationsTemplates: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    ConversationsTemplatesResponseModel model = response.body();
                    if (model != null) {
                        callback.onTemplatesLoaded(model.Message, model.ConversationsTemplates);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ConversationsTemplatesResponseModel> call, Throwable t) {
                Log.e(TAG, "updateConversationsTemplates failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void deleteConversationsTemplates(Context context, String email, String password, int templateId, final TemplatesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).deleteConversationsTemplates(email, password, templateId).enqueue(new Callback<ConversationsTemplatesResponseModel>() {
            @Override
            public void onResponse(Call<ConversationsTemplatesResponseModel> call, Response<ConversationsTemplatesResponseModel> response) {
                Log.d(TAG, "deleteConversationsTemplates: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    ConversationsTemplatesResponseModel model = response.body();
                    if (model != null) {
                        callback.onTemplatesLoaded(model.Message, model.ConversationsTemplates);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ConversationsTemplatesResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteConversationsTemplates failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * POST of a new template with category, text and locale. It shares the request model with
     * update and the response handling with update and delete, so one TemplatesCallback can serve
     * all four template operations.
     */
    public static void addConversationsTemplates(Context context, String email, String password, ConversationTemplateModel.CategoryEnum category, String template, ConversationTemplateModel.LocaleEnum localeEnum, final TemplatesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).addConversationsTemplates(email, password, new ConversationsTemplatesRequestModel(category, template, localeEnum)).enqueue(new Callback<ConversationsTemplatesResponseModel>() {
            @Override
            public void onResponse(Call<ConversationsTemplatesResponseModel> call, Response<ConversationsTemplatesResponseModel> response) {
                Log.d(TAG, "addConversationsTemplates: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    ConversationsTemplatesResponseModel model = response.body();
                    if (model != null) {
                        callback.onTemplatesLoaded(model.Message, model.ConversationsTemplates);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ConversationsTemplatesResponseModel> call, Throwable t) {
                Log.e(TAG, "addConversationsTemplates failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated list fetch. The whole response model goes to onConversations, a 2xx
     * with no body ends without a callback, and a non-2xx ends in onFailure.
     */
    public static void getConversations(Context context, String email, String password, final ConversationsCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getConversations(email, password).enqueue(new Callback<GetConversationsResponseModel>() {
            @Override
            public void onResponse(Call<GetConversationsResponseModel> call, Response<GetConversationsResponseModel> response) {
                Log.d(TAG, "getConversations: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetConversationsResponseModel model = response.body();
                    if (model != null) {
                        callback.onConversations(model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetConversationsResponseModel> call, Throwable t) {
                Log.e(TAG, "getConversations failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Only a 2xx response with a body produces a callback: onCount with the value of
     * getUnread_count(). Non-2xx responses and transport failures are logged and otherwise
     * dropped, so this callback never hears about them.
     */
    public static void getUnreadCount(Context context, String email, String password, final IntCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getUnreadCount(email, password).enqueue(new Callback<GetConversationsUnreadCountResponseModel>() {
            @Override
            public void onResponse(Call<GetConversationsUnreadCountResponseModel> call, Response<GetConversationsUnreadCountResponseModel> response) {
                Log.d(TAG, "getUnreadCount: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetConversationsUnreadCountResponseModel model = response.body();
                    if (model != null) {
                        callback.onCount(model.getUnread_count());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetConversationsUnreadCountResponseModel> call, Throwable t) {
                Log.e(TAG, "getUnreadCount failed: " + t.getMessage());
            }
        });
    }

    /**
     * The conversation id goes in the path and the credentials in a POST body, so this read is
     * sent as a POST rather than a GET.
     */
    public static void getConversation(Context context, String email, String password, int conversationId, final TeacherMessagesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getConversation(conversationId, new GetConversationRequestModel(email, password)).enqueue(new Callback<GetConversationResponseModel>() {
            @Override
            public void onResponse(Call<GetConversationResponseModel> call, Response<GetConversationResponseModel> response) {
                Log.d(TAG, "getConversation: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetConversationResponseModel model = response.body();
                    if (model != null) {
                        // The response model is forwarded whole. Picking out its messages is left
                        // to the callback.
                        callback.onTeacherMessages(model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetConversationResponseModel> call, Throwable t) {
                Log.e(TAG, "getConversation failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void deleteConversation(Context context, String email, String password, int conversationId, final DeleteConversationCallback callback) {
        createApiRetrofit(context).create(ApiService.class).deleteConversation(conversationId, new DeleteConversationRequestModel(email, password)).enqueue(new Callback<DeleteConversationResponseModel>() {
            @Override
            public void onResponse(Call<DeleteConversationResponseModel> call, Response<DeleteConversationResponseModel> response) {
                Log.d(TAG, "deleteConversation: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    DeleteConversationResponseModel model = response.body();
                    if (model != null) {
                        callback.onDeleted(model.Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<DeleteConversationResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteConversation failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * PUT with the conversation id carried inside the body rather than in the path. The server's
     * message goes to onMessageResult; a 2xx without a body returns with no callback.
     */
    public static void readConversation(Context context, String email, String password, int conversationId, final MessageResultCallback callback) {
        createApiRetrofit(context).create(ApiService.class).readConversation(new SetConversationReadRequestModel(email, password, conversationId)).enqueue(new Callback<SetConversationReadResponseModel>() {
            @Override
            public void onResponse(Call<SetConversationReadResponseModel> call, Response<SetConversationReadResponseModel> response) {
                Log.d(TAG, "readConversation: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    SetConversationReadResponseModel model = response.body();
                    if (model != null) {
                        callback.onMessageResult(model.Message);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SetConversationReadResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteConversation failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Packs the message text, class name, class guids, student codes, guardian mail codes, a
     * message-with-footer text and URLs into one request model. It is the only method here that
     * reports server errors separately. For example, a 403 response becomes onServerError(403,
     * message), while a 500 or a transport error becomes onFailure.
     */
    public static void newConversation(Context context, String email, String password, String message, String className, List<String> classGuids, List<String> studentCodes, List<NewConversationRequestModel.GuardianMailCode> guardianCodes, String messageWithFooter, List<String> urls, final ServerErrorCallback callback) {
        createApiRetrofit(context).create(ApiService.class).newConversation(new NewConversationRequestModel(email, password, message, className, classGuids, studentCodes, guardianCodes, messageWithFooter, urls)).enqueue(new Callback<NewConversationResponseModel>() {
            @Override
            public void onResponse(Call<NewConversationResponseModel> call, Response<NewConversationResponseModel> response) {
                Log.d(TAG, "newConversation: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    NewConversationResponseModel model = response.body();
                    if (model != null) {
                        callback.onSuccess();
                        return;
                    }
                    return;
                } else if (response.code() != 500) {
                    callback.onServerError(response.code(), BaseResponse.parse(response.errorBody()).getMessage());
                    return;
                } else {
                    callback.onFailure();
                    return;
                }
            }

            @Override
            public void onFailure(Call<NewConversationResponseModel> call, Throwable t) {
                Log.e(TAG, "newConversation failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Wraps teacher, visit date, duration, purpose and location in a PartnersVisitsModel inside
     * the credential body. Any 2xx counts as success and its Message goes to onResult; the status
     * field is not checked.
     */
    public static void addPartnersVisit(Context context, String email, String password, String teacher, long visitDate, int duration, String purpose, String location, final ResultCallback callback) {
        createApiRetrofit(context).create(ApiService.class).addPartnersVisit(new PartnersVisitRequestModel(email, password, new PartnersVisitsModel(teacher, visitDate, duration, purpose, location))).enqueue(new Callback<PartnersVisitResponseModel>() {
            @Override
            public void onResponse(Call<PartnersVisitResponseModel> call, Response<PartnersVisitResponseModel> response) {
                Log.d(TAG, "addPartnersVisit: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    callback.onResult(response.body().Message);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<PartnersVisitResponseModel> call, Throwable t) {
                Log.e(TAG, "addPartnersVisit failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Sends the same visit fields as addPartnersVisit, with the visit id in the path of a PUT, so
     * the server updates that visit rather than creating a new one.
     */
    public static void updatePartnersVisit(Context context, String email, String password, int visitId, String teacher, long visitDate, int duration, String purpose, String location, final ResultCallback callback) {
        createApiRetrofit(context).create(ApiService.class).updatePartnersVisit(visitId, new PartnersVisitRequestModel(email, password, new PartnersVisitsModel(teacher, visitDate, duration, purpose, location))).enqueue(new Callback<PartnersVisitResponseModel>() {
            @Override
            public void onResponse(Call<PartnersVisitResponseModel> call, Response<PartnersVisitResponseModel> response) {
                Log.d(TAG, "updatePartnersVisit: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    callback.onResult(response.body().Message);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<PartnersVisitResponseModel> call, Throwable t) {
                Log.e(TAG, "updatePartnersVisit failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void deletePartnersVisit(Context context, String email, String password, int visitId, final ResultCallback callback) {
        createApiRetrofit(context).create(ApiService.class).deletePartnersVisit(visitId, new PartnersVisitRequestModel(email, password, null)).enqueue(new Callback<PartnersVisitResponseModel>() {
            @Override
            public void onResponse(Call<PartnersVisitResponseModel> call, Response<PartnersVisitResponseModel> response) {
                Log.d(TAG, "deletePartnersVisit: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    callback.onResult(response.body().Message);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<PartnersVisitResponseModel> call, Throwable t) {
                Log.e(TAG, "deletePartnersVisit failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * POST to the info sub-path of a conversation, with credentials in the body. The decoded model
     * goes to onConversationInfo, and a 2xx with no body returns without a callback.
     */
    public static void getConversationInfo(Context context, String email, String password, int conversationId, final ConversationInfoCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getConversationInfo(conversationId, new GetConversationRequestModel(email, password)).enqueue(new Callback<GetConversationInfoResponseModel>() {
            @Override
            public void onResponse(Call<GetConversationInfoResponseModel> call, Response<GetConversationInfoResponseModel> response) {
                Log.d(TAG, "getConversationInfo: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetConversationInfoResponseModel model = response.body();
                    if (model != null) {
                        callback.onConversationInfo(model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetConversationInfoResponseModel> call, Throwable t) {
                Log.e(TAG, "getConversationInfo failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Fetches any URL through the api client, so the request still passes through the connectivity
     * and header interceptors and the response cache. The body is handed over unread; the callback
     * must consume and close it.
     */
    public static void downloadFileByUrl(Context context, String url, final ResponseCallback callback) {
        createApiRetrofit(context).create(ApiService.class).downloadFileByUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "downloadFileByUrl: " + response.isSuccessful());
                if (response.isSuccessful()) {
                    callback.onRawResponse(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "downloadFileByUrl failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uploads a list of transaction models. DataSaved is the success status, LogInIncorrect
     * becomes an error with the server message, and anything else, including a non-2xx, becomes a
     * failure.
     */
    public static void saveTransactions(Context context, String email, String password, List<TransactionsModel.TransactionModel> transactions, final SaveTransactionsCallback callback) {
        createApiRetrofit(context).create(ApiService.class).saveTransactions(new SaveTransactionsRequestModel(email, password, transactions)).enqueue(new Callback<SaveTransactionsResponseModel>() {
            @Override
            public void onResponse(Call<SaveTransactionsResponseModel> call, Response<SaveTransactionsResponseModel> response) {
                Log.d(TAG, "saveTransactions: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("DataSaved")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SaveTransactionsResponseModel> call, Throwable t) {
                Log.e(TAG, "saveTransactions failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uploads the full data and games models for the given app guid, the same pair of models that
     * getAppData returns. Success is again the status DataSaved.
     */
    public static void saveAppData(Context context, String email, String password, String appGuid, PaxisDataModel paxisData, PaxisGamesModel paxisGames, final SaveAppDataCallback callback) {
        createApiRetrofit(context).create(ApiService.class).saveAppData(new SaveAppDataRequestModel(email, password, appGuid, paxisData, paxisGames)).enqueue(new Callback<SaveAppDataResponseModel>() {
            @Override
            public void onResponse(Call<SaveAppDataResponseModel> call, Response<SaveAppDataResponseModel> response) {
                Log.d(TAG, "saveAppData: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("DataSaved")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SaveAppDataResponseModel> call, Throwable t) {
                Log.e(TAG, "saveAppData failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Stores a note text against a survey URL slug. Status handling is the same as in saveAppData:
     * DataSaved succeeds, LogInIncorrect is an error, and everything else is a failure.
     */
    public static void saveSurveyNote(Context context, String email, String password, String urlSlug, String notes, final SaveSurveyNoteCallback callback) {
        createApiRetrofit(context).create(ApiService.class).saveSurveyNote(new SaveSurveyNoteRequestModel(email, password, urlSlug, notes)).enqueue(new Callback<SaveSurveyNoteResponseModel>() {
            @Override
            public void onResponse(Call<SaveSurveyNoteResponseModel> call, Response<SaveSurveyNoteResponseModel> response) {
                Log.d(TAG, "saveSurveyNote: " + response.message());
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("DataSaved")) {
                        callback.onSuccess(response.body().Message);
                        return;
                    } else if (response.body().status.equalsIgnoreCase("LogInIncorrect")) {
                        callback.onError(response.body().Message);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SaveSurveyNoteResponseModel> call, Throwable t) {
                Log.e(TAG, "submitPrize failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Creates a vision with a name and class guid, credentials in headers. Create operations pass
     * model.getNewVision() as the third argument so the caller receives the created vision; update
     * and delete pass null there.
     */
    public static void createVision(Context context, String email, String password, String name, String classGuid, final VisionCallback callback) {
        createApiRetrofit(context).create(ApiService.class).createVision(email, password, new VisionCRUDRequestModel(name, classGuid)).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "createVision: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), model.getNewVision());
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "createVision failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void updateVision(Context context, String email, String password, int visionId, String name, final VisionCallback callback) {
        // Only the name is supplied on update. The class guid slot of the request model is filled
        // with an empty string, and the vision id in the path names the target.
        createApiRetrofit(context).create(ApiService.class).updateVision(email, password, visionId, new VisionCRUDRequestModel(name, "")).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "updateVision: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), null);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "updateVision failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated DELETE by vision id. The ClassesVisions returned by the server is
     * delivered together with the message and a null new vision.
     */
    public static void deleteVision(Context context, String email, String password, int visionId, final VisionCallback callback) {
        createApiRetrofit(context).create(ApiService.class).deleteVision(email, password, visionId).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "deleteVision: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), null);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteVision failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Adds a behavior with name, type and category under the vision named in the path. Like
     * createVision it forwards getNewVision, and it shares VisionCallback with every other vision
     * operation.
     */
    public static void createVisionBehavior(Context context, String email, String password, int visionId, String name, VisionBehaviorModel.TypeEnum typeEnum, VisionBehaviorModel.CategoryEnum categoryEnum, final VisionCallback callback) {
        createApiRetrofit(context).create(ApiService.class).createVisionBehavior(email, password, visionId, new VisionBehaviorCRUDRequestModel(name, typeEnum, categoryEnum)).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "createVisionBehavior: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), model.getNewVision());
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "createVisionBehavior failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Both the vision id and the behavior id go in the path; the body carries the new name, type
     * and category. null is passed as the new-vision argument.
     */
    public static void updateVisionBehavior(Context context, String email, String password, int visionId, int behaviorId, String name, VisionBehaviorModel.TypeEnum typeEnum, VisionBehaviorModel.CategoryEnum categoryEnum, final VisionCallback callback) {
        createApiRetrofit(context).create(ApiService.class).updateVisionBehavior(email, password, visionId, behaviorId, new VisionBehaviorCRUDRequestModel(name, typeEnum, categoryEnum)).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "updateVisionBehavior: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), null);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "updateVisionBehavior failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated DELETE of one behavior, addressed by vision id and behavior id in the
     * path. The server's ClassesVisions is passed on with a null new vision.
     */
    public static void deleteVisionBehavior(Context context, String email, String password, int visionId, int behaviorId, final VisionCallback callback) {
        createApiRetrofit(context).create(ApiService.class).deleteVisionBehavior(email, password, visionId, behaviorId).enqueue(new Callback<VisionCRUDResponseModel>() {
            @Override
            public void onResponse(Call<VisionCRUDResponseModel> call, Response<VisionCRUDResponseModel> response) {
                Log.d(TAG, "deleteVisionBehavior: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    VisionCRUDResponseModel model = response.body();
                    if (model != null) {
                        callback.onVisionLoaded(model.getMessage(), model.getClassesVisions(), null);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<VisionCRUDResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteVisionBehavior failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Header-authenticated GET of the song list. A 2xx without a body falls through to onFailure
     * here, so every outcome, including transport failure, produces exactly one callback.
     */
    public static void getSongs(Context context, String email, String password, final SongsCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getSongs(email, password).enqueue(new Callback<GetSongsResponseModel>() {
            @Override
            public void onResponse(Call<GetSongsResponseModel> call, Response<GetSongsResponseModel> response) {
                Log.d(TAG, "getSongs: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetSongsResponseModel model = response.body();
                    if (model != null) {
                        callback.onSongsLoaded(model);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<GetSongsResponseModel> call, Throwable t) {
                Log.e(TAG, "getSongs failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Only a 2xx with a body calls the callback, through onSongLoaded. A non-2xx response produces
     * no callback, while transport failures still reach onNoConnectivity or onFailure.
     */
    public static void getSong(Context context, String email, String password, int id, final SongCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getSong(email, password, id).enqueue(new Callback<GetSongResponseModel>() {
            @Override
            public void onResponse(Call<GetSongResponseModel> call, Response<GetSongResponseModel> response) {
                Log.d(TAG, "getSongs: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    GetSongResponseModel model = response.body();
                    if (model != null) {
                        callback.onSongLoaded(model);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetSongResponseModel> call, Throwable t) {
                Log.e(TAG, "getSongs failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * POST with no body, with the song id in the path and credentials in headers. The callbacks
     * follow the same pattern as getSong: no callback for a non-2xx response or an empty body.
     */
    public static void setSongPlayed(Context context, String email, String password, int id, final SetSongPlayedCallback callback) {
        createApiRetrofit(context).create(ApiService.class).setSongPlayed(email, password, id).enqueue(new Callback<SetSongPlayedResponseModel>() {
            @Override
            public void onResponse(Call<SetSongPlayedResponseModel> call, Response<SetSongPlayedResponseModel> response) {
                Log.d(TAG, "getSongs: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    SetSongPlayedResponseModel model = response.body();
                    if (model != null) {
                        callback.onSongPlayedSet(model);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetSongPlayedResponseModel> call, Throwable t) {
                Log.e(TAG, "getSongs failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * schoolId and classId go into the path. The decoded list of TeacherShareModel goes to
     * onSharesLoaded, and a 2xx with a null body returns silently.
     */
    public static void getTeachersSameSchool(Context context, String email, String password, int schoolId, String classId, final TeacherSharesCallback callback) {
        createApiRetrofit(context).create(ApiService.class).getTeachersSameSchool(email, password, schoolId, classId).enqueue(new Callback<List<TeacherShareModel>>() {
            @Override
            public void onResponse(Call<List<TeacherShareModel>> call, Response<List<TeacherShareModel>> response) {
                Log.d(TAG, "getTeachersSameSchool: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    List<TeacherShareModel> model = response.body();
                    if (model != null) {
                        callback.onSharesLoaded(model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<List<TeacherShareModel>> call, Throwable t) {
                Log.e(TAG, "getTeachersSameSchool failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Sends the names list in the body and the class id in the path. The response model is passed
     * whole to onClassShared.
     */
    public static void shareClass(Context context, String email, String password, String classId, List<String> names, final ShareClassCallback callback) {
        createApiRetrofit(context).create(ApiService.class).shareClass(email, password, classId, new ShareClassRequestModel(names)).enqueue(new Callback<ShareClassResponseModel>() {
            @Override
            public void onResponse(Call<ShareClassResponseModel> call, Response<ShareClassResponseModel> response) {
                Log.d(TAG, "shareClass: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    ShareClassResponseModel model = response.body();
                    if (model != null) {
                        callback.onClassShared(model);
                        return;
                    }
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ShareClassResponseModel> call, Throwable t) {
                Log.e(TAG, "shareClass failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The request model takes message before type, while this method's parameters put type before
     * message. The order shown in the constructor call must be kept. A 2xx with no body counts as
     * a failure.
     */
    public static void sendMessage(Context context, String email, String password, int conversationId, int type, String message, List<String> recipients, final SendMessageCallback callback) {
        createApiRetrofit(context).create(ApiService.class).sendMessage(new SendMessageRequestModel(email, password, conversationId, message, type, recipients)).enqueue(new Callback<SendMessageResponseModel>() {
            @Override
            public void onResponse(Call<SendMessageResponseModel> call, Response<SendMessageResponseModel> response) {
                Log.d(TAG, "deleteConversation: code " + response.code() + " - message " + response.message());
                if (response.isSuccessful()) {
                    SendMessageResponseModel model = response.body();
                    if (model != null) {
                        callback.onMessageSent(model);
                        return;
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<SendMessageResponseModel> call, Throwable t) {
                Log.e(TAG, "deleteConversation failed: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    callback.onNoConnectivity();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Each report wrapper only chooses the payload for GetReportRequestModel. The transport, the
     * success test and the callback routing all live in getReport.
     */
    public static void getScoreBoardReport(Context context, ScoreBoardModel scoreBoard, ReportCallback callback) {
        getReport(context, new GetReportRequestModel(scoreBoard), callback);
    }

    public static void getGameReport(Context context, GameDataModel gameData, ReportCallback callback) {
        getReport(context, new GetReportRequestModel(gameData), callback);
    }

    public static void getThermometerReport(Context context, ThermometerModel thermometer, ReportCallback callback) {
        getReport(context, new GetReportRequestModel(thermometer), callback);
    }

    /**
     * The extra spleemType goes into the request model alongside the count data. It is the only
     * report whose request takes a second argument.
     */
    public static void getSpleemCountReport(Context context, SpleemCountModel spleemCount, SpleemCountFragment.SpleemType spleemType, ReportCallback callback) {
        getReport(context, new GetReportRequestModel(spleemCount, spleemType), callback);
    }

    /**
     * Reads the base URL from the api_url string resource. Every method uses this except
     * getSurveyReport and getPartnersVisitsReport, which pass web_url to createRetrofit directly.
     */
    private static Retrofit createApiRetrofit(Context context) {
        return createRetrofit(context, context.getString(R.string.api_url));
    }

    /**
     * Builds a new Retrofit and OkHttpClient on every call. Nothing is stored in fields, so each
     * request gets its own client, interceptors and Cache instance over the same cache directory.
     */
    private static Retrofit createRetrofit(Context context, String baseUrl) {
        // The application context is used for the interceptor, the cache directory and the
        // resources, so the client does not hold on to a short-lived Activity passed in as
        // context.
        Context appContext = context.getApplicationContext();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At level NONE the logging interceptor writes nothing. Raising the level here turns on
        // request and response logging for every call made through this class.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Display metrics are read once per client and handed to HeaderInterceptor.
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Connect, write and read timeouts are 120 seconds each. The cache limit of 10485760 bytes
        // is 10 × 1024 × 1024, i.e. 10 MiB. OkHttp runs application interceptors in the order they
        // are added: NetworkInterceptor, then logging, then HeaderInterceptor. Anything
        // HeaderInterceptor changes in the request therefore happens after the logger has recorded
        // it.
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).client(new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).addInterceptor(new NetworkInterceptor(appContext)).cache(new Cache(appContext.getCacheDir(), 10485760)).addInterceptor(logging).addInterceptor(new HeaderInterceptor(metrics)).build()).build();
    }
}
