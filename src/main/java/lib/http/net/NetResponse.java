package lib.http.net;

import com.android.volley.Response;

public class NetResponse {

    public interface SuccessListener<T> extends Response.Listener<T> {
    }

    public interface FailureListener extends Response.ErrorListener {
    }
}
