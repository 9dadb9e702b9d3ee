/*
 * Retrofit description of GET endpoints under Common.COMMON_URL, each returning a
 * WebserviceResponsePojo parsed by Gson. The interface constants build one OkHttpClient with
 * 60-second connect, write and read timeouts, and one Retrofit instance that uses it. Retrofit
 * generates an implementation of these methods through retrofit.create.
 */
package com.prirofen.getOffer;

import com.prirofen.Common;
import com.prirofen.Json.WebserviceResponsePojo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IWebServicesModel {

    /**
     * Interface fields are implicitly static final, so this client is built once, when the
     * interface is initialised, and is shared by every call.
     */
    OkHttpClient client = new OkHttpClient
            .Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The relative paths below resolve against COMMON_URL, and Retrofit rejects a base URL that
     * does not end with a slash.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Common.COMMON_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * Arguments go out as URL query parameters, e.g. ?Request=...&Keydata=..., and Retrofit
     * URL-encodes their values.
     */
    @GET("ROffers.asmx/Select")
    Call<WebserviceResponsePojo> RofferWebservice(
            @Query("Request") String Request,
            @Query("Keydata") String Keydata);


    @GET("SimplePlans.asmx/Select")
    Call<WebserviceResponsePojo> BrowesPlansWebservice(
            @Query("Request") String Request,
            @Query("Keydata") String Keydata);

    /**
     * The only endpoint here without a Request parameter; it sends Keydata alone.
     */
    @GET("SlabCommissionReport.asmx/SelectUser")
    Call<WebserviceResponsePojo> GetMoneyTxCommissionWebservice(
            @Query("Keydata") String Keydata);


    @GET("ViewCustomerInfo.asmx/SelectDTHUserInformation")
    Call<WebserviceResponsePojo> CustomerInfoWebservice(
            @Query("Request") String Request,
            @Query("Keydata") String Keydata);


    @GET("SimplePlans.asmx/SelectDTHPlans")
    Call<WebserviceResponsePojo> DTHPlansWebservice(
            @Query("Request") String Request,
            @Query("Keydata") String Keydata);

}
