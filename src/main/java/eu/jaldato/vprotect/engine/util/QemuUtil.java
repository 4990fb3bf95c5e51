package eu.jaldato.vprotect.engine.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import eu.jaldato.vprotect.engine.cmdexecutor.ExecResult;
import eu.jaldato.vprotect.engine.remote.ssh.connector.SshConnector;
import lombok.SneakyThrows;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * qemu-img queries run on a remote host.
 */
public final class QemuUtil {

    private static final Logger log = LogManager.getLogger(QemuUtil.class);
    private static final ObjectMapper JSON = new ObjectMapper();

    private QemuUtil() {
    }

    /**
     * The file names of the image's backing chain, the given file first and the base image last.
     * Empty when the file is absent or qemu-img can't read it.
     */
    @SneakyThrows
    public static List<String> getRemoteQcow2BackingChainIfFileIsPresent(SshConnector ssh, String filePath, String vmName, String vmUuid) {
        String path = SshConnector.quote(filePath);
        if (ssh.exec("test -f " + path).getExitCode() != 0) {
            log.debug("VM '{}' (UUID: '{}'): disk file {} is not present", vmName, vmUuid, filePath);
            return List.of();
        }
        ExecResult info = ssh.exec("qemu-img info --backing-chain --output=json " + path);
        if (info.getExitCode() != 0) {
            log.warn("VM '{}' (UUID: '{}'): can't read the backing chain of {}", vmName, vmUuid, filePath);
            return List.of();
        }
        List<String> chain = new ArrayList<>();
        for (JsonNode image : JSON.readTree(info.getOutput())) {
            chain.add(image.get("filename").asText());
        }
        return chain;
    }
}
