/*
 * Immutable pair of a cluster guid and name, with bean-style getters that return each record
 * component.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

public record OpenstackHypervisorCluster(String guid, String name) {
  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }
}
