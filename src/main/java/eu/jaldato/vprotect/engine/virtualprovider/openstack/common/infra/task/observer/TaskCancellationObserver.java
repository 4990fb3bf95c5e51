/*
 * Adapts a Task to TaskObserver and keeps no state of its own.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer;

import eu.jaldato.vprotect.engine.api.domain.Task;
import lombok.RequiredArgsConstructor;

/**
 * Watches a task for cancellation.
 */
@RequiredArgsConstructor
public class TaskCancellationObserver implements TaskObserver {

    private final Task task;

    @Override
    public boolean isCancelled() {
        // Reads the task on every call, so a cancellation made after construction is seen.
        return task.isCancelled();
    }
}
