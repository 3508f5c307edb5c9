package h.y.a.c.n;

public class d_2 extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
