package eu.jaldato.vprotect.engine.virtualprovider.openstack.strategy.sshtransfer;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cinder volume: a disk whose path or source name carries "volume-<id>" with an id in the set.
 */
class OpenStackCinderOpenstackDiskFilter {

    private static final Pattern VOLUME_ID = Pattern.compile("volume-(" + OpenStackLibvirtUtil.UUID_REGEX + ")");

    private final Set<String> cinderUuids;

    OpenStackCinderOpenstackDiskFilter(Set<String> cinderUuids) {
        this.cinderUuids = cinderUuids;
    }

    boolean isCinderVolume(OpenStackLibvirtDiskConfig config) {
        Matcher matcher = VOLUME_ID.matcher(OpenStackLibvirtUtil.location(config));
        return matcher.find() && cinderUuids.contains(matcher.group(1));
    }
}
