package eu.jaldato.vprotect.engine.httpapi.progressmonitor;

/**
 * Receives how many bytes a transfer has moved.
 */
public interface ProgressMonitor {

    void updateByteCount(long bytes);
}
