package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer;

/**
 * Asked between the steps of a long operation whether it should stop.
 */
public interface TaskObserver {

    boolean isCancelled();
}
