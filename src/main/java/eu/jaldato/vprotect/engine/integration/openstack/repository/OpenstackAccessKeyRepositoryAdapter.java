/*
 * Exposes the engine's AccessKey repository through the OpenStack access-key interface by pure
 * delegation. Instances come from of(delegate), the static factory Lombok generates. list hands
 * its five filters to the delegate in the same order and returns the delegate's list without
 * mapping or null checks.
 */
package eu.jaldato.vprotect.engine.integration.openstack.repository;

import eu.jaldato.vprotect.engine.api.repository.AccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.OpenstackAccessKeyRepository;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackAccessKey;
import lombok.AllArgsConstructor;

import java.util.List;

/**
 * The engine's AccessKey repository seen as the OpenStack one.
 */
@AllArgsConstructor(staticName = "of")
public final class OpenstackAccessKeyRepositoryAdapter implements OpenstackAccessKeyRepository {

    private final AccessKeyRepository delegate;

    @Override
    public List<OpenstackAccessKey> list(String hvm, String authenticationDomain, String project, String name, boolean present) {
        return delegate.list(hvm, authenticationDomain, project, name, present);
    }
}
