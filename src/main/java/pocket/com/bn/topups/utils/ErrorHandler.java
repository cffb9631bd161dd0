package pocket.com.bn.topups.utils;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import pocket.com.bn.R;
import pocket.com.bn.topups.api.responses.GenericMessageResponse;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ErrorHandler {

    /**
     * Turns a failed response's error body into a GenericMessageResponse. It builds a Gson-backed
     * Retrofit converter from the base_url string resource on every call. If reading the body
     * fails, it returns the error_internet string instead.
     */
    public  static GenericMessageResponse parseError(Response<?> response, Context c) {
        Converter<ResponseBody, GenericMessageResponse> converter =
                new Retrofit.Builder()
                        .baseUrl(c.getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .responseBodyConverter(GenericMessageResponse.class, new Annotation[0]);

        GenericMessageResponse error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {

            // An IOException during conversion becomes this fallback message, so the caller still
            // gets a response object.
            error = new GenericMessageResponse(c.getResources().getString(R.string.error_internet));
        }

        return error;
    }
}
