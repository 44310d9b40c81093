/*
 * Receives the raw frames of each transaction, for a trace display.
 */
package protocol;

/**
 * A destination for raw frames.
 */
public interface Tracer {
    /**
     * Records a frame.
     * @param dir ">" for a frame sent, "<" for a frame received.
     * @param buf The buffer holding the frame.
     * @param off The offset of the frame.
     * @param len The length of the frame.
     */
    void trace(String dir, byte[] buf, int off, int len);
}
