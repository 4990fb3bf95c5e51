package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.model;

import lombok.Value;

/**
 * OpenStack backup settings; downloadImageFromGlance takes a server's image from Glance instead of
 * its Nova disk.
 */
@Value
public class OpenstackSettings {
    boolean downloadImageFromGlance;
}
