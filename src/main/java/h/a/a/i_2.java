package h.a.a;

import com.airbnb.lottie.LottieListener;

public interface i_2<T> extends LottieListener<T> {
}
