/*
 * Tests the validation in OpenstackPortRestoreCommand.of: a blank network id is rejected, a
 * malformed MAC is rejected with the MAC itself leading the message, a blank MAC is kept
 * unchanged, and network metadata JSON is parsed only when the fourth argument is true.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.port;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OpenstackPortRestoreCommandTest {

    @Test
    void ofChecksNetworkAndMacAndReadsMetadataOnlyWithTheRouterFlag() {
        assertEquals(OpenstackPortRestoreCommand.NETWORK_NOT_FOUND_MSG, assertThrows(IllegalArgumentException.class,
                () -> OpenstackPortRestoreCommand.of(" ", "fa:16:3e:00:00:01", null, false, null)).getMessage());
        // The error message is the offending MAC followed by the constant text.
        assertEquals("fa:16:3e:00:00" + OpenstackPortRestoreCommand.MAC_ADDRESS_NOT_VALID_MSG, assertThrows(IllegalArgumentException.class,
                () -> OpenstackPortRestoreCommand.of("net", "fa:16:3e:00:00", null, false, null)).getMessage());
        // A blank MAC skips validation and is stored exactly as given.
        assertEquals(" ", OpenstackPortRestoreCommand.of("net", " ", null, false, null).getMacAddress());

        String metadata = "{\"securityGroups\":[\"sg-1\"],\"other\":1}";
        // A MAC that mixes ':' and '-' separators passes; with the flag false the metadata stays
        // null even though JSON was given.
        assertNull(OpenstackPortRestoreCommand.of("net", "aa:bb-cc:dd-ee:ff", metadata, false, null).getGroupRestoredNetworkMeta());
        // With the flag true the security groups are read and the unknown "other" key is ignored.
        assertEquals(List.of("sg-1"), OpenstackPortRestoreCommand.of("net", "aa:bb:cc:dd:ee:ff", metadata, true, null)
                .getGroupRestoredNetworkMeta().getSecurityGroups());
    }
}
