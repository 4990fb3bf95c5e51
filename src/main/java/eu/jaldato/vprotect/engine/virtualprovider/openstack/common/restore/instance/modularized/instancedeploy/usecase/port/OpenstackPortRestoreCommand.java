/*
 * Validates and holds the data needed to restore one network port: the network external ID, an
 * optional MAC address, an optional subnet and, when the security-group router flag is set,
 * security-group metadata parsed from JSON. Callers go through the static of factory. It checks
 * the network ID and MAC syntax first, then fills a private builder, and only then constructs the
 * command. Invalid input surfaces as IllegalArgumentException before any object exists. The
 * protected constructor does no validation of its own.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.port;

import eu.jaldato.vprotect.engine.api.domain.Subnet;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.port.SecurityGroupRestoredNetworkMeta;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenstackPortRestoreCommand {

    private static final Logger log = LogManager.getLogger(OpenstackPortRestoreCommand.class);

    /**
     * The first and third messages are used alone. The MAC message is appended to the rejected
     * value, for example "zz is not a valid MAC address".
     */
    static final String NETWORK_NOT_FOUND_MSG = "No restored networks found";
    static final String MAC_ADDRESS_NOT_VALID_MSG = " is not a valid MAC address";
    static final String MAC_ADDRESS_IS_NULL_MSG = "MAC address is not specified";

    private final String macAddress;
    private final String networkExternalId;
    private final SecurityGroupRestoredNetworkMeta groupRestoredNetworkMeta;
    private final boolean securityGroupRouterEnabled;
    private final Subnet subnet;

    /**
     * Validation runs before any builder call, so a blank network ID or a malformed MAC throws and
     * no command is created.
     */
    public static OpenstackPortRestoreCommand of(final String networkExternalId,
                                                 final String macAddress,
                                                 final String networkMetadata,
                                                 final boolean securityGroupRouterEnabled,
                                                 final Subnet subnet) {
        validateNetworkAndMacAddress(networkExternalId, macAddress);
        final OpenstackPortRestoreCommandBuilder builder = builder()
                .networkExternalId(networkExternalId)
                .macAddress(macAddress)
                .securityGroupRouterEnabled(securityGroupRouterEnabled)
                .subnet(subnet);
        // Metadata is parsed only when the flag is true. Otherwise groupRestoredNetworkMeta stays
        // null and networkMetadata is ignored, even if it is null or not valid JSON.
        if (securityGroupRouterEnabled) {
            builder.groupRestoredNetworkMeta(SecurityGroupRestoredNetworkMeta.fromJson(networkMetadata));
        }
        return builder.build();
    }

    /**
     * A blank network ID is fatal, but a null or blank MAC address is accepted and only logged at
     * debug level. The resulting command can therefore carry a null or blank MAC.
     */
    private static void validateNetworkAndMacAddress(final String networkExternalId,
                                                     final String macAddress) {
        if (StringUtils.isBlank(networkExternalId)) {
            throw new IllegalArgumentException(NETWORK_NOT_FOUND_MSG);
        }
        if (StringUtils.isBlank(macAddress)) {
            log.debug(MAC_ADDRESS_IS_NULL_MSG);
        } else {
            validateMacAddressesSyntax(macAddress);
        }
    }

    /**
     * Requires six two-digit hex pairs, each of the first five followed by ':' or '-'. Each
     * separator is matched on its own, so "00:1A-2B:3C:4D:5E" passes. "00:1A:2B:3C:4D" fails with
     * only five pairs. The ^ and $ anchors make find behave as a whole-string match.
     */
    private static void validateMacAddressesSyntax(final String macAddress) {
        final Pattern pattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-])" +
                "{5}([0-9A-Fa-f]{2})$");
        if (!pattern.matcher(macAddress).find()) {
            throw new IllegalArgumentException(macAddress + MAC_ADDRESS_NOT_VALID_MSG);
        }
    }

    /**
     * Returns null instead of throwing when the command was built without a subnet.
     */
    public String getSubnetUuid() {
        return subnet == null ? null : subnet.getUuid();
    }

    /**
     * Private, so the static of method is the only path in this class that goes through the
     * builder and its validation.
     */
    private static OpenstackPortRestoreCommandBuilder builder() {
        return new OpenstackPortRestoreCommandBuilder();
    }

    protected OpenstackPortRestoreCommand(String macAddress,
                                          String networkExternalId,
                                          SecurityGroupRestoredNetworkMeta groupRestoredNetworkMeta,
                                          boolean securityGroupRouterEnabled,
                                          Subnet subnet) {
        this.macAddress = macAddress;
        this.networkExternalId = networkExternalId;
        this.groupRestoredNetworkMeta = groupRestoredNetworkMeta;
        this.securityGroupRouterEnabled = securityGroupRouterEnabled;
        this.subnet = subnet;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNetworkExternalId() {
        return networkExternalId;
    }

    public SecurityGroupRestoredNetworkMeta getGroupRestoredNetworkMeta() {
        return groupRestoredNetworkMeta;
    }

    public boolean isSecurityGroupRouterEnabled() {
        return securityGroupRouterEnabled;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * A plain accumulator whose setters are all private. Only the enclosing class can fill it, and
     * build passes the collected values to the constructor unchanged.
     */
    private static class OpenstackPortRestoreCommandBuilder {
        private String macAddress;
        private String networkExternalId;
        private SecurityGroupRestoredNetworkMeta groupRestoredNetworkMeta;
        private boolean securityGroupRouterEnabled;
        private Subnet subnet;

        OpenstackPortRestoreCommandBuilder() {
        }

        private OpenstackPortRestoreCommandBuilder macAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        private OpenstackPortRestoreCommandBuilder networkExternalId(String networkExternalId) {
            this.networkExternalId = networkExternalId;
            return this;
        }

        private OpenstackPortRestoreCommandBuilder groupRestoredNetworkMeta(SecurityGroupRestoredNetworkMeta groupRestoredNetworkMeta) {
            this.groupRestoredNetworkMeta = groupRestoredNetworkMeta;
            return this;
        }

        private OpenstackPortRestoreCommandBuilder securityGroupRouterEnabled(boolean securityGroupRouterEnabled) {
            this.securityGroupRouterEnabled = securityGroupRouterEnabled;
            return this;
        }

        private OpenstackPortRestoreCommandBuilder subnet(Subnet subnet) {
            this.subnet = subnet;
            return this;
        }

        private OpenstackPortRestoreCommand build() {
            return new OpenstackPortRestoreCommand(macAddress, networkExternalId, groupRestoredNetworkMeta, securityGroupRouterEnabled, subnet);
        }

        /**
         * Lists every builder field. The subnet and metadata appear through their own toString
         * output.
         */
        public String toString() {
            return "OpenstackPortRestoreCommand.OpenstackPortRestoreCommandBuilder(macAddress=" + this.macAddress + ", networkExternalId=" + this.networkExternalId + ", groupRestoredNetworkMeta=" + this.groupRestoredNetworkMeta + ", securityGroupRouterEnabled=" + this.securityGroupRouterEnabled + ", subnet=" + this.subnet + ")";
        }
    }
}
