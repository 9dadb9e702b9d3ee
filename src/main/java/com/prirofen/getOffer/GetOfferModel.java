package com.prirofen.getOffer;

import android.os.Handler;
import android.os.Looper;

import com.prirofen.Json.WebserviceResponsePojo;
import com.prirofen.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the encrypted web service calls of IWebServicesModel in the background and answers
 * delegate on the main thread. On "Success" the still encrypted Response goes to the call's own
 * callback, on "Fail" the still encrypted Response goes to getFailResponse (the delegate
 * decrypts both), and a transport error goes to errorMsg.
 */
public class GetOfferModel {

    public IGetOffer delegate;

    LogWriter log = new LogWriter();
    IWebServicesModel webServicesModel = IWebServicesModel.retrofit.create(IWebServicesModel.class);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getROffers(String request, String keydata) {
        webServicesModel.RofferWebservice(request, keydata).enqueue(new ReplyCallback() {
            @Override
            void onSuccess(String response) {
                delegate.getResponse(response);
            }
        });
    }

    public void getBrowsplans(String request, String keydata) {
        webServicesModel.BrowesPlansWebservice(request, keydata).enqueue(new ReplyCallback() {
            @Override
            void onSuccess(String response) {
                delegate.getViewPlans(response);
            }
        });
    }

    public void getDTHPlans(String request, String keydata) {
        webServicesModel.DTHPlansWebservice(request, keydata).enqueue(new ReplyCallback() {
            @Override
            void onSuccess(String response) {
                delegate.getViewDthPlans(response);
            }
        });
    }

    public void getCustomerInfo(String request, String keydata) {
        webServicesModel.CustomerInfoWebservice(request, keydata).enqueue(new ReplyCallback() {
            @Override
            void onSuccess(String response) {
                delegate.getCustomerInfo(response);
            }
        });
    }

    /**
     * Hands a WebserviceResponsePojo reply to the main thread: "Fail" to getFailResponse, any
     * other status to onSuccess, and no usable reply to errorMsg.
     */
    abstract class ReplyCallback implements Callback<WebserviceResponsePojo> {

        abstract void onSuccess(String response);

        @Override
        public void onResponse(Call<WebserviceResponsePojo> call, final Response<WebserviceResponsePojo> response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebserviceResponsePojo body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        delegate.errorMsg("HTTP " + response.code() + " " + response.message());
                    } else if ("Fail".equalsIgnoreCase(body.getResponseStatus())) {
                        delegate.getFailResponse(body.getResponse());
                    } else {
                        log.i("ResponseStatus", body.getResponseStatus());
                        onSuccess(body.getResponse());
                    }
                }
            });
        }

        @Override
        public void onFailure(Call<WebserviceResponsePojo> call, final Throwable t) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.errorMsg(t.getMessage());
                }
            });
        }
    }
}
