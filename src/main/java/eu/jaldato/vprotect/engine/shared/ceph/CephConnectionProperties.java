package eu.jaldato.vprotect.engine.shared.ceph;

import lombok.Value;

/**
 * How to reach a Ceph cluster: the storage provider it belongs to, the Ceph user, the content of
 * that user's keyring and the content of ceph.conf.
 */
@Value
public class CephConnectionProperties {
    String storageProviderGuid;
    String user;
    String storageAuthKey;
    String storageConfiguration;
}
