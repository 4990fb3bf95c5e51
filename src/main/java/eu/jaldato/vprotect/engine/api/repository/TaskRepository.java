package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's tasks, as the management server keeps them.
 */
public interface TaskRepository {
}
