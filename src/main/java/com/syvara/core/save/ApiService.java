/*
 * Retrofit interface with one POST call that sends a map body and returns the raw response.
 */
package com.syvara.core.save;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface ApiService {

    @POST("/v1/worker/punch/offLine/point")
    Call<ResponseBody> submitScan(@Body Map body);
}
