package eu.jaldato.vprotect.engine.api.repository;

/**
 * The engine's schedules, as the management server keeps them.
 */
public interface ScheduleRepository {
}
