package eu.jaldato.vprotect.engine.conversion;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.api.enums.HypervisorManagerType;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Tells whether a restore task converts a VM from another platform: its source platform is set
 * and is not one the OpenStack side reads as its own (OpenStack, Virtuozzo).
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConversionCommonValidator {

    private final Task task;

    public static ConversionCommonValidator create(Task task) {
        return new ConversionCommonValidator(task);
    }

    public boolean isConversionTask() {
        HypervisorManagerType source = task.getProtectedEntity().getType();
        return source != null && source != HypervisorManagerType.OPENSTACK && source != HypervisorManagerType.VIRTUOZZO;
    }
}
