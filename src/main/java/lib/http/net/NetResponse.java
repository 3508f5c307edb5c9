package lib.http.net;

import sdk.network.request.NetRequest;

public class NetResponse {

    public interface SuccessListener<T> extends NetRequest.ResponseListener<T> {
    }

    public interface FailureListener extends NetRequest.ErrorListener {
    }
}
