/*
 * Single callback through which the implementer is asked to close luck reversal.
 */
package scene.ads.core.luckreversal;

public interface LuckReversalCallback {
    void closeLuckReversal();
}
