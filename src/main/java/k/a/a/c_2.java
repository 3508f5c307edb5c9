package k.a.a;

public class c_2 extends events.bus.core.EventDispatcher {
}
