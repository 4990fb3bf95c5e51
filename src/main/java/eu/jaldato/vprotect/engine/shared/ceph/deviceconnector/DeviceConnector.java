package eu.jaldato.vprotect.engine.shared.ceph.deviceconnector;

import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;

import java.io.IOException;

/**
 * Maps a remote disk as a local block device; closing unmaps it.
 */
public interface DeviceConnector extends AutoCloseable {

    /**
     * The result of the map command, whose output is the local device path.
     */
    ExecResult connect() throws IOException;

    @Override
    void close() throws IOException;
}
