/*
 * Checks that OpenstackVirtualMachineDiskMapper copies every field between the OpenStack disk
 * model and the common VirtualMachineDisk in both directions. It builds one fully populated disk,
 * maps it to the common model and back, and compares string forms, since equal contents print
 * alike; null input must map to null both ways.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model;

import eu.jaldato.vprotect.engine.api.domain.VirtualMachineDisk;
import eu.jaldato.vprotect.engine.api.dto.NameAndGuid;
import eu.jaldato.vprotect.engine.api.enums.VirtualMachineDiskType;
import org.junit.jupiter.api.Test;

import static eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDiskMapper.fromCommon;
import static eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.repository.model.OpenstackVirtualMachineDiskMapper.toCommon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class OpenstackVirtualMachineDiskMapperTest {

    @Test
    void copiesEveryFieldBothWaysAndMapsNullToNull() {
        // Every field is set, most to non-default values, so a field the mapper drops or swaps
        // would change the printed form.
        OpenstackVirtualMachineDisk disk = OpenstackVirtualMachineDisk.builder().guid("g").name("n").uuid("u").size(42)
                .present(true).excludedFromBackup(false).virtualMachine(new NameAndGuid("vm-g", "vm"))
                .originalStorage(new NameAndGuid("st-g", "st")).bootable(true).devicePath("vda").fullDevicePath("/dev/vda")
                .slot(1).controllerId(2).image(false).supported(true).volumeSource("image-1").volumeType("type-1")
                .type(VirtualMachineDiskType.OPENSTACK_CINDER).build();

        // The common model's toString differs only by the missing "Openstack" class-name prefix,
        // which the next assertion adds back.
        VirtualMachineDisk common = toCommon(disk);

        // Both models declare the same fields in the same order, so equal contents print alike.
        assertEquals(disk.toString(), "Openstack" + common);
        // The round trip fromCommon(toCommon(disk)) must print exactly like the source, so no
        // field is lost in either direction.
        assertEquals(disk.toString(), fromCommon(common).toString());
        // Null input returns null instead of throwing, in both directions.
        assertNull(toCommon(null));
        assertNull(fromCommon(null));
    }
}
