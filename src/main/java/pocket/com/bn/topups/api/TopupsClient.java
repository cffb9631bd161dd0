/*
 * Declares the top-up web API as a Retrofit interface. Each of the seven methods sends its request
 * object as a JSON POST body and returns an unstarted Call, which the caller runs with execute()
 * or enqueue(). Every request class carries an api_key read from string resources. Responses come
 * back as single objects or, for services and favourites, as arrays. The status call sits under
 * /v1/modules while the other six sit under /v1/topups.
 */
package pocket.com.bn.topups.api;

import pocket.com.bn.topups.api.requests.GetAccountNumberCheckRequest;
import pocket.com.bn.topups.api.requests.GetCreateFavRequest;
import pocket.com.bn.topups.api.requests.GetCreateTopUpRequest;
import pocket.com.bn.topups.api.requests.GetDeleteFavRequest;
import pocket.com.bn.topups.api.requests.GetFavRequest;
import pocket.com.bn.topups.api.requests.GetServicesRequest;
import pocket.com.bn.topups.api.requests.GetStatusRequest;
import pocket.com.bn.topups.api.responses.GetAccountNumberCheckResponse;
import pocket.com.bn.topups.api.responses.GetCreateFavResponse;
import pocket.com.bn.topups.api.responses.GetCreateTopUpResponse;
import pocket.com.bn.topups.api.responses.GetDeleteFavResponse;
import pocket.com.bn.topups.api.responses.GetFavResponse;
import pocket.com.bn.topups.api.responses.GetServicesResponse;
import pocket.com.bn.topups.api.responses.GetStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TopupsClient {
    /**
     * Every path begins with a slash, so Retrofit resolves it from the host root and drops any
     * path segment in the base URL.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/modules/status/get")
    Call<GetStatusResponse> getStatusTopUp(@Body GetStatusRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/create")
    Call<GetCreateTopUpResponse> getCreateTopUp(@Body GetCreateTopUpRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/account_number/check")
    Call<GetAccountNumberCheckResponse> getAccountNumberCheck(@Body GetAccountNumberCheckRequest request);

    /**
     * The return type is an array, so the response body must be a top-level JSON array; a JSON
     * object there fails conversion.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/services/get")
    Call<GetServicesResponse[]> getTopupServices(@Body GetServicesRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/favourites/create")
    Call<GetCreateFavResponse> getCreateFav(@Body GetCreateFavRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/favourites/get")
    Call<GetFavResponse[]> getFav(@Body GetFavRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/topups/favourites/delete")
    Call<GetDeleteFavResponse> getDeleteFav(@Body GetDeleteFavRequest request);

}
