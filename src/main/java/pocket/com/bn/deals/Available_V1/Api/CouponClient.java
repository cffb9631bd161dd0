/*
 * Declares the Retrofit HTTP calls for vouchers: fetching the vouchers and deals held for a phone,
 * fetching voucher payments, requesting a gift and posting a gift result. Each method POSTs its
 * request object as a JSON body with an explicit UTF-8 JSON content type. Each returns a Retrofit
 * Call that sends nothing until the caller executes or enqueues it, and the base URL and JSON
 * converter come from wherever the client is built.
 */
package pocket.com.bn.deals.Available_V1.Api;

import pocket.com.bn.deals.Available_V1.Api.Request.GetGiftRequest;
import pocket.com.bn.deals.Available_V1.Api.Request.GetGiftResultRequest;
import pocket.com.bn.deals.Available_V1.Api.Request.GetVoucherRequest;
import pocket.com.bn.deals.Available_V1.Api.Response.GetGiftResponse;
import pocket.com.bn.deals.Available_V1.Api.Response.GetGiftResultResponse;
import pocket.com.bn.deals.Available_V1.Api.Response.GetVoucherResponse;
import pocket.com.bn.payment.VoucherPayment.Api.Request.GetVoucherPaymentRequest;
import pocket.com.bn.payment.VoucherPayment.Api.Response.GetVoucherPaymentResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CouponClient {

    //get voucher
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/voucher/get")
    Call<GetVoucherResponse> getVoucherServices(
            @Body GetVoucherRequest postPropertyRequest
    );

    //payment
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/voucher/payment/get")
    Call<GetVoucherPaymentResponse[]> getVoucherPaymentServices(
            @Body GetVoucherPaymentRequest postPropertyRequest
    );

    //gift
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/voucher/gift/request")
    Call<GetGiftResponse> getGiftRequestServices(
            @Body GetGiftRequest postPropertyRequest
    );

    //gift result
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/voucher/gift/result")
    Call<GetGiftResultResponse> getGiftResultServices(
            @Body GetGiftResultRequest postPropertyRequest
    );
}
