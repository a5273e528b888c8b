package com.renvozo.iab.googlepay.internal.network.request;

import com.renvozo.iab.googlepay.core.net.ApiRequest;
import com.renvozo.iab.googlepay.internal.network.response.base.ObjectResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the billing requests to the payment server, in the environment it holds (0 online, 1 pre,
 * 2 beta, 3 dev), and hands each answer to its request's callback.
 */
public final class RequestExecutor {
    private static int environment;

    private RequestExecutor() {
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }

    /** Sends [call]; a 200 answer with code 0 is a success, anything else a failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void execute(Call<ObjectResponse<T>> call, ApiRequest request) {
        request.onStart();
        call.enqueue(new Callback<ObjectResponse<T>>() {
            @Override
            public void onResponse(Call<ObjectResponse<T>> call, Response<ObjectResponse<T>> response) {
                ObjectResponse<T> body = response.body();
                if (response.isSuccessful() && body != null && body.code == 0) {
                    request.onSuccess(body.data);
                } else if (body != null) {
                    request.onFailure(body.code, body.message);
                } else {
                    request.onFailure(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ObjectResponse<T>> call, Throwable t) {
                request.onFailure(-1, String.valueOf(t.getMessage()));
            }
        });
    }
}
